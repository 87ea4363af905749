package co.ronash.pushe.task.handlers;

import android.content.Context;

import co.ronash.pushe.Pushe;
import co.ronash.pushe.notification.TaskParams;
import co.ronash.pushe.task.PusheTask;

/**
 * Reports a tap on a notification or one of its buttons, or its dismissal, to the Pushe service:
 * notification_id, orig_msg_id, response_action (clicked or dismissed), btn_id and action.
 */
public class NotificationResponseTask implements PusheTask {

    @Override
    public void run(Context context, TaskParams params) {
        Pushe.sendNotificationResponse(context, params);
    }
}
