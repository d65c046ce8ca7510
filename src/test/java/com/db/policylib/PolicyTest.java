/*
 * Shows Policy's consent dialog over a MainActivity and records in calls what its RuleListener
 * receives. The first test declines, then shows a fresh dialog and agrees, so calls must hold one
 * false followed by one true. The second test builds RuleActivity with the privateRule flag and a
 * blank url, then checks its title.
 */
package com.db.policylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.ralvifen.policylib.MainActivity;
import com.ralvifen.policylib.RuleActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The consent dialog answers agree or decline; the links' page shows its document. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // RecorderApp is not built yet
public class PolicyTest {
    /**
     * Shared by the listener of every dialog shown in a test, so the order of its entries is the
     * order of the answers.
     */
    private final List<String> calls = new ArrayList<>();

    private AlertDialog show() {
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rmidu.ctx is set before any Rmidu.getId call in both tests, so lookups run against this
        // application's context.
        Rmidu.ctx = host.getApplicationContext();
        Policy.getInstance().showRuleDialog(host, "title", "阅读《隐私政策》和《用户协议》", Rmidu.getId("color", "link"),
                new Policy.RuleListener() {
                    public void rule(boolean agree) { calls.add("rule " + agree); }
                    public void oneClick() { calls.add("privacy"); }
                    public void twoClick() { calls.add("user"); }
                });
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog must not be cancelable, so back and outside touches leave it open.
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    @Test
    public void agreeAndDeclineAnswerTheListener() {
        show().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("rule false", "rule true"), calls);
    }

    @Test
    public void rulePageShowsItsDocument() {
        Rmidu.ctx = Robolectric.buildActivity(MainActivity.class).get().getApplicationContext();
        Intent intent = new Intent().putExtra("privateRule", true).putExtra("url", "about:blank");
        Activity page = Robolectric.buildActivity(RuleActivity.class, intent).setup().get();
        // The page's title must equal the first bracketed name in the dialog's text.
        assertEquals("隐私政策", ((TextView) page.findViewById(Rmidu.getId("id", "tvTitle"))).getText().toString());
    }
}
