/*
 * Gson deserializer that turns a JSON array of strings into a RealmList<RealmString>, one entry
 * per element in order; an empty array gives an empty list.
 */
package com.cytavio.event.xsyncscanner.Util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import io.realm.RealmList;

import java.lang.reflect.Type;

public class RealmStringDeserializer implements JsonDeserializer<RealmList<RealmString>> {
  @Override
  public RealmList<RealmString> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    RealmList<RealmString> realmList = new RealmList<>();
    // Non-array input makes getAsJsonArray throw IllegalStateException.
    for(JsonElement j : json.getAsJsonArray()) {
      realmList.add(new RealmString(j.getAsString()));
    }
    return realmList;
  }
}
