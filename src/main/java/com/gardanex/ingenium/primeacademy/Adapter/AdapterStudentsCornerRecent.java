/*
 * Shows a list of item maps in one of two row layouts, picked by the type string given at
 * construction. A "student_corner_recent" row opens a details screen. Any other type shows
 * assignment rows, and a tap on one starts a phone-number and test-status flow. That tap reads a
 * saved contact number and client user id from the "Mydata" preferences: with no saved number it
 * asks for one through showPopUpForNumber, which hands a valid number to enterNumberAndLogin to
 * request an OTP; otherwise showPopToUseSameNumber offers the saved number and checks the test
 * status with the server. The client_user_id field is filled only by that tap, so
 * showPopToUseSameNumber relies on the tap running first, and the dialog and request code casts
 * the context to BaseActivity.
 */
package com.gardanex.ingenium.primeacademy.Adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.primeacademy.Activity.Backend.RetroClient;
import com.gardanex.ingenium.primeacademy.Activity.Introduction.ActivityOTPVerification;
import com.gardanex.ingenium.primeacademy.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.primeacademy.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.primeacademy.Activity.Student.ActivityAttemptHomework2;
import com.gardanex.ingenium.primeacademy.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.primeacademy.Helper.EditTextCustomClass;
import com.gardanex.ingenium.primeacademy.Helper.Utility;
import com.gardanex.ingenium.primeacademy.R;
import com.gardanex.ingenium.primeacademy.Service.AppSignatureHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterStudentsCornerRecent extends RecyclerView.Adapter<AdapterStudentsCornerRecent.IndexViewHolder> {

    /**
     * Used to inflate views, read preferences, build dialogs and start activities;
     * enterNumberAndLogin casts this field to BaseActivity, so it must be such an activity.
     */
    Context context;
    private LayoutInflater inflater;
    /**
     * One map per row, keyed by server field names; getItemCount returns its size, so any change
     * to this list needs a matching notify call on the adapter before the RecyclerView sees it.
     */
    ArrayList<Map> arrayRecentItems;
    /**
     * type picks both the row layout and the bind branch. client_user_id is written by the
     * assignment row's tap handler and read later by the status request in showPopToUseSameNumber,
     * which also forwards it to the attempt screen.
     */
    String type, client_user_id;

    /**
     * type must be non-null, because onCreateViewHolder and onBindViewHolder both call
     * equalsIgnoreCase on it.
     */
    public AdapterStudentsCornerRecent(Context context, ArrayList<Map> arrayRecentItems, String type) {
        this.context = context;
        this.arrayRecentItems = arrayRecentItems;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is ignored; the layout depends only on the adapter-wide type,
        // matched case-insensitively.
        View view;
        if (type.equalsIgnoreCase("student_corner_recent"))
            view = inflater.inflate(R.layout.adapter_object_students_corner_recent,
                    parent, false);
        else
            view = inflater.inflate(R.layout.adapter_object_public_assignment,
                    parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        // The listeners below capture this final reference, so a tap acts on the map that was
        // bound to the row, not on a later lookup by position.
        final Map recent_item = arrayRecentItems.get(position);
        if (type.equalsIgnoreCase("student_corner_recent")) {
            // type_name must hold a String or null; any other value type throws ClassCastException
            // here.
            String feature_name = (String) recent_item.get("type_name");
            holder.tv_feature_name.setText(feature_name);

            holder.ll_image.setBackground(context.getResources().getDrawable(R.drawable.my_assignments_image));

            holder.cv_feature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActivityStudentCornerDetails.class);
                    // NEW_TASK lets startActivity succeed when the context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The map goes out as a Serializable extra, so the runtime map class must
                    // implement Serializable (HashMap does), or this cast fails on tap.
                    intent.putExtra("subItem", (Serializable) recent_item);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.tv_name.setText((String) recent_item.get("test_name"));
            // created_at arrives as a numeric string, and its parsed value is handed to Utility
            // for formatting; a null or non-numeric value makes parseLong throw
            // NumberFormatException during binding.
            Long creat_time = Long.parseLong((String) recent_item.get("created_at"));
            holder.tv_date.setText(Utility.getDateCurrentTimeZone(creat_time));
            // The count is appended as-is, so a missing key shows "Number of questions: null".
            holder.tv_total_questions.setText("Number of questions: " + recent_item.get("number_of_questions"));

            holder.rl_feature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Preferences are read at tap time, not at bind time, so a number saved after
                    // the list was bound is still picked up.
                    SharedPreferences sp = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                    // The default equals the key itself, and it serves as the "nothing stored"
                    // marker: on a first tap with no saved number, the value is
                    // "public_assignment_contact", and the check below routes to
                    // showPopUpForNumber.
                    String public_assignment_contact = sp.getString("public_assignment_contact", "public_assignment_contact");
                    client_user_id = sp.getString("client_user_id", "client_user_id");

                    if (public_assignment_contact.equalsIgnoreCase("public_assignment_contact")) {
                        showPopUpForNumber(context, recent_item);
                    } else {
                        showPopToUseSameNumber(context, public_assignment_contact, recent_item);
                    }

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return arrayRecentItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the position, so ids follow the row index rather than the item.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView reuses a holder
        // only for the same position; onCreateViewHolder still inflates by the adapter type alone.
        return position;
    }


    /**
     * Looks up the ids of both row layouts. findViewById returns null for the ids missing from the
     * inflated layout, and each bind branch touches only the views of its own layout.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_feature_name, tv_name, tv_date, tv_total_questions;
        LinearLayout ll_image;
        CardView cv_feature;
        RelativeLayout rl_feature;

        public IndexViewHolder(View view) {
            super(view);
            tv_feature_name = view.findViewById(R.id.tv_feature_name);
            ll_image = view.findViewById(R.id.ll_image);
            cv_feature = view.findViewById(R.id.cv_feature);
            rl_feature = view.findViewById(R.id.rl_feature);
            tv_name = view.findViewById(R.id.tv_name);
            tv_date = view.findViewById(R.id.tv_date);
            tv_total_questions = view.findViewById(R.id.tv_total_questions);
        }
    }

    /**
     * Builds a non-cancelable dialog from layout_fees_dialogue and puts a single custom field for
     * a mobile number of up to ten digits in its content area. "Send OTP" validates the field
     * through BaseActivity, then calls enterNumberAndLogin and closes the dialog; Cancel hides the
     * keyboard and closes it.
     */
    public void showPopUpForNumber(final Context context, final Map assignment) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.layout_fees_dialogue, linearLayout, false);
        final TextView tv_heading = dialogView.findViewById(R.id.tv_heading);
        final LinearLayout ll_main = dialogView.findViewById(R.id.ll_main);
        // Empties the shared dialog layout's content area so that only the number field and the
        // hidden error view end up inside it.
        ll_main.removeAllViews();
        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        final TextView tv_assign = dialogView.findViewById(R.id.tv_assign);
        tv_assign.setVisibility(View.GONE);
        final TextView tv_error = new TextView(context);
        tv_error.setVisibility(View.GONE);

        tv_heading.setText("Please enter your mobile number to continue");
        tv_assign.setVisibility(View.VISIBLE);
        tv_assign.setText("Send OTP");
        ll_main.removeAllViews();

        View edit_text = inflater.inflate(R.layout.layout_edit_text_custom, linearLayout, false);
        // Padding values are in pixels, giving the field a 40 px gap below the heading.
        edit_text.setPadding(0, 40, 0, 0);

        final EditTextCustomClass et_custom_type_name = edit_text.findViewById(R.id.et);
        final TextView tv_hint = edit_text.findViewById(R.id.tv_hint);
        final TextView tv_error_edt = edit_text.findViewById(R.id.tv_error);

        et_custom_type_name.setHint("Mobile Number");
        tv_hint.setText("Mobile number");
        et_custom_type_name.setInputType(InputType.TYPE_CLASS_NUMBER);
        // TYPE_CLASS_NUMBER brings up a numeric keyboard, and LengthFilter(10) drops any
        // characters typed past the tenth.
        et_custom_type_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        // An AlertDialog created without an editable view sets these window flags, which keep the
        // soft keyboard from appearing; clearing them lets the keyboard open for the number field.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ((BaseActivity) context).setEditTextHintAspects(et_custom_type_name, "Mobile number", tv_hint);
        ll_main.addView(edit_text);
        tv_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a false result moves on. A true result leaves the dialog open, with the
                // colours and error text set on the field, so the user can correct the number.
                Boolean is_error = ((BaseActivity) context).checkErrorAndSetColorsEditText(et_custom_type_name, tv_hint, tv_error_edt, true, false);
                et_custom_type_name.refreshDrawableState();
                if (is_error == false) {
                    // The request starts before the dialog closes; enterNumberAndLogin shows its
                    // own progress dialog while it waits.
                    enterNumberAndLogin(et_custom_type_name.getText().toString(), assignment);
                    alertDialog.dismiss();
                }
            }
        });
        ll_main.addView(tv_error);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before dismissing, so it doesn't stay on screen over the
                // list.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });

        linearLayout.addView(dialogView);
        alertDialog.setView(linearLayout);
        // With setCancelable(false), back presses and outside taps are ignored; only the dialog's
        // own buttons close it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Shows the saved contact number read-only and offers two paths. "Continue" closes the dialog
     * and asks the server whether this student has already attempted the test. "Change Number"
     * switches to showPopUpForNumber. Needs client_user_id to have been set by the row tap
     * handler.
     */
    public void showPopToUseSameNumber(final Context context, String contactNumber, final Map assignment) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.layout_fees_dialogue, linearLayout, false);
        final TextView tv_heading = dialogView.findViewById(R.id.tv_heading);
        final LinearLayout ll_main = dialogView.findViewById(R.id.ll_main);
        ll_main.removeAllViews();
        final TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        final TextView tv_assign = dialogView.findViewById(R.id.tv_assign);
        tv_assign.setVisibility(View.GONE);
        final TextView tv_error = new TextView(context);
        tv_error.setVisibility(View.GONE);

        tv_heading.setText("Wish to continue with the number shown below?");
        tv_assign.setVisibility(View.VISIBLE);
        tv_assign.setText("Continue");
        tv_cancel.setText("Change Number");
        ll_main.removeAllViews();

        View edit_text = inflater.inflate(R.layout.layout_edit_text_custom, linearLayout, false);
        edit_text.setPadding(0, 40, 0, 0);
        final EditTextCustomClass et_custom_type_name = edit_text.findViewById(R.id.et);
        final TextView tv_hint = edit_text.findViewById(R.id.tv_hint);
        final TextView tv_error_edt = edit_text.findViewById(R.id.tv_error);

        // The field is neither clickable nor focusable, so the saved number can be changed only
        // through the "Change Number" button.
        et_custom_type_name.setClickable(false);
        et_custom_type_name.setFocusable(false);
        et_custom_type_name.setHint("Mobile Number");
        et_custom_type_name.setText(contactNumber);
        tv_hint.setText("Mobile number");
        et_custom_type_name.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_custom_type_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ((BaseActivity) context).setEditTextHintAspects(et_custom_type_name, "Mobile number", tv_hint);
        ll_main.addView(edit_text);

        tv_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice dialog closes before the request is sent, and the progress dialog
                // covers the wait until a response or failure dismisses it.
                alertDialog.dismiss();
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Verifying...");
                progressDialog.show();
                // String.valueOf turns a missing test_id into the text "null" rather than
                // throwing; client_user_id comes from the field set by the row tap.
                new RetroClient().getApiService(context).getTestStatusForStudent(String.valueOf(assignment.get("test_id")),
                        client_user_id).
                        enqueue(new Callback<SignUpAfterOtpResponse>() {
                            @Override
                            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                // Retrofit leaves the body null for non-2xx replies. Routing that
                                // case through onFailure, with the status code attached, still
                                // dismisses the progress dialog and shows the failure toast.
                                if (response.body() == null) {
                                    onFailure(call, new Exception("HTTP " + response.code()));
                                    return;
                                }
                                // success is unboxed and compared with 1; any other value only
                                // dismisses the progress dialog and shows nothing more.
                                Double success = response.body().getSuccess();
                                progressDialog.dismiss();
                                if (success == 1) {

                                    // In this response is_attempt is read as a Double, and 1 means
                                    // the assignment was already submitted.
                                    Double isAttempt = (Double) response.body().getResult().get("is_attempt");

                                    // An earlier submission only gets an informational alert;
                                    // otherwise the attempt screen opens.
                                    if (isAttempt == 1) {
                                        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);
                                        alert.setTitle("You have already submitted this assignment.");
                                        alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.cancel();
                                            }
                                        });

                                        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            public void onCancel(DialogInterface dialog) {
                                                dialog.cancel();
                                            }
                                        });

                                        alert.show();
                                    } else {
                                        Intent i = new Intent(context, ActivityAttemptHomework2.class);
                                        // toString on test_id, test_type and language_type throws
                                        // if any of these keys is absent, so the assignment map
                                        // must carry all three.
                                        String test_id = assignment.get("test_id").toString();
                                        String test_type = assignment.get("test_type").toString();
                                        String language_type = assignment.get("language_type").toString();
                                        // The attempt screen gets the whole map together with the
                                        // separate fields, the "public_assignments" origin marker
                                        // and the client user id.
                                        i.putExtra("assignment_details", (Serializable) assignment);
                                        i.putExtra("fromWhere", "public_assignments");
                                        i.putExtra("client_user_id", client_user_id);
                                        i.putExtra("test_id", test_id);
                                        i.putExtra("test_type", test_type);
                                        i.putExtra("language_type", language_type);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(i);
                                    }

                                }

                            }

                            @Override
                            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                // The toast is the same for every failure; the Throwable,
                                // including the HTTP code passed from onResponse, is not shown.
                                Toast.makeText(context, "API Call failed." , Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        });
            }
        });

        ll_main.addView(tv_error);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the number-entry dialog first, then hides the keyboard and closes this
                // one, so the user goes straight to typing a new number.
                showPopUpForNumber(context, assignment);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });

        linearLayout.addView(dialogView);
        alertDialog.setView(linearLayout);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * Sends the client id from BaseActivity, the number and the test id to attemptPublicTest. On
     * success, the result flags choose the outcome: an existing user for this number gets an
     * alert, an earlier submission gets an alert, and otherwise the OTP verification screen opens
     * with the number and assignment.
     */
    public void enterNumberAndLogin(String contactNumber, final Map assignment) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Sending OTP...");
        progressDialog.show();
        final AppSignatureHelper appSignatureHelper = new AppSignatureHelper(context);
        // Only the first app signature is used, and it is passed to the OTP screen as the
        // "HashCode" extra.
        String hashcode = appSignatureHelper.getAppSignatures().get(0);
        new RetroClient().getApiService(context).attemptPublicTest(((BaseActivity) context).getClientId(),
                contactNumber, String.valueOf(assignment.get("test_id"))).
                enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // A null body, as on a non-2xx reply, takes the failure path so the
                        // progress dialog is still dismissed.
                        if (response.body() == null) {
                            onFailure(call, new Exception("HTTP " + response.code()));
                            return;
                        }
                        Double success = response.body().getSuccess();
                        progressDialog.dismiss();
                        if (success == 1) {
                            Map result = response.body().getResult();
                            // Here both flags are cast to boolean, so a missing or null key throws
                            // NullPointerException on unboxing.
                            boolean isUser = (boolean) result.get("is_user");
                            boolean isAttempt = (boolean) result.get("is_attempt");

                            // is_user is checked before is_attempt, so a number that already
                            // belongs to a user always gets that message, even if the assignment
                            // was also submitted.
                            if (isUser) {
                                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);
                                alert.setTitle("This number has already a user in this institute.");
                                alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                });

                                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.cancel();
                                    }
                                });

                                alert.show();
                            } else if (isAttempt) {
                                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);
                                alert.setTitle("You have already submitted this assignment.");
                                alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                });

                                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.cancel();
                                    }
                                });

                                alert.show();
                            } else {
                                // Reached only when success is 1 and both is_user and is_attempt
                                // are false: the OTP screen receives the hash, the number, the
                                // assignment map and the "public_assignments" origin.
                                Toast.makeText(context, "OTP sent", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(context, ActivityOTPVerification.class);
                                intent.putExtra("HashCode", hashcode);
                                intent.putExtra("ContactNumber", contactNumber);
                                intent.putExtra("assignment_details", (Serializable) assignment);
                                intent.putExtra("fromWhere", "public_assignments");
                                context.startActivity(intent);

                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        // Same failure handling as the status request: a generic toast, then the
                        // progress dialog is dismissed.
                        Toast.makeText(context, "API Call failed." , Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
    }

}
