package com.db.policylib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * The consent dialog: 《隐私政策》 and 《用户协议》 in the text are links (oneClick, twoClick);
 * agree or disagree answers rule. It can only be left through the two buttons. An agreement is
 * kept: later calls answer rule(true) at once.
 */
public class Policy {

    private static final Policy INSTANCE = new Policy();

    public static Policy getInstance() {
        return INSTANCE;
    }

    public interface RuleListener {
        void rule(boolean agree);

        void oneClick();

        void twoClick();
    }

    public void showRuleDialog(Activity activity, String title, String text, int linkColor, RuleListener listener) {
        SharedPreferences answers = activity.getSharedPreferences("policy", Context.MODE_PRIVATE);
        if (answers.getBoolean("agreed", false)) {
            listener.rule(true);
            return;
        }
        SpannableString span = new SpannableString(text);
        int color = activity.getResources().getColor(linkColor);
        link(span, text, "《隐私政策》", color, listener::oneClick);
        link(span, text, "《用户协议》", color, listener::twoClick);
        TextView message = new TextView(activity);
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(pad, pad / 2, pad, 0);
        message.setText(span);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        new AlertDialog.Builder(activity).setTitle(title).setView(message).setCancelable(false)
                .setPositiveButton(Rmidu.getId("string", "policy_agree"), (d, w) -> {
                    answers.edit().putBoolean("agreed", true).apply();
                    listener.rule(true);
                })
                .setNegativeButton(Rmidu.getId("string", "policy_disagree"), (d, w) -> listener.rule(false))
                .show();
    }

    private static void link(SpannableString span, String text, String word, int color, Runnable click) {
        int start = text.indexOf(word);
        if (start < 0) return;
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                click.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
