/*
 * Collects a mobile number, checks that it is exactly ten characters long, and sends it with the
 * client id to a login endpoint through Retrofit. Tapping the next icon runs checkValidation and
 * then calls callApi only if that check passes; callApi first checks connectivity and then
 * enqueues the request. The asynchronous response picks the next screen: ActivityVerifyUser when
 * the server reports an existing user, ActivityVerifyOtp otherwise. This activity finishes in
 * either case. A TextWatcher on the number field restyles the next icon on each edit and clears
 * the error once text is present.
 */
package com.gardanex.ingenium.primeacademy.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gardanex.ingenium.primeacademy.Activity.Backend.ApiService;
import com.gardanex.ingenium.primeacademy.Activity.Backend.RetroClient;
import com.gardanex.ingenium.primeacademy.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.primeacademy.Helper.Utility;
import com.gardanex.ingenium.primeacademy.Model.response.loginNumber.LoginNumberResponse;
import com.gardanex.ingenium.primeacademy.R;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLoginByNumber extends BaseActivity {
    private Context mContext;
    private AppCompatImageView ivNext;
    private TextInputEditText etMobile;
    private TextInputLayout inputNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_number);
        mContext = this;
        etMobile = findViewById(R.id.etMobile);
        inputNumber = findViewById(R.id.inputNumber);
        ivNext= findViewById(R.id.ivNext);
        ivNext.setOnClickListener(view -> onClick(view));
        // Must run after the findViewById calls, since the watcher uses etMobile, inputNumber and
        // ivNext.
        mobileField();
    }

    private void onClick(View view ){
            // Only the next icon is wired to this method, and the id check keeps any other view
            // from starting a request.
            if (view.getId() == R.id.ivNext) {
                if (checkValidation())
                    callApi();
            }
    }

    private void callApi() {
        // Without a connection no request is built and only a network-error toast is shown.
        if (Utility.isNetworkConnectedSimple(mContext)) {
            ApiService apiService = new RetroClient().getApiService(this);
            String clientId = getClientId();
            // The number is sent exactly as typed, without trimming. checkValidation has already
            // rejected a null Editable before this runs.
            Call<LoginNumberResponse> responseCall = apiService.loginWithNumber(Objects.requireNonNull(etMobile.getText()).toString(), clientId);
            responseCall.enqueue(new Callback<LoginNumberResponse>() {
                @Override
                public void onResponse(Call<LoginNumberResponse> call, Response<LoginNumberResponse> response) {
                    // Only a successful response that has a body leads to navigation. Any other
                    // response leaves this screen as it is.
                    if (response.isSuccessful() && response.body()!=null) {
                        if (response.body().getResult().getIsUser()){
                            startActivity(new Intent(ActivityLoginByNumber.this, ActivityVerifyUser.class));
                            finish();
                        }else{
                            startActivity(new Intent(ActivityLoginByNumber.this, ActivityVerifyOtp.class));
                            finish();
                        }
                    }

                }

                @Override
                public void onFailure(Call<LoginNumberResponse> call, Throwable t) {
                    // Network and conversion errors end here: the stack trace is printed and a
                    // generic failure toast is shown.
                    t.printStackTrace();
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.generic_failure_msg));
                }
            });
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.network_error_generic_msg));
        }
    }

    private boolean checkValidation() {
            // Counts characters, not digits. "9876543210" passes with length 10, "98765 4321" also
            // passes because the space counts, and "987654321" fails with 9.
            if( etMobile==null || etMobile.getText() == null || etMobile.getText().toString().length()!=10){
                inputNumber.setErrorEnabled(true);
                inputNumber.setError(mContext.getResources().getString(R.string.tag_valid_value));
                return false;
            } else {
                inputNumber.setErrorEnabled(false);
                inputNumber.setError(null);
                return true;
            }
    }

    private void mobileField() {
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit, so the next icon gets the primary tint and the blue
                // stroke background as soon as the user types or deletes.
                ivNext.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                ivNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.stroke_text_view_bg_blue));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-blank text clears the error. The length-10 branch is reached only when
                // the trimmed text is empty, for example ten spaces.
                if (Objects.requireNonNull(etMobile.getText()).toString().trim().length() > 0) {
                    inputNumber.setErrorEnabled(false);
                    inputNumber.setError(null);
                } else if (s.toString().length() == 10) {
                    inputNumber.setErrorEnabled(false);
                    inputNumber.setError(null);
                }
            }
        });
    }

}
