/*
 * Success is held as a Double, so a JSON 1 reads as 1.0; result carries the is_user flag.
 */
package com.gardanex.ingenium.primeacademy.Model.response.loginNumber;

/**
 * The answer to loginWithNumber.
 */
public class LoginNumberResponse {
    private Double success;
    private LoginNumberResult result;

    public Double getSuccess() {
        return success;
    }

    public LoginNumberResult getResult() {
        return result;
    }
}
