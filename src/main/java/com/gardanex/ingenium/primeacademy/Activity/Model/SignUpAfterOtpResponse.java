package com.gardanex.ingenium.primeacademy.Activity.Model;

import java.util.Map;

/**
 * An answer with "success" and one object in "result".
 */
public class SignUpAfterOtpResponse {
    private Double success;
    private Map result;

    public Double getSuccess() {
        return success;
    }

    public Map getResult() {
        return result;
    }
}
