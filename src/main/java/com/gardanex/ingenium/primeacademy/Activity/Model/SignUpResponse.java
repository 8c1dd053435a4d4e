package com.gardanex.ingenium.primeacademy.Activity.Model;

import java.util.Map;

/**
 * The answer to signupByPin: "result" holds "status", "user_id" and "contact_number".
 */
public class SignUpResponse {
    private Double success;
    private Map result;

    public Double getSuccess() {
        return success;
    }

    public Map getResult() {
        return result;
    }
}
