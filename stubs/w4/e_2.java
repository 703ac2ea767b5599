// Stand-in for the file downloader's progress listener (w4.e_2).
package w4;

public interface e_2 {
    void a(j_2 progress);
}
