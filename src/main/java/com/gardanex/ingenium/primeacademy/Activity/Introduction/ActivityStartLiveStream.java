/*
 * Lets a teacher open a live class for chosen batches, rejoin or delete their own running class,
 * and, for admins, see the other classes running in the institute. Batch and duration choices are
 * gathered on the form and checked by checkforError, then handed to startLiveStream, which
 * registers the stream with the backend and calls sendNotification, whose success finally opens
 * the Jitsi or BigBlueButton screen. The two kinds share the stream_type, roomName and
 * typeOfLiveClass fields, which steer every later callback. A Jitsi class can first be
 * screen-recorded with HBRecorder, which needs a storage permission and the system screen-capture
 * consent, while a BigBlueButton class needs camera and microphone permissions instead. A second
 * recorder built on MediaRecorder and MediaProjection is set up only through newRecorder and a
 * toggle button.
 */
package com.gardanex.ingenium.primeacademy.Activity.Introduction;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hbisoft.hbrecorder.HBRecorder;
import com.hbisoft.hbrecorder.HBRecorderListener;
import com.gardanex.ingenium.primeacademy.Activity.Backend.ApiService;
import com.gardanex.ingenium.primeacademy.Activity.Backend.RetroClient;
import com.gardanex.ingenium.primeacademy.Activity.Model.BatchList;
import com.gardanex.ingenium.primeacademy.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.primeacademy.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.primeacademy.Adapter.AdapterLiveClasses;
import com.gardanex.ingenium.primeacademy.Adapter.AdapterVideo;
import com.gardanex.ingenium.primeacademy.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.primeacademy.Helper.DialogDate;
import com.gardanex.ingenium.primeacademy.Helper.EditTextCustomClass;
import com.gardanex.ingenium.primeacademy.Helper.TextViewCustomClass;
import com.gardanex.ingenium.primeacademy.Helper.Utility;
import com.gardanex.ingenium.primeacademy.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements click handling for every button through one onClick switch, and HBRecorderListener so
 * recorder errors reach this screen as toasts.
 */
public class ActivityStartLiveStream extends BaseActivity implements View.OnClickListener, HBRecorderListener {
    private static final String TAG = "MainActivity";
    private static final int PERMISSION_CODE = 1;
    private static final int PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE = 23;
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    private static final int SCREEN_RECORD_REQUEST_CODE = 777;
    /**
     * Fields from here to DISPLAY_HEIGHT serve the MediaRecorder path built by newRecorder; the
     * HBRecorder path keeps its own state inside hbRecorder.
     */
    private MediaProjection mMediaProjection;
    private MediaProjectionCallback mMediaProjectionCallback;
    private ToggleButton mToggleButton;
    private MediaRecorder mMediaRecorder;
    private MediaProjectionManager mProjectionManager;
    private int mScreenDensity;
    private VirtualDisplay mVirtualDisplay;
    /**
     * Static, so the screen size newRecorder writes here is seen by every instance; the 480 by 640
     * values hold only until newRecorder runs, and initRecorder reads them for the video size.
     */
    private static int DISPLAY_WIDTH = 480;
    private static int DISPLAY_HEIGHT = 640;
    private boolean hasPermissions = false;
    ProgressDialog progressDialog;
    RetroClient retroClient;
    ApiService apiService;
    LinearLayout ll_duration, ll_select_batch, ll_ongoing_live_stream, ll_main, ll_unselected_batches, ll_selected_batches;
    RelativeLayout rl_duration, rl_select_batch, rl_other_ongoing_streams;
    TextViewCustomClass tv_select_batches;
    CardView cv_select_batches;
    TextView tv_title, tv_selected;
    Button button_create_test;
    Button button_create_test_bbb;
    TextView tv_duration_hint, tv_select_batch_hint, tv_done_batches;
    ScrollView sv_send_assignment, sv_selected_batches;
    TextViewCustomClass tv_duration;
    TextView tv_error_duration, tv_error_select_batch;
    /**
     * Selected stream length in milliseconds, set by setDuration from the picker; startLiveStream
     * sends it as text, so it must be set before a stream is started, while checkforError only
     * checks the duration label.
     */
    Long duration;
    DialogDate dialogDate;
    /**
     * stream_id and current_stream_id both take the id of the running stream in showCurrentStream;
     * joining uses the first and deleting the second. current_server_url holds the Jitsi server
     * for rejoining.
     */
    String client_user_id, client_client_id, first_name, last_name, token, test_name, isAdmin, current_stream_id, stream_id, current_server_url;
    /**
     * Static handle to the most recently constructed instance, set in the constructor so other
     * classes can reach this screen.
     */
    public static Activity fa;
    PickerDialogFragment pickerDialogFragment;
    AdapterVideo adapterVideo;
    RecyclerView rv_video;
    AdapterLiveClasses adapterLiveClasses;
    /**
     * roomName is the Jitsi room: read from the running stream in showCurrentStream, or generated
     * fresh in startLiveStream.
     */
    String fromWhere, role_role_id, roomName;
    TextView tv_no_batches;
    ProgressBar progress_bar_fields;
    ArrayList<Map> mapArrayListBatchs;
    /**
     * Both lists hold the same batch Map objects; a tap on a chip moves its Map from one list to
     * the other and its view between ll_unselected_batches and ll_selected_batches.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    HBRecorder hbRecorder;
    /**
     * Either "new" or "rejoin"; set before askForRecording so that the No button and the
     * screen-capture result know whether to create a stream or reopen the running Jitsi room.
     */
    String typeOfLiveClass = "new";
    String ProductionOrDevelopment;
    /**
     * Either "jitsi" or "big_blue_button"; set by the two Go Live buttons, overwritten by
     * showCurrentStream, and read later by rejoin, delete and the sendNotification callback to
     * pick the screen to open.
     */
    String stream_type = "jitsi";

