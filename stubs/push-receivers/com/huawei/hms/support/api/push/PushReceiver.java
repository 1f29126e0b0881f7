// Stand-in for Huawei HMS push 2.x PushReceiver: a registration broadcast that carries a device
// token (extra "device_token", bytes or text) is handed to onToken.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || !extras.containsKey("device_token")) return;
        Object token = extras.get("device_token");
        onToken(context, token instanceof byte[] ? new String((byte[]) token, StandardCharsets.UTF_8) : String.valueOf(token), extras);
    }

    public void onToken(Context context, String token, Bundle extras) {
    }
}
