/*
 * Robolectric tests of ActivitySubject. The screen posts class_id, lists the returned subjects,
 * and on a row tap opens a screen chosen by the fromWhere extra; a failed request hides the
 * progress bar and shows the generic failure toast. tapSubject drives the shared happy path and
 * returns the Intent the tap started, which each test checks and then launches to confirm its
 * title.
 */
package com.gardanex.ingenium.primeacademy.Activity.Admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.primeacademy.Activity.Teacher.ActivitySavedDrafts;
import com.gardanex.ingenium.primeacademy.AppTestBase;
import com.gardanex.ingenium.primeacademy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivitySubjectTest extends AppTestBase {

    /** Opens the subjects of class 3 from fromWhere, taps the second row and returns what it opened. */
    private Intent tapSubject(String fromWhere) throws Exception {
        Intent intent = new Intent(context, ActivitySubject.class).putExtra("class_id", "3")
                .putExtra("fromWhere", fromWhere);
        ActivitySubject activity = Robolectric.buildActivity(ActivitySubject.class, intent).setup().get();
        assertEquals("Which subject?", ((TextView) activity.findViewById(R.id.tv_detail)).getText().toString());
        // The JSON is written with single quotes and swapped to double quotes so it stays readable
        // as a Java string.
        answer(("{'success':1,'result':[{'subject_name':'Maths','class_subject_id':5},"
                + "{'subject_name':'Physics','class_subject_id':7}]}").replace('\'', '"'));
        // The request body carries only class_id, taken from the intent extra.
        assertEquals("class_id=3", request().getBody().readUtf8());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list is filled by a later callback, so the test waits for the adapter and then runs
        // 50 ms of main-looper time so rows exist before getChildAt.
        waitFor(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        // Child 1 is the second subject, Physics, whose class_subject_id is 7.
        View row = list.getChildAt(1);
        assertEquals("Physics", ((TextView) row.findViewById(R.id.tv_class_name)).getText().toString());
        row.performClick();
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void admissionSubjectOpensBatchName() throws Exception {
        Intent next = tapSubject("admission");
        assertEquals(ActivityBatchName.class.getName(), next.getComponent().getClassName());
        // The id arrives as the text "7.0", because the JSON number 7 is passed on as a double
        // turned into a string.
        assertEquals("7.0", next.getStringExtra("class_subject_id"));
        assertEquals("3", next.getStringExtra("class_id"));
        // Building the next activity from the captured Intent checks that it starts and shows its
        // own title.
        assertTitle(Robolectric.buildActivity(ActivityBatchName.class, next).setup().get(), "Batch Name");
    }

    @Test
    public void otherSubjectOpensSavedDrafts() throws Exception {
        Intent next = tapSubject("teacher");
        assertEquals(ActivitySavedDrafts.class.getName(), next.getComponent().getClassName());
        assertEquals("7.0", next.getStringExtra("class_subject_id"));
        assertEquals("teacher", next.getStringExtra("fromWhere"));
        assertTitle(Robolectric.buildActivity(ActivitySavedDrafts.class, next).setup().get(), "Saved Drafts");
    }

    @Test
    public void errorAnswerHidesProgressAndTells() throws Exception {
        answerError();
        // No fromWhere extra is given here, because this path fails before any row can be tapped.
        ActivitySubject activity = Robolectric.buildActivity(ActivitySubject.class,
                new Intent(context, ActivitySubject.class).putExtra("class_id", "3")).setup().get();
        // The hidden progress bar marks the end of the failed call, so waiting for it ensures the
        // toast has been shown.
        waitFor(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.generic_failure_msg), ShadowToast.getTextOfLatestToast());
    }

    private static void assertTitle(Activity activity, String title) {
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
