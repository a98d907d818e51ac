/* Stand-in for Play services' SmsRetrieverClient. */
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;

public interface SmsRetrieverClient {
    Task<Void> startSmsRetriever();
}
