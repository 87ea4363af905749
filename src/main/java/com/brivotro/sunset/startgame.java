/*
 * Prepares a game ROM bundled with the app and launches it in a separate emulator app. On
 * creation, the activity asks the package manager whether the emulator package is installed. If it
 * is not, the activity shows an install dialog; if it is, it copies the ROM from a raw resource
 * into a folder on external storage, unless that file already exists. The start handler repeats
 * the installation check, then either reveals an install button or sends a VIEW intent that points
 * at the copied ROM. copyFailed removes a partial copy so that a later run tries again.
 */
package com.brivotro.sunset;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class startgame extends Activity {
	public PackageManager packageManager;
    /**
     * Null means no lookup has succeeded yet. A later failed lookup leaves the field unchanged, so
     * once it is set it keeps reading as installed.
     */
    public String emulatorPackageName;
    Button startButton;
 	Button emuButton;
 	Button helpButton;

	 

    /**
     * The dialog is asynchronous, so the folder and ROM steps below run immediately rather than
     * after the user finishes installing.
     */
    public void showEmulatorInstallDialog() {
    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("لطفا بعد از نصب شبیه ساز  دکمه "
    			+ "Done (انجام شد یا تمام)"+ "را بزنید !!!");
    	builder.setPositiveButton("باشه حتما",  
    			new DialogInterface.OnClickListener() { 
    	    public void onClick(DialogInterface dialog, int which) {
    	    	Intent intent = new Intent(Intent.ACTION_VIEW);
  		      // The installer is picked by the package-archive MIME type, and the APK is expected
  		      // inside the app's folder under the external storage root.
  		      intent.setDataAndType(Uri.fromFile(new
  		    		  File(Environment.getExternalStorageDirectory()+"/ehsan/mdemu.apk") ),"application/vnd.android.package-archive"); 
  		      startActivity(intent);
    	    }});
    	builder.setCancelable(false);
    	builder.show();
    	emuButton = (Button) findViewById(R.id.btn_emu);
        // It stays hidden until startgame finds the emulator still missing and shows it again.
        emuButton.setVisibility(View.GONE);
        

        File root = Environment.getExternalStorageDirectory();

        File ehsanDir = new File (root.getAbsolutePath() + "/ehsan");
        // If mkdirs fails, its result is not checked here; the FileOutputStream below then throws
        // FileNotFoundException, which is handled by copyFailed.
        if(!ehsanDir.exists())
        {
            ehsanDir.mkdirs();
        }

        String FILE_NAME = getString(R.string.gamename) + ".smd";
        File file = new File(root+"/ehsan", FILE_NAME);
        boolean exists = file.exists();
        // A file from an earlier successful copy is reused as is. Failed copies are deleted by
        // copyFailed, so they never count as present.
        if(!exists) {
            // copy the game ROM from the raw resource to external storage
            InputStream inputStream = this.getResources().openRawResource(R.raw.gamesega);
            OutputStream output = null;
            try {
                output = new FileOutputStream(file);
                byte[] buffer = new byte[1024]; // or other buffer size
                int read;

                // read returns the byte count or -1 at the end, and only that many bytes are
                // written. For example, a 2348-byte ROM is written as 1024, 1024, then 300 bytes.
                while ((read = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    output.write(buffer, 0, read);
                }
                inputStream.close();
                output.close();
            } catch (FileNotFoundException e) {
                copyFailed(this, file, inputStream, output);
            } catch (IOException e) {
                copyFailed(this, file, inputStream, output);
            }
        }
    }

    
    
    
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or those calls find no views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startxml);
        
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/yekan.ttf");
        helpButton=(Button) findViewById(R.id.btn_help);
        // The help dialog only gives the emulator's menu path for switching to a 6-button gamepad;
        // it has no action.
        helpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder( startgame.this );
                builder.setTitle( " پس از اجرای  بازی علامت 3 نقطه بالای صفحه ی بازی سمت راست سپس مسیر زیر");
                builder.setMessage(" Key/Gamepad input setup > Emulated system option> 6-button gamepad ");
                builder.setCancelable( false );
                builder.setPositiveButton("باشه",null);
                builder.show();
		        
			}
		});
        final TextView tv_tozihat = (TextView)findViewById(R.id.tv_tozihat);
        tv_tozihat.setTypeface(typeface);
        
