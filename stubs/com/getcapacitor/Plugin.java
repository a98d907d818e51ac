/* Stand-in for Capacitor's Plugin. */
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;

public class Plugin {
    BridgeActivity activity;

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Each event goes to the activity's single eventListener, unlike Capacitor, which delivers it
     * only to listeners added for that event name.
     */
    protected void notifyListeners(String eventName, JSObject data) {
        activity.eventListener.accept(eventName, data);
    }

    protected void handleOnDestroy() {}

    protected void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}
