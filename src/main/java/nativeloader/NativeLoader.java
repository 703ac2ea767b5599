/*
 * Builds a list of candidate files and tries System.load on each existing one in turn. On a load
 * error it retries that file through privateCopy before moving on. The first success returns;
 * otherwise the last error is thrown.
 */
package nativeloader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Fallback loader for a native library when System.loadLibrary fails: loads lib<name>.so from the app's native
 * library directory or from java.library.path. A library file that another class loader of this process already
 * loaded cannot be loaded again, so then a private copy in the app's files is loaded instead.
 */
public final class NativeLoader {

    private NativeLoader() {
    }

    public static void loadLibrary(Context context, String name) {
        // Maps the bare name to the platform's file name, such as "foo" to "libfoo.so" on Android.
        String fileName = System.mapLibraryName(name);
        List<File> candidates = new ArrayList<>();
        // Each link of the chain is checked, so a null context or a missing directory only skips
        // this candidate.
        if (context != null && context.getApplicationInfo() != null
                && context.getApplicationInfo().nativeLibraryDir != null) {
            candidates.add(new File(context.getApplicationInfo().nativeLibraryDir, fileName));
        }
        for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
            // Empty entries, such as those from an unset property or a doubled separator, are
            // skipped rather than resolved against the working directory.
            if (!dir.isEmpty()) candidates.add(new File(dir, fileName));
        }

        UnsatisfiedLinkError failure = null;
        for (File file : candidates) {
            if (!file.isFile()) continue;
            try {
                System.load(file.getAbsolutePath());
                return;
            } catch (UnsatisfiedLinkError e) {
                failure = e;
            }
            try {
                // A copy under a new path avoids the clash with a class loader that already holds
                // the original file.
                System.load(privateCopy(context, file, name).getAbsolutePath());
                return;
            } catch (IOException | UnsatisfiedLinkError e) {
                failure = new UnsatisfiedLinkError("cannot load " + file + ": " + e.getMessage());
            }
        }
        throw failure != null ? failure : new UnsatisfiedLinkError("no " + fileName + " in " + candidates);
    }

    private static File privateCopy(Context context, File library, String name) throws IOException {
        // With no context the directory is null, and createTempFile falls back to the default
        // temporary directory.
        File dir = context != null ? context.getDir("lib", Context.MODE_PRIVATE) : null;
        // Each call gets a unique name, so repeated fallbacks never overwrite a copy that is
        // already loaded. deleteOnExit removes the copy when the VM ends normally.
        File copy = File.createTempFile("lib" + name + "-", ".so", dir);
        copy.deleteOnExit();
        Files.copy(library.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return copy;
    }
}
