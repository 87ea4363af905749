/*
 * Runs a pushed message end to end: a TaskManager intent is handled by TaskService, which runs
 * ShowNotificationTask and posts to the notification manager. The posted notification's content,
 * button and delete intents are then fired and handled the same way. Each report is read back from
 * the last log line under the Pushe tag.
 */
package co.ronash.pushe.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

import co.ronash.pushe.notification.TaskParams;
import co.ronash.pushe.task.handlers.ShowNotificationTask;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Local file URL of a bundled drawable, fetched as the message's iconUrl.
     */
    static final String IMAGE = new File("src/main/res/drawable/icon.png").toURI().toString();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static void run(Intent intent) {
        // Calls onHandleIntent directly, so the task runs at once on the test thread instead of on
        // the service's worker thread.
        Robolectric.buildService(TaskService.class, intent).create().get().onHandleIntent(intent);
    }

    private void push(String json) {
        TaskParams params = new TaskParams();
        params.put("message", json);
        run(TaskManager.getInstance(app).createIntent(ShowNotificationTask.class, params));
    }

    /**
     * Posts one message that sets every field and asserts that exactly one notification is active.
     */
    private StatusBarNotification pushOne() {
        push("{messageId:'m1', title:'T', content:'C', subText:'S', bigContent:'Long', iconUrl:'" + IMAGE + "',"
                + " ledColor:-16711936, ledOnMs:500, ledOffMs:900, sound:'default', autoCancel:true, priority:1,"
                + " action:'open', buttons:[{id:7, text:'Go', iconName:'pushe', action:'app'}]}");
        StatusBarNotification[] posted = manager.getActiveNotifications();
        assertEquals(1, posted.length);
        return posted[0];
    }

    private String fire(PendingIntent pendingIntent) throws Exception {
        // Sending the pending intent only records the started service under Robolectric, so the
        // next line takes that intent and runs it.
        pendingIntent.send();
        run(shadowOf(app).getNextStartedService());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Pushe");
        // The report is taken to be the newest message logged under Pushe.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void pushedMessageIsPostedUnderBuildersId() {
        StatusBarNotification posted = pushOne();
        Notification notification = posted.getNotification();
        assertEquals("T", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("C", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("S", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals("Long", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertTrue(notification.getLargeIcon() != null);
        assertEquals(-16711936, notification.ledARGB);
        // The sound value default maps to the system's default notification sound URI.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notification.sound);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(1, notification.priority);
        assertEquals("Go", notification.actions[0].title);
        Intent content = shadowOf(notification.contentIntent).getSavedIntent();
        // The id in the content intent equals the id the notification was posted under, since
        // ShowNotificationTask gives the same number to the builder and to notify.
        assertEquals(String.valueOf(posted.getId()), content.getStringExtra("notification_id"));
    }

    @Test
    public void tapsAndDismissalAreReported() throws Exception {
        StatusBarNotification posted = pushOne();
        Notification notification = posted.getNotification();
        String id = "notification_id=" + posted.getId();

        String body = fire(notification.contentIntent);
        // A tap on the body reports clicked, a null btn_id and the message's action open.
        assertTrue(body, body.contains(id) && body.contains("orig_msg_id=m1")
                && body.contains("response_action=clicked") && body.contains("btn_id=null") && body.contains("action=open"));
        String button = fire(notification.actions[0].actionIntent);
        // A button tap carries the button's own id and action.
        assertTrue(button, button.contains(id) && button.contains("btn_id=7") && button.contains("action=app"));
        String dismissed = fire(notification.deleteIntent);
        // Dismissal reports dismissed and leaves out btn_id entirely.
        assertTrue(dismissed, dismissed.contains(id) && dismissed.contains("response_action=dismissed")
                && !dismissed.contains("btn_id"));
    }

    @Test
    public void unreadableOrUnbuildableMessageShowsNothing() {
        push("not json");
        // One message fails to parse and one fails to build on a missing icon; each is logged
        // once, so there are two log lines and nothing is posted.
        push("{title:'T', iconUrl:'file:/missing.png'}");
        assertEquals(0, manager.getActiveNotifications().length);
        assertEquals(2, ShadowLog.getLogsForTag("Pushe").size());
    }
}
