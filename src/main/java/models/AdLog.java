/*
 * Stored by Realm, so setters on a managed record must run inside a write transaction.
 * MainActivityTest's shownAgo does this between beginTransaction and commitTransaction.
 */
package models;

import io.realm.RealmObject;

/**
 * One stored record per ad image that was queued. MainActivity finds it by imageId, reads and
 * stamps lastShown (milliseconds since the epoch), and keeps the ad type (1 to 3) it was made for.
 */
public class AdLog extends RealmObject {
    private int type;
    private String imageId;
    private long lastShown;

    public void setType(int type) {
        this.type = type;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public long getLastShown() {
        return lastShown;
    }

    public void setLastShown(long lastShown) {
        this.lastShown = lastShown;
    }
}
