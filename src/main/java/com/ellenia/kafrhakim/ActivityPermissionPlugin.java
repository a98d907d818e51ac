/*
 * Lets the web layer check and request the activity-recognition permission; both resolve {granted}.
 */
package com.ellenia.kafrhakim;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * The name is the key under which registerPlugin stores the plugin and by which calls find it.
 */
@CapacitorPlugin(name = "ActivityPermission")
public class ActivityPermissionPlugin extends Plugin {

    /**
     * Only results carrying this code are handled, so answers to other permission requests leave
     * the pending call alone.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Set by request while a permission answer is awaited and cleared once that answer resolves
     * it.
     */
    private PluginCall pendingCall;

    @PluginMethod
    public void check(PluginCall call) {
        call.resolve(result(isGranted()));
    }

    @PluginMethod
    public void request(PluginCall call) {
        // A permission that is already held resolves straight away, without a dialog.
        if (isGranted()) {
            call.resolve(result(true));
            return;
        }
        pendingCall = call;
        ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.ACTIVITY_RECOGNITION }, REQUEST_CODE);
    }

    @Override
    protected void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        // Only one permission is asked for, so the first result decides; an empty results array
        // counts as denied.
        pendingCall.resolve(result(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED));
        pendingCall = null;
    }

    private boolean isGranted() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
    }

    private static JSObject result(boolean granted) {
        return new JSObject().put("granted", granted);
    }
}
