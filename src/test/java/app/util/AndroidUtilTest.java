/*
 * Robolectric tests for KeyboardUtils' delayed show and immediate hide, and for VoiceRecorder's
 * setup, its release on stop and its rebuild on the next start.
 */
package app.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaRecorder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {

    @Test
    public void keyboardShowsAfterDelayAndHides() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(a);
        a.setContentView(field);
        InputMethodManager imm = a.getSystemService(InputMethodManager.class);
        KeyboardUtils.showKeyboard(a, field);
        // Idling the main looper for 499 ms leaves the keyboard hidden, and one more millisecond
        // shows it, so the delayed show fires at exactly 500 ms.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        // Showing the keyboard also gives the field focus.
        assertTrue(field.hasFocus());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // Hiding needs no looper idling, so it happens at once.
        KeyboardUtils.hideKeyboard(a, field);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void recorderConfiguredStoppedAndRebuilt() throws Exception {
        VoiceRecorder r = new VoiceRecorder();
        String path = new File(Robolectric.buildActivity(Activity.class).get().getCacheDir(), "v.3gp").getPath();
        r.startRecording(path);
        ShadowMediaRecorder s = shadowOf(r.recorder);
        // The recorder is set up for microphone input, 3GPP output with AMR-NB encoding and the
        // given path. It is already recording when startRecording returns.
        assertEquals(MediaRecorder.AudioSource.MIC, s.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, s.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, s.getAudioEncoder());
        assertEquals(path, s.getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, s.getState());
        r.stopRecording();
        // stopRecording releases the recorder and clears the field, and the old shadow reports the
        // recorder as released.
        assertNull(r.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, s.getState());
        // A second start after stop builds a new recorder, so one VoiceRecorder can record several
        // times.
        r.startRecording(path);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(r.recorder).getState());
    }
}
