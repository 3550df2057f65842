// Stand-in for Realm's io.realm.RealmResults (the real library needs Android-only native code): the read-only matches of a query.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = new ArrayList<>(objects);
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /** Removes these objects from the Realm (needs a write transaction); true if there were any. */
    public boolean deleteAllFromRealm() {
        realm.delete(objects);
        boolean deleted = !objects.isEmpty();
        objects.clear();
        return deleted;
    }
}
