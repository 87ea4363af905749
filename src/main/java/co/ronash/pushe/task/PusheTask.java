package co.ronash.pushe.task;

import android.content.Context;

import co.ronash.pushe.notification.TaskParams;

/**
 * A piece of work that TaskService runs with the params of its intent. It needs a public
 * constructor with no arguments.
 */
public interface PusheTask {

    void run(Context context, TaskParams params);
}
