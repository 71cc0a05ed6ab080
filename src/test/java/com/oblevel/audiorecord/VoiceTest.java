/*
 * Robolectric tests for AudioRecordManager's record and play calls. Voice files are small stubs on
 * disk whose playback length is declared to ShadowMediaPlayer. Every MediaPlayer created is
 * collected through the create listener, so tests can check that it reached END. Recording is
 * checked through the shadow of the MediaRecorder inside the manager's AudioRecorder, reached by
 * reflection, and playback end is driven by idling the main looper.
 */
package com.oblevel.audiorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lua.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/** The test plays the microphone and the audio device: Robolectric records no sound. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private String dir;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void startGame() {
        Game.start();
        dir = RuntimeEnvironment.getApplication().getCacheDir().getPath() + "/voice/";
        new File(dir).mkdirs();
        // The manager writes and looks for files under this directory, named as player id plus
        // .amr.
        AudioRecordManager.setRecordConfig(dir);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void recordWritesOneAmrFilePerPlayer() throws Exception {
        // A file for the same player already exists; starting a recording must remove it.
        File older = voiceFile("42", 0);
        AudioRecordManager.startRecord("42");
        assertFalse(older.exists());

        ShadowMediaRecorder recorder = shadowOf(currentRecorder());
        assertEquals(dir + "42.amr", recorder.getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, recorder.getOutputFormat());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());

        AudioRecordManager.stopRecord();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        // A second stop with no recorder left must pass without an exception.
        AudioRecordManager.stopRecord();
    }

    @Test
    public void playGivesWholeSecondsAndCallsLuaAtTheEnd() throws Exception {
        File voice = voiceFile("7", 4700);
        AudioRecordManager.setPlayEndCallback(11);
        // 4700 ms gives 4: playVoice drops the part past the last whole second rather than
        // rounding.
        assertEquals(4, AudioRecordManager.playVoice(voice.getPath()));
        assertEquals(1, AudioRecordManager.isPlayingVoice());

        // Five simulated seconds pass the 4.7 second end, so the completion handling on the main
        // looper runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, AudioRecordManager.isPlayingVoice());
        // Callback 11 is called with an empty argument, hence the trailing space.
        assertEquals(Collections.singletonList("call 11 "), Game.lua());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void playRules() throws Exception {
        assertEquals(0, AudioRecordManager.playVoice(dir + "missing.amr"));

        File voice = voiceFile("8", 3000);
        assertEquals(3, AudioRecordManager.playVoice(voice.getPath()));
        // While a voice is playing, a second playVoice gives 0 instead of starting another.
        assertEquals(0, AudioRecordManager.playVoice(voice.getPath()));
        AudioRecordManager.stopPlayVoice();
        assertEquals(0, AudioRecordManager.isPlayingVoice());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void durationIsInWholeSeconds() throws Exception {
        File voice = voiceFile("9", 2500);
        // 2500 ms also rounds down, to 2.
        assertEquals(2, AudioRecordManager.getVoiceDuration(voice.getPath()));
    }

    /** A voice file on disk that the audio device knows by both of the names the app uses. */
    private File voiceFile(String playerId, int millis) throws Exception {
        File file = new File(dir + playerId + ".amr");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("#!AMR\n".getBytes());
        }
        // The second argument 0 is no preparation delay, so the player is ready at once.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(millis, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + file.getPath()), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), info);
        return file;
    }

    private static MediaRecorder currentRecorder() throws Exception {
        Field audioRecorder = AudioRecordManager.class.getDeclaredField("recorder");
        audioRecorder.setAccessible(true);
        Field mediaRecorder = AudioRecorder.class.getDeclaredField("recorder");
        mediaRecorder.setAccessible(true);
        // The outer get(null) works because AudioRecordManager.recorder is static.
        return (MediaRecorder) mediaRecorder.get(audioRecorder.get(null));
    }
}
