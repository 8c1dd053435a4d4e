package com.gardanex.ingenium.primeacademy.Service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gardanex.ingenium.primeacademy.Activity.Introduction.ActivityOTPVerification;
import com.gardanex.ingenium.primeacademy.AppTestBase;
import com.gardanex.ingenium.primeacademy.R;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SMSReceiverTest extends AppTestBase {

    @Test
    public void retrievedSmsFillsThePinField() {
        Intent intent = new Intent(context, ActivityOTPVerification.class)
                .putExtra("fromWhere", "sign_up").putExtra("ContactNumber", "9000000001");
        ActivityOTPVerification a = Robolectric.buildActivity(ActivityOTPVerification.class, intent).setup().get();
        context.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your OTP is 4821\niFjv1aE9ytJ"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4821", ((TextView) a.findViewById(R.id.txt_pin_entry)).getText().toString());
    }
}
