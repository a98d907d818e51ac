/*
 * Registers the app's two custom plugins with the Capacitor bridge activity.
 */
package com.ellenia.kafrhakim;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Plugins must be registered before super.onCreate builds the bridge.
        registerPlugin(SmsRetrieverPlugin.class);
        registerPlugin(ActivityPermissionPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
