package co.ronash.pushe.exception;

/**
 * A notification could not be built, e.g. one of its images failed to download.
 */
public class NotificationBuildException extends Exception {

    public NotificationBuildException(String message) {
        super(message);
    }
}
