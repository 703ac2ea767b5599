// Stand-in for Realm Java's io.realm.RealmQuery, for the in-memory io.realm.Realm stand-in: String equality
// conditions on the model's fields (read by reflection) over the committed objects, in the order they were stored.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<RealmObject> objects;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    RealmQuery(Class<E> clazz, List<RealmObject> objects) {
        this.clazz = clazz;
        this.objects = objects;
    }

    /**
     * Only String values and plain field names here; Realm's equalTo also takes other value types,
     * a Case argument and dotted link paths.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            fields.add(field);
            values.add(value);
            return this;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " has no field " + fieldName, e);
        }
    }

    public E findFirst() {
        try {
            for (RealmObject object : objects) {
                if (!clazz.isInstance(object)) {
                    continue;
                }
                boolean match = true;
                for (int i = 0; i < fields.size() && match; i++) {
                    match = Objects.equals(fields.get(i).get(object), values.get(i));
                }
                if (match) {
                    return clazz.cast(object);
                }
            }
            return null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
