/*
 * Exercises the main menu activity and the screens it opens under Robolectric. Each test starts
 * the menu fresh from a launcher intent, clicks buttons and checks the next started intent's
 * action, data and package. The leaving dialog is driven through its buttons, with the main looper
 * idled after each press. The field mode switches the menu's targets: in mode 1 links go to the
 * picked game, and a notification is posted on leaving.
 */
package com.brivotro.sunset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity menu;

    @Before
    public void launch() {
        // setup runs the activity through create, start and resume, so views, fonts and onCreate
        // side effects are ready before each test.
        menu = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    private Intent click(int id) {
        menu.findViewById(id).performClick();
        // Returns null when the click starts no activity.
        return shadowOf(menu).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, String action, String uri, String pkg) {
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getDataString());
        assertEquals(pkg, intent.getPackage());
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles the main looper so anything the click posted has run before the test checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuShowsInBundledFontPicksGameAndCopiesEmulator() throws Exception {
        assertEquals(menu.getString(R.string.title), ((TextView) menu.findViewById(R.id.txt_title)).getText().toString());
        // A view made with the default typeface must differ, which shows the description uses a
        // bundled font.
        assertNotEquals(new TextView(menu).getTypeface(), ((TextView) menu.findViewById(R.id.tv_tozihat)).getTypeface());
        // Pushe's initialize call must be the first thing logged under its tag.
        assertTrue(ShadowLog.getLogsForTag("Pushe").get(0).msg.startsWith("initialize"));
        assertEquals(34, menu.gameTitles.size());
        assertEquals(34, menu.gameLinks.size());
        // One of the 34 games is picked at launch, and its index must be valid for both lists.
        assertTrue(menu.selectedIndex >= 0 && menu.selectedIndex < 34);
        File apk = new File(Environment.getExternalStorageDirectory(), "ehsan/mdemu.apk");
        // The buffer is sized by the copied file, so the copy must match the raw resource's bytes
        // read into that length; the length check keeps an empty copy from passing.
        byte[] raw = new byte[(int) apk.length()];
        menu.getResources().openRawResource(R.raw.mdemu).read(raw);
        assertTrue(raw.length > 0);
        assertEquals(new String(raw), new String(Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void aboutShowsWithoutActionBar() {
        Intent intent = click(R.id.btn_about);
        assertEquals(about.class.getName(), intent.getComponent().getClassName());
        about screen = Robolectric.buildActivity(about.class, intent).setup().get();
        // The about screen hides its action bar and shows the email string in a bundled font.
        assertFalse(screen.getSupportActionBar().isShowing());
        TextView email = (TextView) screen.findViewById(R.id.tv_email);
        assertEquals(menu.getString(R.string.email), email.getText().toString());
        assertNotEquals(new TextView(screen).getTypeface(), email.getTypeface());
    }

    @Test
    public void otherGamesOpensBazaarInMode0AndFirstLinkInMode1() {
        // In the default mode 0 the button opens the author's collection in the store app; in mode
        // 1 it opens the first game link in the messenger app.
        assertOpens(click(R.id.btn_other), Intent.ACTION_VIEW,
                "bazaar://collection?slug=by_author&aid=exampledev", "com.farsitel.bazaar");
        menu.mode = 1;
        assertOpens(click(R.id.btn_other), Intent.ACTION_VIEW, menu.gameLinks.get(0), "org.telegram.messenger");
    }

    @Test
    public void scoreOpensThisAppsPageInBazaar() {
        // Rating uses ACTION_EDIT on the app's own details page in the store app.
        assertOpens(click(R.id.btn_score), Intent.ACTION_EDIT,
                "bazaar://details?id=com.brivotro.sunset", "com.farsitel.bazaar");
    }

    @Test
    public void telegramOpensChannelInvite() {
        assertOpens(click(R.id.btn_telegram), Intent.ACTION_VIEW,
                "https://t.me/joinchat/ExampleChannelInvite", "org.telegram.messenger");
    }

    @Test
    public void startGameOpensStartScreen() {
        assertEquals(startgame.class.getName(), click(R.id.btn_startgame).getComponent().getClassName());
    }

    @Test
    public void leavingDialogRatesAndStaysOrFinishes() {
        NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        menu.onBackPressed();
        // The positive button opens the rating page and keeps the menu open.
        press((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertOpens(shadowOf(menu).getNextStartedActivity(), Intent.ACTION_EDIT,
                "bazaar://details?id=com.brivotro.sunset", "com.farsitel.bazaar");
        assertFalse(menu.isFinishing());

        menu.onBackPressed();
        // The negative button in mode 0 finishes the menu, posts no notification and starts
        // nothing.
        press((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(menu.isFinishing());
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void leavingInMode1PostsPickedGameAndOpensChannel() {
        menu.mode = 1;
        menu.onBackPressed();
        press((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        NotificationManager notifications = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        // In mode 1 the picked game's notification is posted under id 1, and its tap opens that
        // game's link; the menu also opens the channel before finishing.
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals(menu.gameTitles.get(menu.selectedIndex), posted.extras.getString(Notification.EXTRA_TITLE));
        Intent game = shadowOf(posted.contentIntent).getSavedIntent();
        assertOpens(game, Intent.ACTION_VIEW, menu.gameLinks.get(menu.selectedIndex), "org.telegram.messenger");
        assertOpens(shadowOf(menu).getNextStartedActivity(), Intent.ACTION_VIEW,
                "https://telegram.me/ExampleChannel", "org.telegram.messenger");
        assertTrue(menu.isFinishing());
    }

    @Test
    public void resultScreenShowsItsLayout() {
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        ViewGroup content = (ViewGroup) result.findViewById(android.R.id.content);
        // The result screen's content root holds exactly its one inflated layout.
        assertEquals(1, content.getChildCount());
    }
}
