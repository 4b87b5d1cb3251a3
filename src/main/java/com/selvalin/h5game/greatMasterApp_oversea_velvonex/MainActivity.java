/*
 * Runs the launch sequence before the game. onCreate stores the activity in the static ins, clears
 * the extracted-assets folder the first time each app version starts, and one second later checks
 * for a connected network. With no connection, a dialog that cannot be dismissed repeats the check
 * each time its button is pressed; with one, an UpdateManager is created and its checkUpdate is
 * called. startGame opens AppActivity and finishes this activity.
 */
package com.selvalin.h5game.greatMasterApp_oversea_velvonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.File;

public class MainActivity extends Activity {
    public static final String TAG = "cocos2d-x";

    public static final String extPath = "/greatMaster";

    public static  MainActivity ins;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before checkFirstRun, because the static IsFirstRun reads ins.
        ins = this;
        setContentView(R.layout.main);
        checkFirstRun();
        startCheckNet();
    }

    private void checkFirstRun(){
        Log.d(TAG, "checkFirstRun");

        if ( IsFirstRun() ){
            try {
                File dataDir = getFilesDir();
                // The folder is the app's files directory plus "/greatMaster", removed with
                // Utils.deleteDir; any exception is logged and startup continues.
                String path = dataDir.getPath() + extPath;
                Log.d(TAG, "Delete old assets = " + path);
                File f = new File(path);
                if (f.exists()) {
                    Log.d(TAG, "Deleting...");
                    Utils.deleteDir(f);
                }
            } catch (Exception e) {
                Log.e(TAG, "Delete failed : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is kept per version, e.g. versionCode 7 gives "app_7_isFirstRun". A missing key
     * reads as true, and the first call writes false with a synchronous commit, so this returns
     * true only once per version, even across calls in the same run.
     */
    public static boolean IsFirstRun() {
        int version = ins.getVersionCode(ins);
        String varName = "app_" + version + "_isFirstRun";

        SharedPreferences sharedPreferences = ins.getSharedPreferences("share", MODE_PRIVATE);
        boolean isFirstRun = sharedPreferences.getBoolean(varName, true);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        Log.d(TAG, varName + " = " + isFirstRun);
        if (isFirstRun) {
            editor.putBoolean(varName, false);
            editor.commit();
            return true;
        }else
            return false;
    }

    /*
     * 获取当前程序的版本号
     */
    private int getVersionCode(Context context) {
        // Stays 0 if the lookup fails, which gives the key "app_0_isFirstRun".
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private  void startCheckNet(){
        handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Clears any other pending post of this runnable, so the check runs once, 1000 ms
                // after onCreate.
                handler.removeCallbacks(this);
                checkNet();
            }
        };

        handler.postDelayed(runnable, 1000);
    }

    private void checkNet(){
        if (!isNetworkAvailable(this)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.check_net_title);
            builder.setMessage(R.string.check_net_info);
            builder.setPositiveButton(R.string.check_net_btn, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Re-runs the check through ins, so the dialog keeps coming back until a
                    // connection is found.
                    ins.checkNet();
                }
            });
            Dialog noticeDialog = builder.create();
            noticeDialog.setCanceledOnTouchOutside(false);
            noticeDialog.setCancelable(false);
            noticeDialog.show();
        }else{
            checkUpdate();
        }
    }

    /**
     * Returns true at the first network whose state is CONNECTED; a null manager, a null list or
     * an empty list gives false.
     */
    private boolean isNetworkAvailable(Activity activity)
    {
        Context context = activity.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null)
        {
            return false;
        }
        else
        {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

            if (networkInfo != null && networkInfo.length > 0)
            {
                for (int i = 0; i < networkInfo.length; i++)
                {
                    Log.i(TAG, i + "=== net state ===" + networkInfo[i].getState());
                    Log.i(TAG, i + "=== net type name ===" + networkInfo[i].getTypeName());

                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void checkUpdate(){
        UpdateManager manager = new UpdateManager(this);
        manager.checkUpdate();
    }

    public void startGame(){
        Intent intent = new Intent();
        // The target is getPackageName() + ".AppActivity", so it resolves only while AppActivity's
        // full class name matches that string.
        intent.setClassName(getPackageName(), getPackageName() + ".AppActivity");
        startActivity(intent);
        // Finishing removes this activity, so Back from the game does not return here.
        finish();
    }
}
