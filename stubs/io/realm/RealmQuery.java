/*
 * Stand-in for Realm's io.realm.RealmQuery (no host build of Realm exists); see RealmStore.
 * Conditions are joined with AND; not() negates the condition that follows it.
 */
package io.realm;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public class RealmQuery<E> {
    private final RealmStore store;
    private final Class<E> type;
    private final String className;
    private final List<JSONObject> source;
    private final List<Predicate<JSONObject>> conditions = new ArrayList<>();
    private boolean negateNext;

    RealmQuery(RealmStore store, Class<E> type, String className, List<JSONObject> source) {
        this.store = store;
        this.type = type;
        this.className = className;
        // The rows are copied into a list when the query is created, so rows added or replaced
        // after that are not seen, where Realm evaluates the query when it runs.
        this.source = source;
    }

    private RealmQuery<E> add(Predicate<JSONObject> condition) {
        conditions.add(negateNext ? condition.negate() : condition);
        negateNext = false;
        return this;
    }

    private static String text(JSONObject row, String field) {
        return row.isNull(field) ? null : row.optString(field);
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return equalTo(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, String value, Case casing) {
        return add(row -> value == null ? row.isNull(field)
                : casing == Case.INSENSITIVE ? value.equalsIgnoreCase(text(row, field)) : value.equals(text(row, field)));
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return add(row -> !row.isNull(field) && row.optLong(field) == value);
    }

    public RealmQuery<E> in(String field, Integer[] values) {
        Set<Long> wanted = new HashSet<>();
        for (Integer value : values) wanted.add(value.longValue());
        return add(row -> !row.isNull(field) && wanted.contains(row.optLong(field)));
    }

    public RealmQuery<E> greaterThan(String field, long value) {
        return add(row -> !row.isNull(field) && row.optLong(field) > value);
    }

    public RealmQuery<E> lessThan(String field, long value) {
        return add(row -> !row.isNull(field) && row.optLong(field) < value);
    }

    /** '?' matches one character and '*' any run of characters. */
    public RealmQuery<E> like(String field, String pattern, Case casing) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '?' ? "." : c == '*' ? ".*" : Pattern.quote(String.valueOf(c)));
        }
        Pattern compiled = Pattern.compile(regex.toString(), casing == Case.INSENSITIVE ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL : Pattern.DOTALL);
        return add(row -> text(row, field) != null && compiled.matcher(text(row, field)).matches());
    }

    public RealmQuery<E> contains(String field, String value) {
        return add(row -> text(row, field) != null && text(row, field).contains(value));
    }

    public RealmQuery<E> not() {
        negateNext = !negateNext;
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    private List<JSONObject> matches(int limit) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (store) {
            for (JSONObject row : source) {
                if (found.size() == limit) break;
                if (conditions.stream().allMatch(c -> c.test(row))) found.add(row);
            }
        }
        return found;
    }

    /**
     * The list is fixed once found, and each get reads a new detached object, unlike Realm's live
     * results of managed objects.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(store, type, className, matches(-1));
    }

    public E findFirst() {
        RealmResults<E> first = new RealmResults<>(store, type, className, matches(1));
        return first.isEmpty() ? null : first.get(0);
    }

    public long count() {
        return matches(-1).size();
    }
}
