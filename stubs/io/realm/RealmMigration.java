// Stand-in for Realm Java's io.realm.RealmMigration: the type of the migration the app hands the configuration
// builder. The in-memory io.realm.Realm stand-in keeps no schema, so it never has to call it.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
