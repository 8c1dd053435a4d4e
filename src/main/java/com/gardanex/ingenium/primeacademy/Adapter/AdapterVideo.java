/*
 * Lists videos from server maps, binding the name and the formatted creation time and setting a
 * tap that opens the link in another app. The list is held by reference and read on every bind.
 */
package com.gardanex.ingenium.primeacademy.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.primeacademy.Helper.Utility;
import com.gardanex.ingenium.primeacademy.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The videos list: a row per video with its "video_name" and the date of its "created_at" (unix
 * seconds as text). A tap opens the "video_link" with ACTION_VIEW.
 */
public class AdapterVideo extends RecyclerView.Adapter<AdapterVideo.IndexViewHolder> {
    private LayoutInflater inflater;
    ArrayList<Map> video_array;
    Context context;

    public AdapterVideo(Context context, ArrayList<Map> video_array, String key, boolean allowedToDelete) {
        this.context = context;
        this.video_array = video_array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_video, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        final Map video = video_array.get(position);
        holder.tv_video_name.setText((String) video.get("video_name"));
        // "created_at" must be a JSON string of decimal digits, e.g. "86400", which Long.parseLong
        // turns into 86400. A number, null or non-digit value throws here instead.
        holder.tv_date.setText(Utility.getDateCurrentTimeZone(Long.parseLong((String) video.get("created_at"))));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh listener is set on each bind, so a recycled row opens the video it
                // currently shows.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) video.get("video_link")));
                // No NEW_TASK flag is set here, unlike AdapterStudentsCorner, so the context
                // passed in must be an Activity. With no app able to view the URI,
                // ActivityNotFoundException is thrown.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return video_array.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_video_name, tv_date;

        public IndexViewHolder(View view) {
            super(view);
            tv_video_name = view.findViewById(R.id.tv_video_name);
            tv_date = view.findViewById(R.id.tv_date);
        }
    }
}
