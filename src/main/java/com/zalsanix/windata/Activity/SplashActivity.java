/*
 * Shows an animated logo full-screen, then after one second fetches the app settings and moves on
 * to MainActivity. A Timer fires on its own thread, so its task posts load back with
 * runOnUiThread. load checks the network, requests "task=settings" and copies each field of the
 * JSON reply into PrefManager under the same key name. A failed check or a reply that cannot be
 * parsed opens a non-cancelable dialog whose only button calls load again, so the user stays here
 * until a settings fetch succeeds.
 */
package com.zalsanix.windata.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalsanix.windata.Connector.Connector;
import com.zalsanix.windata.Connector.Result;
import com.zalsanix.windata.Provider.PrefManager;
import com.zalsanix.windata.R;
import com.zalsanix.windata.Utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    PrefManager prefManager;
    Timer timer;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // Hides the status bar while the splash is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        prefManager=new PrefManager(this);

        ImageView ivMain = findViewById(R.id.logo_Secur);
        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splash);
        ivMain.startAnimation(myAnim);


        // One-shot schedule: the task fires once, 1000 ms after this call.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        load();
                    }
                });
            }
        }, 1000);
    }


    private void load() {
        if (Utils.isNetworkAvailable(this)) {


            Connector con=new Connector();
            con.Start(SplashActivity.this, "task=settings", new Result() {
                @Override
                public void run(String result) {

                    try {
                        // Each getString throws if its key is absent, so a missing field jumps to
                        // the catch; fields stored before it remain in preferences.
                        JSONObject json = new JSONObject(result);


                        prefManager.setString("auto_changed_slider",json.getString("auto_changed_slider"));
                        prefManager.setString("slider_changed_time",json.getString("slider_changed_time"));

                        prefManager.setString("appname",json.getString("appname"));
                        prefManager.setString("apptitle",json.getString("apptitle"));

                        prefManager.setString("contactus",json.getString("contactus"));
                        prefManager.setString("topsong",json.getString("topsong"));
                        prefManager.setString("topsong_en",json.getString("topsong_en"));

                        prefManager.setString("telchannel",json.getString("telchannel"));
                        prefManager.setString("insta",json.getString("insta"));
                        prefManager.setString("telsupport",json.getString("telsupport"));
                        prefManager.setString("email",json.getString("email"));


                        Intent in = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(in);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        // finish removes the splash from the back stack, so Back from MainActivity
                        // does not return here.
                        finish();

                    } catch (Exception e) {
                        e.printStackTrace();

                        showDialogNetwork();
                    }

                }
            },false);
        } else
            showDialogNetwork();
    }


    private void showDialogNetwork() {
        AlertDialog.Builder alertBox;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            alertBox = new AlertDialog.Builder(this, R.style.ThemeDialog);
        else
            alertBox = new AlertDialog.Builder(this);

        // With no cancel path, the retry button is the only way to leave the dialog.
        alertBox.setCancelable(false);
        alertBox.setMessage("مشکل در اتصال به اینترنت!");
        alertBox.setPositiveButton("امتحان مجدد", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                load();
            }
        });
        alertBox.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a load that has not fired yet if the activity closes within the first
        // second, and ends the Timer's thread.
        timer.cancel();
    }
}
