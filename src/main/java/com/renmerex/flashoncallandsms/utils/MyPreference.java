/*
 * Wraps one private SharedPreferences file holding the call blink delays, the power-button switch,
 * the lamp colour and a first-run flag. Callers share a single lazily built instance, and one
 * editor is reused by every setter.
 */
package com.renmerex.flashoncallandsms.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class MyPreference {


    /**
     * Built on the first getInstance call and reused after that.
     */
    private static MyPreference myPreference;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;


    private static final String APP_PREF_NAME = "PREF_Blinking_FLASH_LIGHT";

    private static final String IS_APP_FIRST_TIME= "APPP FIRST TIME";

    private static final String CALL_BLINKING_DELAY_ON = "CALL_BLINKING_DELAY_ON";

    private static final String CALL_BLINKING_DELAY_OFF = "CALL_BLINKING_DELAY_OFF";

    private  static final String POWER_BTN_PREF="POWER_BTN_PREFERENCE";

    private  static final String LAMP_COLOR_PREF="LAYOUT_BACKGROUND_COLOR";


    private MyPreference(Context context) {



        //Private context constructor here
        preferences = context.getSharedPreferences(APP_PREF_NAME, Context.MODE_PRIVATE);
        // Created once here, so every setter writes through this same editor.
        editor = preferences.edit();
    }



    public static MyPreference getInstance(Context context) {

        // Only the first caller's context opens the file; contexts passed to later calls are
        // ignored.
        if (myPreference == null) {

            myPreference = new MyPreference(context);


        }

        return myPreference;

    }


    public void setCallBlinkingOnDelay(long delay) {

        editor.putLong(CALL_BLINKING_DELAY_ON, delay);
        // commit writes synchronously, so the value can be read back as soon as this returns.
        editor.commit();

    }


    public Long getCallBlinkingOnDelay() {

        // Returns 50 when nothing is stored, boxed into a Long. These delays are stored as longs
        // in this file, apart from the int delay keys in the default preferences.
        return preferences.getLong(CALL_BLINKING_DELAY_ON ,50);
    }



    public void setCallBlinkingOffDelay(long delay) {

        editor.putLong(CALL_BLINKING_DELAY_OFF, delay);
        editor.commit();
    }

    public Long getCallBlinkingOffDelay(){


        return preferences.getLong(CALL_BLINKING_DELAY_OFF , 50);

    }



    public void setPowerButtonPref(boolean powerBtnPref){

        editor.putBoolean(POWER_BTN_PREF,powerBtnPref);
        editor.commit();
    }


    public boolean isPowerButtonEnable() {

        // Defaults to true, so WhatsAppSmsFlashService can blink before this is ever set.
        return preferences.getBoolean(POWER_BTN_PREF, true);
    }



    public void setLampColor(Integer lampColorPref){

        editor.putInt(LAMP_COLOR_PREF,lampColorPref);
        editor.commit();


    }

    public Integer getLampColor(){

        // White when no colour was ever stored.
        return preferences.getInt(LAMP_COLOR_PREF , Color.WHITE);
    }

    public void setIsAppFirstTime(boolean isAppFirstTime){
        editor.putBoolean(IS_APP_FIRST_TIME, isAppFirstTime);
        editor.commit();
    }

    public boolean isAppFirstTime(){
        // Stays true until setIsAppFirstTime(false) is stored.
        return  preferences.getBoolean(IS_APP_FIRST_TIME , true);
    }

}
