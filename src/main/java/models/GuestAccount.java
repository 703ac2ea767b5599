/*
 * An immutable holder built once per listed account. All fields are final, and the getters return
 * the stored strings unchanged.
 */
package models;

/**
 * One guest account of this phone, as login/log_by_guset lists it: name, picture URL, t and the
 * last-seen text.
 */
public class GuestAccount {
    private final String name;
    private final String pic;
    private final String t;
    private final String lastSeen;

    public GuestAccount(String name, String pic, String t, String lastSeen) {
        this.name = name;
        this.pic = pic;
        this.t = t;
        this.lastSeen = lastSeen;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getLastSeen() {
        return lastSeen;
    }
}
