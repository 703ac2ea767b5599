// Stand-in for the file downloader's completion listener (w4.c_2): a() done, b(error) failed.
package w4;

public interface c_2 {
    void a();

    void b(a_2 error);
}
