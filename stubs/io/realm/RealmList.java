// Stand-in for Realm's io.realm.RealmList (the real library needs Android-only native code): a plain list field of a model.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    public RealmList() {
    }
}
