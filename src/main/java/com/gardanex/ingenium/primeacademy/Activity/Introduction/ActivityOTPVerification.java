/*
 * Collects a 4-digit confirmation code for a phone number and checks it with the server in one of
 * two flows, chosen by the "fromWhere" intent extra: "sign_up", or any other value for public
 * assignments. While the screen is in the foreground, a local broadcast with action "otp" fills
 * the pin box. In the sign-up flow, a verified code triggers signupAfterOtp and then opens
 * ActivityLoginByNumber. In the other flow, the contact number and client user id are saved to the
 * "Mydata" preferences, a dialog asks for a full name, and ActivityAttemptHomework2 opens once the
 * name is submitted. A 30-second countdown gates resending, because resendOTP acts only when the
 * link shows the "resend" label.
 */
package com.gardanex.ingenium.primeacademy.Activity.Introduction;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.gardanex.ingenium.primeacademy.Activity.Backend.ApiService;
import com.gardanex.ingenium.primeacademy.Activity.Backend.RetroClient;
import com.gardanex.ingenium.primeacademy.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.primeacademy.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.primeacademy.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.primeacademy.Activity.Model.VerifyOTPResponse;
import com.gardanex.ingenium.primeacademy.Activity.Student.ActivityAttemptHomework2;
import com.gardanex.ingenium.primeacademy.Helper.EditTextCustomClass;
import com.gardanex.ingenium.primeacademy.Helper.PinEntryEditText;
import com.gardanex.ingenium.primeacademy.R;
import com.gardanex.ingenium.primeacademy.View.ActivityLoginByNumber;

