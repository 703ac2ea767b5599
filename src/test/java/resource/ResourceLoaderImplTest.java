/*
 * Checks that ResourceLoaderImpl finds a class-path resource by its leading-slash name and gives
 * null for the same name without the slash.
 */
package resource;

import static org.junit.Assert.*;

import java.io.InputStream;
import loader.ResourceLoader;
import org.junit.Test;

public class ResourceLoaderImplTest {

    @Test
    public void loadsClassPathResourceAndNullWhenMissing() throws Exception {
        ResourceLoader loader = new ResourceLoaderImpl();
        try (InputStream in = loader.load("/robolectric.properties")) {
            assertTrue(new String(in.readAllBytes()).contains("sdk="));
        }
        assertNull(loader.load("robolectric.properties"));
    }
}
