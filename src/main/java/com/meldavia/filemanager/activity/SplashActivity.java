/*
 * Gates the launch on storage permission: if write access is missing it asks for read and write
 * together, and both paths then call openMain. openMain posts SplashToMainRunnable on a Handler.
 * The result callback never reads grantResults, so the hand-over happens whatever the user
 * answers.
 */
package com.meldavia.filemanager.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meldavia.filemanager.R;

import app.ui.listener.SplashToMainRunnable;

/**
 * Launcher screen: asks for the storage permission when it is not granted yet, then hands over
 * to MainActivity after a short delay.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Requested together, though only WRITE_EXTERNAL_STORAGE is checked before asking.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is never read back; every result is handled the same way.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            openMain();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        openMain();
    }

    public void openMain() {
        // A 1500 ms delay; the Handler uses the calling thread's looper, the main thread both here
        // and in the result callback.
        new Handler().postDelayed(new SplashToMainRunnable(this), 1500);
    }
}
