/* Stand-in for Capacitor's PluginCall: it keeps how the call ended. */
package com.getcapacitor;

public class PluginCall {
    public JSObject result;
    public String errorCode;

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject data) {
        result = data;
    }

    public void reject(String code, Exception exception) {
        errorCode = code;
    }
}
