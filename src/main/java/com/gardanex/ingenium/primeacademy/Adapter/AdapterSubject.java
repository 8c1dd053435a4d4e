/*
 * Lists subjects as rows that show subject_name; tapping a row opens either the batch screen or
 * the saved-drafts screen, chosen by the fromWhere string given at construction. Binding stores
 * each row's class_subject_id as the tag of its name view, and the holder's click handler reads
 * the id back from there.
 */
package com.gardanex.ingenium.primeacademy.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.primeacademy.Activity.Admin.ActivityBatchName;
import com.gardanex.ingenium.primeacademy.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.primeacademy.R;

import java.util.ArrayList;
import java.util.Map;

public class AdapterSubject extends RecyclerView.Adapter<AdapterSubject.IndexViewHolder> {
    Context context;
    private LayoutInflater inflater;
    String class_id, fromWhere;
    ArrayList<Map> mapArrayList;

    public AdapterSubject(Context context, ArrayList<Map> mapArrayList, String class_id, String fromWhere) {
        this.context = context;
        this.class_id = class_id;
        this.fromWhere = fromWhere;
        this.mapArrayList = mapArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_classes, parent, false);
        return new IndexViewHolder(view);

    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // The subject name must be a String or null; the class_subject_id tag lets the click
        // handler find the row's id without keeping a position.
        holder.tv_subject_name.setText((String) mapArrayList.get(position).get("subject_name"));
        holder.tv_subject_name.setTag(mapArrayList.get(position).get("class_subject_id"));

    }

    @Override
    public int getItemCount() {
        return mapArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position, so each row has its own view type; onCreateViewHolder inflates the
        // same layout whatever the type.
        return position;
    }


    public class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_subject_name;
        LinearLayout object_layout;

        public IndexViewHolder(View view) {
            super(view);
            tv_subject_name = view.findViewById(R.id.tv_class_name);
            object_layout = view.findViewById(R.id.object_layout);
            // The holder is its own click listener, set once when it is created; the tag it reads
            // on click reflects the most recent bind.
            object_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.object_layout) {
                // An exact, case-sensitive match on "admission" opens ActivityBatchName and also
                // passes class_id; any other value opens saved drafts and passes fromWhere along.
                // fromWhere must be non-null.
                if (fromWhere.equals("admission")) {
                    Intent i = new Intent(context, ActivityBatchName.class);
                    // toString on the tag throws if the bound map had no class_subject_id.
                    i.putExtra("class_subject_id", tv_subject_name.getTag().toString());
                    i.putExtra("class_id", class_id);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(context, ActivitySavedDrafts.class);
                    i.putExtra("class_subject_id", tv_subject_name.getTag().toString());
                    i.putExtra("fromWhere", fromWhere);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }


        }
    }
}
