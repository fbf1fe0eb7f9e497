package com.renmerex.flashoncallandsms.utils;

import android.app.KeyguardManager;
import android.content.Context;

public class ScreenLocker {

    /*
    true while the keyguard is showing, so the phone is locked
  */

    public static boolean isScreenLock(Context context) {

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }
}
