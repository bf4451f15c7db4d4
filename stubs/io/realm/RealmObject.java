// Stand-in for Realm Java's io.realm.RealmObject: base class of the stored classes of the in-memory Realm stand-in.
package io.realm;

public abstract class RealmObject {

    public RealmObject() {
    }

    /** Removes this object from the store. */
    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
