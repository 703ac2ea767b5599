package app.install;

import static org.junit.Assert.*;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallErrorCode;
import com.google.android.play.core.install.model.InstallStatus;
import org.junit.Test;

public class InstallTest {

    @Test
    public void stateEqualsAnyInstallStateWithSameFields() {
        InstallStateValue v = new InstallStateValue(InstallStatus.DOWNLOADING, 5, 10, 0, "p");
        InstallState other = new InstallState() {
            public int installErrorCode() { return 0; }
            public int installStatus() { return InstallStatus.DOWNLOADING; }
            public long bytesDownloaded() { return 5; }
            public long totalBytesToDownload() { return 10; }
            public String packageName() { return "p"; }
        };
        assertEquals(v, other);
        assertEquals(v.hashCode(), new InstallStateValue(InstallStatus.DOWNLOADING, 5, 10, 0, "p").hashCode());
        assertNotEquals(v, new InstallStateValue(InstallStatus.DOWNLOADING, 6, 10, 0, "p"));
    }

    @Test
    public void exceptionNamesCodeAndMessage() {
        InstallException e = new InstallException(InstallErrorCode.ERROR_INSTALL_NOT_ALLOWED);
        assertEquals(InstallErrorCode.ERROR_INSTALL_NOT_ALLOWED, e.errorCode);
        assertTrue(e.getMessage().startsWith("Install Error(-6): "));
        assertNotEquals(e.getMessage(), new InstallException(InstallErrorCode.ERROR_APP_NOT_OWNED).getMessage());
    }
}
