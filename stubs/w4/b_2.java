// Stand-in for the file downloader's cancel listener (w4.b_2); the callers implement no member of it and
// nothing here cancels a download.
package w4;

public interface b_2 {
}
