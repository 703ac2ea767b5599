// Stand-in for the file downloader's pause listener (w4.d_2). Nothing here pauses a download.
package w4;

public interface d_2 {
    void onPause();
}
