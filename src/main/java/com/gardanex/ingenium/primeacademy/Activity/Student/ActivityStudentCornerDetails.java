package com.gardanex.ingenium.primeacademy.Activity.Student;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.primeacademy.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.primeacademy.Adapter.AdapterStudentsCornerRecent;
import com.gardanex.ingenium.primeacademy.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * One students' corner item (the "subItem" extra): its name and its public assignments. The
 * adapter gets this activity as its context, since its dialogs cast the context to BaseActivity.
 */
public class ActivityStudentCornerDetails extends BaseActivity {
    Map subItem;
    RecyclerView rv_assignments;
    AdapterStudentsCornerRecent adapterStudentsCornerRecent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_corner_details);
        subItem = (Map) getIntent().getSerializableExtra("subItem");
        ((TextView) findViewById(R.id.tv_title)).setText((String) subItem.get("type_name"));

        // An item without "assignments" lists nothing.
        ArrayList<Map> assignments = (ArrayList<Map>) subItem.get("assignments");
        if (assignments == null) {
            assignments = new ArrayList<>();
        }
        rv_assignments = findViewById(R.id.rv_assignments);
        adapterStudentsCornerRecent = new AdapterStudentsCornerRecent(this, assignments, "public_assignment");
        rv_assignments.setAdapter(adapterStudentsCornerRecent);
        rv_assignments.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }
}
