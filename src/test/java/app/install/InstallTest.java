/*
 * Checks that InstallStateValue compares by field values with any InstallState, and that
 * InstallException rejects an error code of 0.
 */
package app.install;

import static org.junit.Assert.*;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;
import org.junit.Test;

public class InstallTest {

    @Test
    public void stateEqualsAnyInstallStateWithSameFields() {
        InstallStateValue v = new InstallStateValue(InstallStatus.DOWNLOADING, 5, 10, 0, "p");
        // An anonymous InstallState with the same five values must be equal, so equality may not
        // depend on the concrete class.
        InstallState other = new InstallState() {
            public int installErrorCode() { return 0; }
            public int installStatus() { return InstallStatus.DOWNLOADING; }
            public long bytesDownloaded() { return 5; }
            public long totalBytesToDownload() { return 10; }
            public String packageName() { return "p"; }
        };
        assertEquals(v, other);
        assertEquals(v.hashCode(), new InstallStateValue(InstallStatus.DOWNLOADING, 5, 10, 0, "p").hashCode());
        // Only bytesDownloaded differs, 6 against 5, and that alone breaks equality.
        assertNotEquals(v, new InstallStateValue(InstallStatus.DOWNLOADING, 6, 10, 0, "p"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void exceptionRefusesErrorCodeZero() {
        new InstallException(0);
    }
}
