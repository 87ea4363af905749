/*
 * Stand-in for the Pushe push service. Its servers can't be reached from this build, so this
 * class only logs what the app hands it and answers nothing.
 */
package co.ronash.pushe;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Pushe {

    private static final String TAG = "Pushe";

    public static void initialize(Context context, boolean option) {
        Log.i(TAG, "initialize " + context.getPackageName() + " option=" + option);
    }

    /**
     * Takes a notification response: notification_id, orig_msg_id, response_action, btn_id, action.
     */
    public static void sendNotificationResponse(Context context, Map<String, String> response) {
        Log.i(TAG, "notification response " + response);
    }
}
