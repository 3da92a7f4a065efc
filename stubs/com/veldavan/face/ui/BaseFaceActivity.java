// Stand-in for the face-verify SDK's base screen (com.veldavan.face.ui.BaseFaceActivity): asks for the
// permissions its subclass needs and hands back those denied.
package com.veldavan.face.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFaceActivity extends Activity {
    private static final int PERMISSION_REQUEST = 1001;

    public boolean needCameraPermission() {
        return true;
    }

    public boolean needAudioPermission() {
        return false;
    }

    public List<String> genUnGrantedToygerPermissions() {
        List<String> wanted = new ArrayList<>();
        if (needCameraPermission()) wanted.add(Manifest.permission.CAMERA);
        if (needAudioPermission()) wanted.add(Manifest.permission.RECORD_AUDIO);
        List<String> missing = new ArrayList<>();
        for (String permission : wanted) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        return missing;
    }

    /** True when nothing is left to ask for; else asks, and onRequestPermissionsEnd follows. */
    public boolean checkAndRequestPermissions() {
        List<String> missing = genUnGrantedToygerPermissions();
        if (missing.isEmpty()) return true;
        requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST) return;
        List<String> failed = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) failed.add(permissions[i]);
        }
        onRequestPermissionsEnd(failed);
    }

    public abstract void onRequestPermissionsEnd(List<String> failedPermissions);

    /** The language follows the device; [recreate] asks for the screen to be rebuilt when it changes. */
    public void resetLanguage(boolean recreate) {
    }

    /** A copy of the launch extras, handed to the screen's fragments. */
    public Bundle getBizExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras == null ? new Bundle() : new Bundle(extras);
    }

    public void gotoAPPSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
}
