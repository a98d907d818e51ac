/*
 * Drives MainActivity under Robolectric by calling its plugins' methods by name and recording each
 * call's result and each emitted event as a line of text. run marks Play services as installed,
 * starts the SMS retriever, broadcasts an SMS-retrieved intent carrying a message, then checks the
 * activity-recognition permission, requests it and answers the request as granted. The lines list
 * is shared by run, call and the event listener, so its order is the order in which calls return
 * and events fire.
 */
package com.ellenia.kafrhakim;

import static com.google.android.gms.auth.api.phone.SmsRetriever.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.getcapacitor.PluginCall;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh activity
     * and an empty lines list.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final List<String> lines = new ArrayList<>();

    /** The README's start. */
    @Test
    public void start() throws Exception {
        // If the sms system property is unset, the broadcast carries a null message; this test
        // prints its lines instead of asserting them.
        run(System.getProperty("sms"));
        lines.forEach(System.out::println);
    }

    private void run(String message) throws Exception {
        // Without this package, start rejects, as startRejectsWithoutPlayServices checks.
        shadowOf(activity.getPackageManager()).addPackage("com.google.android.gms");
        // Events land in lines between the call results, so their place in the expected string
        // shows when they fired.
        activity.eventListener = (eventName, data) -> lines.add(eventName + " " + data);
        lines.add(activity.plugins.keySet().toString());
        call("SmsRetriever", "start");
        Intent intent = new Intent(SMS_RETRIEVED_ACTION).putExtra(EXTRA_SMS_MESSAGE, message);
        // The broadcast needs SEND_PERMISSION as the receiver permission and a success status to
        // count as a retrieved SMS.
        activity.sendBroadcast(intent.putExtra(EXTRA_STATUS, Status.RESULT_SUCCESS), SEND_PERMISSION);
        call("ActivityPermission", "check");
        PluginCall request = call("ActivityPermission", "request");
        // The plugin's own request code is reused so the result passes its REQUEST_CODE check.
        var asked = shadowOf(activity).getLastRequestedPermission();
        // A grant result of 0 equals PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { 0 });
        // The result is read again here because call logged it as null while the request still
        // waited for this answer.
        lines.add("granted " + request.result);
    }

    private PluginCall call(String pluginName, String methodName) throws Exception {
        PluginCall call = activity.call(pluginName, methodName);
        // Idling the main looper runs posted work, such as broadcast delivery, before the result
        // is read.
        shadowOf(activity.getMainLooper()).idle();
        lines.add(methodName + " " + call.result);
        return call;
    }

    @Test
    public void startThenSmsReceivedAndRequestGranted() throws Exception {
        run("hi");
        // "request null" is logged before the permission answer arrives; the later "granted" line
        // shows the pending call was resolved by it.
        assertEquals("[[SmsRetriever, ActivityPermission], start {}, smsReceived {\"message\":\"hi\"}, check {\"granted\":false}, request null, granted {\"granted\":true}]", lines.toString());
    }

    @Test
    public void startRejectsWithoutPlayServices() throws Exception {
        assertEquals("sms_retriever_unavailable", call("SmsRetriever", "start").errorCode);
    }

    @Test
    public void requestResolvesAtOnceWhenHeld() throws Exception {
        // With the permission already held, request resolves at once without asking.
        shadowOf(activity).grantPermissions("android.permission.ACTIVITY_RECOGNITION");
        assertEquals("{\"granted\":true}", call("ActivityPermission", "request").result.toString());
    }
}
