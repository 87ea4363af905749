/*
 * Treats null and the zero-length string alike as empty text.
 */
package co.ronash.pushe.common.util;

public class TextHelper {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
