// Stand-in for the file downloader's progress value (w4.j_2): bytes so far and total (-1 when unknown).
package w4;

public final class j_2 {
    public final long currentBytes;
    public final long totalBytes;

    public j_2(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
