/*
 * A single abstract method, so a lambda or method reference can implement it.
 */
package loader;

import java.io.InputStream;

/**
 * Opens a resource by path.
 */
public interface ResourceLoader {

    InputStream load(String path);
}
