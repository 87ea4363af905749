package co.ronash.pushe.notification;

import java.util.HashMap;

/**
 * The named string params that a task gets.
 */
public class TaskParams extends HashMap<String, String> {
}
