/*
 * Turns one NotificationMessage into an Android Notification through a support-library
 * NotificationCompat.Builder. build() creates the builder and passes it, in a fixed order, to
 * private apply steps for the click and dismiss intents, text and style, icons, lights, buttons
 * and sound, then sets auto-cancel and priority. Every image the message names is downloaded
 * through ImageDownloader, and a null bitmap aborts the whole build with
 * NotificationBuildException. Taps on the body, on buttons and dismissals become service
 * PendingIntents whose TaskParams go to NotificationResponseTask, each tagged with the
 * notificationId given at construction.
 */
package co.ronash.pushe.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import co.ronash.pushe.R;
import co.ronash.pushe.action.NotificationAction;
import co.ronash.pushe.common.util.TextHelper;
import co.ronash.pushe.exception.NotificationBuildException;
import co.ronash.pushe.image.ImageDownloader;
import co.ronash.pushe.message.model.NotificationMessage;
import co.ronash.pushe.task.TaskManager;
import co.ronash.pushe.task.handlers.NotificationResponseTask;

public class NotificationBuilder extends BaseNotificationBuilder {

    private Context context;
    private NotificationMessage message;
    /**
     * Copied as a decimal string under notification_id into every click, button and dismiss
     * intent, so the response task can tell which notification was acted on.
     */
    private int notificationId;

