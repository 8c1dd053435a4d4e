/*
 * Tests the unique-ID sign-up screen under Robolectric. Each test fills the PIN, username and
 * password fields, taps create account, then checks the request the mock server records and the
 * screen that follows. The success test follows the OTP screen far enough to see the contact
 * number it shows. The other test checks the required-field errors and that a non-success status
 * keeps the form open after a single request.
 */
package com.gardanex.ingenium.primeacademy.Activity.Introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.ingenium.primeacademy.AppTestBase;
import com.gardanex.ingenium.primeacademy.R;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivityCreateAccountUniqueIDTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so its views exist before any
     * findViewById.
     */
    private ActivityCreateAccountUniqueID launch() {
        return Robolectric.buildActivity(ActivityCreateAccountUniqueID.class,
                new Intent(context, ActivityCreateAccountUniqueID.class)).setup().get();
    }

    /**
     * All three fields are set even when empty, so each submit replaces whatever the previous one
     * left.
     */
    private void submit(ActivityCreateAccountUniqueID a, String pin, String name, String password) {
        ((EditText) a.findViewById(R.id.et_pin)).setText(pin);
        ((EditText) a.findViewById(R.id.et_username)).setText(name);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        a.findViewById(R.id.button_create_account).performClick();
    }

    /**
     * Returns null when the field has no error; string concatenation turns that into "null".
     */
    private CharSequence error(ActivityCreateAccountUniqueID a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    @Test
    public void uniqueIdOpensSignUpOtpScreen() throws Exception {
        ActivityCreateAccountUniqueID a = launch();
        // The reply is queued before the tap so that it is ready when the sign-up call goes out.
        answer("{\"success\":1,\"result\":{\"status\":\"sending successful\",\"user_id\":\"7\",\"contact_number\":\"9000000001\"}}");
        submit(a, "P100", "asha", "pw");
        // Only pin, client_id and hash_code are sent; the name and password are carried on as
        // extras instead.
        RecordedRequest r = request();
        // The hash is the app's SMS Retriever hash for its package and signing certificate.
        assertEquals("/signupByPin pin=P100&client_id=1&hash_code=iFjv1aE9ytJ", r.getPath() + " " + r.getBody().readUtf8());
        // Finishing shows the answer was handled, so the started intent can be read now.
        waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityOTPVerification.class.getName(), next.getComponent().getClassName());
        String extras = "";
        // The six extras are joined in a fixed order so that one assert covers them all; a missing
        // extra appears as "null".
        for (String key : new String[]{"fromWhere", "UserID", "Username", "Password", "Pin", "HashCode"}) {
            extras += next.getStringExtra(key) + " ";
        }
        assertEquals("sign_up 7 asha pw P100 iFjv1aE9ytJ ", extras);
        // The OTP screen is built from the same intent and shows the number with a +91- prefix.
        ActivityOTPVerification otp = Robolectric.buildActivity(ActivityOTPVerification.class, next).setup().get();
        assertEquals("+91-9000000001", ((TextView) otp.findViewById(R.id.tv_contact_number)).getText().toString());
    }

    @Test
    public void emptyFieldsAndOtherStatus() throws Exception {
        ActivityCreateAccountUniqueID a = launch();
        submit(a, "", "", "");
        String required = a.getActivity("error_required");
        assertEquals(required + required + required,
                "" + error(a, R.id.et_pin) + error(a, R.id.et_username) + error(a, R.id.et_password));
        // With pin and name filled, only the password keeps the required message.
        submit(a, "P100", "asha", "");
        assertEquals(required, String.valueOf(error(a, R.id.et_password)));
        answer("{\"success\":1,\"result\":{\"status\":\"invalid pin\"}}");
        submit(a, "P100", "asha", "pw");
        request();
        waitFor(() -> "invalid pin".equals(ShadowToast.getTextOfLatestToast()));
        // One request in total: the two rejected submits never reached the server.
        assertEquals(1, server.getRequestCount());
        assertFalse(a.isFinishing());
    }
}
