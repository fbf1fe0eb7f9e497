package com.renmerex.flashoncallandsms.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class FlashLight {



     /*
    check for flash light feature available in current device or not
  */

    public static boolean hasFlashLight(Context context){

        // Reports the camera flash system feature; it does not open the camera.
        return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

    }



}
