/*
 * Shows the test name and question count taken from the assignment map passed in as an extra.
 */
package com.gardanex.ingenium.primeacademy.Activity.Student;

import android.os.Bundle;
import android.widget.TextView;

import com.gardanex.ingenium.primeacademy.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.primeacademy.R;

import java.util.Map;

/**
 * The assignment to attempt: shows the name and the number of questions of the
 * "assignment_details" extra.
 */
public class ActivityAttemptHomework2 extends BaseActivity {
    Map assignment_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attempt_homework);
        // The extra is cast to Map, so the sender must put a Serializable map. The lookups below
        // run with no null check, so a missing extra stops the screen.
        assignment_details = (Map) getIntent().getSerializableExtra("assignment_details");
        ((TextView) findViewById(R.id.tv_test_name)).setText(String.valueOf(assignment_details.get("test_name")));
        ((TextView) findViewById(R.id.tv_total_questions)).setText("Number of questions: " + assignment_details.get("number_of_questions"));
    }
}
