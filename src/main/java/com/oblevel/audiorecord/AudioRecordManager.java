/*
 * Records voice clips to AMR files and plays them back for Lua through static state.
 * setRecordConfig sets the folder; startRecord stops playback and any recording, deletes an older
 * file for the id and starts a new AudioRecorder, and stopRecord finishes it. playVoice plays one
 * clip at a time with MediaPlayer, returns its length in whole seconds and, on completion,
 * releases the player and posts the Lua function from setPlayEndCallback to the GL thread.
 * recordState and playState are the shared flags that gate stopRecord, playVoice and
 * stopPlayVoice.
 */
package com.oblevel.audiorecord;

import android.media.MediaPlayer;
import android.os.Message;

import java.io.File;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.SdkUtils;

public class AudioRecordManager {

    /**
     * Values for recordState: 0 before any recording, RECORDING while one runs, RECORDED after it
     * stops or fails to start.
     */
    private static int RECORDING = 1;
    private static int RECORDED = 2;
    private static int recordState = 0;
    private static AudioRecorder recorder = null;
    private final int LIMITEDTIME = 10;
    private static  MediaPlayer mediaPlayer = null;

    /**
     * Milliseconds since startRecord, set by recording(); stopRecord resets it to 0.
     */
    private static float recordTime = 0;
    private static long startRecTime = 0;

    private static boolean playState = false;

    /**
     * Id of the latest recording; setRecordConfig resets it to the empty string.
     */
    private static String  playerId = null;

    private static String fileDir = null;
    /**
     * Lua function id called when a clip finishes playing; 0 means no call.
     */
    private static int endCallback = 0;
    public static void setPlayEndCallback(int callback)
    {
       endCallback = callback;
    }

    /**
     * dir is joined to the file name with no separator, so it must end with one: "/voice/" and
     * "42" give "/voice/42.amr".
     */
    public static void setRecordConfig(String dir)
    {
        playerId = "";
        fileDir = dir;
    }

    private static String  getRecordFileName(String playerId)
    {
        return fileDir+ playerId+".amr";
    }

    /**
     * Returns 1 while a clip started by playVoice has neither finished nor been stopped, else 0.
     */
    public static int isPlayingVoice()
    {
        if (playState)
            return 1;
        else
            return 0;
    }
    /**
     * Playback and any recording in progress are stopped before recording. An older file with the
     * same name is deleted, so the new recording replaces it.
     */
    public static void startRecord(String playerid)
    {
        stopPlayVoice();
        stopRecord();

        playerId = playerid;
        String recordFileName = getRecordFileName(playerId);
        System.out.println("recordFileName = "+recordFileName);

        File file = new File(recordFileName);
        if(file.exists()) {
                file.delete();
        }
        recorder = null;
        if(recorder == null){
            System.out.println("start record voice fileName:"+recordFileName);
            recorder = new AudioRecorder();
            try {
                // State and start time are set before start() so recording() measures from this
                // moment; if start fails the catch undoes the state.
                recordState = RECORDING;
                recordTime = 0;
                startRecTime = System.currentTimeMillis();
                // An IOException is printed, and the state moves to RECORDED with recorder cleared.
                recorder.start(recordFileName);
            } catch (IOException e) {
                e.printStackTrace();
                recordState = RECORDED;
                recorder = null;
            }
        }else{
            System.out.println("start record voice faild  recorder ~= null:"+recordFileName);
        }
    }
    /**
     * Gives only the file name, id plus ".amr", without fileDir, e.g. id "42" gives "42.amr";
     * after setRecordConfig with no recording it is ".amr", and "" if playerId is null.
     */
    public String getVoicePath(){
        String filePath = "";
        if(playerId != null){
            filePath += playerId+".amr";
        }else{
            filePath = "";
        }

        return filePath;
    }

    /**
     * Meant to be polled: it measures the time since startRecord and calls stopRecord once it
     * passes 10000 ms, e.g. a call 10.5 s after starting stops the recording, while one at 9 s
     * leaves it running.
     */
    public void recording() {
        recordTime = System.currentTimeMillis() - startRecTime;
        if (recordTime > 10000) {
            if (recordState == RECORDING) {
                stopRecord();
                Message msg = new Message();
            }
        } else {
            if (recordState == RECORDING) {
                if (recorder != null) {
                    recordState = RECORDING;
                } else {
                    Message msg = new Message();
                }
            }
        }
    }

    /**
     * Acts only while recording. A failing stop is printed, and the state still moves to RECORDED
     * with recorder cleared.
     */
    public static void stopRecord() {
        if (recordState == RECORDING) {
            if (recorder != null) {
                System.out.println("stopRecord------------------------------");
                try {
                    recorder.stop();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recordState = RECORDED;
                recordTime = 0;
                recorder = null;
            } else {
                Message msg = new Message();
            }
        }
    }

    /**
     * Returns 0 without playing when the file is missing or a clip is already playing; a call
     * during playback does not stop the current clip.
     */
    public static int playVoice(String fileName){
        System.out.println("playVoice------------------------------"+ fileName);
        int totalTime = 0;
        File file = new File(fileName);
        System.out.println("playVoice file name = "+fileName);
        if (!file.exists()){
            return totalTime;
        }
        if(!playState)
        {
            String url = "file://"+fileName;
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();
                mediaPlayer.start();
                // getDuration is in milliseconds and integer division truncates, so a 2500 ms clip
                // reports 2.
                totalTime = mediaPlayer.getDuration()/1000;
                playState = true;
                // The player is released here only while playState is set, so a player already
                // stopped and released by stopPlayVoice is not released a second time.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (playState) {
                            playState = false;
                            mp.release();
                            mediaPlayer = null;
                        }
                        System.out.println("playerMedia end-----------------------------");
                        if (endCallback != 0) {
                            // The Lua call is posted to the GL thread, where the Lua state runs,
                            // instead of being made from the completion callback.
                            final  Cocos2dxActivity ay  = (Cocos2dxActivity) SdkUtils.getActivity();
                            ay.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(endCallback, "");
                                }
                            });
                        }
                    }

                });

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return totalTime;
    }

    public static int getVoiceDuration(String fileName)
    {
        MediaPlayer player = new MediaPlayer();

        try {
            player.setDataSource(fileName);
            player.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int totalTime = player.getDuration()/1000;
        player.release();
        return totalTime;
    }

    /**
     * Stopping clears playState and releases mediaPlayer, so the next playVoice creates a new
     * player.
     */
    public  static  void stopPlayVoice(){

        // The player is released even when playState is already false, e.g. after playVoice failed
        // during prepare and left mediaPlayer set.
        if (mediaPlayer != null){
            if (playState)
            {

                if (mediaPlayer.isPlaying())
                {
                    mediaPlayer.stop();
                    playState = false;
                }
                else
                {
                    playState = false;
                }
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
