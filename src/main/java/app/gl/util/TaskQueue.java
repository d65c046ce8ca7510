/*
 * Holds pending GlTasks in order. runNext runs only the head task, on the calling thread and under
 * the list's lock; once that task reports state 2, runNext calls onFinish and removes it.
 * GlFilter.release sets cancelled to stop further runs.
 */
package app.gl.util;

import app.gl.render2.GlTask;

import java.util.LinkedList;

public class TaskQueue {

    public final LinkedList<GlTask> tasks;

    public boolean cancelled;

    public TaskQueue() {
        this.tasks = new LinkedList<>();
    }

    public void runNext() {
        if (cancelled) {
            return;
        }
        synchronized (tasks) {
            // Rechecked under the lock because release may set cancelled while this thread was
            // waiting for the lock.
            if (cancelled || tasks.isEmpty()) {
                return;
            }
            final GlTask task = tasks.get(0);
            if (task == null) {
                return;
            }
            task.run();
            final boolean completed = task.state == 2;
            if (completed && !cancelled) {
                task.onFinish();
                tasks.remove(task);
                if (tasks.isEmpty()) {
                    return;
                }
                final GlTask nextTask = tasks.get(0);
                if (nextTask != null && !nextTask.done && nextTask.state == 0) {
                    nextTask.done = true;
                }
            }
        }
    }

}
