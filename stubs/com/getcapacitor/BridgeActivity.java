/* Stand-in for Capacitor's BridgeActivity (not served here): the web layer's way to the plugins. */
package com.getcapacitor;

import android.app.Activity;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class BridgeActivity extends Activity {
    public final Map<String, Plugin> plugins = new LinkedHashMap<>();
    public BiConsumer<String, JSObject> eventListener = (eventName, data) -> {};

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        try {
            Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
            plugin.activity = this;
            plugins.put(pluginClass.getAnnotation(CapacitorPlugin.class).name(), plugin);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public PluginCall call(String pluginName, String methodName) throws ReflectiveOperationException {
        Plugin plugin = plugins.get(pluginName);
        PluginCall call = new PluginCall();
        // The method is invoked by reflection on the calling thread, with no check for
        // @PluginMethod, unlike Capacitor, which exposes only annotated methods.
        plugin.getClass().getMethod(methodName, PluginCall.class).invoke(plugin, call);
        return call;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        plugins.values().forEach(plugin -> plugin.handleRequestPermissionsResult(requestCode, permissions, grantResults));
    }

    @Override
    public void onDestroy() {
        plugins.values().forEach(Plugin::handleOnDestroy);
        super.onDestroy();
    }
}
