/*
 * Shows a screen with two lists that one request fetches for the signed-in user: a horizontal
 * strip of recent items and a vertical list of all items. onCreate sets the layout and calls init.
 * init binds the views, reads the stored user id and starts the request. The Retrofit callback
 * then either fills both lists or hides the progress bar and shows a toast. The user id has to be
 * read before getStudentsCornerItems runs, because the request is built from it.
 */
package com.gardanex.ingenium.primeacademy.Activity.Student;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.primeacademy.Activity.Backend.RetroClient;
import com.gardanex.ingenium.primeacademy.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.primeacademy.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.primeacademy.Adapter.AdapterStudentsCorner;
import com.gardanex.ingenium.primeacademy.Adapter.AdapterStudentsCornerRecent;
import com.gardanex.ingenium.primeacademy.Helper.Utility;
import com.gardanex.ingenium.primeacademy.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityStudentsCorner extends BaseActivity {
    RecyclerView rv_recent, rv_students_corner;
    LinearLayout ll_recent;
    ProgressBar progress_bar_fields;
    NestedScrollView nsv;
    /**
     * User id read from the "Mydata" preferences. When the key is absent it holds the literal
     * fallback "client_user_id", and that string is sent to the server unchanged.
     */
    String client_user_id;

    AdapterStudentsCorner adapterStudentsCorner;
    AdapterStudentsCornerRecent adapterStudentsCornerRecent;

    public void init() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getActivity("students_corner"));

        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");


        rv_recent = findViewById(R.id.rv_recent);
        rv_students_corner = findViewById(R.id.rv_students_corner);
        // Lets the enclosing NestedScrollView do the scrolling, so the vertical list moves with
        // the rest of the page instead of scrolling on its own.
        rv_students_corner.setNestedScrollingEnabled(false);

        ll_recent = findViewById(R.id.ll_recent);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        nsv = findViewById(R.id.nsv);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Called last so that every view the callback touches is already bound.
        getStudentsCornerItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_students_corner);
        init();
    }

    /**
     * Fetches both lists with a single call. The callback only changes the screen when the reply's
     * success value equals 1.0; for any other value the progress bar stays visible and no list is
     * bound.
     */
    public void getStudentsCornerItems() {
        RetroClient retroClient = new RetroClient();
        retroClient.getApiService(this).getPaperCategory(client_user_id).enqueue(new Callback<ResponseStudentsCorner>() {
            @Override
            public void onResponse(Call<ResponseStudentsCorner> call, Response<ResponseStudentsCorner> response) {
                // A null body, such as the one Retrofit gives for a non-2xx status, is sent to the
                // same handler as a network failure.
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                Double success = response.body().getSuccess();
                if (success == 1.0) {
                    progress_bar_fields.setVisibility(View.GONE);
                    nsv.setVisibility(View.VISIBLE);
                    ArrayList<Map> recent = response.body().getRecent();
                    // An empty recent list hides the whole recent section instead of leaving an
                    // empty horizontal strip.
                    if (recent.size()!=0)  {
                        adapterStudentsCornerRecent = new AdapterStudentsCornerRecent(getApplicationContext(), recent, "student_corner_recent");
                        rv_recent.setAdapter(adapterStudentsCornerRecent);
                        rv_recent.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,false));
                    } else {
                        ll_recent.setVisibility(View.GONE);
                    }
                    ArrayList<Map> result = response.body().getResult();
                    adapterStudentsCorner = new AdapterStudentsCorner(getApplicationContext(),result);
                    rv_students_corner.setAdapter(adapterStudentsCorner);
                    rv_students_corner.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                }

            }

            @Override
            public void onFailure(Call<ResponseStudentsCorner> call, Throwable t) {
                // Only the progress bar is hidden here; the scroll view's visibility is not
                // changed, so no list is made visible after a failure.
                progress_bar_fields.setVisibility(View.GONE);
                Utility.showToast(ActivityStudentsCorner.this, getString(R.string.generic_failure_msg));
            }
        });
    }
}
