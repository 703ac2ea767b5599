// Stand-in for the file downloader's progress value (w4.j_2), made from bytes so far and total; the app's
// progress listeners never read it, so it keeps nothing.
package w4;

public final class j_2 {
    j_2(long currentBytes, long totalBytes) {
    }
}