    /**
     * Runs before onCreate, so it only records the instance and builds the RetroClient; apiService
     * is fetched in init, which passes this Activity as a Context.
     */
    public ActivityStartLiveStream() {
        fa = this;
        retroClient = new RetroClient();

    }

    /**
     * Called once from onCreate after setContentView, since every findViewById here needs the
     * inflated layout; it loads the signed-in user's stored values, labels the fields and wires
     * their clicks, and admins also get the list of other running classes.
     */
    public void init() {
        hbRecorder = new HBRecorder(this, this);
        apiService = retroClient.getApiService(this);
        // Each missing preference falls back to its own key name; an absent isAdmin reads as
        // "isAdmin", which does not match "true", so the admin section stays hidden.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");
        token = sharedPreferences.getString("token", "token");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");
        // Read once here; sendNotification compares it exactly with "Production" or "Development"
        // to name the notification topics.
        ProductionOrDevelopment = getProductionOrDevelopment();
        progressDialog = new ProgressDialog(this);
        button_create_test = findViewById(R.id.button_create_test);
        button_create_test_bbb = findViewById(R.id.button_create_test_bbb);
        button_create_test.setText("Go Live Alpha!");
        button_create_test.setOnClickListener(this);
        button_create_test_bbb.setText("Go Live Beta!");
        button_create_test_bbb.setOnClickListener(this);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Live Stream");
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ll_duration = findViewById(R.id.ll_duration);
        tv_duration = findViewById(R.id.tv_duration);
        tv_duration.setHint(getActivity("duration"));
        tv_duration_hint = findViewById(R.id.tv_duration_hint);
        tv_duration_hint.setText(getActivity("duration"));
        tv_error_duration = findViewById(R.id.tv_error_duration);
        tv_duration.setOnClickListener(this);

        ll_select_batch = findViewById(R.id.ll_select_batch);
        tv_select_batches = findViewById(R.id.tv_select_batches);
        tv_select_batches.setHint(getActivity("select_batch"));
        tv_select_batch_hint = findViewById(R.id.tv_select_batch_hint);
        tv_select_batch_hint.setText(getActivity("batch"));
        tv_error_select_batch = findViewById(R.id.tv_error_select_batch);
        tv_select_batches.setOnClickListener(this);

        cv_select_batches = findViewById(R.id.cv_select_batches);
        sv_send_assignment = findViewById(R.id.sv_send_assignment);
        ll_ongoing_live_stream = findViewById(R.id.ll_ongoing_live_stream);
        ll_unselected_batches = findViewById(R.id.ll_unselected_batches);
        ll_selected_batches = findViewById(R.id.ll_selected_batches);
        tv_selected = findViewById(R.id.tv_selected);
        TextView tv_unselected = findViewById(R.id.tv_unselected);
        tv_unselected.setText(getActivity("batches"));
        sv_selected_batches = findViewById(R.id.sv_selected_batches);
        tv_done_batches = findViewById(R.id.tv_done_batches);
        tv_done_batches.setText(getActivity("next"));
        tv_done_batches.setOnClickListener(this);

        Intent intent = getIntent();
        fromWhere = intent.getStringExtra("fromWhere");
        rv_video = findViewById(R.id.rv_video);
        tv_no_batches = findViewById(R.id.tv_no_batches);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        ll_main = findViewById(R.id.ll_main);
        rl_other_ongoing_streams = findViewById(R.id.rl_other_ongoing_streams);

        if (isAdmin.equalsIgnoreCase("true")) {
            getOtherOngoingLiveClasses();
        } else {
            rl_other_ongoing_streams.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the spinner while fetching the institute's running classes; a non-empty result fills
     * rv_video through AdapterLiveClasses and shows ll_main, an empty one shows a message instead.
     * Runs from init and again from onPostResume.
     */
    public void getOtherOngoingLiveClasses() {
        ll_main.setVisibility(View.GONE);
        progress_bar_fields.setVisibility(View.VISIBLE);
        RetroClient retroClient = new RetroClient();
        ApiService apiService = retroClient.getApiService(this);
        apiService.getLiveStreamsForAdmin(client_user_id, getClientId()).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body, as with an HTTP error status, is passed into onFailure with the
                // status code, so both cases end the same way; the other callbacks in this class
                // follow the same pattern.
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                ArrayList<Map> result = response.body().getResult();
                String key = response.body().getKey();
                // The section header shows in both branches; only ll_main and the empty-list
                // message switch.
                rl_other_ongoing_streams.setVisibility(View.VISIBLE);
                if (result.size() != 0) {
                    adapterLiveClasses = new AdapterLiveClasses(ActivityStartLiveStream.this, result, key, false);
                    rv_video.setAdapter(adapterLiveClasses);
                    rv_video.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    ll_main.setVisibility(View.VISIBLE);
                    progress_bar_fields.setVisibility(View.GONE);
                    tv_no_batches.setVisibility(View.GONE);
                } else {
                    tv_no_batches.setVisibility(View.VISIBLE);
                    tv_no_batches.setText("There is no other live class going on in the institute.");
                    ll_main.setVisibility(View.GONE);
                    progress_bar_fields.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // On failure ll_main stays hidden, since only the non-empty branch shows it again.
                progress_bar_fields.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "API Failure", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the running-stream card from one stream Map returned by getLiveStreamsForTeacher and
     * stores its id, type and Jitsi room, so the rejoin and delete buttons act on this stream.
     * duration and created_at are cast to String and parsed, so both must hold numeric strings.
     */
    public void showCurrentStream(Map stream) {
        ll_ongoing_live_stream.setVisibility(View.VISIBLE);
        TextView tv_time = findViewById(R.id.tv_time);
        TextView tv_created_by = findViewById(R.id.tv_created_by);
        TextView tv_current_stream_duration = findViewById(R.id.tv_current_stream_duration);
        TextView tv_streaming_to = findViewById(R.id.tv_streaming_to);
        Button button_rejoin_stream = findViewById(R.id.button_rejoin_stream);
        ImageView iv_delete_stream = findViewById(R.id.iv_delete_stream);
        button_rejoin_stream.setOnClickListener(this);
        iv_delete_stream.setOnClickListener(this);


        // Duration is in milliseconds: 5400000 gives 5400 seconds, so hours 1 and minutes 90 % 60
        // = 30, shown as "1 hour 30 min ". Hours are not wrapped, so 90000000 shows 25 hours.
        Long totalMillis = Long.valueOf((String) stream.get("duration"));
        long hours = totalMillis / 1000 / 3600;
        long minutes = (totalMillis / 1000 / 60) % 60;
        tv_current_stream_duration.setText(String.valueOf(hours) + " hour " + String.valueOf(minutes) + " min ");
        stream_id = String.valueOf(stream.get("stream_id"));
        // Overwrites the field the Go Live buttons also set, so after this call rejoin and delete
        // use the running stream's type; only Jitsi streams are read for a room and server URL.
        stream_type = (String) stream.get("stream_type");
        if (stream_type.equalsIgnoreCase("jitsi")){
            roomName = (String) stream.get("stream_link");
            current_server_url = (String) stream.get("server_url");
        }

        // The creator line uses the name from local preferences, not a value from the stream Map.
        tv_created_by.setText(first_name + " " + last_name);
        tv_time.setText("Started at: " + Utility.getDateCurrentTimeZone(Long.parseLong((String) stream.get("created_at"))));
        current_stream_id = String.valueOf(stream.get("stream_id"));
        ArrayList batch_array = (ArrayList) stream.get("batch_array");
        StringBuilder paragraphs = new StringBuilder();

        // Joins the batch names with ", ", so [A, B, C] gives "A, B, C"; an empty array leaves the
        // text blank.
        for (int i = 0; i < batch_array.size(); i++) {
            if (i == 0)
                paragraphs.append(batch_array.get(i));
            else
                paragraphs.append(", " + batch_array.get(i));
        }

        tv_streaming_to.setText(paragraphs.toString());
    }


    /**
     * Floating-label behaviour for an EditTextCustomClass: while focused, the label shows in red
     * if the field has an error or in the accent colour otherwise, and the hint is cleared; on
     * losing focus, the label turns red or grey, hides only if the field is empty, and the hint
     * comes back.
     */
    @Override
    public void setEditTextHintAspects(EditTextCustomClass editText, String editTextHint, TextView textView) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (editText.isHaveError()) {
                        editText.refreshDrawableState();
                        textView.setTextColor(
                                getResources().getColor(R.color.red));
                    } else {
                        textView.setTextColor(getAccentColor());
                    }
                    textView.setVisibility(View.VISIBLE);
                    editText.setHint("");
                } else {
                    if (editText.isHaveError()) {
                        editText.refreshDrawableState();
                        textView.setTextColor(
                                getResources().getColor(R.color.red));
                    } else {
                        textView.setTextColor(
                                getResources().getColor(R.color.thirty_eight_percent_black));
                    }
                    if (TextUtils.isEmpty(editText.getText())) {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    editText.setHint(editTextHint);
                }
            }
        });
    }

