/*
 * Reports logged in when stored user_id is not the text "null".
 */
package app.util2;

import com.pixplicity.easyprefs.library.Prefs;

public abstract class UserSession {
    public static boolean isLoggedIn() {
        return !Prefs.getString("user_id", "null").equals("null");
    }
}
