/*
 * Shows one vertical list for the signed-in student, either videos or live classes, chosen by the
 * "fromWhere" intent extra. onCreate reads the stored ids, binds the views and starts the matching
 * request. onPostResume starts that request again on every resume, including the first one right
 * after onCreate. getVideos and getLiveClasses follow the same pattern on shared views: hide the
 * content, show the progress bar, then in the Retrofit callback bind a new adapter, show an
 * empty-state message, or toast on failure. An extra value other than "video" or "liveclasses"
 * (compared case-insensitively) starts no request.
 */
package com.gardanex.ingenium.primeacademy.Activity.Student;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.primeacademy.Activity.Backend.RetroClient;
import com.gardanex.ingenium.primeacademy.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.primeacademy.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.primeacademy.Adapter.AdapterLiveClasses;
import com.gardanex.ingenium.primeacademy.Adapter.AdapterVideo;
import com.gardanex.ingenium.primeacademy.Helper.Utility;
import com.gardanex.ingenium.primeacademy.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityVideoStudent extends BaseActivity {

  /**
   * Values read from the "Mydata" preferences. When a key is missing, its own name is used as the
   * value.
   */
  String client_client_id, client_user_id, token, role_role_id, fromWhere;
  RecyclerView rv_video;
  TextView tv_title, tv_no_batches;

  LinearLayout ll_main;
  ProgressBar progress_bar_fields;
  AdapterVideo adapterVideo;
  AdapterLiveClasses adapterLiveClasses;

  /**
   * Static reference set in the constructor to the most recently created instance, so code that
   * holds no reference to this activity can still reach it.
   */
  public static Activity fa;

  public ActivityVideoStudent() {
    fa = this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video);

    SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
    client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
    client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
    token = sharedPreferences.getString("token", "token");
    role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
    fromWhere = getIntent().getStringExtra("fromWhere");

    tv_title = findViewById(R.id.tv_title);
    // Default title; it is replaced with "Live Classes" below when that mode is chosen.
    tv_title.setText(getActivity("videos"));

    rv_video = findViewById(R.id.rv_video);
    tv_no_batches = findViewById(R.id.tv_no_batches);
    progress_bar_fields = findViewById(R.id.progress_bar_fields);

    ll_main = findViewById(R.id.ll_main);

    ImageView iv_back = findViewById(R.id.iv_back);
    iv_back.setOnClickListener(view -> onBackPressed());

    if (fromWhere.equalsIgnoreCase("video")) {
      getVideos();
    } else if (fromWhere.equalsIgnoreCase("liveclasses")) {
      tv_title.setText("Live Classes");
      getLiveClasses();
    }
  }

  /**
   * Loads videos for the stored client and user ids. The content is hidden and the progress bar
   * shown before the request, so a reload from onPostResume briefly blanks the list.
   */
  public void getVideos() {
    ll_main.setVisibility(View.GONE);
    progress_bar_fields.setVisibility(View.VISIBLE);
    RetroClient retroClient = new RetroClient();
    retroClient
        .getApiService(this)
        .getVideos(client_client_id, client_user_id)
        .enqueue(
            new Callback<ClassSubjectResponse>() {
              @Override
              public void onResponse(
                  Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A null body, for example from a non-2xx status, goes through the same failure
                // path.
                if (response.body() == null) {
                  onFailure(call, new Exception("HTTP " + response.code()));
                  return;
                }
                ArrayList<Map> result = response.body().getResult();
                String key = response.body().getKey();
                // A non-empty result replaces any previous adapter with a fresh one, so each
                // reload rebuilds the list from the new rows. An empty result shows tv_no_batches
                // with its layout text instead.
                if (result.size() != 0) {

                  adapterVideo = new AdapterVideo(ActivityVideoStudent.this, result, key, false);
                  rv_video.setAdapter(adapterVideo);
                  rv_video.setLayoutManager(
                      new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                  ll_main.setVisibility(View.VISIBLE);
                  progress_bar_fields.setVisibility(View.GONE);
                  tv_no_batches.setVisibility(View.GONE);
                } else {
                  tv_no_batches.setVisibility(View.VISIBLE);
                  ll_main.setVisibility(View.GONE);
                  progress_bar_fields.setVisibility(View.GONE);
                }
              }

              @Override
              public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                // ll_main stays hidden after a failure, since only the progress bar is cleared.
                progress_bar_fields.setVisibility(View.GONE);
                Utility.showToast(ActivityVideoStudent.this, getString(R.string.generic_failure_msg));
              }
            });
  }

  /**
   * Same flow as getVideos, but the query uses only the user id and the rows are bound to
   * AdapterLiveClasses.
   */
  public void getLiveClasses() {
    ll_main.setVisibility(View.GONE);
    progress_bar_fields.setVisibility(View.VISIBLE);
    RetroClient retroClient = new RetroClient();

    retroClient
        .getApiService(this)
        .getLiveStreamsForStudent(client_user_id)
        .enqueue(
            new Callback<ClassSubjectResponse>() {
              @Override
              public void onResponse(
                  Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                  onFailure(call, new Exception("HTTP " + response.code()));
                  return;
                }
                ArrayList<Map> result = response.body().getResult();
                String key = response.body().getKey();
                if (result.size() != 0) {
                  adapterLiveClasses =
                      new AdapterLiveClasses(
                          ActivityVideoStudent.this, result, key, false);
                  rv_video.setAdapter(adapterLiveClasses);
                  rv_video.setLayoutManager(
                      new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                  ll_main.setVisibility(View.VISIBLE);
                  progress_bar_fields.setVisibility(View.GONE);
                  tv_no_batches.setVisibility(View.GONE);
                } else {
                  tv_no_batches.setVisibility(View.VISIBLE);
                  // Overrides the layout's empty-state text; getVideos leaves that text untouched.
                  tv_no_batches.setText("No live classes available at this time.");
                  ll_main.setVisibility(View.GONE);
                  progress_bar_fields.setVisibility(View.GONE);
                }
              }

              @Override
              public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Utility.showToast(ActivityVideoStudent.this, getString(R.string.generic_failure_msg));
              }
            });
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    // Repeats the dispatch from onCreate. The extra is read once in onCreate and kept in
    // fromWhere, so the mode stays the same across resumes.
    if (fromWhere.equalsIgnoreCase("video")) {
      getVideos();
    } else if (fromWhere.equalsIgnoreCase("liveclasses")) {
      getLiveClasses();
    }
  }
}
