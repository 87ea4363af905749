/*
 * Checks the start screen against whether the emulator is installed. On opening, the ROM is copied
 * to a folder on external storage, and an install dialog appears when the emulator is absent. The
 * play, emulator and help buttons must start the right intents or dialogs. Each test opens a fresh
 * screen, and when needed installEmulator first registers the package with Robolectric's package
 * manager.
 */
package com.brivotro.sunset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartgameTest {

    private final File folder = new File(Environment.getExternalStorageDirectory(), "ehsan");
    /**
     * The ROM copy the screen writes; a failed copy leaves it absent.
     */
    private final File rom = new File(folder, "sunset.smd");

    private static void installEmulator() {
        PackageInfo emulator = new PackageInfo();
        // Only the package name is needed for the screen to see the emulator as installed.
        emulator.packageName = "com.explusalpha.MdEmu";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(emulator);
    }

    private static startgame open() {
        return Robolectric.buildActivity(startgame.class).setup().get();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void missingEmulatorShowsInstallDialogCopiesRomAndHidesEmuButton() {
        startgame screen = open();
        assertTrue(latestDialog().isShowing());
        assertTrue(rom.isFile());
        // Without the emulator the install dialog shows at once, the ROM is still copied and the
        // emulator button stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_emu).getVisibility());
    }

    @Test
    public void installedEmulatorCreatesFolderAndCopiesRom() {
        installEmulator();
        open();
        assertTrue(rom.isFile());
        // With the emulator installed the folder is made, the ROM copied and no dialog shown.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void failedRomCopyIsReported() throws Exception {
        folder.getParentFile().mkdirs();
        // A plain file where the folder should be makes the copy fail, which must show the
        // copy-failure toast.
        new FileOutputStream(folder).close();
        open();
        assertFalse(rom.exists());
        assertEquals("کپی فایل sunset.smd انجام نشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installButtonOpensPackageInstallerOnCopiedApk() {
        startgame screen = open();
        // The positive button opens the copied emulator APK in the package installer, by its file
        // URI and package-archive type.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File(folder, "mdemu.apk")), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void playWithoutEmulatorShowsEmuButtonThatReopensInstallDialog() {
        startgame screen = open();
        AlertDialog first = latestDialog();
        // Playing without the emulator shows the emulator button and a toast, and that button
        // opens a new install dialog.
        screen.findViewById(R.id.btn_startgame).performClick();
        View emu = screen.findViewById(R.id.btn_emu);
        assertEquals(View.VISIBLE, emu.getVisibility());
        assertEquals("لطفا شبیه ساز را نصب کنید", ShadowToast.getTextOfLatestToast());
        emu.performClick();
        assertNotSame(first, latestDialog());
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void playWithEmulatorOpensRomInIt() {
        installEmulator();
        startgame screen = open();
        screen.findViewById(R.id.btn_startgame).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(rom), play.getData());
        // With the emulator installed, playing opens the ROM's file URI with a type naming the
        // emulator package.
        assertEquals("application/com.explusalpha.MdEmu", play.getType());
    }

    @Test
    public void helpShowsGamepadSettingPath() {
        open().findViewById(R.id.btn_help).performClick();
        // The help dialog must mention the 6-button gamepad setting.
        assertTrue(shadowOf(latestDialog()).getMessage().toString().contains("6-button gamepad"));
    }
}
