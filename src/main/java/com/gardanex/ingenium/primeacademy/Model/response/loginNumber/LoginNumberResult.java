package com.gardanex.ingenium.primeacademy.Model.response.loginNumber;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the number belongs to a user of the institute.
 */
public class LoginNumberResult {
    @SerializedName("is_user")
    private boolean isUser;

    public boolean getIsUser() {
        return isUser;
    }
}
