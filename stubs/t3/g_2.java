// Stand-in for the HTTP request library's string response listener (t3.g_2). Called on the main thread.
package t3;

public interface g_2 {
    void b(String response);

    void a(r3.a_2 error);
}