    /**
     * Order matters: init must run first, because getBatches and getCurrentLiveStream use
     * apiService and the ids it loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_live_stream);
        init();
        getBatches();
        getCurrentLiveStream();

    }

    /**
     * Asks for this teacher's running streams. None shows the creation form sv_send_assignment;
     * otherwise only the first one is shown in the running-stream card. A failure still shows the
     * form.
     */
    public void getCurrentLiveStream() {
        apiService.getLiveStreamsForTeacher(client_user_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                ArrayList<Map> result = response.body().getResult();
                if (result.size() == 0) {
                    sv_send_assignment.setVisibility(View.VISIBLE);
                } else {
                    showCurrentStream(result.get(0));
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                sv_send_assignment.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "API Failure", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes the stream shown by showCurrentStream, using current_stream_id and stream_type from
     * that call. Only a success value of 1 hides the card and brings back the form; any other
     * reply or a failure changes nothing on screen.
     */
    public void deleteCurrentLiveStream() {
        progressDialog.setMessage("Deleting stream...");
        apiService.deleteLiveStream(current_stream_id, stream_type).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                if (response.body().getSuccess() == 1) {
                    Toast.makeText(getApplicationContext(), "Live stream deleted.", Toast.LENGTH_SHORT).show();
                    ll_ongoing_live_stream.setVisibility(View.GONE);
                    sv_send_assignment.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {


            }
        });
    }


    /**
     * Loads the teacher's batches once, from onCreate, into unselected_batch_list with one chip
     * each in ll_unselected_batches. A reply whose session status is false logs the user out; a
     * failed call leaves the list empty.
     */
    public void getBatches() {
        apiService.getBatchesOfTeacher(client_user_id, token).enqueue(new Callback<BatchList>() {
            @Override
            public void onResponse(Call<BatchList> call, Response<BatchList> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                if (response.body().getSession_status()) {
                    ArrayList<Map> arrayList = response.body().getResult();
                    for (int i = 0; i < arrayList.size(); i++) {
                        unselected_batch_list.add(arrayList.get(i));
                        addUnselectedBatches(arrayList.get(i));
                    }
                } else {
                    Utility.logout(getApplicationContext(), true);
                }
            }

            @Override
            public void onFailure(Call<BatchList> call, Throwable t) {
            }
        });
    }


    /**
     * One handler for every view registered with this in init and showCurrentStream, dispatched by
     * view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_create_test:
                // Each Go Live button fixes the stream kind before validation, because
                // checkforError branches on it.
                stream_type = "jitsi";
                checkforError();
                break;
            case R.id.button_create_test_bbb:
                stream_type = "big_blue_button";
                checkforError();
                break;
            case R.id.button_rejoin_stream:
                // Rejoin follows the kind of the running stream. For Jitsi, if HBRecorder is not
                // already recording, the teacher is asked again whether to record, with
                // typeOfLiveClass set to "rejoin" so the answer reopens the room instead of
                // creating a stream; if it is recording, the room opens directly.
                if (stream_type.equalsIgnoreCase("jitsi")) {
                    if (!hbRecorder.isBusyRecording()) {
                        typeOfLiveClass = "rejoin";
                        askForRecording(this);
                    } else {
                        Intent intent = new Intent(this, ActivityLiveStream.class);
                        intent.putExtra("roomName", roomName);
                        intent.putExtra("serverUrl", current_server_url);
                        intent.putExtra("userType", "Teacher");
                        startActivity(intent);
                    }
                } else if (stream_type.equalsIgnoreCase("big_blue_button")) {
                    // For BigBlueButton the backend returns the meeting id and moderator password,
                    // from which a signed join URL is built and opened in ActivityBBBStream.
                    apiService.joinLiveStream(stream_id).enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                            if (response.body() == null || response.body().getResult() == null) {
                                onFailure(call, new Exception("HTTP " + response.code()));
                                return;
                            }
                            Double success = response.body().getSuccess();
                            String meeting_id = (String) response.body().getResult().get("meeting_id");
                            String moderator_password = (String) response.body().getResult().get("moderator_password");

                            // Only the name and user id are percent-encoded; the meeting id and
                            // password go into the query as received.
                            String name = first_name + " " + last_name;
                            name = Uri.encode(name);
                            String api_name = "join";
                            String fullName = "fullName=" + name;
                            String meetingId = "&meetingID=" + meeting_id;
                            String userID = "&userID=" + Uri.encode(client_user_id);
                            String password = "&password=" + moderator_password;
                            // The hashed text is the call name followed directly by the query,
                            // with no "?" between; the URL built below must carry exactly the same
                            // query, or the checksum will not match.
                            String api = api_name + fullName + meetingId + userID + password + "&allowStartStopRecording=true&redirect=true";
                            String sha1 = "";
                            try {
                                // BigBlueButton checksum: SHA-1 of call name, query string and shared secret
                                sha1 = SHA1(api + "YOUR_BBB_SHARED_SECRET");
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                                return;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                return;
                            }
                            String checksum = "&checksum=" + sha1;
                            String server_url = "https://live.academy.example/bigbluebutton/api/" + api_name + "?" + fullName + meetingId + userID + password + "&allowStartStopRecording=true&redirect=true" + checksum;
                            // The URL is built before success is checked, but only a success of
                            // exactly 1.0 opens it.
                            if (success == 1.0) {
                                Intent intent = new Intent(ActivityStartLiveStream.this, ActivityBBBStream.class);
                                intent.putExtra("serverUrl", server_url);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                            Toast.makeText(getApplicationContext(), "API Failure", Toast.LENGTH_SHORT).show();

                        }
                    });
                }

                break;
            case R.id.iv_delete_stream:
                deleteCurrentLiveStream();
                break;
            // Closes the batch picker and writes a summary into the field: 0 batches clear it and
            // hide the label, 1 or 2 show the names, and more show the first two plus a count, so
            // 5 batches give "A, B +3".
            case R.id.tv_done_batches: {
                cv_select_batches.setVisibility(View.GONE);
                sv_send_assignment.setVisibility(View.VISIBLE);
                tv_select_batch_hint.setVisibility(View.VISIBLE);
                int size = selected_batch_list.size();
                if (size == 0) {
                    tv_select_batch_hint.setVisibility(View.INVISIBLE);
                    tv_select_batches.setText("");
                } else if (size == 1) {
                    tv_select_batches.setText((String) selected_batch_list.get(0).get("batch_name"));
                } else if (size == 2) {
                    tv_select_batches.setText(selected_batch_list.get(0).get("batch_name") + ", " + selected_batch_list.get(1).get("batch_name"));
                } else {
                    tv_select_batches.setText(selected_batch_list.get(0).get("batch_name") + ", " + selected_batch_list.get(1).get("batch_name") + " +" + String.valueOf(size - 2));
                }
                break;
            }
            case R.id.tv_select_batches:
                // Opening the picker hides the form; tv_done_batches brings it back.
                cv_select_batches.setVisibility(View.VISIBLE);
                sv_send_assignment.setVisibility(View.GONE);
                break;
            case R.id.tv_duration:
                // The picker is told which screen opened it through the activityName argument;
                // setDuration reads its choice back.
                pickerDialogFragment = new PickerDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("activityName", "ActivityStartLiveStream");
                pickerDialogFragment.setArguments(bundle);
                pickerDialogFragment.show(getFragmentManager(), "dialog");
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only Home, ends in onBackPressed, which finishes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Pressing back here also stops any HBRecorder recording, besides finishing the screen.
        finish();
        hbRecorder.stopScreenRecording();
        super.onBackPressed();
    }


    /**
     * Reads the picker's time in milliseconds into duration and shows it as hours and minutes;
     * 2700000 gives 0 hours and 45 minutes, "0 hour 45 min ".
     */
    public void setDuration() {
        duration = pickerDialogFragment.getSelectedTime();

        long hours = duration / 1000 / 3600;
        long minutes = (duration / 1000 / 60) % 60;
        tv_duration.setText(String.valueOf(hours) + " hour " + String.valueOf(minutes) + " min ");
        tv_duration_hint.setVisibility(View.VISIBLE);
    }


    /**
     * Marks or clears one required field. The error text is always set to the required-field
     * label, and condition decides whether it shows and whether the hint label turns red or grey;
     * setHaveError plus refreshDrawableState lets the field redraw in its error state.
     */
    public void setErrorToTextView(Boolean condition, TextViewCustomClass editText, TextView hint, TextView error) {
        error.setText(getActivity("error_required"));
        if (condition) {
            error.setVisibility(View.VISIBLE);
            hint.setTextColor(getResources().getColor(R.color.red));
        } else {
            error.setVisibility(View.GONE);
            hint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
        }
        editText.setHaveError(condition);
        editText.refreshDrawableState();
    }

    /**
     * Both checks always run, so a form missing both batch and duration shows both errors at once.
     * Duration is judged by the text in tv_duration, which only setDuration fills. With nothing
     * missing, Jitsi goes through the recording question and BigBlueButton through the camera and
     * microphone checks, and both reach startLiveStream.
     */
    public void checkforError() {
        Boolean error = false;
        String duration = tv_duration.getText().toString();

        if (selected_batch_list.size() == 0) {
            setErrorToTextView(true, tv_select_batches, tv_select_batch_hint, tv_error_select_batch);
            error = true;
        } else {
            setErrorToTextView(false, tv_select_batches, tv_select_batch_hint, tv_error_select_batch);
        }

        if (TextUtils.isEmpty(duration)) {
            setErrorToTextView(true, tv_duration, tv_duration_hint, tv_error_duration);
            error = true;
        } else {
            setErrorToTextView(false, tv_duration, tv_duration_hint, tv_error_duration);
        }

        if (!error) {
            typeOfLiveClass = "new";
            if (stream_type.equalsIgnoreCase("jitsi"))
                askForRecording(this);
            else if (stream_type.equalsIgnoreCase("big_blue_button"))
                checkForCameraMicPermission();
        }
    }

    /**
     * Asks for one missing permission at a time, camera first with code 123, then microphone with
     * code 133, and returns; onRequestPermissionsResult calls this again after each grant, so the
     * stream starts only once both are held.
     */
    public void checkForCameraMicPermission() {
        if (ContextCompat.checkSelfPermission(this, (Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 123);
            return;
        } else if (ContextCompat.checkSelfPermission(this, (Manifest.permission.RECORD_AUDIO)) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 133);
            return;
        } else {
            try {
                startLiveStream();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows a Yes/No dialog built from layout_fees_dialogue with its body emptied. No goes on
     * without recording, creating or reopening per typeOfLiveClass; Yes goes to the storage
     * permission and screen-capture path, whose result in onActivityResult does the same
     * create-or-reopen step.
     */
    public void askForRecording(Context context) {
        AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(this).create();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_fees_dialogue, linearLayout, false);
        LinearLayout ll_main = view.findViewById(R.id.ll_main);
        ll_main.removeAllViews();
        TextView tv_heading = view.findViewById(R.id.tv_heading);
        tv_heading.setText("Do you want to record this live class? Recorded video will be saved in your downloads directory.");
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setText("No");
        TextView tv_send = view.findViewById(R.id.tv_assign);
        tv_send.setText("Yes");
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (typeOfLiveClass.equalsIgnoreCase("new")) {
                    try {
                        startLiveStream();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                } else {
                    Intent intent = new Intent(ActivityStartLiveStream.this, ActivityLiveStream.class);
                    intent.putExtra("roomName", roomName);
                    intent.putExtra("serverUrl", current_server_url);
                    intent.putExtra("userType", "Teacher");
                    startActivity(intent);

                }
                alertDialog.dismiss();

            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkForReadPermission();

                alertDialog.dismiss();
            }
        });
        linearLayout.addView(view);
        alertDialog.setView(linearLayout);
        // Not cancelable, so back presses and outside taps do not dismiss it; only Yes or No
        // closes it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * Registers a new stream for the selected batches and, on success, hands off to
     * sendNotification, whose own success opens the stream screen. Jitsi streams send the
     * generated room name; BigBlueButton streams get a meeting id and moderator password back and
     * build the join URL here. The progress dialog stays up until sendNotification or a failure
     * dismisses it.
     */
    public void startLiveStream() throws UnsupportedEncodingException, NoSuchAlgorithmException {

        progressDialog.setMessage("Starting live stream...");
        progressDialog.setCancelable(false);
        tv_duration.getText().toString();

        // Ids and names are collected in the same order, so the two lists match index by index,
        // e.g. ids [12, 7] with names [Math, Physics].
        ArrayList<String> batch_array = new ArrayList<>();
        ArrayList<String> batch_name_array = new ArrayList<>();

        for (int i = 0; i < selected_batch_list.size(); i++) {
            batch_array.add(String.valueOf(selected_batch_list.get(i).get("client_batch_id")));
            batch_name_array.add(String.valueOf(selected_batch_list.get(i).get("batch_name")));
        }
        progressDialog.show();
        // The room name is the current epoch second, then the client id, then the user id, joined
        // as text: second 1000, client "5" and user "42" give "1000542". It is regenerated on
        // every call and kept in the field the Jitsi screen is opened with.
        roomName = Long.valueOf(System.currentTimeMillis() / 1000).toString() + client_client_id + client_user_id;

        if (stream_type.equalsIgnoreCase("jitsi")) {

            // Batch ids go as the list's toString form, e.g. "[12, 7]", which sendNotification
            // later strips back into single ids.
            apiService.addLiveStream(roomName, duration.toString(), client_user_id, batch_array.toString(), client_client_id).enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    Double success = response.body().getSuccess();
                    // The Jitsi server URL comes from the backend reply and is passed through
                    // sendNotification to ActivityLiveStream.
                    String serverUrl = (String) response.body().getResult().get("server_url");
                    Log.d("server_url", response.body().getResult().toString());
                    if (success == 1.0) {
                        // Removes the list brackets, so [Math, Physics] reads "Math, Physics" in
                        // the notification text.
                        String batch_names = batch_name_array.toString();
                        batch_names = batch_names.replace("[", "");
                        batch_names = batch_names.replace("]", "");
                        sendNotification("Live streaming has been started in " + batch_names, "Live Stream", "batch_notification", batch_array.toString(), serverUrl);

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "API Failure", Toast.LENGTH_SHORT).show();

                }
            });
        } else if (stream_type.equalsIgnoreCase("big_blue_button")) {
            // BigBlueButton creation sends no room name; the backend supplies the meeting details
            // used below.
            apiService.addBigBlueButtonLiveStream(duration.toString(), client_user_id, batch_array.toString(), client_client_id).enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    Double success = response.body().getSuccess();
                    String meeting_id = (String) response.body().getResult().get("meeting_id");
                    String moderator_password = (String) response.body().getResult().get("moderator_password");

                    String name = first_name + " " + last_name;
                    name = Uri.encode(name);
                    String api_name = "join";
                    String fullName = "fullName=" + name;
                    String meetingId = "&meetingID=" + meeting_id;
                    String userID = "&userID=" + Uri.encode(client_user_id);
                    String password = "&password=" + moderator_password;
                    String api = api_name + fullName + meetingId + userID + password + "&allowStartStopRecording=true&redirect=true";
                    String sha1 = "";
                    try {
                        // BigBlueButton checksum: SHA-1 of call name, query string and shared secret
                        sha1 = SHA1(api + "YOUR_BBB_SHARED_SECRET");
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        return;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return;
                    }
                    String checksum = "&checksum=" + sha1;
                    // Same join URL shape as the rejoin path, so the same query must be hashed and
                    // sent.
                    String server_url = "https://live.academy.example/bigbluebutton/api/" + api_name + "?" + fullName + meetingId + userID + password + "&allowStartStopRecording=true&redirect=true" + checksum;

                    if (success == 1.0) {
                        String batch_names = batch_name_array.toString();
                        batch_names = batch_names.replace("[", "");
                        batch_names = batch_names.replace("]", "");
                        sendNotification("Live streaming has been started in " + batch_names, "Live Stream", "batch_notification", batch_array.toString(), server_url);

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "API Failure", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Turns each byte into two lowercase hex digits, high nibble first, so a 20-byte SHA-1 digest
     * gives 40 characters; the loop body runs twice per byte, first with the high nibble, then
     * with the low one.
     */
    private static String convertToHex(byte[] data) {
        final StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            // The shift works on the sign-extended int, so the mask is needed: byte 0xFF is int
            // -1, >>> 4 gives 0x0FFFFFFF, and & 0x0F leaves 15, written as 'f'. Byte 0x3A gives 3
            // then 10, that is "3a".
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                // Values 0 to 9 count up from '0' and 10 to 15 from 'a', so 10 becomes 'a' and 15
                // becomes 'f'.
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    /**
     * Returns the lowercase hex SHA-1 of text read as ISO-8859-1 bytes; String.getBytes replaces
     * characters outside that charset with '?' before hashing.
     */
    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] textBytes = text.getBytes("iso-8859-1");
        md.update(textBytes, 0, textBytes.length);
        byte[] sha1hash = md.digest();
        return convertToHex(sha1hash);
    }


    /**
     * Adds one tappable chip for batch at the end of ll_unselected_batches; a tap moves the same
     * Map into selected_batch_list and rebuilds the chip in the selected area. Also called when a
     * selected chip is tapped back.
     */
    public void addUnselectedBatches(Map batch) {

        View view = LayoutInflater.from(this).inflate(R.layout.object_select_batch, ll_unselected_batches, false);
        TextView tv_batch_name = view.findViewById(R.id.tv_batch_name);
        tv_batch_name.setText((String) batch.get("batch_name"));
        ll_unselected_batches.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lists change before the views, so the count refreshed at the end of
                // addSelectedBatches already includes this batch. remove matches by Map equality,
                // so of two equal Maps the first one is taken.
                selected_batch_list.add(batch);
                unselected_batch_list.remove(batch);
                ll_unselected_batches.removeView(view);
                addSelectedBatches(batch);
            }
        });
        changeSelectedBatchCount();
    }

    /**
     * Mirror of addUnselectedBatches for the selected area; the chip is tinted with the variant
     * colour, and the scroll view is moved to the newest chip.
     */
    public void addSelectedBatches(Map batch) {
        View view = LayoutInflater.from(this).inflate(R.layout.object_select_batch, ll_selected_batches, false);
        TextView tv_batch_name = view.findViewById(R.id.tv_batch_name);
        tv_batch_name.setText((String) batch.get("batch_name"));
        // setTint on the background needs API 21; older versions replace the background with a
        // plain colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tv_batch_name.getBackground().setTint(getVariantThreeColor());
        } else {
            tv_batch_name.setBackgroundColor(getVariantThreeColor());
        }


        ll_selected_batches.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unselected_batch_list.add(batch);
                selected_batch_list.remove(batch);
                ll_selected_batches.removeView(view);
                addUnselectedBatches(batch);
            }
        });
        // Posted so the scroll runs after the new chip is laid out; scrolling at once would use
        // the old content height.
        sv_selected_batches.post(new Runnable() {
            @Override
            public void run() {
                sv_selected_batches.fullScroll(View.FOCUS_DOWN);
            }
        });
        changeSelectedBatchCount();

    }

    /**
     * Shows the count in front of the label looked up under "selected"; runs after every move
     * between the lists.
     */
    public void changeSelectedBatchCount() {
        int size = selected_batch_list.size();
        tv_selected.setText(size + getActivity("selected"));
    }

    /**
     * Last step of startLiveStream: turns the batch id list into per-batch notification topics,
     * sends them with the message, and on success opens the stream screen for stream_type with the
     * given server URL. The progress dialog is dismissed on any reply with a body and on failure.
     */
    public void sendNotification(String message, String title, String type, String batch_ids, String server_url) {

        ArrayList<String> topic_array = new ArrayList<>();

        // Strips brackets and spaces from the list's text: "[12, 7]" becomes "12,7", which the
        // split turns into "12" and "7".
        String batch_id_list = batch_ids.replace("[", "");
        batch_id_list = batch_id_list.replace(" ", "");
        batch_id_list = batch_id_list.replace("]", "");

        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(batch_id_list.split(",")));
        for (int i = 0; i < myList.size(); i++) {
            String id = myList.get(i);
            // Topic names put the environment before the id, so id 12 gives "productionbatch12" or
            // "developmentbatch12"; any other ProductionOrDevelopment value adds no topic and
            // leaves the JSON array "[]".
            if (ProductionOrDevelopment.equals("Production"))
                topic_array.add("production" + "batch" + id);
            else if (ProductionOrDevelopment.equals("Development"))
                topic_array.add("development" + "batch" + id);
        }
        // Gson writes the topics as a JSON string array, e.g.
        // ["productionbatch12","productionbatch7"], sent alongside the raw batch_ids text.
        Gson gson = new Gson();
        String topic_array_json = gson.toJson(topic_array);


        apiService.sendNotificationForBatch(message, title, type, batch_ids, topic_array_json, client_client_id, client_user_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                progressDialog.dismiss();
                if (response.body().getSuccess() == 1.0) {
                    Toast.makeText(getApplicationContext(), "Stream started successfully", Toast.LENGTH_SHORT).show();
                    // stream_type is read when the reply arrives; until then the non-cancelable
                    // progress dialog covers the Go Live buttons.
                    if (stream_type.equalsIgnoreCase("jitsi")) {
                        Intent intent = new Intent(ActivityStartLiveStream.this, ActivityLiveStream.class);
                        intent.putExtra("roomName", roomName);
                        intent.putExtra("serverUrl", server_url);
                        intent.putExtra("userType", "Teacher");
                        startActivity(intent);
                    } else if (stream_type.equalsIgnoreCase("big_blue_button")) {
                        Intent intent = new Intent(ActivityStartLiveStream.this, ActivityBBBStream.class);
                        intent.putExtra("serverUrl", server_url);
                        startActivity(intent);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progressDialog.dismiss();

            }
        });
    }


    /**
     * Each time the screen comes back to the foreground, including right after onCreate, all three
     * panels are hidden and fetched again, so a stream started or ended elsewhere shows as it now
     * stands. The panels reappear only as the replies arrive.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        ll_ongoing_live_stream.setVisibility(View.GONE);
        sv_send_assignment.setVisibility(View.GONE);
        rl_other_ongoing_streams.setVisibility(View.GONE);
        if (isAdmin.equalsIgnoreCase("true")) {
            getOtherOngoingLiveClasses();
        } else {
            rl_other_ongoing_streams.setVisibility(View.GONE);
        }
        getCurrentLiveStream();
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE with code 123 if it is missing and returns; once granted,
     * onRequestPermissionsResult calls this again and recording setup starts.
     */
    public void checkForReadPermission() {
        if (ContextCompat.checkSelfPermission(this, (Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            return;
        } else {
            startRecordingScreen();
        }
    }

    /**
     * Fixed HBRecorder options for class recordings: custom settings switched on first, non-HD
     * video, audio on, a 4,000,000 bit/s (4 Mbit/s) video bitrate, and the text of the recording
     * notification.
     */
    private void quickSettings() {

        hbRecorder.enableCustomSettings();
        hbRecorder.recordHDVideo(false);
        hbRecorder.isAudioEnabled(true);
        hbRecorder.setVideoBitrate(4000000);
        hbRecorder.setNotificationSmallIcon(R.drawable.icon);
        hbRecorder.setNotificationTitle("Recording your screen");
        hbRecorder.setNotificationDescription("Drag down to stop the recording");

    }


    /**
     * Sets HBRecorder's output folder (the public Downloads folder, created if absent) and file
     * name, then asks the system for screen-capture consent; recording itself starts in
     * onActivityResult once that is granted.
     */
    private void startRecordingScreen() {
        quickSettings();
        // An empty child name makes this File the Downloads folder itself.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "");
        if (!file.exists()) {
            file.mkdirs();
        }
        String file_path = file.getPath();
        hbRecorder.setOutputPath(file_path);
        String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        // The name carries the current time in epoch seconds, formatted by Utility, so recordings
        // differ by name as far as that format's precision allows.
        hbRecorder.setFileName("RecordedClass(" + Utility.getDateCurrentTimeZone(Long.parseLong(timestamp)) + ")");
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent permissionIntent = null;
        if (mediaProjectionManager != null) {
            permissionIntent = mediaProjectionManager.createScreenCaptureIntent();
        }
        // The result comes back to onActivityResult under SCREEN_RECORD_REQUEST_CODE, 777.
        startActivityForResult(permissionIntent, SCREEN_RECORD_REQUEST_CODE);

    }


    /**
     * Handles the screen-capture consent: on RESULT_OK recording starts, then a new stream is
     * created or the running Jitsi room reopened, per typeOfLiveClass; any other result code does
     * neither. Codes 123 and 133 are handled here too, asking for the microphone or starting the
     * stream.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCREEN_RECORD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                //Start screen recording
                hbRecorder.startScreenRecording(data, resultCode, this);
                if (typeOfLiveClass.equalsIgnoreCase("new")) {
                    try {
                        startLiveStream();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                } else {
                    Intent intent = new Intent(ActivityStartLiveStream.this, ActivityLiveStream.class);
                    intent.putExtra("roomName", roomName);
                    intent.putExtra("serverUrl", current_server_url);
                    intent.putExtra("userType", "Teacher");
                    startActivity(intent);

                }

            }
        } else if (requestCode == 123) {
            if (ContextCompat.checkSelfPermission(this, (Manifest.permission.RECORD_AUDIO)) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 133);
                return;
            }
        } else if (requestCode == 133) {
            try {
                startLiveStream();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Every request in this class asks for a single permission, so only the first entry is
     * checked. Code 123 serves both storage and camera, which is why the permission name, not the
     * code, picks the path: storage resumes recording, and camera or microphone re-runs
     * checkForCameraMicPermission. A denial does nothing further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted permission goes on with the step that asked for it.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                checkForReadPermission();
            } else {
                checkForCameraMicPermission();
            }
        }
    }

    /**
     * Nothing happens when an HBRecorder recording completes; the file stays where
     * startRecordingScreen pointed it.
     */
    @Override
    public void HBRecorderOnComplete() {

    }

    /**
     * Recorder errors are only shown to the user, as a toast with the library's reason text.
     */
    @Override
    public void HBRecorderOnError(int errorCode, String reason) {
        Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets up the MediaRecorder path: reads the real screen size and density, configures and
     * prepares the recorder, and wires R.id.toggle to start or stop sharing. The metrics must be
     * read first, because initRecorder uses them for the video size.
     */
    public void newRecorder() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DISPLAY_HEIGHT = metrics.heightPixels;
        DISPLAY_WIDTH = metrics.widthPixels;
        mScreenDensity = metrics.densityDpi;

        initRecorder();
        // prepare has to follow the full configuration in initRecorder, since MediaRecorder only
        // accepts prepare once its sources, format, encoders and output are set.
        prepareRecorder();

        mProjectionManager = (MediaProjectionManager) getSystemService
                (Context.MEDIA_PROJECTION_SERVICE);

        mToggleButton = findViewById(R.id.toggle);
        mToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onToggleScreenShare(view);
            }
        });

        mMediaProjectionCallback = new MediaProjectionCallback();
    }

    @Override
    public void onDestroy() {
        // Stops any MediaProjection so screen capture for the MediaRecorder path ends with the
        // screen; HBRecorder is stopped in onBackPressed instead.
        super.onDestroy();
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }

    /**
     * A checked toggle starts sharing; unchecking stops and resets the recorder, then releases the
     * virtual display. After reset the recorder must be configured and prepared again before
     * another start.
     */
    public void onToggleScreenShare(View view) {
        if (((ToggleButton) view).isChecked()) {
            shareScreen();
        } else {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            Log.v(TAG, "Recording Stopped");
            stopScreenSharing();
        }
    }

    /**
     * Without a projection it only asks for capture consent under PERMISSION_CODE and returns;
     * with one, it mirrors the screen onto the recorder's surface and starts recording, which
     * needs the recorder already prepared by newRecorder.
     */
    private void shareScreen() {
        if (mMediaProjection == null) {
            startActivityForResult(mProjectionManager.createScreenCaptureIntent(), PERMISSION_CODE);
            return;
        }
        mVirtualDisplay = createVirtualDisplay();
        mMediaRecorder.start();
    }

    /**
     * Does nothing if no virtual display was created; otherwise releases it, ending the mirroring,
     * though the field keeps its reference.
     */
    private void stopScreenSharing() {
        if (mVirtualDisplay == null) {
            return;
        }
        mVirtualDisplay.release();
    }

    /**
     * Runs when the system ends the projection: stops the recorder only if the toggle still shows
     * recording, then drops the projection and releases the display, so the next shareScreen asks
     * for consent again.
     */
    private class MediaProjectionCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            if (mToggleButton.isChecked()) {
                mToggleButton.setChecked(false);
                mMediaRecorder.stop();
                mMediaRecorder.reset();
                Log.v(TAG, "Recording Stopped");
            }
            mMediaProjection = null;
            stopScreenSharing();
            Log.i(TAG, "MediaProjection Stopped");
        }
    }


    /**
     * Mirrors the default display into the recorder's input surface at the stored width, height
     * and density; needs mMediaProjection set and the recorder prepared.
     */
    private VirtualDisplay createVirtualDisplay() {

        return mMediaProjection.createVirtualDisplay(TAG,
                DISPLAY_WIDTH, DISPLAY_HEIGHT, mScreenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mMediaRecorder.getSurface(), null, null);
    }


    /**
     * If prepare throws, the activity finishes instead of keeping a recorder it cannot start.
     */
    private void prepareRecorder() {
        try {
            mMediaRecorder.prepare();

        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Builds Downloads/LiveClassRecordings/RecordedClass(<time>).mp4, creating the folder if
     * needed. Returns null with a toast when external storage is not mounted or the folder cannot
     * be made; mkdir creates only the last folder, so Downloads must already exist.
     */
    public String getFilePath() {

        String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        final String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + File.separator + "LiveClassRecordings";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File f = new File(directory);
            boolean success = true;
            if (!f.exists()) {
                success = f.mkdir();
            }
            if (success) {
                String file_name = "RecordedClass(" + Utility.getDateCurrentTimeZone(Long.parseLong(timestamp)) + ").mp4";
                String filePath = directory + File.separator + file_name;
                return filePath;
            } else {
                Toast.makeText(this, "Failed to create LiveClassRecordings directory", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        Toast.makeText(this, "Failed to get External Storage", Toast.LENGTH_SHORT).show();
        return null;
    }


    /**
     * Builds and configures the recorder only once, so later calls keep the first settings. The
     * setter order follows MediaRecorder's required sequence: sources, then output format, then
     * encoders and their parameters, then the output file.
     */
    private void initRecorder() {
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();

            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // AMR_NB audio with an H.264 video track in an MPEG-4 file, at 4,000,000 bit/s and 60
            // frames per second.
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setVideoEncodingBitRate(4000000);
            mMediaRecorder.setVideoFrameRate(60);
            // The size comes from the static screen size newRecorder stored, so a 1080 by 2340
            // display records at 1080 by 2340.
            mMediaRecorder.setVideoSize(DISPLAY_WIDTH, DISPLAY_HEIGHT);
            mMediaRecorder.setOutputFile(getFilePath());
        }
    }


}
