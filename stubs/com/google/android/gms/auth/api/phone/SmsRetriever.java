/*
 * Stand-in for Play services' SMS Retriever (not served here): the retriever starts when Play
 * services is installed and fails as not connected when it isn't.
 */
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;

public final class SmsRetriever {
    private static final String PREFIX = "com.google.android.gms.auth.api.phone.";
    public static final String SMS_RETRIEVED_ACTION = PREFIX + "SMS_RETRIEVED";
    public static final String EXTRA_STATUS = PREFIX + "EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = PREFIX + "EXTRA_SMS_MESSAGE";
    public static final String SEND_PERMISSION = PREFIX + "permission.SEND";

    public static SmsRetrieverClient getClient(Context context) {
        return () ->
            context.getPackageManager().getInstalledPackages(0).stream().anyMatch(info -> info.packageName.equals("com.google.android.gms"))
                ? Tasks.forResult(null)
                : Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }
}
