package com.gardanex.ingenium.primeacademy.Activity.Teacher;

import android.os.Bundle;

import com.gardanex.ingenium.primeacademy.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.primeacademy.R;

/**
 * Saved drafts of one class subject, opened from the subject list outside the "admission" flow.
 * Keeps the "class_subject_id" and "fromWhere" extras.
 */
public class ActivitySavedDrafts extends BaseActivity {
    String class_subject_id, fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_drafts);
        class_subject_id = getIntent().getStringExtra("class_subject_id");
        fromWhere = getIntent().getStringExtra("fromWhere");
    }
}
