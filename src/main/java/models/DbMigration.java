/*
 * Realm calls migrate when the opened file's schema version is older than the configured one. With
 * nothing to change, the body is empty.
 */
package models;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * The migration App installs for "mydb.realm". AdLog (type, imageId, lastShown) is the only stored
 * class, and its fields are the same in every schema version, so moving from oldVersion to
 * newVersion leaves the stored records as they are.
 */
public class DbMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
