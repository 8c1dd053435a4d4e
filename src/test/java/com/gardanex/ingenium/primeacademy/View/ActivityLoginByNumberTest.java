package com.gardanex.ingenium.primeacademy.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.gardanex.ingenium.primeacademy.AppTestBase;
import com.gardanex.ingenium.primeacademy.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivityLoginByNumberTest extends AppTestBase {

    private ActivityLoginByNumber launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ActivityLoginByNumber.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityLoginByNumber.class, launcher).setup().get();
    }

    @Test
    public void knownNumberOpensVerifyUser() throws Exception {
        ActivityLoginByNumber activity = launch();
        ((TextInputEditText) activity.findViewById(R.id.etMobile)).setText("9000000001");
        answer("{\"success\":1,\"result\":{\"is_user\":true}}");
        activity.findViewById(R.id.ivNext).performClick();
        RecordedRequest request = request();
        assertEquals("/loginWithNumber", request.getPath());
        assertEquals("contact_number=9000000001&client_id=1", request.getBody().readUtf8());
        waitFor(activity::isFinishing);
        assertEquals(ActivityVerifyUser.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ActivityLoginByNumber second = launch();
        ((TextInputEditText) second.findViewById(R.id.etMobile)).setText("9000000009");
        answer("{\"success\":1,\"result\":{\"is_user\":false}}");
        second.findViewById(R.id.ivNext).performClick();
        waitFor(second::isFinishing);
        assertEquals(ActivityVerifyOtp.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableBackendAndNoNetworkShowToasts() throws Exception {
        ActivityLoginByNumber activity = launch();
        ((TextInputEditText) activity.findViewById(R.id.etMobile)).setText("9000000001");
        server.shutdown();
        activity.findViewById(R.id.ivNext).performClick();
        String failure = activity.getString(R.string.generic_failure_msg);
        waitFor(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.ivNext).performClick();
        assertEquals(activity.getString(R.string.network_error_generic_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongLengthShowsErrorAndSendsNothing() {
        ActivityLoginByNumber activity = launch();
        TextInputLayout inputNumber = activity.findViewById(R.id.inputNumber);
        ((TextInputEditText) activity.findViewById(R.id.etMobile)).setText("900000000");
        activity.findViewById(R.id.ivNext).performClick();
        assertEquals(activity.getString(R.string.tag_valid_value), String.valueOf(inputNumber.getError()));
        ((TextInputEditText) activity.findViewById(R.id.etMobile)).setText("90000000011");
        assertNull(inputNumber.getError());
        activity.findViewById(R.id.ivNext).performClick();
        assertTrue(inputNumber.getError() != null);
        assertEquals(0, server.getRequestCount());
    }
}