    public NotificationBuilder(Context context, NotificationMessage message, int notificationId) {
        this.context = context;
        this.message = message;
        this.notificationId = notificationId;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void applyPendingIntents(NotificationCompat.Builder builder) {
        // Each PendingIntent gets its own request code from RequestCodeGenerator.next().
        // PendingIntents for the same service intent that share a request code are treated as one,
        // and FLAG_UPDATE_CURRENT would then overwrite the earlier one's extras.
        PendingIntent contentIntent =
                PendingIntent.getService(
                        context,
                        RequestCodeGenerator.next(),
                        buildActionIntent(
                                this.message.getAction(),
                                null
                        ),
                        PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent dismissIntent =
                PendingIntent.getService(
                        context,
                        RequestCodeGenerator.next(),
                        buildDismissIntent(),
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        // The content intent fires on a tap and the delete intent when the notification is
        // cleared. Both reach NotificationResponseTask, with response_action set to "clicked" or
        // "dismissed".
        builder.setContentIntent(contentIntent).setDeleteIntent(dismissIntent);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void applyContentText(NotificationCompat.Builder builder) throws NotificationBuildException {
        // Set notification title & message based on Layout
        if (message.getBackgroundImageUrl() != null && !message.getBackgroundImageUrl().isEmpty()) {
            applyCustomLayout(builder);
        } else {
            builder.setContentTitle(message.getTitle());
            builder.setContentText(message.getContent());
        }

        // Sub text is set only for a non-null, non-empty value, so an empty string leaves it
        // unset.
        if (message.getSubText() != null) {
            if (message.getSubText() == null || !message.getSubText().isEmpty()) {
                builder.setSubText(message.getSubText());
            }
        }

        // An image URL takes precedence over big text. With both imageUrl and bigContent set, only
        // the picture style is used and bigContent is dropped. With none of the three set, no
        // style is applied.
        NotificationCompat.Style style = null;
        if (message.getImageUrl() != null && !message.getImageUrl().isEmpty()) {  // Big Picture Style
            style = buildBigPictureStyle();
        } else if (
                (message.getBigTitle() != null && !message.getBigTitle().isEmpty()) ||
                        (message.getBigContent() != null && !message.getBigContent().isEmpty())
                ) {  // Big Text Style
            style = buildBigTextStyle();
        }

        if (style != null) {
            builder.setStyle(style);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private NotificationCompat.Style buildBigTextStyle() {
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();

        // Title
        if (message.getBigTitle() == null || message.getBigTitle().isEmpty()) {
            style.setBigContentTitle(message.getTitle());
        } else {
            style.setBigContentTitle(message.getBigTitle());
        }

        // Text
        if (message.getBigContent() == null || message.getBigContent().isEmpty()) {
            style.bigText(message.getContent());
        } else {
            style.bigText(message.getBigContent());
        }

        // Summary
        if (!(message.getSummary() == null || message.getSummary().isEmpty())) {
            style.setSummaryText(message.getSummary());
        }
        return style;
    }


    /**
     * The small icon is chosen in this order: the Pushe icon flag, then the named drawable (the
     * launcher icon when none has that name), then the silhouette, then the launcher icon. A named
     * icon becomes "ic_" plus the name with hyphens and spaces turned to underscores, e.g.
     * "arrow-up big" gives "ic_arrow_up_big".
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void applyIcons(NotificationCompat.Builder builder) throws NotificationBuildException {
        // A non-empty icon URL means a large icon must be downloaded. A null or empty one leaves
        // the large icon unset.
        boolean largeIconFlag = !(message.getIconUrl() == null || message.getIconUrl().isEmpty());

        // Small Icon
        if (message.usePusheIcon()) {
            builder.setSmallIcon(R.drawable.ic_pushe);
        } else if (message.getIconName() != null && !message.getIconName().isEmpty()) {
            String iconResourceName = "ic_" + message.getIconName().replaceAll("[- ]", "_");
            int resourceId = context.getResources().getIdentifier(
                    iconResourceName,
                    "drawable",
                    context.getPackageName()
            );
            // getIdentifier returns 0 when no drawable matches; the launcher icon stands in then,
            // as a notification without a small icon is not shown.
            if (resourceId > 0) {
                builder.setSmallIcon(resourceId);
            } else {
                builder.setSmallIcon(context.getApplicationInfo().icon);
            }
        } else {
            // The silhouette drawable is used only on Lollipop (API 21) and later. Older versions,
            // and apps without an ic_silhouette drawable, fall back to the launcher icon.
            boolean isNewVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            int resourceId = context.getResources().getIdentifier(
                    "ic_silhouette",
                    "drawable",
                    context.getPackageName()
            );
            if (isNewVersion && resourceId > 0) {
                builder.setSmallIcon(resourceId);
            } else {
                builder.setSmallIcon(context.getApplicationInfo().icon);
            }
        }

        // Large Icon
        if (largeIconFlag) {
            ImageDownloader imageDownloader = new ImageDownloader();
            Bitmap largeIconBitmap = imageDownloader.download(message.getIconUrl());
            // A null bitmap counts as a failed download and aborts the build. The small icon is
            // already set on this builder, but the builder is abandoned along with it.
            if (largeIconBitmap == null) {
                throw new NotificationBuildException("Downloading pushe_custom_notification large image icon failed");
            }
            builder.setLargeIcon(largeIconBitmap);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private NotificationCompat.Style buildBigPictureStyle() throws NotificationBuildException {
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        // Title
        if (!(message.getBigTitle() == null || message.getBigTitle().isEmpty())) {
            style.setBigContentTitle(message.getBigTitle());
        }

        // Summary
        if (!(message.getSummary() == null || message.getSummary().isEmpty())) {
            style.setSummaryText(message.getSummary());
        }


        ImageDownloader imageDownloader = new ImageDownloader();
        // Big Icon
        if (message.getBigIconUrl() != null && !message.getBigIconUrl().isEmpty()) {
            Bitmap bigIcon = imageDownloader.download(message.getBigIconUrl());
            if (bigIcon == null) {
                throw new NotificationBuildException("Downloading pushe_custom_notification big icon failed");
            }
            // The downloaded big icon replaces the large icon while the notification is expanded.
            style.bigLargeIcon(bigIcon);
        }

        if (message.getImageUrl() != null && !message.getImageUrl().isEmpty()) {
            Bitmap bigImage = imageDownloader.download(message.getImageUrl());
            if (bigImage == null) {
                throw new NotificationBuildException("Downloading pushe_custom_notification image failed");
            }
            style.bigPicture(bigImage);
        }

        return style;
    }

    private void applyLights(NotificationCompat.Builder builder) {
        // An LED colour of 0 means no lights are requested, and the on and off durations are then
        // ignored. For example, colour 0xFF00FF00 with 300 and 1000 gives green light for 300 ms,
        // then dark for 1000 ms.
        if (message.getLedColor() != 0) {
            builder.setLights(message.getLedColor(), message.getLedOnMs(),
                    message.getLedOffMs());
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void applyActions(NotificationCompat.Builder builder) {
        // A null button list adds no actions. Each button's icon comes from NotificationIcons by
        // name. When that yields 0, the ic_empty drawable is looked up, and that lookup itself
        // gives 0 if the app has no such drawable.
        if (message.getButtons() != null) {
            for (NotificationMessage.Button action : message.getButtons()) {
                int actionIconResourceId = NotificationIcons.getIconId(context, action.getIconName());
                if (actionIconResourceId == 0) {
                    actionIconResourceId = context.getResources().getIdentifier(
                            "ic_empty",
                            "drawable",
                            context.getPackageName()
                    );
                }
                // Every button gets its own request code, and its id becomes text for btn_id, so a
                // button with id 3 reports "3". These PendingIntents use flags 0 rather than
                // FLAG_UPDATE_CURRENT.
                PendingIntent pendingIntent =
                        PendingIntent.getService(
                                context,
                                RequestCodeGenerator.next(),
                                buildActionIntent(
                                        action.getAction(),
                                        String.valueOf(action.getId())
                                ),
                                0);
                builder.addAction(actionIconResourceId, action.getText(), pendingIntent);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void applySound(NotificationCompat.Builder builder) {
        // Any non-empty sound value turns on the system default notification sound. The value
        // itself is never used as a sound URI.
        if (!TextHelper.isEmpty(message.getSound())) {
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void applyCustomLayout(NotificationCompat.Builder builder) throws NotificationBuildException {
        // The collapsed view uses the pushe_custom_notification layout with the downloaded bitmap
        // in its background image view. No text is written into this layout here.
        RemoteViews view = new RemoteViews(
                context.getPackageName(),
                R.layout.pushe_custom_notification);
        ImageDownloader imageDownloader = new ImageDownloader();
        Bitmap backgroundImage = imageDownloader.download(this.message.getBackgroundImageUrl());
        if (backgroundImage == null) {
            throw new NotificationBuildException("Downloading pushe_custom_notification big icon failed");
        }
        view.setImageViewBitmap(R.id.pushe_notif_bkgrnd_image, backgroundImage);
        builder.setContent(view);
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public Notification build() throws NotificationBuildException {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
        // The steps run in sequence. applyPendingIntents comes first, so request codes are used up
        // even when a later download throws. Any exception from the content or icon steps means no
        // Notification is returned.
        applyPendingIntents(builder);
        applyContentText(builder);
        applyIcons(builder);
        applyLights(builder);
        applyActions(builder);
        applySound(builder);

        builder.setAutoCancel(this.message.isAutoCancel());
        // The priority is passed through unchecked, so the message must hold a value in
        // NotificationCompat's priority range.
        builder.setPriority(this.message.getPriority());

        return builder.build();
    }

    protected Intent buildActionIntent(NotificationAction action, String buttonId) {
        // The click intent carries action (only when an action exists), notification_id,
        // orig_msg_id, response_action "clicked" and btn_id. For example, tapping button 2 on
        // notification 7 gives notification_id "7" and btn_id "2".
        TaskParams params = new TaskParams();
        if (action != null) {
            params.put("action", action.getName());
        }
        params.put("notification_id", String.valueOf(notificationId));
        params.put("orig_msg_id", this.message.getMessageId());
        params.put("response_action", "clicked");
        params.put("btn_id", buttonId);
        return TaskManager.getInstance(context).createIntent(NotificationResponseTask.class, params);
    }

    protected Intent buildDismissIntent() {
        // Same keys as a click except that there is no action or btn_id, and response_action is
        // "dismissed".
        TaskParams params = new TaskParams();
        params.put("notification_id", String.valueOf(notificationId));
        params.put("orig_msg_id", this.message.getMessageId());
        params.put("response_action", "dismissed");
        return TaskManager.getInstance(context).createIntent(NotificationResponseTask.class, params);
    }
}
