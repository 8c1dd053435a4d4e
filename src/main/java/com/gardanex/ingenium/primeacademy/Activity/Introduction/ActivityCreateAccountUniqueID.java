/*
 * Collects a school ID, a user name and a password, each checked for emptiness, then sends the ID
 * with the app's signature hash to signupByPin. When the answer's status is "sending successful",
 * it hands the ID, hash, credentials and the server's user_id and contact_number to
 * ActivityOTPVerification as extras. Any other status is shown as a toast.
 */
package com.gardanex.ingenium.primeacademy.Activity.Introduction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gardanex.ingenium.primeacademy.Activity.Backend.ApiService;
import com.gardanex.ingenium.primeacademy.Activity.Backend.RetroClient;
import com.gardanex.ingenium.primeacademy.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.primeacademy.Helper.Utility;
import com.gardanex.ingenium.primeacademy.R;
import com.gardanex.ingenium.primeacademy.Service.AppSignatureHelper;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up by the school's unique ID: takes the ID, a user name and a password, asks the server to
 * send an OTP for that ID and opens ActivityOTPVerification in its "sign_up" flow.
 */
public class ActivityCreateAccountUniqueID extends BaseActivity implements View.OnClickListener {
    EditText et_pin, et_username, et_password;
    Button button_create_account;
    ApiService apiService;
    /**
     * Builds a new Retrofit service each time init runs, using this activity as the context for
     * the base URL.
     */
    RetroClient retroClient = new RetroClient();

    /**
     * Must run after setContentView, since every findViewById here depends on the inflated layout.
     */
    public void init() {
        apiService = retroClient.getApiService(this);
        et_pin = findViewById(R.id.et_pin);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        button_create_account = findViewById(R.id.button_create_account);
        button_create_account.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account_unique_id);
        init();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_create_account) {
            // Each empty field shows its own error; nothing is sent while any is empty.
            boolean is_error = isEmpty(et_pin);
            // The non-short-circuit | calls isEmpty on every field even after one has failed, so
            // all empty fields get their error at once. With || the later fields would go
            // unchecked.
            is_error = isEmpty(et_username) | is_error;
            is_error = isEmpty(et_password) | is_error;
            if (!is_error) {
                signUp();
            }
        }
    }

    /**
     * True when the field is empty, which also puts the error_required text on it.
     */
    private boolean isEmpty(EditText editText) {
        if (editText.getText().toString().isEmpty()) {
            // Fetches the error text by resource name through BaseActivity.getActivity.
            editText.setError(getActivity("error_required"));
            return true;
        }
        return false;
    }

    public void signUp() {
        final String pin = et_pin.getText().toString();
        // The same hash goes to the server and on to the OTP screen as the "HashCode" extra.
        final String hashCode = new AppSignatureHelper(this).getAppSignatures().get(0);
        // The request is asynchronous, so the fields are read again inside the callback. Text
        // edited while the request is in flight is what gets passed on.
        apiService.signupByPin(pin, getClientId(), hashCode).enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // With an HTTP error or an empty body the screen stays as it is and shows no
                // message.
                if (response.isSuccessful() && response.body() != null) {
                    Map result = response.body().getResult();
                    // The status is cast to String, so a JSON text value is expected here. The
                    // comparison with equals also handles a missing status without throwing.
                    String status = (String) result.get("status");
                    if ("sending successful".equals(status)) {
                        Intent intent = new Intent(ActivityCreateAccountUniqueID.this, ActivityOTPVerification.class);
                        intent.putExtra("fromWhere", "sign_up");
                        // String.valueOf turns whatever JSON type Gson produced into text, and a
                        // missing key gives the text "null".
                        intent.putExtra("UserID", String.valueOf(result.get("user_id")));
                        intent.putExtra("Username", et_username.getText().toString());
                        intent.putExtra("Password", et_password.getText().toString());
                        intent.putExtra("Pin", pin);
                        intent.putExtra("HashCode", hashCode);
                        intent.putExtra("ContactNumber", String.valueOf(result.get("contact_number")));
                        startActivity(intent);
                        // Backing out of the OTP screen opens this screen anew, so it closes here.
                        finish();
                    } else {
                        // Shows the server's status text itself as the message.
                        Utility.showToast(ActivityCreateAccountUniqueID.this, status);
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                // Reached on a network or parsing failure, as opposed to an unsuccessful HTTP
                // answer.
                Utility.showToast(ActivityCreateAccountUniqueID.this, getResources().getString(R.string.generic_failure_msg));
            }
        });
    }
}
