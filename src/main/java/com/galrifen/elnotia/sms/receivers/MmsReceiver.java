/*
 * Receiver whose onReceive ignores every intent, so broadcasts delivered to it have no effect.
 */
package com.galrifen.elnotia.sms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {}
}
