// Stand-in for the file downloader's start/resume listener (w4.f_2).
package w4;

public interface f_2 {
    void a();
}
