/*
 * Checks how the notification builder chooses its small icon, style, layout and button icons, and
 * that a failed image download aborts the build. Each case builds from an inline JSON message with
 * id 5, and images are loaded either from a local file URL or from a path that does not exist.
 */
package co.ronash.pushe.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Notification;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import co.ronash.pushe.R;
import co.ronash.pushe.exception.NotificationBuildException;
import co.ronash.pushe.message.model.NotificationMessage;

@RunWith(RobolectricTestRunner.class)
public class NotificationBuilderTest {

    /**
     * File URL of a drawable in the source tree, so image downloads succeed without a network.
     */
    private static final String IMAGE = new File("src/main/res/drawable/icon.png").toURI().toString();
    private static final String MISSING = "file:/missing.png";

    private final Context context = RuntimeEnvironment.getApplication();

    private Notification build(String json) throws Exception {
        return new NotificationBuilder(context, new NotificationMessage(new JSONObject(json)), 5).build();
    }

    @Test
    public void smallIconIsPusheFlagThenNamedThenLauncher() throws Exception {
        // Icon choice order: the usePusheIcon flag beats iconName, a name with a matching ic_
        // drawable comes next, and an unknown or absent name falls back to the app's own icon
        // drawable; unknown-name maps to ic_unknown_name, which does not exist.
        assertEquals(R.drawable.ic_pushe, build("{usePusheIcon:true, iconName:'other'}").icon);
        assertEquals(R.drawable.ic_pushe, build("{iconName:'pushe'}").icon);
        assertEquals(com.brivotro.sunset.R.drawable.icon, build("{iconName:'unknown-name'}").icon);
        assertEquals(com.brivotro.sunset.R.drawable.icon, build("{}").icon);
    }

    @Test
    public void pictureStyleWinsOverBigText() throws Exception {
        Notification notification = build("{imageUrl:'" + IMAGE + "', bigTitle:'BT', bigContent:'BC', summary:'Sum'}");
        // With imageUrl set the big picture style is used, and bigTitle and summary still fill its
        // title and summary.
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("BT", notification.extras.getString(Notification.EXTRA_TITLE_BIG));
        assertEquals("Sum", notification.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void backgroundImageSwitchesToCustomLayout() throws Exception {
        Notification notification = build("{title:'T', backgroundImageUrl:'" + IMAGE + "'}");
        assertEquals(R.layout.pushe_custom_notification, notification.contentView.getLayoutId());
        // With the custom layout the standard title extra stays unset.
        assertNull(notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void anyFailedDownloadAbortsTheBuild() throws Exception {
        // Every image URL the builder fetches can abort it; the bigIconUrl case is paired with a
        // valid imageUrl.
        for (String json : new String[] {"{iconUrl:'" + MISSING + "'}", "{backgroundImageUrl:'" + MISSING + "'}",
                "{imageUrl:'" + MISSING + "'}", "{imageUrl:'" + IMAGE + "', bigIconUrl:'" + MISSING + "'}"}) {
            try {
                build(json);
                fail(json);
            } catch (NotificationBuildException expected) {
            }
        }
    }

    @Test
    public void buttonIconFallsBackWhenNameIsUnknown() throws Exception {
        Notification notification = build("{buttons:[{id:1, text:'A', iconName:'pushe'}, {id:2, text:'B', iconName:'unknown'}]}");
        assertEquals(R.drawable.ic_pushe, notification.actions[0].icon);
        // An unknown button icon name resolves to 0, which becomes the action's icon.
        assertEquals(0, notification.actions[1].icon);
    }
}
