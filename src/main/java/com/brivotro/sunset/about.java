/*
 * Shows the about screen, applies the bundled font from assets to its title and email text views,
 * then hides the action bar.
 */
package com.brivotro.sunset;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class about  extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        TextView tv_email = (TextView)findViewById(R.id.tv_email);
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/yekan.ttf");
        tv_title.setTypeface(typeface);
        tv_email.setTypeface(typeface);
        // getSupportActionBar returns null when the theme provides no action bar, so this line
        // relies on the theme supplying one.
        getSupportActionBar().hide();
    }
}