startButton = (Button) findViewById(R.id.btn_startgame);
startButton.setTypeface(typeface);
       
        SharedPreferences sharedPreferences = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        packageManager = this.getApplicationContext().getPackageManager();
        // getPackageInfo throws when the package is not installed, and the empty catch then leaves
        // emulatorPackageName as it was.
        try {
            this.emulatorPackageName = packageManager.getPackageInfo("com.explusalpha.MdEmu",0 ).packageName;
        } catch(Exception e) {}

        final boolean noEmulatorInstalled = (this.emulatorPackageName == null);

        if(noEmulatorInstalled)
        {
            showEmulatorInstallDialog();
        }
        else
        {
			
            File root = Environment.getExternalStorageDirectory();
            File dir = new File(root.getAbsolutePath() + "/ehsan");

            // Unlike showEmulatorInstallDialog, this branch copies only when the folder exists or
            // was just created. Because of short-circuiting, mkdirs runs only when the folder is
            // missing.
            if(dir.exists() || dir.mkdirs()) {

                String FILE_NAME = getString(R.string.gamename) + ".smd";
                File file = new File(root + "/ehsan", FILE_NAME);
                boolean exists = file.exists();
                if (!exists) {
                    // copy the game ROM from the raw resource to external storage
                    InputStream inputStream = this.getResources().openRawResource(R.raw.gamesega);
                    OutputStream output = null;
                    try {
                        output = new FileOutputStream(file);
                        byte[] buffer = new byte[1024]; // or other buffer size
                        int read;

                        while ((read = inputStream.read(buffer, 0, buffer.length)) != -1) {
                            output.write(buffer, 0, read);
                        }
                        inputStream.close();
                        output.close();
                    } catch (FileNotFoundException e) {
                        copyFailed(this, file, inputStream, output);
                    } catch (IOException e) {
                        copyFailed(this, file, inputStream, output);
                    }
                }
            }
        }
     }

    public void runhelp(View v){}

    // Closes the streams of a failed copy and drops what was written, so that the next start copies
    // the file again, and tells the user.
    static void copyFailed(Context context, File file, InputStream input, OutputStream output) {
        // input comes from openRawResource, while output is null when the FileOutputStream
        // constructor threw. A failing close is ignored so that the delete and the message still
        // happen.
        try {
            input.close();
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
        }
        file.delete();
        Toast.makeText(context, "کپی فایل " + file.getName() + " انجام نشد", Toast.LENGTH_LONG).show();
    }
    
    /**
     * The lookup is repeated here because the emulator may have been installed since onCreate ran.
     */
    public void startgame(View v) {
        packageManager = this.getApplicationContext().getPackageManager();
        try {
            this.emulatorPackageName = packageManager.getPackageInfo("com.explusalpha.MdEmu",0 ).packageName;
        } catch(Exception e) {}

        final boolean noEmulatorInstalled = (this.emulatorPackageName == null);

        if(noEmulatorInstalled) {
            startButton = (Button) findViewById(R.id.btn_startgame);
            emuButton = (Button) findViewById(R.id.btn_emu);
            // The revealed button reopens the install dialog, which also re-runs the ROM copy if
            // the file is missing.
            emuButton.setVisibility(View.VISIBLE);
            emuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showEmulatorInstallDialog();
                }
            });

            Toast.makeText(this, "لطفا شبیه ساز را نصب کنید", Toast.LENGTH_LONG).show();

        }
        else
        {
           Intent intent = new Intent(Intent.ACTION_VIEW);
           // The path is built the same way as in the copy steps. The MIME type is formed from the
           // emulator's package name instead of a standard type.
           intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/ehsan/" + getString(R.string.gamename) + ".smd") ),"application/com.explusalpha.MdEmu" );
           startActivity(intent);
        }
    }
}
