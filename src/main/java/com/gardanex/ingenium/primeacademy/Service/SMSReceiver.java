/*
 * Listens for the SMS Retriever broadcast. On a successful status it scans the message for the
 * first standalone four-digit number and re-sends it within the app through LocalBroadcastManager,
 * so only in-process receivers registered for "otp" get it. Messages without such a number, and
 * non-success statuses such as a timeout, send nothing.
 */
package com.gardanex.ingenium.primeacademy.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the SMS that SmsRetriever found, picks its 4-digit code and hands it to the OTP screen as
 * the local broadcast "otp" (extra "otp").
 */
public class SMSReceiver extends BroadcastReceiver {

    /**
     * Word boundaries stop a match inside a longer number: "code 12345" matches nothing, while
     * "code 4821." gives 4821.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("\\b\\d{4}\\b");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                Matcher matcher = OTP_PATTERN.matcher(message);
                if (matcher.find()) {
                    Intent otpIntent = new Intent("otp");
                    otpIntent.putExtra("otp", matcher.group());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent);
                }
            }
        }
    }
}
