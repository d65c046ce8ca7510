/*
 * Shows the elapsed time since a base instant from SystemClock.elapsedRealtime, or the time left
 * until it in count-down mode, as text such as "01:05". The text is passed through an optional
 * format string and a locale-aware Formatter. Two runnables drive refreshes. tickRunnable reposts
 * itself every 1000 ms while running is true, and running is true only when the window is visible,
 * setStarted(true) was called and isShown() holds. updateRunnable is first posted by start(), then
 * rescheduled 450 ms later on every visibility or detach change while the same visibility
 * conditions hold. Visibility callbacks always recompute both schedules.
 */
package com.synerix.android.recorder.base.widget;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.rating.ChronometerUpdateRunnable;

import com.xuq.recorder.R;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Formatter;
import java.util.IllegalFormatException;
import java.util.Locale;

public class Chronometer extends AppCompatTextView {
  /**
   * Static, so it is shared by every Chronometer. start() stores the current text here when that
   * text is not empty.
   */
  public static String lastText = "";
  /**
   * Reference instant in elapsedRealtime milliseconds. The constructor sets it to construction
   * time, so a new widget shows 00:00.
   */
  public long base;
  public boolean countDown;
  public boolean formatWarned;
  /**
   * Reused output buffer for formatter. The constructor's setFormat("%s") creates it, so it is
   * non-null whenever format has ever been non-null.
   */
  public StringBuilder formatBuilder;
  public Formatter formatter;
  public String format;
  public Locale locale;
  public OnChronometerTickListener tickListener;
  /**
   * Set once start() has posted updateRunnable. It makes further start() calls return early and
   * lets updateTickScheduling reschedule updateRunnable.
   */
  public boolean posted;
  public Object[] formatArgs;
  /**
   * Cached result of the last updateRunning decision. It is compared against the new result so
   * that callbacks are only posted or removed on a change.
   */
  public boolean running;
  public boolean started;
  /**
   * Starts false and becomes true only when onWindowVisibilityChanged reports 0 (View.VISIBLE).
   * Ticking therefore cannot begin before the window has been shown.
   */
  public boolean windowVisible;
  public StringBuilder timeBuilder;
  public final Runnable tickRunnable;;
  public final Runnable updateRunnable;;

  public Chronometer(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    // One slot is reused on each format call to pass the time text as the single argument.
    this.formatArgs = new Object[1];;
    this.timeBuilder = new StringBuilder(8);;
    this.tickRunnable = new Runnable() {
      @Override
      public void run() {
        Chronometer chronometer = Chronometer.this;
        // Checked on every run. Once updateRunning sets running to false, the chain ends here even
        // if a run was already queued.
        if(chronometer.running) {
          chronometer.updateText(SystemClock.elapsedRealtime());;
          chronometer.dispatchTick();;
          Chronometer.this.postDelayed(this, 1000L);;
        }

      }
    };
    this.updateRunnable = new ChronometerUpdateRunnable(this);
    // "%s" passes the time text through unchanged, but it makes sure formatBuilder exists before
    // updateText runs on the next line.
    this.setFormat("%s");;
    this.setCountDown(false);;
    this.updateText(this.base = SystemClock.elapsedRealtime());;
  };

  public void dispatchTick() {
    if(this.tickListener != null) {
      this.tickListener.onChronometerTick(this);;
    }

  };

  @Override
  public CharSequence getAccessibilityClassName() {
    return Chronometer.class.getName();
  };

  public long getBase() {
    return this.base;
  };

  public String getFormat() {
    return this.format;
  };

