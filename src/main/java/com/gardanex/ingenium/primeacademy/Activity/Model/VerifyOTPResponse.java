package com.gardanex.ingenium.primeacademy.Activity.Model;

import java.util.Map;

/**
 * The answer to verifyOTP: "msg" holds "verification_status_boolean" and "verification_status".
 */
public class VerifyOTPResponse {
    private Double success;
    private Map msg;

    public Double getSuccess() {
        return success;
    }

    public Map getMsg() {
        return msg;
    }
}
