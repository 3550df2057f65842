// Stand-in for Realm's io.realm.internal.RealmObjectProxy (the real library needs Android-only native code): never implemented here.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
