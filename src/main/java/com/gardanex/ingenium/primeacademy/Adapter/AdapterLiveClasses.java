/*
 * Lists live streams in a RecyclerView, one row per stream map, showing who is streaming, when the
 * stream started and which batches it goes to. The row's button launches the stream according to
 * its stream_type. "jitsi" opens ActivityLiveStream directly with the room and server taken from
 * the map. "big_blue_button" goes through recreateBBBStream, which asks the backend to join the
 * stream, builds a signed join URL from the returned meeting id, the password and the user's
 * stored profile, and then opens ActivityBBBStream. SHA1 and convertToHex produce the lowercase
 * hex checksum that signs that URL.
 */
package com.gardanex.ingenium.primeacademy.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.primeacademy.Activity.Backend.ApiService;
import com.gardanex.ingenium.primeacademy.Activity.Backend.RetroClient;
import com.gardanex.ingenium.primeacademy.Activity.Introduction.ActivityBBBStream;
import com.gardanex.ingenium.primeacademy.Activity.Introduction.ActivityLiveStream;
import com.gardanex.ingenium.primeacademy.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.primeacademy.Helper.Utility;
import com.gardanex.ingenium.primeacademy.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapterLiveClasses extends RecyclerView.Adapter<AdapterLiveClasses.IndexViewHolder> {

    private LayoutInflater inflater;

    /**
     * Each map supplies stream_id, stream_type, first_name, last_name, created_at as a digit
     * string and batch_array; "jitsi" rows also need stream_link and server_url.
     */
    ArrayList<Map> video_array;
    Context context;
    String KEY;
    Boolean allowedToDelete;

    public AdapterLiveClasses(Context context, ArrayList<Map> video_array, String key, Boolean allowedToDelete) {
        this.context = context;
        this.video_array = video_array;
        this.allowedToDelete = allowedToDelete;
        KEY = key;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_object_live_classes, parent, false);
        return new IndexViewHolder(view);
    }


    public class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_time, tv_current_stream_duration, tv_streaming_to;
        Button button_attend_live;

        public IndexViewHolder(View view) {
            super(view);

            tv_name = view.findViewById(R.id.tv_name);
            tv_time = view.findViewById(R.id.tv_time);
            tv_current_stream_duration = view.findViewById(R.id.tv_current_stream_duration);
            tv_streaming_to = view.findViewById(R.id.tv_streaming_to);
            button_attend_live = view.findViewById(R.id.button_attend_live);
        }

    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {

        // String.valueOf accepts either a numeric or a string id; stream_type must be non-null
        // because the click handler calls equalsIgnoreCase on it.
        String stream_id = String.valueOf(video_array.get(position).get("stream_id"));
        final String stream_type = (String) video_array.get(position).get("stream_type");

        holder.tv_name.setText(video_array.get(position).get("first_name")+" "+video_array.get(position).get("last_name") + " is streaming live");
        // created_at must be a String of digits; the cast or parseLong throws on anything else.
        long timestamp = Long.parseLong((String)video_array.get(position).get("created_at"));
        holder.tv_time.setText(Utility.getDateCurrentTimeZone(timestamp));

        ArrayList<String> batchArray = (ArrayList<String>) video_array.get(position).get("batch_array");
        StringBuilder stringBuilder = new StringBuilder();
        // Joins batch names with ", ": the list X, Y, Z shows as "X, Y, Z", and an empty list
        // leaves the text blank.
        for (int i = 0; i < batchArray.size(); i++){
            if (i==0){
                stringBuilder.append(batchArray.get(i));
            }
            else{
                stringBuilder.append(", " + batchArray.get(i));
            }
        }
        holder.tv_streaming_to.setText(stringBuilder.toString());

        holder.button_attend_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only these two stream types are handled; for any other type the button does
                // nothing.
                if (stream_type.equalsIgnoreCase("jitsi")){
                    String room_name = (String)video_array.get(position).get("stream_link");
                    String server_url = (String)video_array.get(position).get("server_url");
                    Intent intent = new Intent(context, ActivityLiveStream.class);
                    intent.putExtra("roomName" ,room_name);
                    intent.putExtra("serverUrl" ,server_url);
                    intent.putExtra("userType" ,"Student");
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                else if (stream_type.equalsIgnoreCase("big_blue_button")){
                    recreateBBBStream(stream_id);
                }
            }
        });

    }

    /**
     * Asynchronously asks the backend for join credentials for stream_id; the callback runs later
     * and opens the stream only when the response's success field equals 1.
     */
    public void recreateBBBStream(String stream_id){

        ApiService apiService = new RetroClient().getApiService(context);
        SharedPreferences prefs = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // The defaults equal the key names, so a missing profile entry still gives a value. The
        // user id is URI-encoded once here and used in both the checksum input and the URL.
        String client_user_id = Uri.encode(prefs.getString("client_user_id", "client_user_id"));
        String first_name = prefs.getString("first_name", "first_name");
        String last_name = prefs.getString("last_name", "last_name");

        final Call<SignUpAfterOtpResponse> responseCall = apiService.joinLiveStream(stream_id);
        responseCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override

            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // A missing body or result goes to onFailure, so HTTP errors and empty responses
                // show the same "API Failure" toast.
                if (response.body() == null || response.body().getResult() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                Double success = response.body().getSuccess();

                String meetingId = (String) response.body().getResult().get("meeting_id");
                String attendee_password = (String) response.body().getResult().get("attendee_password");

                String fullName = first_name + " " + last_name;
                // Spaces and reserved characters in the name are percent-encoded for the query, so
                // a space becomes %20.
                String joinfullName = Uri.encode(fullName);
                // checksum input: API call name, query string and shared secret
                String attendeeString = "joinfullName=" + joinfullName + "&meetingID=" + meetingId + "&userID=" + client_user_id + "&password=" + attendee_password + "&allowStartStopRecording=true&redirect=true" + "YOUR_BBB_SHARED_SECRET";
                try {
                    // The SHA-1 of the concatenated string is appended to the join URL as its
                    // checksum parameter.
                    String attendeeFinalChecksum = SHA1(attendeeString);
                    String joinMeetingURLAttendee = "https://live.example/bigbluebutton/api/join" + "?fullName=" + joinfullName + "&meetingID=" + meetingId + "&userID=" + client_user_id + "&password=" + attendee_password + "&allowStartStopRecording=true" + "&redirect=true&checksum=" + attendeeFinalChecksum;

                    // success is a Double, so the comparison unboxes it against 1; any other value
                    // shows a generic toast and starts nothing.
                    if (success == 1){
                        Intent intent = new Intent(context, ActivityBBBStream.class);
                        intent.putExtra("serverUrl" , joinMeetingURLAttendee);
                        context.startActivity(intent);
                    }
                    else {
                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }

                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(context, "API Failure", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first, so a 20-byte SHA-1 digest
     * becomes 40 characters.
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte aData : data) {
            // The byte is sign-extended before >>>, and & 0x0F keeps only the wanted nibble; byte
            // 0xAF gives a high nibble of 10.
            int halfbyte = (aData >>> 4) & 0x0F;
            int two_halfs = 0;
            // The body runs exactly twice, first for the high nibble and then, after halfbyte is
            // reassigned, for the low one. Values 10–15 map to a–f, so 0xAF becomes "af".
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = aData & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash;
        // ISO-8859-1 maps each char to one byte, and characters outside that charset are replaced
        // with '?' before hashing.
        byte[] textBytes = text.getBytes("iso-8859-1");
        md.update(textBytes, 0, textBytes.length);
        sha1hash = md.digest();
        return convertToHex(sha1hash);

    }

    @Override
    public int getItemCount() {
        return video_array.size();
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
