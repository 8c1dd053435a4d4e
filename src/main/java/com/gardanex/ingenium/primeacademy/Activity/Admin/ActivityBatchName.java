package com.gardanex.ingenium.primeacademy.Activity.Admin;

import android.os.Bundle;

import com.gardanex.ingenium.primeacademy.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.primeacademy.R;

/**
 * Batches of one class subject, opened from the subject list in the "admission" flow. Keeps the
 * "class_subject_id" and "class_id" extras.
 */
public class ActivityBatchName extends BaseActivity {
    String class_subject_id, class_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_name);
        class_subject_id = getIntent().getStringExtra("class_subject_id");
        class_id = getIntent().getStringExtra("class_id");
    }
}
