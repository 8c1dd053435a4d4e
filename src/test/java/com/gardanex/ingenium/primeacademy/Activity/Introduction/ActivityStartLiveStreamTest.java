/*
 * Tests the teacher's live-stream start screen against a MockWebServer. The server's dispatcher
 * answers each path from a map and records every path together with its decoded form body. Each
 * test writes the user's prefs, opens the screen, and picks batches and a duration through the
 * helpers. It then taps one of two start buttons. Go Live Alpha asks about recording, adds a
 * stream and notifies the batches, then opens ActivityLiveStream. The other button adds a
 * BigBlueButton stream and opens ActivityBBBStream with a checksummed moderator join URL. Other
 * tests cover session expiry, permission prompts, failed starts, rejoining or deleting an ongoing
 * stream, and the admin's list of other streams.
 */
package com.gardanex.ingenium.primeacademy.Activity.Introduction;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.primeacademy.AppTestBase;
import com.gardanex.ingenium.primeacademy.Helper.Utility;
import com.gardanex.ingenium.primeacademy.R;
import com.gardanex.ingenium.primeacademy.View.ActivityLoginByNumber;

import java.math.BigInteger;
import java.net.URLDecoder;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityStartLiveStreamTest extends AppTestBase {
    /**
     * Three batches with ids 3, 4 and 5; these ids come back in request bodies as doubles such as
     * 3.0.
     */
    static final String BATCHES = "{\"session_status\":true,\"result\":[{\"batch_name\":\"A\",\"client_batch_id\":3},"
            + "{\"batch_name\":\"B\",\"client_batch_id\":4},{\"batch_name\":\"C\",\"client_batch_id\":5}]}";
    static final String NONE = "{\"success\":1,\"result\":[]}";
    /**
     * The stream_type is filled in through %s. A duration of 5400000 ms is 90 minutes, which the
     * screen shows as "1 hour 30 min ". created_at is in seconds.
     */
    static final String STREAM = "{\"success\":1,\"result\":[{\"stream_id\":9,\"stream_type\":\"%s\",\"stream_link\":\"room9\","
            + "\"server_url\":\"https://meet.example/\",\"duration\":\"5400000\",\"created_at\":\"1600000000\","
            + "\"batch_array\":[\"A\",\"B\"],\"first_name\":\"Anu\",\"last_name\":\"Rao\"}]}";
    /**
     * The moderator password "mp" from this reply appears in the join URL.
     */
    static final String JOIN = "{\"success\":1,\"result\":{\"meeting_id\":\"m1\",\"attendee_password\":\"ap\",\"moderator_password\":\"mp\"}}";
    /**
     * Both collections are concurrent because the dispatcher runs on the server's thread while the
     * test thread reads and changes them.
     */
    final Map<String, String> answers = new ConcurrentHashMap<>();
    final List<String> sent = new CopyOnWriteArrayList<>();

    private ActivityStartLiveStream open(String isAdmin, String batches, String current) {
        // commit writes synchronously, so the prefs are in place before setup() lets the activity
        // read them.
        context.getSharedPreferences("Mydata", 0).edit().putString("client_user_id", "7").putString("client_client_id", "1")
                .putString("token", "tk").putString("isAdmin", isAdmin).putString("first_name", "Ria")
                .putString("last_name", "Sen").commit();
        // The default answers last for the whole test; tests replace or remove entries to make
        // later calls fail.
        answers.put("/getBatchesOfTeacher", batches);
        answers.put("/getLiveStreamsForTeacher", current);
        answers.put("/addLiveStream", "{\"success\":1,\"result\":{\"server_url\":\"https://meet.example/\"}}");
        answers.put("/sendNotificationForBatch", "{\"success\":1}");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // The body is URL-decoded so that brackets, quotes and spaces compare literally in
                // the asserts.
                sent.add(r.getPath() + "?" + URLDecoder.decode(r.getBody().readUtf8(), UTF_8));
                // A missing or empty answer gives a 500. That is how passing "" or removing a key
                // makes a call fail.
                if (answers.getOrDefault(r.getPath(), "").isEmpty()) return new MockResponse().setResponseCode(500);
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(answers.get(r.getPath()));
            }
        });
        return Robolectric.buildActivity(ActivityStartLiveStream.class,
                new Intent(context, ActivityStartLiveStream.class)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String sentTo(String path) throws Exception {
        // Waits until the path was called, then returns the body of its first call only.
        waitFor(() -> sent.stream().anyMatch(s -> s.startsWith(path + "?")));
        return sent.stream().filter(s -> s.startsWith(path + "?")).findFirst().get().substring(path.length() + 1);
    }

    /** Opens the batch picker, taps the first unselected batch n times and taps Next. */
    private void choose(ActivityStartLiveStream a, int n) throws Exception {
        ViewGroup unselected = a.findViewById(R.id.ll_unselected_batches);
        // Waiting for rows makes sure the batch list has loaded before the picker is used.
        waitFor(() -> unselected.getChildCount() > 0);
        a.findViewById(R.id.tv_select_batches).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.cv_select_batches).getVisibility());
        // Tapping child 0 each time works because a tapped batch leaves the unselected list; n = 0
        // just opens and closes the picker.
        for (int i = 0; i < n; i++) unselected.getChildAt(0).performClick();
        a.findViewById(R.id.tv_done_batches).performClick();
    }

    /**
     * One hour and 30 minutes gives the 5400000 ms that the add calls send as duration.
     */
    private void duration(ActivityStartLiveStream a) throws Exception {
        a.findViewById(R.id.tv_duration).performClick();
        waitFor(() -> a.getFragmentManager().findFragmentByTag("dialog") != null);
        // The picker is a framework DialogFragment tagged "dialog", so it is looked up through
        // getFragmentManager().
        View picker = a.getFragmentManager().findFragmentByTag("dialog").getView();
        ((NumberPicker) picker.findViewById(R.id.np_hours)).setValue(1);
        ((NumberPicker) picker.findViewById(R.id.np_minutes)).setValue(30);
        picker.findViewById(R.id.btn_picker_ok).performClick();
        assertEquals("1 hour 30 min ", text(a, R.id.tv_duration));
    }

    private Intent next(Activity a, Class<?> cls) throws Exception {
        // It peeks rather than takes while waiting, so the intent is removed only when the
        // expected screen is the next one started.
        waitFor(() -> {
            Intent next = shadowOf(a).peekNextStartedActivity();
            return next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName());
        });
        return shadowOf(a).getNextStartedActivity();
    }

    private void answerRecording(boolean yes) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_heading)).getText().toString().startsWith("Do you want to record"));
        // tv_assign answers yes to recording, tv_cancel answers no.
        dialog.findViewById(yes ? R.id.tv_assign : R.id.tv_cancel).performClick();
    }

    /** ActivityLiveStream opens the teacher's room in its WebView. */
    private void assertRoom(Intent next, String room) {
        assertEquals(room, next.getStringExtra("roomName"));
        assertEquals("Teacher", next.getStringExtra("userType"));
        ActivityLiveStream live = Robolectric.buildActivity(ActivityLiveStream.class, next).setup().get();
        // The live screen loads the server_url from the add reply with the room name appended.
        assertEquals("https://meet.example/" + room, shadowOf((WebView) live.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** The moderator's join URL ends in the SHA-1 of "join", its query and the secret. */
    private void assertJoinUrl(String url) throws Exception {
        // at + 10 skips the ten characters of "&checksum=".
        int at = url.indexOf("&checksum=");
        assertEquals("https://live.academy.example/bigbluebutton/api/join?fullName=Ria%20Sen&meetingID=m1&userID=7"
                + "&password=mp&allowStartStopRecording=true&redirect=true", url.substring(0, at));
        // The checksum input is "join", then the query between '?' and the checksum, then the
        // shared secret string.
        String query = "join" + url.substring(url.indexOf('?') + 1, at) + "YOUR_BBB_SHARED_SECRET";
        // %040x pads the hex digest to 40 digits, so digests that start with zero bytes still
        // match.
        assertEquals(String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1")
                .digest(query.getBytes("ISO-8859-1")))), url.substring(at + 10));
    }

    @Test
    public void batchesMoveBetweenListsAndNextSumsThemUp() throws Exception {
        ActivityStartLiveStream a = open("false", BATCHES, NONE);
        waitFor(() -> a.findViewById(R.id.sv_send_assignment).getVisibility() == View.VISIBLE);
        assertEquals("client_user_id=7&token=tk", sentTo("/getBatchesOfTeacher"));
        // The summary lists at most two names, then +count: three selected gives "A, B +1".
        String[] summary = {"", "A", "A, B", "A, B +1"};
        for (int n = 0; n < 4; n++) {
            // The first round taps nothing, to check the empty state; each later round adds one
            // batch.
            choose(a, n == 0 ? 0 : 1);
            assertEquals(n + " selected", text(a, R.id.tv_selected));
            assertEquals(summary[n], text(a, R.id.tv_select_batches));
            assertEquals(n == 0 ? View.INVISIBLE : View.VISIBLE, a.findViewById(R.id.tv_select_batch_hint).getVisibility());
        }
        ((ViewGroup) a.findViewById(R.id.ll_selected_batches)).getChildAt(0).performClick();
        assertEquals("2 selected", text(a, R.id.tv_selected));
        choose(a, 0);
        assertEquals("B, C", text(a, R.id.tv_select_batches));
    }

    @Test
    public void expiredSessionLogsOut() throws Exception {
        // A session_status of false ends in login as a new task, with every pref cleared.
        open("false", "{\"session_status\":false}", NONE);
        waitFor(() -> shadowOf((Application) context).peekNextStartedActivity() != null);
        Intent login = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(ActivityLoginByNumber.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(context.getSharedPreferences("Mydata", 0).getAll().isEmpty());
    }

    @Test
    public void goLiveChecksThenStartsAlphaWithoutRecording() throws Exception {
        ActivityStartLiveStream a = open("false", BATCHES, NONE);
        a.findViewById(R.id.button_create_test).performClick();
        // With neither batch nor duration, both errors show.
        assertEquals("Required", text(a, R.id.tv_error_select_batch));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_error_select_batch).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_error_duration).getVisibility());
        choose(a, 2);
        a.findViewById(R.id.button_create_test).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.tv_error_select_batch).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_error_duration).getVisibility());
        // With batches picked but no duration, no recording question is asked yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        duration(a);
        a.findViewById(R.id.button_create_test).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.tv_error_duration).getVisibility());
        answerRecording(false);
        String add = sentTo("/addLiveStream");
        // batch_array lists the picked ids as doubles, and stream_link is any run of digits ending
        // in 17.
        assertTrue(add, add.matches("stream_link=\\d+17&duration=5400000&client_user_id=7&batch_array=\\[3.0, 4.0]&client_client_id=1"));
        // The notification names the batches and sends one topic per batch id.
        assertEquals("message=Live streaming has been started in A, B&title=Live Stream&type=batch_notification"
                + "&batch_ids=[3.0, 4.0]&topic_array=[\"developmentbatch3.0\",\"developmentbatch4.0\"]"
                + "&client_client_id=1&client_user_id=7", sentTo("/sendNotificationForBatch"));
        Intent next = next(a, ActivityLiveStream.class);
        assertEquals("Stream started successfully", ShadowToast.getTextOfLatestToast());
        // "stream_link=" is 12 characters long, so the substring from 12 is the room the stream
        // was created with.
        assertRoom(next, add.substring(12, add.indexOf('&')));
    }

    @Test
    public void goLiveAlphaWithRecordingAsksForScreenCapture() throws Exception {
        // With storage already granted, answering yes goes straight to the screen-capture consent.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityStartLiveStream a = open("false", BATCHES, NONE);
        choose(a, 1);
        duration(a);
        a.findViewById(R.id.button_create_test).performClick();
        answerRecording(true);
        Intent consent = shadowOf(a).getNextStartedActivityForResult().intent;
        // The consent intent stands in the started-activities list too: take it off there as well.
        assertTrue(consent.filterEquals(shadowOf(a).getNextStartedActivity()));
        // No stream is added until the consent result arrives.
        assertTrue(sent.stream().noneMatch(s -> s.startsWith("/addLiveStream")));
        shadowOf(a).receiveResult(consent, Activity.RESULT_OK, new Intent());
        // An OK result starts the recorder, and only then is the stream added.
        assertTrue(a.hbRecorder.isBusyRecording());
        assertTrue(sentTo("/addLiveStream").contains("batch_array=[3.0]"));
        next(a, ActivityLiveStream.class);
    }

    @Test
    public void goLiveBetaOpensModeratorJoinUrl() throws Exception {
        // Camera and audio are granted up front, so the BBB start needs no prompt.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityStartLiveStream a = open("false", BATCHES, NONE);
        answers.put("/addBigBlueButtonLiveStream", JOIN);
        choose(a, 1);
        duration(a);
        a.findViewById(R.id.button_create_test_bbb).performClick();
        // The BBB add sends no stream_link.
        assertEquals("duration=5400000&client_user_id=7&batch_array=[3.0]&client_client_id=1",
                sentTo("/addBigBlueButtonLiveStream"));
        String url = next(a, ActivityBBBStream.class).getStringExtra("serverUrl");
        assertJoinUrl(url);
        ActivityBBBStream bbb = Robolectric.buildActivity(ActivityBBBStream.class,
                new Intent(context, ActivityBBBStream.class).putExtra("serverUrl", url)).setup().get();
        // The BBB screen loads the join URL exactly as passed.
        assertEquals(url, shadowOf((WebView) bbb.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** Grants the permission the screen asked for last, as the user would in the system dialog. */
    private void grant(ActivityStartLiveStream a, String permission) {
        // The screen asks for one permission at a time; answering each request lets the start
        // continue.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(permission, asked.requestedPermissions[0]);
        shadowOf((Application) context).grantPermissions(permission);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void grantedPermissionsGoOnWithTheStart() throws Exception {
        ActivityStartLiveStream a = open("false", BATCHES, NONE);
        answers.put("/addBigBlueButtonLiveStream", JOIN);
        choose(a, 1);
        duration(a);
        a.findViewById(R.id.button_create_test_bbb).performClick();
        // Camera, then audio, must be granted before the BBB screen opens.
        grant(a, Manifest.permission.CAMERA);
        grant(a, Manifest.permission.RECORD_AUDIO);
        next(a, ActivityBBBStream.class);
        a.findViewById(R.id.button_create_test).performClick();
        answerRecording(true);
        // Granting storage after a yes to recording leads to the consent request.
        grant(a, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNotNull(shadowOf(a).getNextStartedActivityForResult());
    }

    /** Taps Go Live Alpha without recording and waits for the message that ends the attempt. */
    private void failedStart(ActivityStartLiveStream a, String told) throws Exception {
        // Resetting toasts stops an earlier identical message from satisfying the wait.
        ShadowToast.reset();
        a.findViewById(R.id.button_create_test).performClick();
        answerRecording(false);
        assertTrue(a.progressDialog.isShowing());
        waitFor(() -> told.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.progressDialog.isShowing());
    }

    @Test
    public void failedStartsCloseTheProgressDialog() throws Exception {
        ActivityStartLiveStream a = open("false", BATCHES, NONE);
        choose(a, 1);
        duration(a);
        // A failed notification after a successful add still ends with "Something went wrong".
        answers.put("/sendNotificationForBatch", "{\"success\":0}");
        failedStart(a, "Something went wrong");
        answers.put("/addLiveStream", "{\"success\":0,\"result\":{}}");
        failedStart(a, "Something went wrong");
        // With no answer the add gets a 500, which shows "API Failure".
        answers.remove("/addLiveStream");
        failedStart(a, "API Failure");
        // None of the three attempts opened a screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void errorAnswersShowTheFormAndHideProgress() throws Exception {
        // The "" answer fails the streams call, yet the form must still appear with its progress
        // bar gone.
        ActivityStartLiveStream a = open("true", BATCHES, "");
        waitFor(() -> a.findViewById(R.id.sv_send_assignment).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.progress_bar_fields).getVisibility() == View.GONE);
        assertEquals("API Failure", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ongoingStreamRejoinsAndDeletes() throws Exception {
        // An ongoing stream hides the form and shows its details instead.
        ActivityStartLiveStream a = open("false", BATCHES, String.format(STREAM, "jitsi"));
        answers.put("/deleteLiveStream", "{\"success\":1}");
        waitFor(() -> a.findViewById(R.id.ll_ongoing_live_stream).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.sv_send_assignment).getVisibility());
        assertEquals("1 hour 30 min ", text(a, R.id.tv_current_stream_duration));
        // The start time is the created_at seconds formatted by Utility.
        assertEquals("Started at: " + Utility.getDateCurrentTimeZone(1600000000L), text(a, R.id.tv_time));
        // The creator shown comes from the user's prefs (Ria Sen), not from the stream's own
        // names.
        assertEquals("Ria Sen", text(a, R.id.tv_created_by));
        assertEquals("A, B", text(a, R.id.tv_streaming_to));
        a.findViewById(R.id.button_rejoin_stream).performClick();
        answerRecording(false);
        // Rejoining a jitsi stream asks the recording question, then opens its stored room.
        assertRoom(next(a, ActivityLiveStream.class), "room9");
        a.findViewById(R.id.iv_delete_stream).performClick();
        // The delete call sends the id as 9.0 together with the stream type; after it, the form
        // comes back.
        assertEquals("stream_id=9.0&stream_type=jitsi", sentTo("/deleteLiveStream"));
        waitFor(() -> a.findViewById(R.id.ll_ongoing_live_stream).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.sv_send_assignment).getVisibility());
        assertEquals("Live stream deleted.", ShadowToast.getTextOfLatestToast());

        ActivityStartLiveStream b = open("false", BATCHES, String.format(STREAM, "big_blue_button"));
        answers.put("/joinLiveStream", JOIN);
        waitFor(() -> b.findViewById(R.id.ll_ongoing_live_stream).getVisibility() == View.VISIBLE);
        b.findViewById(R.id.button_rejoin_stream).performClick();
        // Rejoining a big_blue_button stream asks the server to join by id, then opens the
        // moderator join URL.
        assertEquals("stream_id=9.0", sentTo("/joinLiveStream"));
        assertJoinUrl(next(b, ActivityBBBStream.class).getStringExtra("serverUrl"));
    }

    @Test
    public void adminSeesOtherStreamsOrTheEmptyMessage() throws Exception {
        // The admin answer must be set before opening, because the list is fetched at start.
        answers.put("/getLiveStreamsForAdmin", String.format(STREAM, "jitsi"));
        ActivityStartLiveStream a = open("true", BATCHES, NONE);
        RecyclerView rv = a.findViewById(R.id.rv_video);
        // One stream gives one row, labelled with the streamer's name.
        waitFor(() -> rv.getChildCount() == 1);
        assertEquals("client_user_id=7&client_id=1", sentTo("/getLiveStreamsForAdmin"));
        assertEquals("Anu Rao is streaming live", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_other_ongoing_streams).getVisibility());

        answers.put("/getLiveStreamsForAdmin", NONE);
        ActivityStartLiveStream b = open("true", BATCHES, NONE);
        TextView empty = b.findViewById(R.id.tv_no_batches);
        // With no other streams, the empty message shows in place of the list.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("There is no other live class going on in the institute.", empty.getText().toString());
    }
}
