// Stand-in for Realm's io.realm.RealmQuery (the real library needs Android-only native code): equality filters over the stored objects of one class.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Keeps the stored objects of one class whose every named field, read by reflection, equals its
 * value; findAll gives a fixed copy, unlike Realm's live results.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, find(false));
    }

    public E findFirst() {
        List<E> found = find(true);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<E> find(boolean firstOnly) {
        List<E> found = new ArrayList<>();
        for (Object object : realm.objects(clazz)) {
            if (matches(object)) {
                found.add(clazz.cast(object));
                if (firstOnly) {
                    break;
                }
            }
        }
        return found;
    }

    private boolean matches(Object object) {
        try {
            for (int i = 0; i < fields.size(); i++) {
                if (!Objects.equals(fields.get(i).get(object), values.get(i))) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        fields.add(field(fieldName));
        values.add(value);
        return this;
    }

    /**
     * Only plain names are found here, so a dotted link path that Realm accepts throws.
     */
    private Field field(String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + clazz.getName());
    }
}
