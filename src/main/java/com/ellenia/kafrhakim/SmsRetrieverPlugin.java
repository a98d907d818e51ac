/*
 * Exposes Android's SMS Retriever to the web layer through a start method. A call to start asks
 * Play services to begin listening and, on success, registers a broadcast receiver and resolves
 * the call. The receiver emits smsReceived with the message text or smsTimeout, then unregisters
 * itself. One receiver at a time is kept in a shared field, which is also cleared when the plugin
 * is destroyed.
 */
package com.ellenia.kafrhakim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

@CapacitorPlugin(name = "SmsRetriever")
public class SmsRetrieverPlugin extends Plugin {

    /**
     * The current receiver, or null when none is registered.
     */
    private BroadcastReceiver receiver;

    @PluginMethod
    public void start(PluginCall call) {
        SmsRetrieverClient client = SmsRetriever.getClient(getContext());
        client
            .startSmsRetriever()
            .addOnSuccessListener(aVoid -> {
                // The receiver is registered only after the retriever starts, so a failure
                // registers nothing and rejects the call.
                registerReceiver();
                call.resolve();
            })
            .addOnFailureListener(e -> call.reject("sms_retriever_unavailable", e));
    }

    private void registerReceiver() {
        // Drops any earlier receiver so repeated start calls don't stack listeners.
        unregisterReceiver();

        receiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) return;
                    Bundle extras = intent.getExtras();
                    if (extras == null) return;
                    Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                    if (status == null) return;

                    JSObject data = new JSObject();
                    if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        // A missing message body is sent as an empty string.
                        data.put("message", message != null ? message : "");
                        notifyListeners("smsReceived", data);
                    } else if (status.getStatusCode() == CommonStatusCodes.TIMEOUT) {
                        notifyListeners("smsTimeout", data);
                    }
                    // One-shot: stop listening after any retriever result
                    unregisterReceiver();
                }
            };

        IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // The broadcast comes from Play services, so the receiver is exported but limited to
        // senders holding the retriever's send permission.
        ContextCompat.registerReceiver(
            getContext(),
            receiver,
            filter,
            SmsRetriever.SEND_PERMISSION,
            null,
            ContextCompat.RECEIVER_EXPORTED
        );
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            try {
                // Errors from unregistering are ignored, and the field is cleared either way.
                getContext().unregisterReceiver(receiver);
            } catch (Exception ignored) {}
            receiver = null;
        }
    }

    @Override
    protected void handleOnDestroy() {
        // Stops listening when the plugin is torn down.
        unregisterReceiver();
        super.handleOnDestroy();
    }
}
