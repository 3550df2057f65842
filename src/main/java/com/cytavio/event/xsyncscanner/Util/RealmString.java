/*
 * Realm model that wraps one String so string lists can be stored as RealmList<RealmString>. The
 * getter and setter go through the realmGet$/realmSet$ accessors, which a Realm proxy overrides to
 * reach the stored object.
 */
package com.cytavio.event.xsyncscanner.Util;

import io.realm.RealmObject;
import io.realm.RealmStringRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RealmString extends RealmObject implements RealmStringRealmProxyInterface {
  private String string;

  public String getString() {return realmGet$string();}
  @Override
  public String realmGet$string() { return string; }

  public void setString(String string) {realmSet$string(string); }
  @Override
  public void realmSet$string(String string) {this.string = string; }

  public RealmString() {
    // A proxy instance gets its object context injected before any field is touched.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }
  public RealmString(String string) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    realmSet$string(string);
  }
}
