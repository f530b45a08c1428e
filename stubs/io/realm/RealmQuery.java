// Stand-in for Realm Java (io.realm): in-memory, the members this app calls.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    final RealmStore store;
    private final Class<E> clazz;
    private final List<Predicate<Object>> filters = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return match(fieldName, fieldValue -> Objects.equals(fieldValue, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return match(fieldName, fieldValue -> value == null ? fieldValue == null
                : fieldValue instanceof Number && ((Number) fieldValue).longValue() == value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return match(fieldName, fieldValue -> Objects.equals(fieldValue, value));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return match(fieldName, fieldValue -> fieldValue != null && fieldValue.toString().contains(value));
    }

    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = RealmStore.field(clazz, fieldName);
        Comparator<Object> ascending = Comparator.comparing(row -> (Comparable<Object>) RealmStore.read(row, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /**
     * Gives the same results as findAll, evaluated on the calling thread when first read; Realm's
     * async results stay unloaded and empty until a background query finishes.
     */
    public RealmResults<E> findAllAsync() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private RealmQuery<E> match(String fieldName, Predicate<Object> test) {
        Field field = RealmStore.field(clazz, fieldName);
        filters.add(row -> test.test(RealmStore.read(row, field)));
        return this;
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        synchronized (RealmStore.class) {
            List<Object> rows = new ArrayList<>(store.table(clazz));
            rows.removeIf(row -> !filters.stream().allMatch(filter -> filter.test(row)));
            if (order != null) {
                rows.sort(order);
            }
            return (List<E>) rows;
        }
    }
}
