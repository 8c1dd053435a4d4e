/*
 * Drives the students' corner screen and its details screen under Robolectric against queued
 * backend answers. Each test stores a user id, queues one JSON answer and builds the screen
 * through open, which also checks what the screen posted. tapFirst then waits for rows, clicks the
 * first one and reads the item handed to the details screen. The answers cover a filled recent
 * strip, an empty one, a success flag of zero and an HTTP error.
 */
package com.gardanex.ingenium.primeacademy.Activity.Student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.primeacademy.AppTestBase;
import com.gardanex.ingenium.primeacademy.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivityStudentsCornerTest extends AppTestBase {

    /**
     * Expects exactly one request when the screen is created, carrying only the stored user id as
     * a form field. request() waits up to five seconds for it and fails the test if none arrived.
     */
    private ActivityStudentsCorner open(String json) throws Exception {
        context.getSharedPreferences("Mydata", 0).edit().putString("client_user_id", "5").commit();
        answer(json);
        ActivityStudentsCorner activity = Robolectric.buildActivity(ActivityStudentsCorner.class,
                new Intent(context, ActivityStudentsCorner.class)).setup().get();
        assertEquals("client_user_id=5", request().getBody().readUtf8());
        return activity;
    }

    /** Taps the first row of the list and returns the item the opened details screen was handed. */
    private Map tapFirst(ActivityStudentsCorner activity, int list, int name, String shown) throws Exception {
        RecyclerView rv = activity.findViewById(list);
        // Rows appear only after the answer is delivered on the main looper, so the helper waits
        // instead of reading the list at once.
        waitFor(() -> rv.getChildCount() > 0);
        assertEquals(shown, ((TextView) rv.getChildAt(0).findViewById(name)).getText().toString());
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityStudentCornerDetails.class.getName(), next.getComponent().getClassName());
        // The item travels as the serializable extra named subItem, so the returned map is exactly
        // what the details screen would be given.
        return (Map) next.getSerializableExtra("subItem");
    }

    @Test
    public void recentAndListOpenDetailsWithTheirAssignments() throws Exception {
        ActivityStudentsCorner activity = open("{\"success\":1,\"recent\":[{\"type_name\":\"Maths\"}],"
                + "\"result\":[{\"type_name\":\"Physics\",\"assignments\":[{\"test_id\":12,\"test_name\":\"Optics\","
                + "\"created_at\":\"1600000000\",\"number_of_questions\":\"3\",\"test_type\":\"mcq\",\"language_type\":\"en\"}]}]}");
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_fields).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_recent).getVisibility());
        // A row of the recent strip also opens the details screen, passing that recent entry as
        // the item.
        assertEquals("Maths", tapFirst(activity, R.id.rv_recent, R.id.tv_feature_name, "Maths").get("type_name"));
        Map item = tapFirst(activity, R.id.rv_students_corner, R.id.tv_type_name, "Physics");

        // Builds the details screen from the map taken out of the list's intent, so the parsed
        // assignments must survive that hand-off intact.
        ActivityStudentCornerDetails details = Robolectric.buildActivity(ActivityStudentCornerDetails.class,
                new Intent(context, ActivityStudentCornerDetails.class).putExtra("subItem", (java.io.Serializable) item)).setup().get();
        assertEquals("Physics", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = details.findViewById(R.id.rv_assignments);
        waitFor(() -> rv.getChildCount() == 1);
        assertEquals("Optics", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The count comes from the string field number_of_questions, so "3" is shown as given.
        assertEquals("Number of questions: 3",
                ((TextView) rv.getChildAt(0).findViewById(R.id.tv_total_questions)).getText().toString());
    }

    @Test
    public void emptyRecentHidesStripAndOtherSuccessKeepsProgress() throws Exception {
        ActivityStudentsCorner activity = open("{\"success\":1,\"recent\":[],\"result\":[{\"type_name\":\"Physics\"}]}");
        // An empty recent array hides the strip, while the main scroll view still shows the result
        // list.
        waitFor(() -> activity.findViewById(R.id.ll_recent).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nsv).getVisibility());
        tapFirst(activity, R.id.rv_students_corner, R.id.tv_type_name, "Physics");

        ActivityStudentsCorner failed = open("{\"success\":0,\"recent\":[],\"result\":[]}");
        // With a success flag of zero nothing on screen changes, so there is no condition to wait
        // for. The looper is idled, the thread sleeps so the answer can arrive, and the looper is
        // idled again to run its callback before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // When the flag is not 1, the progress bar stays up and the content stays hidden.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.progress_bar_fields).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.nsv).getVisibility());
    }

    @Test
    public void errorAnswerHidesProgressAndTells() throws Exception {
        answerError();
        // No user id is stored and the request body is not checked here, since only the failure
        // path matters.
        ActivityStudentsCorner activity = Robolectric.buildActivity(ActivityStudentsCorner.class,
                new Intent(context, ActivityStudentsCorner.class)).setup().get();
        waitFor(() -> activity.findViewById(R.id.progress_bar_fields).getVisibility() == View.GONE);
        // An HTTP 500 answer hides the progress bar and shows the generic failure message as a
        // toast.
        assertEquals(activity.getString(R.string.generic_failure_msg), ShadowToast.getTextOfLatestToast());
    }
}
