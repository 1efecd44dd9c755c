/*
 * Reacts to headset plug broadcasts by reading the state and microphone int extras, where any
 * nonzero value counts as true, then logs and toasts both flags.
 */
package com.green.nethospitaldoctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.hyphenate.util.EMLog;

public class HeadsetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to 0 and so reads as unplugged.
        boolean connected = intent.getIntExtra("state", 0) != 0;
        String name = intent.getStringExtra("name");
        boolean hasMicrophone = intent.getIntExtra("microphone", 0) != 0;

        String message = String.format("耳机插入: %b, 有麦克风: %b", connected, hasMicrophone);
        EMLog.d("HeadsetReceiver", message);

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
