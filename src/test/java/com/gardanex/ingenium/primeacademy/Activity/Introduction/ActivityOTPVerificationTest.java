/*
 * Exercises the OTP screen in the two flows its fromWhere extra selects. In "sign_up", a verified
 * code triggers a second call that completes sign-up and moves to login by number. In
 * "public_assignments", a verified code opens a name dialog, then an enterName call, then the
 * assignment attempt screen. The helpers type a code and tap verify with replies queued in call
 * order, read the visible error text, and advance the main looper clock to drive the resend
 * countdown. Wrong and expired codes, failed answers and the double back press are covered too.
 */
package com.gardanex.ingenium.primeacademy.Activity.Introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gardanex.ingenium.primeacademy.Activity.Student.ActivityAttemptHomework2;
import com.gardanex.ingenium.primeacademy.AppTestBase;
import com.gardanex.ingenium.primeacademy.R;
import com.gardanex.ingenium.primeacademy.View.ActivityLoginByNumber;

import java.time.Duration;
import java.util.HashMap;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityOTPVerificationTest extends AppTestBase {
    /**
     * JSON fragments for the verification result, spliced into "msg" for sign-up replies and into
     * "result" for public ones.
     */
    static final String VERIFIED = "\"verification_status_boolean\":1,\"verification_status\":\"otp verified\"";
    static final String WRONG = "\"verification_status_boolean\":0,\"verification_status\":\"wrong otp entered\"";

    /**
     * test_id is a Double, so it reaches the next screen as "3.0".
     */
    private ActivityOTPVerification launch(String fromWhere) {
        HashMap<String, Object> test = new HashMap<>();
        test.put("test_id", 3.0);
        test.put("test_type", "mcq");
        test.put("language_type", "english");
        Intent i = new Intent(context, ActivityOTPVerification.class).putExtra("fromWhere", fromWhere)
                .putExtra("UserID", "7").putExtra("Username", "asha").putExtra("Password", "pw")
                .putExtra("Pin", "P1").putExtra("HashCode", "H").putExtra("ContactNumber", "9000000001")
                .putExtra("assignment_details", test);
        return Robolectric.buildActivity(ActivityOTPVerification.class, i).setup().get();
    }

    /**
     * Replies are queued in the order the calls go out; with none queued, the tap is expected to
     * be rejected before any request.
     */
    private void verify(ActivityOTPVerification a, String code, String... answers) {
        for (String json : answers) answer(json);
        ((TextView) a.findViewById(R.id.txt_pin_entry)).setText(code);
        a.findViewById(R.id.button_verify_otp).performClick();
    }

    private String error(ActivityOTPVerification a) {
        TextView error = a.findViewById(R.id.tv_otp_error);
        // Returns null while the error view is hidden, so waiting for non-null waits for an answer
        // to show an error.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    private String resendLabel(ActivityOTPVerification a) {
        return ((TextView) a.findViewById(R.id.tv_resend)).getText().toString();
    }

    /**
     * idleFor moves the paused main looper clock forward and runs delayed posts, such as countdown
     * ticks, without real waiting.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The ids 11 and 22 later come back as "11.0" and "22.0", because the screen reads them as
     * doubles. The main layout going GONE marks the moment the dialog is up.
     */
    private Dialog nameDialog(ActivityOTPVerification a) throws Exception {
        verify(a, "1234", "{\"success\":1,\"result\":{" + VERIFIED + ",\"user_id\":11,\"client_user_id\":22}}");
        waitFor(() -> a.findViewById(R.id.ll_main).getVisibility() == View.GONE);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void signUpCodeFinishesSignUp() throws Exception {
        ActivityOTPVerification a = launch("sign_up");
        verify(a, "1234", "{\"success\":1,\"msg\":{" + VERIFIED + "}}",
                "{\"success\":1,\"result\":{\"status\":\"signup successful\"}}");
        // The first call checks the code, sending contact_number, otp and user_id in that order.
        assertEquals("contact_number=9000000001&otp=1234&user_id=7", request().getBody().readUtf8());
        // The sign-up call is expected only after the code was verified.
        waitFor(() -> server.getRequestCount() == 2);
        assertEquals("username=asha&password=pw&user_id=7", request().getBody().readUtf8());
        waitFor(a::isFinishing);
        assertEquals("Sign up successful", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityLoginByNumber.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpCodeErrors() throws Exception {
        ActivityOTPVerification a = launch("sign_up");
        // A three-digit code fails locally with no request. The final count of 4 is one call each
        // for the wrong and expired codes, plus two for the verified code.
        verify(a, "123");
        assertEquals(a.getActivity("error_enter_otp"), error(a));
        verify(a, "1234", "{\"success\":1,\"msg\":{" + WRONG + "}}");
        waitFor(() -> error(a) != null);
        assertEquals(a.getActivity("error_wrong_otp"), error(a));
        verify(a, "1234", "{\"success\":1,\"msg\":{" + WRONG.replace("wrong otp entered", "otp expired") + "}}");
        waitFor(() -> error(a) != null);
        assertEquals(a.getActivity("error_otp_expired"), error(a));
        verify(a, "1234", "{\"success\":1,\"msg\":{" + VERIFIED + "}}",
                "{\"success\":1,\"result\":{\"status\":\"username already exists\"}}");
        // The server's status text is shown in an androidx AlertDialog, and the screen stays open.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(shadowOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).innerText()
                .contains("username already exists"));
        assertFalse(a.isFinishing());
        // The first recorded call of this test is the code check.
        assertEquals("/verifyOTP", request().getPath());
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void resendWaitsForTheCountdown() throws Exception {
        ActivityOTPVerification a = launch("sign_up");
        // One second in, the countdown is still running, so this tap sends nothing. 29.5 s more
        // brings the clock to 30.5 s, where the label reads "Resend OTP" again.
        idle(1000);
        a.findViewById(R.id.tv_resend).performClick();
        idle(29500);
        assertEquals("Resend OTP", resendLabel(a));
        answer("{\"success\":1,\"result\":{\"status\":\"sending successful\"}}");
        a.findViewById(R.id.tv_resend).performClick();
        // In the sign-up flow, a resend repeats the sign-up-by-PIN call.
        assertEquals("/signupByPin", request().getPath());
        waitFor(() -> "OTP sent".equals(ShadowToast.getTextOfLatestToast()));
        // After a send the countdown restarts, so the next tap is ignored; the final count of 2
        // proves it sent nothing.
        idle(1000);
        assertTrue(resendLabel(a).startsWith("Resend OTP in "));
        a.findViewById(R.id.tv_resend).performClick();
        ActivityOTPVerification p = launch("public_assignments");
        idle(30000);
        answer("{\"success\":1,\"result\":{\"is_user\":false}}");
        p.findViewById(R.id.tv_resend).performClick();
        // The public flow's resend sends client_id and contact_number; its is_user:false reply
        // adds the second toast.
        assertEquals("client_id=1&contact_number=9000000001", request().getBody().readUtf8());
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(2, server.getRequestCount());
    }

    /** Taps a control that shows the progress dialog and waits until the answer closes it. */
    private void closesDialog(ActivityOTPVerification a, int control) throws Exception {
        // Counting toasts before the tap lets the check demand exactly one new toast per failed
        // call.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(control).performClick();
        // The dialog is checked right after the tap, before any answer can arrive.
        assertTrue(a.progressDialog.isShowing());
        waitFor(() -> !a.progressDialog.isShowing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void failedAnswersCloseTheProgressDialogAndTell() throws Exception {
        // Both flows must close the dialog and say "API call failed." for the verify call and for
        // the resend call.
        for (String fromWhere : new String[]{"sign_up", "public_assignments"}) {
            ActivityOTPVerification a = launch(fromWhere);
            answerError();
            ((TextView) a.findViewById(R.id.txt_pin_entry)).setText("1234");
            closesDialog(a, R.id.button_verify_otp);
            assertEquals("API call failed.", ShadowToast.getTextOfLatestToast());
            // The countdown has to run out before a resend tap does anything.
            idle(30000);
            answerError();
            closesDialog(a, R.id.tv_resend);
            assertEquals("API call failed.", ShadowToast.getTextOfLatestToast());
        }
        ActivityOTPVerification p = launch("public_assignments");
        idle(30000);
        // A success of 0 must still close the dialog; no message is checked.
        answer("{\"success\":0}");
        p.findViewById(R.id.tv_resend).performClick();
        assertTrue(p.progressDialog.isShowing());
        waitFor(() -> !p.progressDialog.isShowing());
    }

    @Test
    public void doubleBackLeaves() {
        ActivityOTPVerification a = launch("sign_up");
        // The first press only shows the hint. After 2.1 s the window has passed, so the next
        // press counts as a first press again, and only the third press finishes.
        a.onBackPressed();
        assertEquals(a.getActivity("info_double_click_back"), ShadowToast.getTextOfLatestToast());
        idle(2100);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Leaving the sign-up flow returns to the unique-ID screen.
        assertEquals(ActivityCreateAccountUniqueID.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ActivityOTPVerification p = launch("public_assignments");
        p.onBackPressed();
        p.onBackPressed();
        assertTrue(p.isFinishing());
        // Leaving the public flow finishes without starting any screen.
        assertEquals(null, shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void publicCodeAsksNameAndOpensAssignment() throws Exception {
        ActivityOTPVerification a = launch("public_assignments");
        Dialog d = nameDialog(a);
        // The public code check sends client_id in place of user_id.
        assertEquals("contact_number=9000000001&otp=1234&client_id=1", request().getBody().readUtf8());
        SharedPreferences prefs = context.getSharedPreferences("Mydata", 0);
        // The screen stores the contact number and client_user_id ("22.0") under "Mydata".
        assertEquals("9000000001 22.0", prefs.getString("public_assignment_contact", "") + " " + prefs.getString("client_user_id", ""));
        TextView name = d.findViewById(R.id.et);
        // The name error is a sibling of the input, found through the input's parent.
        TextView nameError = ((View) name.getParent()).findViewById(R.id.tv_error);
        // An empty name shows the required error, and no reply is queued yet because no call is
        // expected.
        d.findViewById(R.id.tv_assign).performClick();
        assertEquals(View.VISIBLE, nameError.getVisibility());
        assertEquals(a.getActivity("error_required"), nameError.getText().toString());
        name.setText("Ravi");
        answer("{\"success\":1,\"result\":[]}");
        d.findViewById(R.id.tv_assign).performClick();
        RecordedRequest r = request();
        // The name call uses the user_id from the verify reply, in double form.
        assertEquals("/enterName user_id=11.0&name=Ravi", r.getPath() + " " + r.getBody().readUtf8());
        waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityAttemptHomework2.class.getName(), next.getComponent().getClassName());
        // Fields of assignment_details are passed on as separate string extras.
        assertEquals("public_assignments 22.0 3.0 mcq english", next.getStringExtra("fromWhere") + " "
                + next.getStringExtra("client_user_id") + " " + next.getStringExtra("test_id") + " "
                + next.getStringExtra("test_type") + " " + next.getStringExtra("language_type"));
        // The whole map is also passed as a serializable extra, and test_id is still a Double
        // there.
        assertEquals(3.0, ((java.util.Map) next.getSerializableExtra("assignment_details")).get("test_id"));
    }

    @Test
    public void publicWrongCodeThenCancelCloses() throws Exception {
        ActivityOTPVerification a = launch("public_assignments");
        verify(a, "1234", "{\"success\":1,\"result\":{" + WRONG + "}}");
        waitFor(() -> error(a) != null);
        assertEquals(a.getActivity("error_wrong_otp"), error(a));
        // A second verify on the same screen still succeeds after a wrong code; cancel in the name
        // dialog finishes the screen.
        nameDialog(a).findViewById(R.id.tv_cancel).performClick();
        assertTrue(a.isFinishing());
    }
}
