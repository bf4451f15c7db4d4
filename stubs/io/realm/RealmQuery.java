// Stand-in for Realm Java's io.realm.RealmQuery: filters and sorts the in-memory store of the Realm stand-in
// (fields read through reflection).
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> type;
    private final List<Predicate<Object>> filters = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Class<E> type) {
        this.type = type;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return matching(field, value);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return matching(field, value);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return matching(field, value);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return matching(field, value);
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String field, Sort sort) {
        Comparator<Object> byField = Comparator.comparing(
                o -> (Comparable) Realm.value(Realm.field(type, field), o),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sort == Sort.DESCENDING ? byField.reversed() : byField;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (RealmObject object : Realm.objects(type)) {
            if (filters.stream().allMatch(f -> f.test(object))) {
                found.add((E) object);
            }
        }
        if (order != null) {
            found.sort(order);
        }
        // The list is fixed, so later writes do not show in it, unlike Realm's live results.
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private RealmQuery<E> matching(String field, Object value) {
        filters.add(o -> {
            // An unknown field name throws only when findAll runs, unlike Realm, which rejects it
            // at equalTo or sort.
            Object v = Realm.value(Realm.field(type, field), o);
            return Objects.equals(v, value) || v instanceof Number && value instanceof Number
                    && ((Number) v).doubleValue() == ((Number) value).doubleValue();
        });
        return this;
    }
}
