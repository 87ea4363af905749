/*
 * Rebuilds a task's params from intent extras, takes out the task class name, and runs a new
 * instance of that class.
 */
package co.ronash.pushe.task;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import co.ronash.pushe.notification.TaskParams;

/**
 * Runs the task that an intent of TaskManager names, with that intent's params, on a worker
 * thread.
 */
public class TaskService extends IntentService {

    public TaskService() {
        super("TaskService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        TaskParams params = new TaskParams();
        for (String key : extras.keySet()) {
            // Bundle.getString gives null for any extra that is not a string.
            params.put(key, extras.getString(key));
        }
        String taskName = params.remove(TaskManager.EXTRA_TASK);
        try {
            ((PusheTask) Class.forName(taskName).newInstance()).run(this, params);
        } catch (Exception e) {
            // Any failure, from an unknown class name to an exception inside the task, is logged
            // and dropped.
            Log.e("Pushe", "Task " + taskName + " failed", e);
        }
    }
}
