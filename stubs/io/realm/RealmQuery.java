// Stand-in for Realm Java's io.realm.RealmQuery, for the in-memory io.realm.Realm stand-in: conditions on the
// model class's fields (read by reflection), evaluated over the stored rows in insertion order.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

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
        realm.checkIfValid();
        Field field = null;
        for (Field f : Realm.fieldsOf(clazz)) {
            if (f.getName().equals(fieldName)) {
                field = f;
                break;
            }
        }
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
        }
        if (field.getType() != String.class) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' in class '" + clazz.getSimpleName()
                    + "' is of type " + field.getType().getSimpleName() + ", not String.");
        }
        fields.add(field);
        values.add(value);
        return this;
    }

    public E findFirst() {
        realm.checkQueryAllowed();
        for (Object row : realm.rows(clazz)) {
            boolean match = true;
            for (int i = 0; i < fields.size() && match; i++) {
                match = Objects.equals(Realm.read(fields.get(i), row), values.get(i));
            }
            if (match) {
                return clazz.cast(row);
            }
        }
        return null;
    }
}
