/*
 * Exercises the number check that guards a public assignment on the corner details screen. open
 * stores a user id and an optional saved contact number, then builds the screen from one
 * assignment. tap clicks that assignment and reads the number dialog's heading. Without a saved
 * number, the backend checks the entered number and answers with is_user and is_attempt, which
 * lead to an OTP screen or an alert. With a saved number only is_attempt decides, and error
 * answers must close whichever progress dialog was shown.
 */
package com.gardanex.ingenium.primeacademy.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.primeacademy.Activity.Introduction.ActivityOTPVerification;
import com.gardanex.ingenium.primeacademy.Activity.Student.ActivityAttemptHomework2;
import com.gardanex.ingenium.primeacademy.Activity.Student.ActivityStudentCornerDetails;
import com.gardanex.ingenium.primeacademy.AppTestBase;
import com.gardanex.ingenium.primeacademy.R;
import com.gardanex.ingenium.primeacademy.Service.AppSignatureHelper;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdapterStudentsCornerRecentTest extends AppTestBase {
    /**
     * Alert title shown whenever is_attempt says the assignment was already submitted.
     */
    private static final String DONE = "You have already submitted this assignment.";
    private ActivityStudentCornerDetails activity;
    /**
     * The parsed assignment entry, compared later with what the OTP screen receives.
     */
    private Map test;

    /** Opens the corner item with one public assignment, with or without a saved number. */
    private void open(String savedNumber) throws Exception {
        // Passing null to putString removes the key, as SharedPreferences defines, which gives the
        // no-saved-number path.
        context.getSharedPreferences("Mydata", 0).edit().putString("client_user_id", "5")
                .putString("public_assignment_contact", savedNumber).commit();
        Map item = new Gson().fromJson("{\"type_name\":\"Physics\",\"assignments\":[{\"test_id\":12,\"test_name\":\"Optics\","
                + "\"created_at\":\"1600000000\",\"number_of_questions\":\"3\",\"test_type\":\"mcq\",\"language_type\":\"en\"}]}", Map.class);
        // Gson turns test_id 12 into the double 12.0, which is why request bodies and extras carry
        // 12.0.
        test = (Map) ((java.util.List) item.get("assignments")).get(0);
        activity = Robolectric.buildActivity(ActivityStudentCornerDetails.class,
                new Intent(context, ActivityStudentCornerDetails.class).putExtra("subItem", (Serializable) item)).setup().get();
    }

    /** Taps the assignment and returns the text of the number dialog's heading. */
    private String tap() throws Exception {
        RecyclerView rv = activity.findViewById(R.id.rv_assignments);
        // The row shows only after the list is bound on the main looper.
        waitFor(() -> rv.getChildCount() == 1);
        rv.getChildAt(0).performClick();
        return text(ShadowAlertDialog.getLatestAlertDialog(), R.id.tv_heading);
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow(), id);
    }

    private static String text(Window window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /** Enters the number in the number dialog and sends it. */
    private AlertDialog send(String number) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.et)).setText(number);
        // Clicking the assign action validates the number before any request is made.
        dialog.findViewById(R.id.tv_assign).performClick();
        return dialog;
    }

    /** Sends a number answered with the given result and returns the alert's title, if one opened. */
    private String attempt(String result) throws Exception {
        // Resets the shadows so the latest dialog found below comes from this attempt and not an
        // earlier one.
        ShadowDialog.reset();
        tap();
        answer("{\"success\":1,\"result\":" + result + "}");
        // A ten-digit number passes the local check and triggers the request.
        send("9000000001");
        // Consumes the request so that the next attempt's request is the next one taken.
        request();
        // The outcome alert is an AppCompat dialog, unlike the framework number dialog, so its
        // type tells the two apart.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        return text(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle);
    }

    @Test
    public void newNumberGetsOtpScreen() throws Exception {
        open(null);
        assertEquals("Please enter your mobile number to continue", tap());
        // The number is neither a user nor an attempt, so the screen should send an OTP.
        answer("{\"success\":1,\"result\":{\"is_user\":false,\"is_attempt\":false}}");
        send("9000000001");
        // The check posts the client id, the entered number and the test id.
        assertEquals("client_id=1&contact_number=9000000001&test_id=12.0", request().getBody().readUtf8());
        waitFor(() -> "OTP sent".equals(ShadowToast.getTextOfLatestToast()));
        Intent otp = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityOTPVerification.class.getName(), otp.getComponent().getClassName());
        // The hash handed to the OTP screen matches the helper's first signature, which rests on
        // the signing certificate AppTestBase gives the app.
        assertEquals(new AppSignatureHelper(context).getAppSignatures().get(0), otp.getStringExtra("HashCode"));
        assertEquals("9000000001", otp.getStringExtra("ContactNumber"));
        assertEquals(test, otp.getSerializableExtra("assignment_details"));
        assertEquals("public_assignments", otp.getStringExtra("fromWhere"));
    }

    @Test
    public void shortNumberAndTakenNumbersGetNoOtp() throws Exception {
        open(null);
        tap();
        // Nine digits fail the local check. The error text shows, the dialog stays open and
        // nothing reaches the server.
        AlertDialog dialog = send("900000000");
        assertEquals(activity.getString(R.string.tag_valid_value), text(dialog, R.id.tv_error));
        assertTrue(dialog.isShowing());
        assertEquals(0, server.getRequestCount());
        dialog.dismiss();
        // is_user true gives the already-a-user title. is_user false with is_attempt true gives
        // the already-submitted title.
        assertEquals("This number has already a user in this institute.", attempt("{\"is_user\":true,\"is_attempt\":true}"));
        assertEquals(DONE, attempt("{\"is_user\":false,\"is_attempt\":true}"));
        // Neither outcome opens another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedNumberOpensAssignmentUnlessSubmitted() throws Exception {
        open("9000000001");
        assertEquals("Wish to continue with the number shown below?", tap());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The saved number is prefilled in the dialog's field.
        assertEquals("9000000001", text(dialog, R.id.et));
        answer("{\"success\":1,\"result\":{\"is_attempt\":0}}");
        dialog.findViewById(R.id.tv_assign).performClick();
        // With a saved number, the check posts the test id and the stored user id instead of a
        // contact number.
        assertEquals("test_id=12.0&client_user_id=5", request().getBody().readUtf8());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAttemptHomework2.class.getName(), next.getComponent().getClassName());
        // The homework screen gets the user id, test id, test type and language of the assignment,
        // plus the public-assignments origin.
        assertEquals("5", next.getStringExtra("client_user_id"));
        assertEquals("12.0", next.getStringExtra("test_id"));
        assertEquals("mcq", next.getStringExtra("test_type"));
        assertEquals("en", next.getStringExtra("language_type"));
        assertEquals("public_assignments", next.getStringExtra("fromWhere"));
        // Builds the homework screen from that intent to confirm that the name and question count
        // reach it.
        ActivityAttemptHomework2 homework = Robolectric.buildActivity(ActivityAttemptHomework2.class, next).setup().get();
        assertEquals("Optics", text(homework.getWindow(), R.id.tv_test_name));
        assertEquals("Number of questions: 3", text(homework.getWindow(), R.id.tv_total_questions));

        ShadowDialog.reset();
        tap();
        // is_attempt 1 blocks the assignment and shows the already-submitted alert.
        answer("{\"success\":1,\"result\":{\"is_attempt\":1}}");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_assign).performClick();
        request();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals(DONE, text(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        tap();
        // Cancelling the saved-number dialog offers entry of another number instead.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals("Please enter your mobile number to continue", text(ShadowAlertDialog.getLatestAlertDialog(), R.id.tv_heading));
    }

    @Test
    public void errorAnswersCloseTheProgressDialog() throws Exception {
        open("9000000001");
        tap();
        answerError();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_assign).performClick();
        // Right after the click, the latest dialog is the progress dialog of the saved-number
        // check.
        Dialog verifying = ShadowDialog.getLatestDialog();
        assertTrue(verifying.isShowing());
        waitFor(() -> !verifying.isShowing());
        // An HTTP error closes that dialog and shows the API Call failed toast.
        assertEquals("API Call failed.", ShadowToast.getTextOfLatestToast());
        tap();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_cancel).performClick();
        // Switches to number entry and fails that check too. This error must also close its
        // progress dialog and start no screen.
        answerError();
        send("9000000001");
        Dialog sending = ShadowDialog.getLatestDialog();
        assertTrue(sending.isShowing());
        waitFor(() -> !sending.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
