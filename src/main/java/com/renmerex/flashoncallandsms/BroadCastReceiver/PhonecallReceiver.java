package com.renmerex.flashoncallandsms.BroadCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.renmerex.flashoncallandsms.service.CallFlashService;
import com.renmerex.flashoncallandsms.utils.MyPreference;

import java.util.Date;

/**
 * Turns raw phone-state broadcasts into started, ended and missed call events for subclasses. The
 * fields are static, so every instance shares one view of the current call.
 */
public abstract class PhonecallReceiver extends BroadcastReceiver {


    //The receiver will be recreated whenever android feels like it.  We need static variables to remember data between instantiations
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;

    //Derived classes should override these to respond to specific events of interest
    protected void onIncomingCallStarted(Context ctx, String number, Date start){}
    protected void onOutgoingCallStarted(Context ctx, String number, Date start){}
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end){}
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end){}
    protected void onMissedCall(Context ctx, String number, Date start){}

    @Override
    public void onReceive(Context context, Intent intent)
    {
        //We listen to two intents.  The new outgoing call only tells us of an outgoing call.  We use it to get
        //the number.
        String stateStr;
        String number;

        // The outgoing-call broadcast carries only the number. It is stored for the OFFHOOK
        // transition that follows.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL))
        {
            savedNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
        }else
        {
            //The other intent tells us the phone state changed.
            stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

            // A state string that is not recognised is handled as idle.
            int state = TelephonyManager.CALL_STATE_IDLE;
            if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE))
            {
                state = TelephonyManager.CALL_STATE_IDLE;
            }else
            if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
            {
                state = TelephonyManager.CALL_STATE_OFFHOOK;

                // This stops the flash on every pickup. Ringing to offhook raises no event below,
                // so for an answered incoming call this is the only place the flash stops.
                if (MyPreference.getInstance(context).isPowerButtonEnable())
                {
                    Intent callFlashIntent = new Intent(context, CallFlashService.class);
                    context.stopService(callFlashIntent);
                }


            }else
            if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING))
            {
                state = TelephonyManager.CALL_STATE_RINGING;
            }


            onCallStateChanged(context, state, number);
        }
    }

    //Deals with actual events
    public void onCallStateChanged(Context context, int state, String number)
    {
        // Repeated broadcasts of the same state are dropped, so each transition fires at most one
        // event.
        if(lastState == state)
        {
            //No change, debounce extras
            return;
        }
        switch (state)
        {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                // For incoming calls the start time is when ringing began, not when the call was
                // picked up.
                callStartTime = new Date();
                savedNumber = number;
                onIncomingCallStarted(context, number, callStartTime);
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                //Transition of ringing->offhook are pickups of incoming calls.  Nothing done on them
                if(lastState != TelephonyManager.CALL_STATE_RINGING)
                {
                    // Offhook with no ring before it is an outgoing call. Its number comes from
                    // the earlier outgoing-call broadcast.
                    isIncoming = false;
                    callStartTime = new Date();
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                }

                break;

            // Ringing straight to idle is a missed call. Otherwise isIncoming, set at the last
            // ring or outgoing start, picks which ended event fires.
            case TelephonyManager.CALL_STATE_IDLE:
                //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                if(lastState == TelephonyManager.CALL_STATE_RINGING)
                {
                    //Ring but no pickup-  a miss
                    onMissedCall(context, savedNumber, callStartTime);
                }
                else if(isIncoming)
                {
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                else
                {
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        // This is set after the callbacks, so the switch above always compares against the
        // previous state.
        lastState = state;
    }
}
