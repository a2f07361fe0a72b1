// Stand-in for io.realm.RealmResults (Realm's native part does not load on the JVM): a read-only
// list of stored objects found by a RealmQuery of the Realm stand-in.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Removes every object of this result from the store (and the file); true when there was any.
     */
    public boolean deleteAllFromRealm() {
        boolean any = false;
        for (E item : items) {
            if (item.isValid()) {
                Realm.delete(item);
                any = true;
            }
        }
        return any;
    }
}
