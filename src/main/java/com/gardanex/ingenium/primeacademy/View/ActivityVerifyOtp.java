/*
 * Shows the activity_create_password layout and nothing else. ActivityLoginByNumber opens it when
 * the login response reports no existing user.
 */
package com.gardanex.ingenium.primeacademy.View;

import android.os.Bundle;

import com.gardanex.ingenium.primeacademy.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.primeacademy.R;

public class ActivityVerifyOtp extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_password);
    }
}
