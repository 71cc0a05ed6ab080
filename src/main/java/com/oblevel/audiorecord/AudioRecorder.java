/*
 * Wraps one MediaRecorder: start builds and starts a fresh recorder writing AMR narrowband to the
 * given path, and stop stops, releases and clears it, so a second stop does nothing.
 */
package com.oblevel.audiorecord;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone into an AMR file.
 */
public class AudioRecorder {

    private MediaRecorder recorder = null;

    public void start(String path) throws IOException {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        // prepare must follow the source, format, encoder and output path, as MediaRecorder
        // requires.
        recorder.prepare();
        recorder.start();
    }

    public void stop() throws IOException {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }
}
