/*
 * Static helpers that act on the device through Android services: reading the package name, hiding
 * the soft keyboard, opening a call or SMS after a DIALOG.confirm callback, playing an alarm
 * ringtone and driving the vibrator. The ringtone methods share one MediaPlayer and AudioManager,
 * created on the first playSystemRing call and reused; stopSystemRing stops and resets that
 * player. Intents start through ACTIVITY.context.
 */
package com.melvotro.onekit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;

public class APP {
    public static String appID(){
        return ACTIVITY.context.getPackageName();
    }

    public static void openUrl(){
    }
    public static void openEmail(){

    }

    /**
     * peekDecorView returns null when the window has no decor view yet, so there is no token to
     * hide the keyboard from and nothing is done.
     */
    public static void closeKeyboard(Activity context) {
        View v = context.getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    public static void callPhone(final String number){
        // The intent is built and started only when the callback reports isError as false.
        DIALOG.confirm(""+number+"?", new CALLBACK(){
            @Override
            public void run(boolean isError, Object result) {
                if (isError==false){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +number+""));
                    try {
                        ACTIVITY.context.startActivity(intent);
                    }catch(Exception e){

                    }
                }
            }
        });
    }
    public static void sendSMS(final String number){
        DIALOG.confirm(""+number+"",new CALLBACK(){
            @Override
            public void run(boolean isError, Object result) {
                if (isError==false){
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+number));
                    ACTIVITY.context.startActivity(intent);
                }
            }
        });
    }
    static MediaPlayer mediaPlayer;
    static AudioManager audioManager;
    /**
     * sTone is a position in the alarm ringtone list; loop sets whether playback repeats.
     */
    public static void playSystemRing(Context context,int sTone,boolean loop) {
        // The AudioManager is taken from the first call's context and kept for later calls.
        if(mediaPlayer==null){
            mediaPlayer = new MediaPlayer();
            audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        }
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_ALARM);
        // the cursor has to be loaded before a ringtone can be looked up by position
        manager.getCursor();
        Uri uri = manager.getRingtoneUri(sTone);
        // Volume index 7 on the alarm stream, flags 0 so no volume UI appears.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 7, 0);
        // Returns the reused player to the idle state that setDataSource requires, so replaying
        // while a tone sounds does not throw.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(loop);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static void stopSystemRing() {
        // Does nothing if no ringtone has been played yet.
        if(mediaPlayer!=null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    public static void Vibrate(final Context activity,long milliseconds){
        Vibrator vib = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }
    public static void Vibrate(final Context activity, long[] pattern,boolean isRepeat){
        Vibrator vib = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
        // Repeat index 0 loops the pattern from its start; -1 plays it once.
        vib.vibrate(pattern,isRepeat?0:-1);
    }
    public static void StopVibrate(Context context){
        Vibrator vib = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        vib.cancel();
    }
}
