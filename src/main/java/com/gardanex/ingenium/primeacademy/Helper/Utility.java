package com.gardanex.ingenium.primeacademy.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.gardanex.ingenium.primeacademy.View.ActivityLoginByNumber;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: network state, toasts, the keyboard, dates and logout.
 */
public class Utility {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkConnectedSimple(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Unix seconds as local date and time, e.g. "05-03-2021 02:30 PM".
     */
    public static String getDateCurrentTimeZone(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault());
        return format.format(new Date(timestamp * 1000));
    }

    /**
     * Clears the saved user ("Mydata") and opens the login screen as a new task. The one caller
     * passes true when the server reports the session ended; nothing in the app gives
     * sessionExpired a further effect.
     */
    public static void logout(Context context, boolean sessionExpired) {
        context.getSharedPreferences("Mydata", Context.MODE_PRIVATE).edit().clear().apply();
        Intent intent = new Intent(context, ActivityLoginByNumber.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
