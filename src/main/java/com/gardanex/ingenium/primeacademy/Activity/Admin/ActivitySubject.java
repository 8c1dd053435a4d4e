/*
 * Lists the subjects of one class, given by the "class_id" intent extra, and passes each row to an
 * adapter along with that class and the "fromWhere" extra. onCreate sets the layout and toolbar,
 * init binds the views, reads the extras and gets the API service, then getSubjects loads the list
 * asynchronously. Both success and failure hide the progress bar, and failure shows a generic
 * toast.
 */
package com.gardanex.ingenium.primeacademy.Activity.Admin;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.primeacademy.Activity.Backend.ApiService;
import com.gardanex.ingenium.primeacademy.Activity.Backend.RetroClient;
import com.gardanex.ingenium.primeacademy.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.primeacademy.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.primeacademy.Adapter.AdapterSubject;
import com.gardanex.ingenium.primeacademy.Helper.Utility;
import com.gardanex.ingenium.primeacademy.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySubject extends BaseActivity {
    AdapterSubject adapterSubject;
    RecyclerView recyclerView;
    String fromWhere, class_id;
    ApiService apiService;
    RetroClient retroClient = new RetroClient();
    ProgressBar progress_bar;
    TextView tv_detail;
    /**
     * Static reference to the most recently constructed instance, set in the instance initializer
     * before onCreate runs.
     */
    public static Activity fa;
    {
        fa = this;
    }
    /**
     * Must run after setContentView so the views exist. The extras are null if the starting intent
     * did not supply them.
     */
    public void init(){
        apiService = retroClient.getApiService(ActivitySubject.this);
        tv_detail = findViewById(R.id.tv_detail);
        progress_bar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.recyclerView);
        tv_detail.setText("Which subject?");
        class_id = getIntent().getStringExtra("class_id");
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init has to come before getSubjects, which uses the apiService and class_id that init
        // sets.
        init();
        getSubjects();
    }

    public void getSubjects() {
        apiService.getSubjectsOfClass(class_id).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body (for example after a non-2xx reply) is sent to onFailure with a
                // message such as "HTTP 404", so the progress bar hides and the toast appears.
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                ArrayList<Map> mapArrayList = response.body().getResult();
                progress_bar.setVisibility(View.GONE);
                adapterSubject = new AdapterSubject(getApplicationContext(), mapArrayList, class_id, fromWhere);
                recyclerView.setAdapter(adapterSubject);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Utility.showToast(ActivitySubject.this, getString(R.string.generic_failure_msg));
            }
        });
    }

    /**
     * Every item ends in onBackPressed and returns true, reporting the event as handled. The home
     * item calls finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
        }
        onBackPressed();
        return true;
    }

}