import java.io.Serializable;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOTPVerification extends BaseActivity implements View.OnClickListener {
    PinEntryEditText txtPinEntry;
    Button button_verify_otp;
    /**
     * Replaced by a new timer after each successful resend and cancelled once verification
     * succeeds.
     */
    CountDownTimer countDownTimer;
    TextView tv_resend,tv_otp_error,tv_contact_number;
    ApiService apiService;
    /**
     * UserID, Username, Password and Pin are read only in the sign-up flow; HashCode is used only
     * when re-requesting a sign-up code, while ContactNumber is sent by both flows and shown on
     * screen.
     */
    String UserID,Username,Password,Pin,fromWhere,HashCode,ContactNumber;
    /**
     * A single dialog is shared by every request; each response and failure callback dismisses it.
     */
    ProgressDialog progressDialog;
    RetroClient retroClient = new RetroClient();
    /**
     * Read from the intent only outside the sign-up flow, and later forwarded whole to the
     * homework attempt screen.
     */
    Map assignment_details;
    /**
     * Stays true for 2000 ms after a first back press; a second press inside that window leaves
     * the screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A second press within 2 seconds exits; in the sign-up flow it also reopens
        // ActivityCreateAccountUniqueID so the user returns to account creation.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            if(fromWhere.equalsIgnoreCase("sign_up")) {
                finish();
                startActivity(new Intent(this, ActivityCreateAccountUniqueID.class));
            }else{
                finish();
            }
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getActivity("info_double_click_back"), Toast.LENGTH_SHORT).show();
        // Clears the flag after 2000 ms: presses at 0 s and 1.5 s exit, while presses at 0 s and
        // 2.5 s only show the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /**
     * Reads the intent extras, binds the views and starts the first resend countdown; every later
     * handler relies on the fields set here.
     */
    public void init(){
        apiService = retroClient.getApiService(this);

        lookForOTP();
        Intent intent = getIntent();
        fromWhere = intent.getStringExtra("fromWhere");
        HashCode = intent.getStringExtra("HashCode");
        ContactNumber = intent.getStringExtra("ContactNumber");

        // Any fromWhere value other than "sign_up", compared ignoring case, is treated as the
        // public assignment flow.
        if(fromWhere.equalsIgnoreCase("sign_up")) {
            UserID = intent.getStringExtra("UserID");
            Username = intent.getStringExtra("Username");
            Password = intent.getStringExtra("Password");
            Pin = intent.getStringExtra("Pin");
        }else{
            assignment_details = (Map) getIntent().getSerializableExtra("assignment_details");
        }
        tv_otp_error = findViewById(R.id.tv_otp_error);
        txtPinEntry = findViewById(R.id.txt_pin_entry);
        ((TextView)findViewById(R.id.tv_enter_confirmation_code)).setText(getActivity("enter_confirmation_code"));
        ((TextView)findViewById(R.id.tv_confirmation_code_info)).setText(getActivity("info_confirmation_code"));
        tv_resend = findViewById(R.id.tv_resend);
        lookForOTP();
        // Counts down 30000 ms in 1000 ms ticks; the label is the "resend_otp_in" text followed by
        // whole seconds, because integer division turns 29999 ms into 29.
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                tv_resend.setText(getActivity("resend_otp_in")+ millisUntilFinished / 1000);
            }
            // Swapping in the "resend" label is what re-enables resending, since resendOTP
            // compares the link text against that exact label.
            public void onFinish() {
                tv_resend.setTextColor(getAccentColor());
                tv_resend.setAlpha(1.0f);
                tv_resend.setText(getActivity("resend"));
            }
        }.start();
        tv_resend.setOnClickListener(this);
        tv_contact_number = findViewById(R.id.tv_contact_number);
        // The number is always displayed with a fixed "+91-" prefix in front of the stored contact
        // number.
        tv_contact_number.setText("+91-"+ContactNumber);
        button_verify_otp = findViewById(R.id.button_verify_otp);
        button_verify_otp.setOnClickListener(this);
        button_verify_otp.setText(getActivity("verify"));
        // Created once here and reused for verifying, resending and submitting the name.
        progressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        init();
    }

    /**
     * Starts an SMS Retriever session; both listeners are empty, so success or failure of the
     * start leaves the screen unchanged. It runs again after each successful resend so that a
     * session is waiting for the new code.
     */
    public void lookForOTP(){
        // Get an instance of SmsRetrieverClient, used to start listening for a matching SMS message.
        SmsRetrieverClient client = SmsRetriever.getClient(getApplicationContext());
        // Starts SmsRetriever, which waits for one matching SMS message.
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @Override
    public void onResume() {
        // Registered on resume and removed on pause, so codes broadcast while the screen is in the
        // background are not applied to the pin box.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Copies the "otp" string extra of an "otp" broadcast straight into the pin box; the user
     * still has to press verify.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("otp");
                txtPinEntry.setText(message);
            }

        }
    };

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.button_verify_otp:
                tv_otp_error.setVisibility(View.INVISIBLE);
                String otp = txtPinEntry.getText().toString();
                // Exactly 4 characters are required; for example, "123" shows the error text and
                // sends no request.
                if(txtPinEntry.length() != 4){
                    tv_otp_error.setVisibility(View.VISIBLE);
                    tv_otp_error.setText(getActivity("error_enter_otp"));
                }else{
                    progressDialog.setMessage(getActivity("verifying_otp"));
                    progressDialog.show();
                    // The same fromWhere test as in init picks the verification endpoint.
                    if(fromWhere.equalsIgnoreCase("sign_up")){
                        verifyOTP(otp);
                    }else{
                        verifyOTPForPublicAssignments(otp);
                    }
                }
                break;
            case R.id.tv_resend:
                resendOTP();
                break;
        }
    }

    /**
     * Outside the countdown, the link text equals the "resend" label; during the countdown it
     * reads e.g. "…12", so a tap does nothing.
     */
    public void resendOTP(){
        tv_otp_error.setVisibility(View.INVISIBLE);
        String resend = tv_resend.getText().toString();
        if(resend.equals(getActivity("resend"))){
            progressDialog.setMessage(getActivity("resending_otp"));
            progressDialog.show();
            if(fromWhere.equalsIgnoreCase("sign_up")){
                resendOTPForSignUp();
            }else{
                resendOTPForPublicAssignments();
            }
        }
    }

    /**
     * Chains two calls: verifyOTP checks the code, and only on success does signupAfterOtp
     * complete the account with the stored username, password and user id.
     */
    public void verifyOTP(String otp){
        apiService.verifyOTP(ContactNumber, otp, UserID).enqueue(new Callback<VerifyOTPResponse>() {
            @Override
            public void onResponse(Call<VerifyOTPResponse> call, Response<VerifyOTPResponse> response) {
                // A missing body, as with a non-success HTTP status, is routed to onFailure with
                // the status code, so the dialog is dismissed and the failure toast shown.
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                Map msg=response.body().getMsg();
                // The flag is compared as text, so only a value whose String.valueOf is "1.0",
                // such as a Double 1, counts as verified; anything else takes the error branch.
                if(String.valueOf(msg.get("verification_status_boolean")).equalsIgnoreCase("1.0")){
                    apiService.signupAfterOtp(Username,Password,UserID).enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            if (response.body() == null) {
                                onFailure(call, new Exception("HTTP " + response.code()));
                                return;
                            }
                            Map result=response.body().getResult();
                            String OTPStatus= (String) result.get("status");
                            Map user=(Map)result.get("user");
                            // Only the exact status "signup successful" finishes this screen and
                            // opens login; any other status text is shown in an alert and the user
                            // stays here.
                            if(OTPStatus.equals("signup successful")){
                                // Stops the countdown so its callbacks no longer update the resend
                                // link after the screen finishes.
                                countDownTimer.cancel();
                                Toast.makeText(getApplicationContext(),"Sign up successful",Toast.LENGTH_SHORT).show();
                                finish();
                                Intent intent=new Intent(ActivityOTPVerification.this,ActivityLoginByNumber.class);
                                startActivity(intent);
                            }else{
                                showDialog(OTPStatus);
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            progressDialog.dismiss();
                        }
                    });
                }else{
                    // The server status is toasted as-is; two known strings map to translated
                    // errors, while any other status keeps the error view's previous text but
                    // still makes it visible.
                    String verification_status = (String) msg.get("verification_status");
                    Toast.makeText(getApplicationContext(),verification_status,Toast.LENGTH_SHORT).show();
                    if(verification_status.equalsIgnoreCase("wrong otp entered")) {
                        tv_otp_error.setText(getActivity("error_wrong_otp"));
                    }else if(verification_status.equalsIgnoreCase("otp expired")){
                        tv_otp_error.setText(getActivity("error_otp_expired"));
                    }
                    tv_otp_error.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<VerifyOTPResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"API call failed.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses verifyLoginOTP with the client id instead of the user id, and reads its flag from the
     * result map rather than a msg map.
     */
    public void verifyOTPForPublicAssignments(String otp){
        apiService.verifyLoginOTP(ContactNumber, otp, getClientId()).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                Map result = response.body().getResult();
                String verification_status_boolean=String.valueOf(result.get("verification_status_boolean"));
                // Same text comparison as in verifyOTP: only "1.0" is treated as verified.
                if(verification_status_boolean.equalsIgnoreCase("1.0")){
                    countDownTimer.cancel();

                    String user_ID=String.valueOf(result.get("user_id"));
                    String client_user_ID=String.valueOf(result.get("client_user_id"));
                    // Stores the contact and client user id in the private "Mydata" preferences;
                    // apply writes them in the background.
                    SharedPreferences.Editor editor = getSharedPreferences("Mydata", MODE_PRIVATE).edit();
                    editor.putString("public_assignment_contact", ContactNumber);
                    editor.putString("client_user_id", client_user_ID);
                    editor.apply();

                    // The progress dialog is dismissed right after, because the name dialog takes
                    // over the screen.
                    getUserName(user_ID,client_user_ID);
                    progressDialog.dismiss();
                }else{
                    String verification_status = (String) result.get("verification_status");
                    Toast.makeText(getApplicationContext(),verification_status,Toast.LENGTH_SHORT).show();
                    if(verification_status.equalsIgnoreCase("wrong otp entered")) {
                        tv_otp_error.setText(getActivity("error_wrong_otp"));
                    }else if(verification_status.equalsIgnoreCase("otp expired")){
                        tv_otp_error.setText(getActivity("error_otp_expired"));
                    }
                    tv_otp_error.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"API call failed.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the given text in a padded text view inside an alert whose single "Okay" button only
     * closes it.
     */
    public void showDialog(String output){
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityOTPVerification.this);
        TextView textView=new TextView(ActivityOTPVerification.this);
        LinearLayout linearLayout=new LinearLayout(ActivityOTPVerification.this);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setText(output);
        textView.setTextSize(17);
        textView.setPadding(60,40,60,0);
        textView.setLayoutParams(layoutParams);
        linearLayout.addView(textView);
        builder.setView(linearLayout);
        builder.setPositiveButton(
                "Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Re-requests a sign-up code by calling signupByPin again with the stored Pin, client id and
     * HashCode.
     */
    public void resendOTPForSignUp(){
        apiService.signupByPin(Pin, getClientId(), HashCode).enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                // Only "sending successful" restarts the retriever and the countdown; any other
                // status just dismisses the progress dialog, with no message.
                if(response.body().getResult().get("status").equals("sending successful")){
                    lookForOTP();
                    Toast.makeText(getApplicationContext(),"OTP sent",Toast.LENGTH_SHORT).show();
                    // Unlike the first timer in init, this one sets black text at 0.54 alpha on
                    // every tick, undoing the accent styling that the last onFinish left on the
                    // link.
                    countDownTimer=new CountDownTimer(30000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            tv_resend.setTextColor(getResources().getColor(R.color.black));
                            tv_resend.setAlpha(0.54f);
                            tv_resend.setText(getActivity("resend_otp_in")+ millisUntilFinished / 1000);
                        }

                        public void onFinish() {
                            tv_resend.setTextColor(getAccentColor());
                            tv_resend.setAlpha(1.0f);
                            tv_resend.setText(getActivity("resend"));
                        }
                    }.start();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"API call failed.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Re-requests a login code through enterNumberAndLogin for the stored contact number and
     * client id.
     */
    public void resendOTPForPublicAssignments(){
        apiService.enterNumberAndLogin(getClientId(), ContactNumber).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                // Only a success value of 1 is handled. The progress dialog is dismissed after
                // any answer.
                if(response.body().getSuccess()==1.0){
                    // Assumes "is_user" holds a Boolean; when it is true, no code is sent and no
                    // timer starts, so the link keeps its "resend" label.
                    boolean is_user = (Boolean) response.body().getResult().get("is_user");
                    if(is_user){
                        Toast.makeText(getApplicationContext(),"This number has already a user in this institute.",Toast.LENGTH_SHORT).show();
                    }else {
                        lookForOTP();
                        Toast.makeText(getApplicationContext(), "OTP sent", Toast.LENGTH_SHORT).show();
                        // Same 30-second countdown and styling as the sign-up resend.
                        countDownTimer=new CountDownTimer(30000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                tv_resend.setTextColor(getResources().getColor(R.color.black));
                                tv_resend.setAlpha(0.54f);
                                tv_resend.setText(getActivity("resend_otp_in")+ millisUntilFinished / 1000);
                            }

                            public void onFinish() {
                                tv_resend.setTextColor(getAccentColor());
                                tv_resend.setAlpha(1.0f);
                                tv_resend.setText(getActivity("resend"));
                            }
                        }.start();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"API call failed.",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hides the activity's main layout and shows a non-cancelable dialog, built from the fees
     * dialog layout, that asks for a full name; submitting it registers the name against user_id
     * and opens the attempt screen.
     */
    public void getUserName(final String user_id, final String client_user_id){
        LinearLayout ll = findViewById(R.id.ll_main);
        ll.setVisibility(View.GONE);
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
        LinearLayout cll = new LinearLayout(this);
        cll.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mView = mInflater.inflate(R.layout.layout_fees_dialogue, cll, false);
        TextView
                tv_heading = mView.findViewById(R.id.tv_heading);
        final LinearLayout ll_main = mView.findViewById(R.id.ll_main);
        // Clears the rows the inflated layout brings with it, so only the name field added below
        // is shown.
        ll_main.removeAllViews();
        TextView tv_cancel = mView.findViewById(R.id.tv_cancel);
        TextView tv_assign = mView.findViewById(R.id.tv_assign);
        tv_assign.setVisibility(View.GONE);
        TextView tv_delete = new TextView(ActivityOTPVerification.this);
        tv_delete.setVisibility(View.GONE);

        tv_heading.setText("Please enter your Name to attempt this assignment");
        tv_assign.setVisibility(View.VISIBLE);
        tv_assign.setText("DONE");
        ll_main.removeAllViews();
        View edit_text = mInflater.inflate(R.layout.layout_edit_text_custom, cll, false);
        edit_text.setPadding(0,40,0,0);
        final EditTextCustomClass et_custom_type_name = edit_text.findViewById(R.id.et);
        final TextView tv_hint = edit_text.findViewById(R.id.tv_hint);
        final TextView tv_error = edit_text.findViewById(R.id.tv_error);
        et_custom_type_name.setHint("Full name");
        tv_hint.setText("Full name");
        // Allow the soft keyboard to show for the dialog's edit text
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Applies the shared hint styling so the "Full name" hint view follows the edit text.
        setEditTextHintAspects(et_custom_type_name, "Full name", tv_hint);
        ll_main.addView(edit_text);

        tv_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The returned flag is true when the field fails validation; only when it is false
                // does the request go out.
                Boolean is_error = checkErrorAndSetColorsEditText(et_custom_type_name, tv_hint, tv_error,false,false);
                et_custom_type_name.refreshDrawableState();
                if (!is_error) {
                    progressDialog.setMessage("Submitting name");
                    progressDialog.show();
                    // The response body is not read: any HTTP response, including an error status,
                    // finishes this screen and opens the attempt screen.
                    apiService.enterName(user_id,et_custom_type_name.getText().toString()).enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            finish();
                            Intent i = new Intent(ActivityOTPVerification.this, ActivityAttemptHomework2.class);
                            // test_id, test_type and language_type are taken from the forwarded
                            // map with toString and passed as separate extras next to the map
                            // itself.
                            String test_id = assignment_details.get("test_id").toString();
                            String test_type= assignment_details.get("test_type").toString();
                            String language_type= assignment_details.get("language_type").toString();
                            i.putExtra("assignment_details", (Serializable) assignment_details);
                            i.putExtra("fromWhere","public_assignments");
                            i.putExtra("client_user_id",client_user_id);
                            i.putExtra("test_id",test_id);
                            i.putExtra("test_type",test_type);
                            i.putExtra("language_type",language_type);
                            // The attempt screen is started in a new task, since this activity has
                            // already finished.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(),"API call failed.",Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The name dialog closes as soon as the request is queued; the progress dialog
                    // covers the wait.
                    alertDialog.dismiss();
                }
            }
        });

        ll_main.addView(tv_delete);

        // Cancelling the name prompt leaves the screen entirely and hides the soft keyboard first,
        // so it does not stay up after the dialog closes.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });

        cll.addView(mView);
        alertDialog.setView(cll);
        // Back presses and outside taps cannot close the dialog; it closes only through DONE with
        // a name that passes validation, or through the cancel button.
        alertDialog.setCancelable(false);

        alertDialog.show();
    }
}
