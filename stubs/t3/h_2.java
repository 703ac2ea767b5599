// Stand-in for the HTTP request library's upload progress listener (t3.h_2). Called on the main thread.
package t3;

public interface h_2 {
    void a(long bytesUploaded, long totalBytes);
}
