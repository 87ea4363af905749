/*
 * Main menu screen. onCreate initializes Pushe, fills two parallel lists of game titles and links,
 * picks one random index, wires the menu buttons and copies a bundled raw APK to external storage.
 * Button clicks open the about screen, the start-game screen, a store page or messenger links. The
 * back key asks the user to rate the app. Leaving through the negative button posts a notification
 * for the randomly chosen game when mode is 1, then closes. gameTitles and gameLinks must keep the
 * same length and order, because one index reads both.
 */
package com.brivotro.sunset;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import co.ronash.pushe.Pushe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Random index into both lists, chosen once per onCreate and read when the exit notification
     * is built.
     */
    public int selectedIndex;
    /**
     * When 0, the "other" button opens the store collection and exit posts no notification. Any
     * other value makes that button use the first game link, and only 1 enables the exit
     * notification.
     */
    int mode = 0;
    public ArrayList<String> gameTitles = new ArrayList<>();
    public ArrayList<String> gameLinks = new ArrayList<>();
    /**
     * Text shown as the exit notification's body, under the selected game's title.
     */
    public String footerText = "برای دانلود رایگان بازی اینجا کلیک کنید";

    public void initViews() {
        // The font is loaded from assets once and shared by the title, five buttons and the
        // description view. createFromAsset throws if the asset is missing.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/yekan.ttf");

        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        TextView btn_other = (TextView) findViewById(R.id.btn_other);
        TextView btn_telegram = (TextView) findViewById(R.id.btn_telegram);
        TextView btn_about = (TextView) findViewById(R.id.btn_about);
        TextView btn_score = (TextView) findViewById(R.id.btn_score);
        TextView btn_startgame = (TextView) findViewById(R.id.btn_startgame);
        TextView tv_tozihat = (TextView) findViewById(R.id.tv_tozihat);


        // The activity itself handles the clicks and dispatches on view id in onClick. The title
        // and description views get no listener.
        btn_about.setOnClickListener(this);
        btn_other.setOnClickListener(this);
        btn_telegram.setOnClickListener(this);
        btn_score.setOnClickListener(this);
        btn_startgame.setOnClickListener(this);

        txt_title.setTypeface(typeface);
        btn_other.setTypeface(typeface);
        btn_telegram.setTypeface(typeface);
        btn_about.setTypeface(typeface);
        btn_score.setTypeface(typeface);
        btn_startgame.setTypeface(typeface);
        tv_tozihat.setTypeface(typeface);
    }

    public void openBazaarPage() {
        String appPackageName = getApplicationContext().getPackageName();
        // Aims at this app's own package id and is limited by setPackage to the store app. If that
        // app is not installed, startActivity throws ActivityNotFoundException.
        Intent i = new Intent(Intent.ACTION_EDIT);
        i.setData(Uri.parse("bazaar://details?id=" + appPackageName));
        i.setPackage("com.farsitel.bazaar");
        startActivity(i);

    }

    @Override
    public void onBackPressed() {
        // Pressing back does not close the screen directly. The positive button opens the store
        // page and keeps the activity, the negative one ends it, and dismissing the dialog leaves
        // the activity open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("جهت حمایت از ما امتیاز ثبت می نمایید ؟");
        builder.setPositiveButton("بله،ثبت امتیاز", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openBazaarPage();
            }
        });

        builder.setNegativeButton("خیر،خروج", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // In mode 1 the notification uses id 1, replacing any earlier one with that id.
                // Tapping it opens the selected game's link in the messenger app, and the channel
                // link is also opened at once, before finish.
                if (mode == 1) {
                    Notification.Builder builder = new Notification.Builder(getApplicationContext());
                    builder.setSmallIcon(R.drawable.icon_min);
                    builder.setContentTitle(gameTitles.get(selectedIndex));
                    builder.setContentText(footerText);
                    builder.setAutoCancel(true);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gameLinks.get(selectedIndex)));
                    intent.setPackage("org.telegram.messenger");
                    // Request code 0 with FLAG_UPDATE_CURRENT means repeated exits reuse one
                    // PendingIntent and only update its intent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    builder.setContentIntent(pendingIntent);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(1, builder.build());

                    Intent channel = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/ExampleChannel"));
                    channel.setPackage("org.telegram.messenger");
                    startActivity(channel);

                }

                // Runs in every mode, after the optional notification and channel launch.
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_about:
                intent = new Intent(this, about.class);
                startActivity(intent);
                break;
            case R.id.btn_other:
                // With mode 0 the developer's collection opens in the store app. Otherwise the
                // first entry of gameLinks, added first in onCreate, opens in the messenger app.
                if (mode == 0) {
                    Intent bazaar = new Intent(Intent.ACTION_VIEW);
                    bazaar.setData(Uri.parse("bazaar://collection?slug=by_author&aid=exampledev"));
                    bazaar.setPackage("com.farsitel.bazaar");
                    startActivity(bazaar);
                } else {
                    Intent telegram = new Intent(Intent.ACTION_VIEW, Uri.parse(gameLinks.get(0)));
                    telegram.setPackage("org.telegram.messenger");
                    startActivity(telegram);
                }
                break;
            case R.id.btn_score:
                openBazaarPage();
                break;
            case R.id.btn_startgame:
                intent = new Intent(this, startgame.class);
                startActivity(intent);
                break;
            case R.id.btn_telegram:
                Intent telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/joinchat/ExampleChannelInvite"));
                telegram.setPackage("org.telegram.messenger");
                startActivity(telegram);
                break;


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pushe is initialized before super.onCreate and before the layout is set.
        Pushe.initialize(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Each title is added right before its link, so index 0 pairs the first title with the
        // first link, and so on down the list.
        gameTitles.add("مجموعه بازیهای سگا");
        gameLinks.add("https://t.me/joinchat/ExampleGroupInvite");

        gameTitles.add(" شورش 3 سگا");
        gameLinks.add("https://t.me/ExampleChannel/18");

        gameTitles.add("فوتبال 95 سگا");
        gameLinks.add("https://t.me/ExampleChannel/19");

        gameTitles.add("کمبات 3 سگا");
        gameLinks.add("https://t.me/ExampleChannel/20");

        gameTitles.add("والیبال  سگا");
        gameLinks.add("https://t.me/ExampleChannel/21");

        gameTitles.add("مایکل جکسون سگا");
        gameLinks.add("https://t.me/ExampleChannel/22");

        gameTitles.add("سونیک 1 سگا");
        gameLinks.add("https://t.me/ExampleChannel/23");

        gameTitles.add("کامیکس زون سگا");
        gameLinks.add("https://t.me/ExampleChannel/24");

        gameTitles.add("شورش 2 سگا");
        gameLinks.add("https://t.me/ExampleChannel/25");

        gameTitles.add("خرگوش سگا");
        gameLinks.add("https://t.me/ExampleChannel/26");

        gameTitles.add("رامبو 3 سگا");
        gameLinks.add("https://t.me/ExampleChannel/27");

        gameTitles.add("کمبات 2 سگا");
        gameLinks.add("https://t.me/ExampleChannel/28");

        gameTitles.add("فوتبال 97 سگا");
        gameLinks.add("https://t.me/ExampleChannel/29");

        gameTitles.add("تنیس سگا");
        gameLinks.add("https://t.me/ExampleChannel/30");

        gameTitles.add("سوپر ماریو سگا");
        gameLinks.add("https://t.me/ExampleChannel/31");

        gameTitles.add("ماشین دزد و پلیس سگا");
        gameLinks.add("https://t.me/ExampleChannel/32");

        gameTitles.add("تبرزن طلایی 1 سگا");
        gameLinks.add("https://t.me/ExampleChannel/35");

        gameTitles.add("تبرزن طلایی 2 سگا");
        gameLinks.add("https://t.me/ExampleChannel/37");

        gameTitles.add("تبرزن طلایی 3 سگا");
        gameLinks.add("https://t.me/ExampleChannel/36");

        gameTitles.add("سونیک 2 سگا");
        gameLinks.add("https://t.me/ExampleChannel/38");

        gameTitles.add("سونیک 3 سگا");
        gameLinks.add("https://t.me/ExampleChannel/39");

        gameTitles.add("مردان ایکس 2 سگا");
        gameLinks.add("https://t.me/ExampleChannel/40");

        gameTitles.add("تتریس سگا");
        gameLinks.add("https://t.me/ExampleChannel/41");

        gameTitles.add("علاالدین سگا");
        gameLinks.add("https://t.me/ExampleChannel/42");

        gameTitles.add("شینوبی 3 سگا");
        gameLinks.add("https://t.me/ExampleChannel/43");

        gameTitles.add("جیمز باند سگا");
        gameLinks.add("https://t.me/ExampleChannel/43");


        gameTitles.add("پک من سگا");
        gameLinks.add("https://t.me/ExampleChannel/44");

        gameTitles.add("لاک پشت های نینجا سگا");
        gameLinks.add("https://t.me/ExampleChannel/45");

        gameTitles.add("تتریس سگا");
        gameLinks.add("https://t.me/ExampleChannel/41");

        gameTitles.add("علاالدین سگا");
        gameLinks.add("https://t.me/ExampleChannel/42");

        gameTitles.add("شینوبی 3 سگا");
        gameLinks.add("https://t.me/ExampleChannel/43");

        gameTitles.add("جیمز باند سگا");
        gameLinks.add("https://t.me/ExampleChannel/43");


        gameTitles.add("پک من سگا");
        gameLinks.add("https://t.me/ExampleChannel/44");

        gameTitles.add("لاک پشت های نینجا سگا");
        gameLinks.add("https://t.me/ExampleChannel/45");

        Random rnd = new Random();
        // nextInt(size) returns 0 to size minus 1, 0 to 33 for the 34 pairs added above, so both
        // lists can be read at this index as long as they stay the same length.
        selectedIndex = rnd.nextInt(gameTitles.size());
        // Views and listeners are set up only after the lists and index exist, so any click can
        // use them.
        initViews();
        // Copy the bundled raw APK into a folder on external storage
        File root = Environment.getExternalStorageDirectory();
        // The mkdirs result is not checked. If the folder cannot be created, FileOutputStream
        // throws FileNotFoundException, which the catch below reports.
        File ehsanDir = new File(root.getAbsolutePath() + "/ehsan");
        if (!ehsanDir.exists()) {
            // Runs only when the folder is absent.
            ehsanDir.mkdirs();
        }
        InputStream is = getResources().openRawResource(R.raw.mdemu);
        // Points to the same folder created above. FileOutputStream truncates an existing file, so
        // the APK is copied afresh on every onCreate.
        File apkFile = new File(root + "/ehsan", "mdemu.apk");
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(apkFile);
            byte[] buffer = new byte[1024];
            int length;
            // Reads up to 1024 bytes at a time until read returns -1 at end of stream. Each write
            // uses the count just read, so the last, shorter chunk is written without padding.
            while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                fos.write(buffer, 0, length);
            }
            // Both streams are closed here only when the copy succeeds. On either exception the
            // file and both streams, the output one possibly still null, go to
            // startgame.copyFailed instead.
            is.close();
            fos.close();
        } catch (FileNotFoundException e) {
            startgame.copyFailed(this, apkFile, is, fos);
        } catch (IOException e) {
            startgame.copyFailed(this, apkFile, is, fos);
        }
    }
}
