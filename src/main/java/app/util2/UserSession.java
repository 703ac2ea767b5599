package app.util2;

public abstract class UserSession {
    public static boolean isLoggedIn() {
        // Absent, the fallback "null" applies, so an unset id and a stored "null" both count as
        // logged out.
        return !i8.a_2.g("user_id", "null").equals("null");
    }
}
