package com.gardanex.ingenium.primeacademy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way a phone would, with Robolectric as the host: the backend stand-in first, then
 * the launcher activity (or -Dactivity=<class under the app's package> with -Dextras=k=v,...), after
 * writing -Dprefs=k=v,... into "Mydata" as an earlier sign-in would; -Dtap=id,... taps those views in
 * turn. It prints what the screen shows and saves target/screen.png. Not part of the test run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Process backend = new ProcessBuilder("java", "stubs/backend/SchoolBackend.java")
                .redirectErrorStream(true).redirectOutput(new File("target", "backend.log")).start();
        try {
            for (int i = 0; !isListening(); i++) {
                if (i > 100) throw new IllegalStateException("the backend stand-in did not start");
                Thread.sleep(200);
            }
            Context context = RuntimeEnvironment.getApplication();
            AppTestBase.prepareDevice(context);
            SharedPreferences.Editor prefs = context.getSharedPreferences("Mydata", 0).edit();
            for (String[] pair : pairs("prefs")) prefs.putString(pair[0], pair[1]);
            prefs.apply();
            String name = System.getProperty("activity", "View.ActivityLoginByNumber");
            Class<? extends Activity> screen = Class.forName(context.getPackageName() + "." + name).asSubclass(Activity.class);
            Intent intent = new Intent(context, screen);
            for (String[] pair : pairs("extras")) intent.putExtra(pair[0], pair[1]);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            settle();
            for (String id : System.getProperty("tap", "").split(",")) {
                if (id.isEmpty()) continue;
                activity.findViewById(activity.getResources().getIdentifier(id, "id", context.getPackageName())).performClick();
                settle();
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + name + " shows:");
            printTexts(root);
            if (ShadowToast.getTextOfLatestToast() != null) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) System.out.println("== it opened: " + next.getComponent().getShortClassName());
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== saved target/screen.png; the backend's console is in target/backend.log:");
            System.out.println(new String(java.nio.file.Files.readAllBytes(new File("target", "backend.log").toPath())));
        } finally {
            backend.destroy();
        }
    }

    /** Lets the backend's answers arrive and the main looper handle them. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static boolean isListening() {
        try (Socket socket = new Socket("localhost", 8765)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static java.util.List<String[]> pairs(String property) {
        java.util.List<String[]> list = new java.util.ArrayList<>();
        for (String pair : System.getProperty(property, "").split(",")) {
            if (pair.contains("=")) list.add(pair.split("=", 2));
        }
        return list;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
