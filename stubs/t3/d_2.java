// Stand-in for the HTTP request library's JSON-object response listener (t3.d_2). Called on the main thread.
package t3;

import org.json.JSONObject;

public interface d_2 {
    void b(JSONObject response);

    void a(r3.a_2 error);
}
