// Stand-in for io.realm.RealmObject (Realm's native part does not load on the JVM): the base class
// of the stored model classes. Its own fields are transient, so Gson stores only the subclass's
// fields in the file kept by the Realm stand-in.
package io.realm;

public abstract class RealmObject {

    /**
     * Set on the stored copy once it has been removed from the store.
     */
    transient boolean deleted;

    /**
     * True for an object not (yet) stored, and for a stored object until it is deleted.
     */
    public final boolean isValid() {
        return !deleted;
    }

    /**
     * Removes this stored object from the store (and the file).
     */
    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
