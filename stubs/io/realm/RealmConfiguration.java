// Stand-in for Realm Java's io.realm.RealmConfiguration (+ Builder) for the in-memory io.realm.Realm stand-in.
// Only the name matters (it picks the store); the schema version, the migration and the two UI-thread switches
// are accepted and have nothing to act on here.
package io.realm;

public class RealmConfiguration {

    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        /**
         * Null unless name() is called, whereas the library's builder defaults to "default.realm".
         */
        private String name;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            return this;
        }

        public Builder allowQueriesOnUiThread(boolean allow) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
