package co.ronash.pushe.notification;

import android.app.Notification;

import co.ronash.pushe.exception.NotificationBuildException;

/**
 * Builds the Notification of one push message.
 */
public abstract class BaseNotificationBuilder {

    public abstract Notification build() throws NotificationBuildException;
}
