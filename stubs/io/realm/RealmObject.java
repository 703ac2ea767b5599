// Stand-in for Realm Java's io.realm.RealmObject (the native Realm library can't run here): the base class
// of the model classes the in-memory io.realm.Realm stand-in stores.
package io.realm;

public abstract class RealmObject {
}
