package co.ronash.pushe.task.handlers;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import co.ronash.pushe.exception.NotificationBuildException;
import co.ronash.pushe.message.model.NotificationMessage;
import co.ronash.pushe.notification.NotificationBuilder;
import co.ronash.pushe.notification.RequestCodeGenerator;
import co.ronash.pushe.notification.TaskParams;
import co.ronash.pushe.task.PusheTask;

/**
 * Shows a pushed message, given as its JSON in the param "message", as a notification under a
 * fresh id. A message that can't be read or built shows nothing and is logged.
 */
public class ShowNotificationTask implements PusheTask {

    @Override
    public void run(Context context, TaskParams params) {
        int notificationId = RequestCodeGenerator.next();
        try {
            NotificationMessage message = new NotificationMessage(new JSONObject(params.get("message")));
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(notificationId, new NotificationBuilder(context, message, notificationId).build());
        } catch (JSONException | NotificationBuildException e) {
            Log.e("Pushe", "Notification not shown", e);
        }
    }
}
