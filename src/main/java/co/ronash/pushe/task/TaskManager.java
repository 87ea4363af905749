/*
 * Builds intents that route a named task and its string params to TaskService, through one shared
 * instance.
 */
package co.ronash.pushe.task;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import co.ronash.pushe.notification.TaskParams;

/**
 * Makes the intents that have TaskService run a task: the task's class name and each param go
 * as extras.
 */
public class TaskManager {

    /**
     * Extra key for the task's class name; TaskService removes it before handing the rest to the
     * task.
     */
    static final String EXTRA_TASK = "co.ronash.pushe.task.TASK";

    private static TaskManager instance;
    private final Context context;

    private TaskManager(Context context) {
        this.context = context;
    }

    public static synchronized TaskManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so an activity passed by the first caller is not
            // retained.
            instance = new TaskManager(context.getApplicationContext());
        }
        return instance;
    }

    public Intent createIntent(Class<? extends PusheTask> task, TaskParams params) {
        Intent intent = new Intent(context, TaskService.class);
        intent.putExtra(EXTRA_TASK, task.getName());
        // Params go in after the task name, so a param keyed EXTRA_TASK would replace it.
        for (Map.Entry<String, String> param : params.entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
        return intent;
    }
}
