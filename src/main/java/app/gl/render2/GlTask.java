/*
 * Unit of GL work for TaskQueue: run sets state 1, calls execute, then sets state 2, which the
 * queue treats as completed.
 */
package app.gl.render2;

import android.content.Context;

public abstract class GlTask implements Runnable {

    public volatile int state;
    public volatile boolean done;

    public GlTask(Context context) {
    }

    @Override
    public void run() {
        state = 1;
        execute();
        state = 2;
        done = false;
    }

    public abstract void execute();

    public void onCancel() {
    }

    public abstract void onFinish();

}
