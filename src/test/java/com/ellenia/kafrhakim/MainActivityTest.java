package com.ellenia.kafrhakim;

import static com.google.android.gms.auth.api.phone.SmsRetriever.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.getcapacitor.PluginCall;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final List<String> lines = new ArrayList<>();

    /** The README's start: plays the web layer's part in the launched app and prints what it gets. */
    @Test
    public void start() throws Exception {
        run((Map) System.getProperties());
        lines.forEach(System.out::println);
    }

    private void run(Map<String, String> options) throws Exception {
        if (!options.containsKey("absent")) shadowOf(activity.getPackageManager()).addPackage("com.google.android.gms");
        if (options.containsKey("held")) shadowOf(activity.getApplication()).grantPermissions("android.permission.ACTIVITY_RECOGNITION");
        activity.eventListener = (eventName, data) -> lines.add(eventName + " " + data);
        lines.add("plugins " + activity.plugins.keySet());
        call("SmsRetriever", "start");
        broadcast(options.containsKey("timeout") ? 15 : 0, options.get("sms"));
        call("ActivityPermission", "check");
        PluginCall request = call("ActivityPermission", "request");
        if (request.result == null) {
            var asked = shadowOf(activity).getLastRequestedPermission();
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { options.containsKey("denied") ? -1 : 0 });
            lines.add("answered " + request.result);
        }
    }

    private PluginCall call(String pluginName, String methodName) throws Exception {
        PluginCall call = activity.call(pluginName, methodName);
        shadowOf(activity.getMainLooper()).idle();
        lines.add(methodName + " " + (call.errorCode != null ? call.errorCode : call.result));
        return call;
    }

    /** Sends the retriever's broadcast as Play services would: status 0 is SUCCESS, 15 TIMEOUT. */
    private void broadcast(int statusCode, String message) {
        Intent intent = new Intent(SMS_RETRIEVED_ACTION).putExtra(EXTRA_STATUS, new Status(statusCode));
        activity.sendBroadcast(intent.putExtra(EXTRA_SMS_MESSAGE, message), SEND_PERMISSION);
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void startThenSmsReceivedAndRequestGranted() throws Exception {
        run(Map.of("sms", "hi"));
        assertEquals("[plugins [SmsRetriever, ActivityPermission], start {}, smsReceived {\"message\":\"hi\"}, check {\"granted\":false}, request null, answered {\"granted\":true}]", lines.toString());
    }

    @Test
    public void withoutPlayServicesRejectsAndHeldResolvesAtOnce() throws Exception {
        run(Map.of("absent", "", "held", "", "denied", ""));
        assertEquals("[start sms_retriever_unavailable, check {\"granted\":true}, request {\"granted\":true}]", lines.subList(1, lines.size()).toString());
    }

    @Test
    public void timeoutDeniedOneReceiverOneShotAndDestroyUnregisters() throws Exception {
        run(Map.of("timeout", "", "denied", ""));
        call("SmsRetriever", "start");
        call("SmsRetriever", "start");
        broadcast(0, null);
        broadcast(0, "again");
        call("SmsRetriever", "start");
        controller.destroy();
        broadcast(0, "destroyed");
        assertEquals("[smsTimeout {}, check {\"granted\":false}, request null, answered {\"granted\":false}, start {}, start {}, smsReceived {\"message\":\"\"}, start {}]", lines.subList(2, lines.size()).toString());
    }
}
