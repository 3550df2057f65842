// Stand-in for Realm's io.realm.RealmObject (the real library needs Android-only native code): the base class of stored models; declares no fields.
package io.realm;

public abstract class RealmObject {
}
