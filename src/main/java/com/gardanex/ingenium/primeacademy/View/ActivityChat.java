/*
 * Shows a chat screen whose message list starts with two fixed received messages and is drawn by a
 * RecyclerView. onCreate inflates the layout, binds the annotated view fields through ButterKnife,
 * and only then builds the list, because setChatRecyclerView uses both rvChat and mContext. Taps
 * on the back icon, both radio options and the send icon all arrive at one handler, onViewClicked,
 * which tells them apart by view id.
 */
package com.gardanex.ingenium.primeacademy.View;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardanex.ingenium.primeacademy.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.primeacademy.Adapter.AdapterChat;
import com.gardanex.ingenium.primeacademy.Model.local.ChatMsgModel;
import com.gardanex.ingenium.primeacademy.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ActivityChat extends BaseActivity {
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.civProfile)
    CircleImageView civProfile;
    @BindView(R.id.tvProfileName)
    AppCompatTextView tvProfileName;
    @BindView(R.id.tv_total_number_of_results)
    AppCompatTextView tvTotalNumberOfResults;
    @BindView(R.id.rvChat)
    RecyclerView rvChat;
    @BindView(R.id.rbOption1)
    RadioButton rbOption1;
    @BindView(R.id.rbOption2)
    RadioButton rbOption2;
    @BindView(R.id.rgOptions)
    RadioGroup rgOptions;
    @BindView(R.id.rl_results)
    RelativeLayout rlResults;
    @BindView(R.id.etMsg)
    AppCompatEditText etMsg;
    @BindView(R.id.ivSend)
    AppCompatImageView ivSend;
    @BindView(R.id.llTextMsg)
    LinearLayout llTextMsg;

    /**
     * Holds the activity itself. It is set in onCreate before setChatRecyclerView needs it for the
     * layout manager.
     */
    private Context mContext;

    /**
     * Created anew on each setChatRecyclerView call and passed to AdapterChat as the data for the
     * chat rows.
     */
    private ArrayList<ChatMsgModel> msgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Must run after setContentView so the ids from activity_chat exist when the annotated
        // fields are looked up.
        ButterKnife.bind(this);
        mContext = this;
        setChatRecyclerView();
    }

    /**
     * Replaces any earlier list and seeds it with two messages tagged "MSG_TYPE_RECEIVED". It then
     * attaches a vertical LinearLayoutManager and an AdapterChat over that list.
     */
    private void setChatRecyclerView() {
        msgList = new ArrayList<>();
        msgList.add(new ChatMsgModel("MSG_TYPE_RECEIVED", "Hello"));
        msgList.add(new ChatMsgModel("MSG_TYPE_RECEIVED", "Hello all"));

        rvChat.setLayoutManager(new LinearLayoutManager(mContext));
        rvChat.setAdapter(new AdapterChat(msgList));

    }

    /**
     * One handler serves four ids, and the switch on getId picks the branch for whichever view was
     * tapped.
     */
    @OnClick({R.id.ivBack, R.id.rbOption1, R.id.rbOption2, R.id.ivSend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                break;
            case R.id.rbOption1:
                break;
            case R.id.rbOption2:
                break;
            case R.id.ivSend:
                break;
        }
    }
}
