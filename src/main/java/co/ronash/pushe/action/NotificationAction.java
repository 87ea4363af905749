package co.ronash.pushe.action;

/**
 * What a tap on a notification or one of its buttons asks for, known by its name.
 */
public class NotificationAction {

    private final String name;

    public NotificationAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
