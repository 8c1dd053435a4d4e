package com.gardanex.ingenium.primeacademy.Activity.Model;

/**
 * The answer to signupByPin: "result" holds "status", "user_id" and "contact_number".
 */
public class SignUpResponse extends SignUpAfterOtpResponse {
}
