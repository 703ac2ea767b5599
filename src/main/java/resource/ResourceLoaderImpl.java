/*
 * Loads a classpath resource relative to this class's package, or from the root when the path
 * starts with '/'. When the resource is missing, it logs a warning and returns null.
 */
package resource;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import loader.ResourceLoader;

public final class ResourceLoaderImpl implements ResourceLoader {
	public static final Logger logger = Logger.getLogger(ResourceLoaderImpl.class.getName());

	@Override
	public InputStream load(String path) {
		InputStream stream = ResourceLoaderImpl.class.getResourceAsStream(path);
		if (stream == null) {
			logger.log(Level.WARNING, String.format("File %s not found", path));
		}
		return stream;
	}
}
