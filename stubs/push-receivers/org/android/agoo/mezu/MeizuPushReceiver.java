// Stand-in for Umeng's MeiZu channel receiver (org.android.agoo.mezu.MeizuPushReceiver). The MeiZu
// push service does not exist here, so no broadcast carries anything for it to pass on.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
