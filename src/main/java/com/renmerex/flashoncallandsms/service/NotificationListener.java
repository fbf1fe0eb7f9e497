/*
 * Watches posted and removed status-bar notifications and turns them into start and stop requests
 * for two flash services, one for calls and one for messages. onNotificationPosted reads the
 * package, ticker, title and text, sorts the notification as a call or a message by keyword, and
 * starts the matching service only on the first post of a run. onNotificationRemoved handles the
 * same four package branches and stops the service on the first removal. The post counters,
 * removal counters and second-time flag are shared by the two callbacks and pair each start with
 * one stop. Posts from other packages are logged and ignored.
 */
package com.renmerex.flashoncallandsms.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class NotificationListener extends NotificationListenerService {

    /**
     * Counts call posts since the last call removal. The call service starts only when this
     * reaches 1, so a repeated post of the same call makes it 2 and starts nothing.
     */
    private int mCallCounter=0;
    /**
     * mSmsCounter and mSmsRemoveCounter pair up for message notifications in the same way the call
     * counters do.
     */
    private int mSmsCounter = 0;

    /**
     * Counts call removals since the last call post. A post resets it to 0, and only the removal
     * that makes it 1 stops the service and resets mCallCounter, so later duplicate removals do
     * nothing.
     */
    private int mCallRemoveCounter=0;
    private int mSmsRemoveCounter = 0;
    // Set when a call's notification is removed, so that the notification following it (the
    // missed or ongoing call) does not blink again. A removed message clears it: the next message
    // blinks.
    private boolean iscallAndSMSSecondTime;

    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        iscallAndSMSSecondTime =false;
         context = getApplicationContext();
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        String packagename = sbn.getPackageName();
        Log.d("aaa","onNotificationPosted:package: "+packagename);
        String ticker;

        // tickerText may be null; the empty string keeps the later ticker.contains checks from
        // throwing.
        if(sbn.getNotification().tickerText != null) {

             ticker = sbn.getNotification().tickerText.toString();
            Log.d("aaa","onNotificationPosted:ticker: not null "+ticker);
        }
        else {
            ticker = "";
            Log.d("aaa","onNotificationPosted:ticker: null");
        }
        String text ="";
        Bundle extras = sbn.getNotification().extras;
        Log.d("aaa", "Bundle: "+extras);
        String title = "" ;

        try {
            // The title can come back null, and the imo branch then throws on title.contains,
            // which the catch below turns into a log line.
            title = extras.getString(Notification.EXTRA_TITLE);
            Log.d("aaa", "onNotificationPosted:title: "+title);
            // A notification with no text extra gives null here, and toString throws a
            // NullPointerException before any counter or the flag is touched, so such a
            // notification starts nothing.
            text = extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            Log.d("aaa", "onNotificationPosted:text: "+text);

            if(packagename.equalsIgnoreCase("com.whatsapp")) {
               // Ringing updates of a WhatsApp call return before the second-time check, so they
               // neither blink nor clear the flag.
               if(text.contains("Calling") || text.contains("Ringing") ){
                   return;
               }

                // The first post after a call removal is swallowed and clears the flag. For
                // example, a call is removed and a missed-call notice is then posted: there is no
                // flash, and the post after that is handled normally.
                if (iscallAndSMSSecondTime){
                    iscallAndSMSSecondTime = false;
                    return;
                }
                // Text or ticker keywords decide call versus message; anything else from this
                // package counts as a message.
                if(text.contains("video call")||text.contains("voice call")||ticker.contains("call")){

                    mCallCounter++;
                    // Resetting the removal counter lets the next removal act. For example, post,
                    // post, remove gives mCallCounter 1, 2, then a stop with mCallCounter back to
                    // 0.
                    mCallRemoveCounter=0;
                    if(mCallCounter==1) {
                        startCallFlashService();


                    }

                }else {

                    mSmsCounter++;
                    mSmsRemoveCounter=0;
                    if(mSmsCounter==1)
                        startSMSFlashService();

                }

            }
            else if(packagename.equalsIgnoreCase("com.facebook.orca")){
                // Messenger's outgoing and ringing updates are dropped before the flag check, as
                // for WhatsApp.
                if(text.contains("Contacting") || text.contains("Ringing") ){
                    return;
                }


                if (iscallAndSMSSecondTime){
                iscallAndSMSSecondTime = false;
                    return;
                }
                // The plain "call" keyword already covers the longer phrases, so any text or
                // ticker containing "call" counts as a call.
                if(text.contains("Calling") || text.contains("call") ||text.contains(" Calling from Messenger") ||ticker.contains("call")||ticker.contains("calling")){
                    mCallCounter++;
                    mCallRemoveCounter=0;
                    if(mCallCounter==1)
                        startCallFlashService();
                }else {
                    mSmsCounter++;
                    mSmsRemoveCounter=0;
                    if(mSmsCounter==1)
                        startSMSFlashService();
                }

            }
            else if (packagename.equalsIgnoreCase("com.imo.android.imoim")){

                // imo has no ringing filter, so every imo post reaches the second-time check.
                if (iscallAndSMSSecondTime){
                    iscallAndSMSSecondTime = false;
                    return;
                }

                // The title is tested first, so a null title throws here and the post is dropped
                // with the counters unchanged.
                if(title.contains("call") || title.contains("Ongoing imo call") ||text.contains("call")||ticker.contains("call")||title.contains("imo call")){
                    mCallCounter++;
                    mCallRemoveCounter=0;
                    if(mCallCounter==1) {
                        startCallFlashService();
                        Log.d("arsalan", "real imo call is started");
                    }

                } else {
                    mSmsCounter++;
                    mSmsRemoveCounter=0;
                    if(mSmsCounter==1) {
                        startSMSFlashService();
                        Log.d("arsalan", "real imo sms is started");
                    }
                }
            }

           else if(packagename.contains("com.samsung.android.messaging") || packagename.contains("android.messaging") || packagename.contains("messaging")){
                // Any package whose name contains "messaging" lands in this branch, and each of
                // its posts counts as a message, never a call.
                Log.d("xxx","onNotificationPosted: messaging");
                if (iscallAndSMSSecondTime){
                    iscallAndSMSSecondTime = false;
                    return;
                }


                   mSmsCounter++;
                    mSmsRemoveCounter=0;
                    if(mSmsCounter==1) {
                        startSMSFlashService();
                        Log.d("arsalan", "sms is started");
                    }


            }


        }
        catch (NullPointerException e){

            // Reached when the text extra, or for imo the title, is missing; counters and flag
            // stay as they were.
            Log.d("aaa","onNotificationPosted: "+e.getMessage());
        }

    }

    /**
     * Mirrors the post path for the same packages. A removed call stops the call service and sets
     * the second-time flag, and a removed message stops the message service and clears it. Each
     * acts only on the first removal since the last post.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        String packagename = sbn.getPackageName();
        Log.d("aaa","onNotificationRemoved:package: "+packagename);
        String ticker;

        if(sbn.getNotification().tickerText != null) {

            ticker = sbn.getNotification().tickerText.toString();

        }
        else {
            ticker = "";

        }
        Bundle extras = sbn.getNotification().extras;
        String title="" ,text="";
        try {
            title = extras.getString(Notification.EXTRA_TITLE);
            Log.d("aaa", "onNotificationPosted:title: "+title);
            // As in the post path, a missing text throws, and no stop request is sent for this
            // removal.
            text  = extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            Log.d("aaa", "onNotificationPosted:text: "+text);
            if(packagename.equalsIgnoreCase("com.whatsapp")) {
                StopFlashOfCallAndSms(ticker, text);
            }
            else if(packagename.equalsIgnoreCase("com.facebook.orca")){

                // This is the post path's call test plus "Tap to return to call", so removing an
                // ongoing-call notice also counts as a call removal.
                if(text.contains("Calling") || text.contains("call") ||text.contains("Tap to return to call") ||text.contains(" Calling from Messenger")||ticker.contains("call")||ticker.contains("calling")){
                    mCallRemoveCounter++;
                    if(mCallRemoveCounter==1) {
                        stopCallFlashService();
                        mCallCounter = 0;
                        // The next post that reaches a flag check, in any branch, is skipped.
                        iscallAndSMSSecondTime = true;
                    }
                }
                else {

                    mSmsRemoveCounter++;
                    if(mSmsRemoveCounter==1) {
                        mSmsCounter = 0;
                        iscallAndSMSSecondTime = false;
                        stopSMSFlashService();
                    }
                }

            }
            else if (packagename.equalsIgnoreCase("com.imo.android.imoim")){
                // Missed audio or video call texts, and any title, text or ticker containing
                // "call", count as a call removal.
                if(title.contains("call") || text.contains("Missed audio call") || text.contains("Missed video call") || text.contains("call")||ticker.contains("call")||title.contains("imo call")){
                    mCallRemoveCounter++;
                    if(mCallRemoveCounter==1) {
                        stopCallFlashService();
                        mCallCounter = 0;
                        iscallAndSMSSecondTime = true;
                    }
                }
                else {

                    mSmsRemoveCounter++;
                    if(mSmsRemoveCounter==1) {
                        mSmsCounter = 0;
                        iscallAndSMSSecondTime = false;
                        stopSMSFlashService();
                        Log.d("arsalan", "real imo call is removed");
                    }
                }

            }
            else if(packagename.contains("com.samsung.android.messaging") || packagename.contains("android.messaging") || packagename.contains("messaging")){

                // In the messaging branch every removal is a message removal.
                mSmsRemoveCounter++;
                if(mSmsRemoveCounter==1) {
                    mSmsCounter = 0;
                    iscallAndSMSSecondTime = false;
                    stopSMSFlashService();
                    Log.d("arsalan", "Sms is removed");
                }
            }



        }
        catch (NullPointerException e){
            Log.d("aaa","onNotificationRemoved:" +e.getMessage());
        }


    }

    /**
     * Removal test for WhatsApp, using the same keywords as its post path. A call removal stops
     * the call service and sets the second-time flag, and a message removal stops the message
     * service and clears it. Each happens only on the first removal since the last post.
     */
    private void StopFlashOfCallAndSms(String ticker, String text) {
        if(text.contains("video call") || text.contains("voice call") ||ticker.contains("call")){
                    mCallRemoveCounter++;
                    if(mCallRemoveCounter==1) {
                        stopCallFlashService();
                        mCallCounter = 0;
                        iscallAndSMSSecondTime = true;
                    }
                }
                else{
                    mSmsRemoveCounter++;
                    if(mSmsRemoveCounter==1){

                        mSmsCounter = 0;
                        stopSMSFlashService();
                        iscallAndSMSSecondTime = false;
                    }
                }
    }


    /**
     * startService and stopService name the service by class, so a stop reaches the instance a
     * start created.
     */
    private void startCallFlashService() {
        Intent callFlashIntent = new Intent(this, WhatsAppCallFlashService.class);
        startService(callFlashIntent);

    }

    private void stopCallFlashService() {
        Intent callFlashIntent = new Intent(this, WhatsAppCallFlashService.class);
        stopService(callFlashIntent);
    }


    private void startSMSFlashService() {
        Intent smsIntent = new Intent(this, WhatsAppSmsFlashService.class);
        startService(smsIntent);
    }

    private void stopSMSFlashService() {
        Intent smsIntent = new Intent(this, WhatsAppSmsFlashService.class);
        stopService(smsIntent);
    }

}
