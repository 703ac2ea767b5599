// Stand-in for the file downloader's progress value, made from bytes so far and total; the app's
// progress listeners never read it, so it keeps nothing.
package com.downloader;

public final class Progress {
    Progress(long currentBytes, long totalBytes) {
    }
}
