package co.ronash.pushe.notification;

import android.content.Context;

import co.ronash.pushe.common.util.TextHelper;

/**
 * Maps a button's icon name to its drawable "ic_" plus the name, hyphens and spaces turned to
 * underscores.
 */
public class NotificationIcons {

    /**
     * @return the drawable's id, or 0 when the name is empty or no drawable has it
     */
    public static int getIconId(Context context, String iconName) {
        if (TextHelper.isEmpty(iconName)) {
            return 0;
        }
        return context.getResources().getIdentifier(
                "ic_" + iconName.replaceAll("[- ]", "_"),
                "drawable",
                context.getPackageName()
        );
    }
}
