// Stand-in for Realm Java's io.realm.DynamicRealm, minimal: what a RealmMigration is handed by the in-memory
// io.realm.Realm stand-in. Models are plain classes read by reflection, so there is no schema to edit.
package io.realm;

public class DynamicRealm {

    private final long version;

    DynamicRealm(long version) {
        this.version = version;
    }

    /** The schema version of the store before the migration. */
    public long getVersion() {
        return version;
    }
}
