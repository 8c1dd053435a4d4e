/*
 * Displays chat messages, one ChatMsgModel per row with only its text bound. The list is shared
 * with the caller, who changes it and then notifies the adapter.
 */
package com.gardanex.ingenium.primeacademy.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.primeacademy.Model.local.ChatMsgModel;
import com.gardanex.ingenium.primeacademy.R;

import java.util.ArrayList;

/**
 * The chat's messages: one row per ChatMsgModel showing its text.
 */
public class AdapterChat extends RecyclerView.Adapter<AdapterChat.IndexViewHolder> {
    /**
     * Holds the caller's own list rather than a copy, so additions made outside appear after a
     * notify call.
     */
    ArrayList<ChatMsgModel> msgList;

    public AdapterChat(ArrayList<ChatMsgModel> msgList) {
        this.msgList = msgList;
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_object_chat, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        // Binds only the text. Rows are recycled, so every bind must set it again.
        holder.tv_msg.setText(msgList.get(position).getMsg());
    }

    @Override
    public int getItemCount() {
        return msgList.size();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView tv_msg;

        public IndexViewHolder(View view) {
            super(view);
            tv_msg = view.findViewById(R.id.tv_msg);
        }
    }
}
