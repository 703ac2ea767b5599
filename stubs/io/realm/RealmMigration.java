// Stand-in for Realm Java's io.realm.RealmMigration: called by the in-memory io.realm.Realm stand-in when a
// store opened under a configuration name has an older schema version than the configuration asks for.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
