/*
 * Tests the screen that lists either videos or live classes, chosen by the fromWhere extra,
 * against a MockWebServer whose dispatcher answers by request path. answers maps each path to the
 * JSON body to return. sent records every request as path, question mark and form body, so tests
 * can check what the screen posted. A live-class row of type jitsi opens the stream screen
 * directly. A row of type big_blue_button first calls the join endpoint and then opens a signed
 * join link.
 */
package com.gardanex.ingenium.primeacademy.Activity.Student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.primeacademy.Activity.Introduction.ActivityBBBStream;
import com.gardanex.ingenium.primeacademy.Activity.Introduction.ActivityLiveStream;
import com.gardanex.ingenium.primeacademy.AppTestBase;
import com.gardanex.ingenium.primeacademy.Helper.Utility;
import com.gardanex.ingenium.primeacademy.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivityVideoStudentTest extends AppTestBase {
    /**
     * Filled by each test before open and read on the server's thread, which is why it is a
     * concurrent map.
     */
    final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Appended on the server's thread and read on the test thread. The first entry is the list
     * request the screen sends on start.
     */
    final List<String> sent = new CopyOnWriteArrayList<>();

    private ActivityVideoStudent open(String fromWhere) {
        // Stores the user, client and name values that the screen posts and puts into the join
        // link, giving for example the full name Ria Sen.
        context.getSharedPreferences("Mydata", 0).edit().putString("client_user_id", "7")
                .putString("client_client_id", "1").putString("first_name", "Ria").putString("last_name", "Sen").commit();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                sent.add(r.getPath() + "?" + r.getBody().readUtf8());
                // A path with no entry in answers gets an HTTP 500, which is how the error test
                // triggers failures without queueing anything.
                if (!answers.containsKey(r.getPath())) return new MockResponse().setResponseCode(500);
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(answers.get(r.getPath()));
            }
        });
        return Robolectric.buildActivity(ActivityVideoStudent.class,
                new Intent(context, ActivityVideoStudent.class).putExtra("fromWhere", fromWhere)).setup().get();
    }

    private View row(ActivityVideoStudent activity) throws Exception {
        RecyclerView rv = activity.findViewById(R.id.rv_video);
        // Waits because rows appear only once the answer has been handled on the main looper.
        waitFor(() -> rv.getChildCount() > 0);
        return rv.getChildAt(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void videoRowShowsNameAndDateAndOpensLink() throws Exception {
        answers.put("/getVideos", "{\"success\":1,\"result\":[{\"video_name\":\"Algebra\","
                + "\"video_link\":\"https://v.example/1\",\"created_at\":\"1600000000\"}]}");
        ActivityVideoStudent activity = open("video");
        View row = row(activity);
        assertEquals("Videos", text(activity.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("Algebra", text(row, R.id.tv_video_name));
        // The expected date comes from the same helper the screen uses, so the check holds in any
        // time zone.
        assertEquals(Utility.getDateCurrentTimeZone(1600000000L), text(row, R.id.tv_date));
        // The video list request posts the client id and then the user id.
        assertEquals("/getVideos?client_client_id=1&client_user_id=7", sent.get(0));
        // Clicking a video row hands its link to a view intent rather than to an in-app player.
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://v.example/1", next.getDataString());
    }

    @Test
    public void emptyListsShowTheirMessages() throws Exception {
        answers.put("/getVideos", "{\"success\":1,\"result\":[]}");
        answers.put("/getLiveStreamsForStudent", "{\"success\":1,\"result\":[]}");
        // Each pair is a mode and the message shown when that mode's list is empty. The list
        // layout is hidden in both modes.
        for (String[] mode : new String[][]{{"video", "No videos available at this time."},
                {"liveclasses", "No live classes available at this time."}}) {
            ActivityVideoStudent activity = open(mode[0]);
            TextView empty = activity.findViewById(R.id.tv_no_batches);
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(mode[1], empty.getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.ll_main).getVisibility());
        }
    }

    @Test
    public void errorAnswersHideProgressAndTell() throws Exception {
        for (String mode : new String[]{"video", "liveclasses"}) {
            // Clearing the toast keeps the previous iteration's message from satisfying the wait.
            ShadowToast.reset();
            ActivityVideoStudent activity = open(mode);
            waitFor(() -> activity.getString(R.string.generic_failure_msg).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_fields).getVisibility());
        }
        // The list now loads, but joinLiveStream still has no answer. Attending a big_blue_button
        // row therefore fails with the API Failure toast and opens nothing.
        answers.put("/getLiveStreamsForStudent", "{\"success\":1,\"result\":[" + String.format(STREAM, "big_blue_button") + "]}");
        ActivityVideoStudent activity = open("liveclasses");
        row(activity).findViewById(R.id.button_attend_live).performClick();
        waitFor(() -> "API Failure".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Template for a live-stream row, where %s takes the stream type. batch_array is joined with a
     * comma and a space for the streaming-to label, so A and B show as "A, B".
     */
    private static final String STREAM = "{\"stream_id\":5,\"stream_type\":\"%s\",\"stream_link\":\"room5\","
            + "\"server_url\":\"https://meet.example/\",\"created_at\":\"1600000000\",\"batch_array\":[\"A\",\"B\"],"
            + "\"first_name\":\"Anu\",\"last_name\":\"Rao\"}";

    @Test
    public void liveClassesAttendJitsiAndBigBlueButton() throws Exception {
        answers.put("/getLiveStreamsForStudent", "{\"success\":1,\"result\":[" + String.format(STREAM, "jitsi")
                + "," + String.format(STREAM, "big_blue_button") + "]}");
        answers.put("/joinLiveStream", "{\"success\":1,\"result\":{\"meeting_id\":\"m1\","
                + "\"attendee_password\":\"ap\",\"moderator_password\":\"mp\"}}");
        ActivityVideoStudent activity = open("liveclasses");
        View row = row(activity);
        assertEquals("Live Classes", text(activity.getWindow().getDecorView(), R.id.tv_title));
        // The live-class request posts only the user id.
        assertEquals("/getLiveStreamsForStudent?client_user_id=7", sent.get(0));
        // The host line is built from the streamer's first and last names.
        assertEquals("Anu Rao is streaming live", text(row, R.id.tv_name));
        assertEquals(Utility.getDateCurrentTimeZone(1600000000L), text(row, R.id.tv_time));
        assertEquals("A, B", text(row, R.id.tv_streaming_to));

        // The first row is of type jitsi, so it opens the stream screen at once with the room
        // name, server URL and the Student role, without sending a join request.
        row.findViewById(R.id.button_attend_live).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityLiveStream.class.getName(), next.getComponent().getClassName());
        assertEquals("room5", next.getStringExtra("roomName"));
        assertEquals("https://meet.example/", next.getStringExtra("serverUrl"));
        assertEquals("Student", next.getStringExtra("userType"));

        RecyclerView rv = activity.findViewById(R.id.rv_video);
        // The second row may not be bound yet when the first is checked, so the test waits for
        // both rows.
        waitFor(() -> rv.getChildCount() == 2);
        rv.getChildAt(1).findViewById(R.id.button_attend_live).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Gson parsed stream_id 5 as a double, so the join request posts 5.0.
        assertTrue(sent.contains("/joinLiveStream?stream_id=5.0"));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityBBBStream.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("serverUrl");
        // Splits the join link at its checksum parameter. The part before it holds the full name
        // with the space encoded as %20, the meeting id and attendee password from the join
        // answer, and the user id.
        int at = url.indexOf("&checksum=");
        assertEquals(url.substring(0, at), "https://live.example/bigbluebutton/api/join?fullName=Ria%20Sen"
                + "&meetingID=m1&userID=7&password=ap&allowStartStopRecording=true&redirect=true");
        // Rebuilds the checksum as SHA-1 over "join", the query between the question mark and the
        // checksum, and the fixed string the test appends. The digest is written as 40 hex digits
        // with leading zeros, and the offset 10 skips the length of "&checksum=".
        String query = "join" + url.substring(url.indexOf('?') + 1, at) + "YOUR_BBB_SHARED_SECRET";
        assertEquals(String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1")
                .digest(query.getBytes("ISO-8859-1")))), url.substring(at + 10));
    }
}
