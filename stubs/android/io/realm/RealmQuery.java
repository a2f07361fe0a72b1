// Stand-in for io.realm.RealmQuery (Realm's native part does not load on the JVM): a query with
// no conditions over one stored class of the Realm stand-in's store.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /**
     * The first stored object of the class (in the order they were stored), or null.
     */
    public E findFirst() {
        List<E> rows = Realm.rows(clazz);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Every stored object of the class, as a snapshot taken now.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<E>(new ArrayList<E>(Realm.rows(clazz)));
    }
}
