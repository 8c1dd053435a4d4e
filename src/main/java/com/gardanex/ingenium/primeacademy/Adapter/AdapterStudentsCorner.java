/*
 * Lists students' corner items from server maps, binding each row's "type_name". A tap passes the
 * whole item map as the "subItem" extra to ActivityStudentCornerDetails, which reads its title and
 * "assignments" from it. The list is held by reference and read on every bind and count.
 */
package com.gardanex.ingenium.primeacademy.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.primeacademy.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.primeacademy.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * The students' corner list: one row per item showing its "type_name". A tap opens the item's
 * details, as the recent cards of AdapterStudentsCornerRecent do.
 */
public class AdapterStudentsCorner extends RecyclerView.Adapter<AdapterStudentsCorner.IndexViewHolder> {
    Context context;
    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;
    ArrayList<Map> arrayItems;

    public AdapterStudentsCorner(Context context, ArrayList<Map> arrayItems) {
        this.context = context;
        this.arrayItems = arrayItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_students_corner, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // Declared final so the click listener below can capture this row's map. Each bind
        // replaces the listener, so a recycled row opens the item it now shows.
        final Map item = arrayItems.get(position);
        // The cast expects "type_name" to be JSON text, and a missing key leaves the row blank.
        holder.tv_type_name.setText((String) item.get("type_name"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityStudentCornerDetails.class);
                // NEW_TASK lets startActivity run from the application context the caller passes.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The map is cast to Serializable to fit in the intent, so the list must hold
                // serializable maps such as those Gson builds.
                intent.putExtra("subItem", (Serializable) item);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayItems.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type_name;

        public IndexViewHolder(View view) {
            super(view);
            tv_type_name = view.findViewById(R.id.tv_type_name);
        }
    }
}
