/*
 * Opens the dialler on a phone number.
 */
package com.green.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallPhoneUtil {

    /**
     * ACTION_DIAL only fills in the dialler, so no CALL_PHONE permission is needed;
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void call(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
