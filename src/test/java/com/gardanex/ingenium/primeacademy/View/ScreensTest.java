package com.gardanex.ingenium.primeacademy.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gardanex.ingenium.primeacademy.AppTestBase;
import com.gardanex.ingenium.primeacademy.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends AppTestBase {

    /** The real screens, recording what reaches their click handlers (whose bodies are empty). */
    public static class Password extends ActivityCreatePassword {
        int clicks;
        @Override public void onViewClicked() { clicks++; }
    }

    public static class Chat extends ActivityChat {
        List<Integer> clicked = new ArrayList<>();
        @Override public void onViewClicked(android.view.View v) { clicked.add(v.getId()); super.onViewClicked(v); }
    }

    private <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(context, cls)).setup().get();
    }

    private String screenText(Activity a) {
        return shadowOf(a.getWindow().getDecorView()).innerText();
    }

    private void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void verifyUserOpensOnItsLayout() {
        assertTrue(screenText(open(ActivityVerifyUser.class)).contains("Welcome back"));
    }

    @Test
    public void verifyOtpOpensOnCreatePasswordLayout() {
        ActivityVerifyOtp a = open(ActivityVerifyOtp.class);
        assertTrue(a.findViewById(R.id.etPassword) != null && a.findViewById(R.id.inputPassword) != null);
    }

    @Test
    public void createPasswordBindsViewsAndClick() {
        Password a = open(Password.class);
        assertSame(a.findViewById(R.id.iv_client_logo), a.ivClientLogo);
        assertSame(a.findViewById(R.id.tvSubHead), a.tvSubHead);
        assertSame(a.findViewById(R.id.etPassword), a.etPassword);
        assertSame(a.findViewById(R.id.inputPassword), a.inputPassword);
        assertSame(a.findViewById(R.id.tv_powered_by), a.tvPoweredBy);
        assertSame(a.findViewById(R.id.ivLogo), a.ivLogo);
        tap(a, R.id.ivNext);
        assertSame(a.findViewById(R.id.ivNext), a.ivNext);
        assertEquals(1, a.clicks);
    }

    @Test
    public void chatShowsSeededMessagesAndRoutesClicks() {
        Chat a = open(Chat.class);
        assertEquals(2, a.rvChat.getChildCount());
        assertEquals("Hello", ((TextView) a.rvChat.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("Hello all", ((TextView) a.rvChat.getChildAt(1).findViewById(R.id.tv_msg)).getText().toString());
        assertSame(a.findViewById(R.id.etMsg), a.etMsg);
        int[] ids = {R.id.ivBack, R.id.rbOption1, R.id.rbOption2, R.id.ivSend};
        for (int id : ids) tap(a, id);
        assertEquals(List.of(ids[0], ids[1], ids[2], ids[3]), a.clicked);
    }
}