  public OnChronometerTickListener getOnChronometerTickListener() {
    return this.tickListener;
  };

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    this.windowVisible = false;;
    this.updateRunning();;
    this.updateTickScheduling();
  };

  @Override
  public void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);;
    this.updateRunning();;
    this.updateTickScheduling();
  };

  @Override
  public void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    boolean visible = true;
    // 0 is View.VISIBLE, so any other value, such as INVISIBLE or GONE, counts as hidden.
    if(visibility != 0) {
      visible = false;
    }
    this.windowVisible = visible;;
    this.updateRunning();;
    this.updateTickScheduling();
  };

  public void setBase(long base) {
    this.base = base;;
    this.dispatchTick();;
    this.updateText(SystemClock.elapsedRealtime());
  };

  public void setCountDown(boolean countDown) {
    this.countDown = countDown;;
    this.updateText(SystemClock.elapsedRealtime());
  };

  /**
   * The buffer is sized only on first use. A longer format set later still works, because
   * StringBuilder grows as needed.
   */
  public void setFormat(String format) {
    this.format = format;
    if(format != null && this.formatBuilder == null) {
      this.formatBuilder = new StringBuilder(format.length() * 2);
    }

  };

  public void setOnChronometerTickListener(OnChronometerTickListener listener) {
    this.tickListener = listener;
  };

  public void setStarted(boolean started) {
    this.started = started;;
    this.updateRunning();
  };

  /**
   * Posting is guarded by posted, so repeated calls do not queue updateRunnable twice.
   */
  public void start() {
    if(this.posted) {
      return;
    }
    this.posted = true;;
    if(!TextUtils.isEmpty(this.getText())) {
      Chronometer.lastText = this.getText().toString();
    }

    this.post(this.updateRunnable);
  };

  public void stop() {
    this.started = false;;
    this.updateRunning();
  };

  public final void updateRunning() {
    boolean running;
    // isShown() also checks the ancestors of this view, so a hidden parent stops ticking even when
    // this view is VISIBLE.
    if(this.windowVisible && this.started && this.isShown()) {
      running = true;
    }
    else {
      running = false;
    }

    if(running != this.running) {
      // On becoming running, the text is refreshed and a tick is sent at once, and the first
      // scheduled tick follows 1000 ms later.
      if(running) {
        this.updateText(SystemClock.elapsedRealtime());
        this.dispatchTick();;
        this.postDelayed(this.tickRunnable, 1000L);
      }
      else {
        // Removing the pending tick ends the self-reposting chain of tickRunnable.
        this.removeCallbacks(this.tickRunnable);
      }

      this.running = running;
    }
  };

  // Reschedules the update runnable only while the window is visible, the view is shown and start() was called.
  public final void updateTickScheduling() {
    boolean shouldSchedule;
    if(this.windowVisible && this.posted && this.isShown()) {
      shouldSchedule = true;
    }
    else {
      shouldSchedule = false;
    }

    // Removing before posting keeps at most one updateRunnable from this method pending, however
    // many visibility callbacks arrive.
    this.removeCallbacks(this.updateRunnable);
    if(shouldSchedule) {
      this.postDelayed(this.updateRunnable, 450L);
    }

  };

  public final synchronized void updateText(long now) {
    long seconds;
    if(this.countDown) {
      seconds = this.base - now;
    }
    else {
      seconds = now - this.base;
    }

    // The sign is tested after integer division, which truncates toward zero. For example, with
    // base 10,000 and now 75,500, counting up gives 65,500 ms, so 65 s and "01:05". A difference
    // of -999 ms becomes 0 s, so it shows "00:00" without a minus sign.
    seconds /= 1000L;
    boolean negative = seconds < 0L;
    if(negative) {
      seconds = -seconds;
    }

    String text = DateUtils.formatElapsedTime(this.timeBuilder, seconds);
    if(negative) {
      // The positive text is wrapped in the negative_duration string resource. For example,
      // counting down with base 10,000 and now 75,500 gives -65 s, which is shown through that
      // resource around "01:05".
      text = this.getResources().getString(R.string.negative_duration, text);
    }

    int hasFormat = this.format == null ? 0 : 1;
    if(hasFormat != 0) {
      Locale currentLocale = Locale.getDefault();
      // The Formatter is rebuilt only when the default locale has changed since it was last
      // created, so digits follow the current locale.
      if(this.formatter == null || !currentLocale.equals(this.locale)) {
        this.locale = currentLocale;;
        this.formatter = new Formatter(this.formatBuilder, currentLocale);
      }

      // formatBuilder is cleared first, because the Formatter appends to it.
      this.formatBuilder.setLength(0);;
      this.formatArgs[0] = text;
      try {
        this.formatter.format(this.format, this.formatArgs);
        text = this.formatBuilder.toString();
      }
      catch(IllegalFormatException e) {
        if(!this.formatWarned) {
          Log.w("Chronometer", "Illegal format string: " + this.format);;
          this.formatWarned = true;;
        }
      }
    }

    this.setText(text);
  };

  public interface OnChronometerTickListener {
    void onChronometerTick(Chronometer chronometer);
  }
}
