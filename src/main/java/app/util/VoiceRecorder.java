/*
 * Records microphone audio to a file as 3GP with AMR narrowband. The MediaRecorder is created
 * lazily and released after each stop.
 */
package app.util;

import android.media.MediaRecorder;

import java.io.IOException;

public class VoiceRecorder {

    public MediaRecorder recorder;

    /**
     * The field is nulled after release so that the next startRecording builds a fresh recorder.
     */
    public final void releaseRecorder() {
        recorder.release();
        recorder = null;
    }

    public final void createRecorder() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    }

    public void startRecording(String destinationPath) throws IOException {
        if (recorder == null) {
            this.createRecorder();
        }
        // The output file is set after source, format and encoder, and prepare comes before start,
        // as MediaRecorder's state order requires.
        recorder.setOutputFile(destinationPath);
        recorder.prepare();
        recorder.start();
    }

    public void stopRecording() {
        // If stop() throws, the trace is printed and the recorder is still released.
        try {
            recorder.stop();
            releaseRecorder();
        } catch (Exception e) {
            e.printStackTrace();
            if (recorder != null) releaseRecorder();
        }
    }
}
