// Stand-in for Realm Java's io.realm.RealmObject: the base class of the model classes the in-memory
// io.realm.Realm stand-in stores.
package io.realm;

/**
 * Has none of Realm's methods, such as isValid or deleteFromRealm.
 */
public abstract class RealmObject {
}
