// Stand-in for Cloud Firestore's Query: really filters, orders, pages and limits the stored
// documents of one collection; results come back through play-services Tasks.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String collection;
    private final List<Object[]> equalities;
    private String orderField;
    private Direction direction = Direction.ASCENDING;
    private long limit = -1;
    private DocumentSnapshot startAfter;

    Query(FirebaseFirestore db, String collection) {
        this.db = db;
        this.collection = collection;
        this.equalities = new ArrayList<>();
    }

    private Query(Query other) {
        this(other.db, other.collection);
        equalities.addAll(other.equalities);
        orderField = other.orderField;
        direction = other.direction;
        limit = other.limit;
        startAfter = other.startAfter;
    }

    public Query whereEqualTo(String field, Object value) {
        Query q = new Query(this);
        q.equalities.add(new Object[]{field, value});
        return q;
    }

    public Query orderBy(String field, Direction direction) {
        Query q = new Query(this);
        // Firestore appends each orderBy after the earlier ones; this stub keeps only the last
        // field and direction.
        q.orderField = field;
        q.direction = direction;
        return q;
    }

    public Query limit(long limit) {
        Query q = new Query(this);
        // Firestore rejects a limit that is not positive; this stub accepts any, and a negative
        // one keeps every result.
        q.limit = limit;
        return q;
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        Query q = new Query(this);
        q.startAfter = snapshot;
        return q;
    }

    public Task<QuerySnapshot> get() {
        return get(Source.DEFAULT);
    }

    public Task<QuerySnapshot> get(Source source) {
        FirebaseFirestoreException offline = db.offlineError();
        if (offline != null) {
            return Tasks.forException(offline);
        }
        List<DocumentSnapshot> result = new ArrayList<>();
        for (DocumentSnapshot doc : db.readAll(collection)) {
            if (matches(doc) && (startAfter == null || compare(doc, startAfter) > 0)) {
                result.add(doc);
            }
        }
        result.sort(this::compare);
        if (limit >= 0 && result.size() > limit) {
            result = new ArrayList<>(result.subList(0, (int) limit));
        }
        return Tasks.forResult(new QuerySnapshot(result));
    }

    private boolean matches(DocumentSnapshot doc) {
        for (Object[] eq : equalities) {
            Object value = doc.get((String) eq[0]);
            if (value == null || eq[1] == null ? value != eq[1] : compareValues(value, eq[1]) != 0) {
                return false;
            }
        }
        // As in Firestore, a document without the ordered field is left out.
        return orderField == null || doc.get(orderField) != null;
    }

    /** Orders by the ordered field in its direction, then by document id. */
    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        if (orderField != null) {
            int c = compareValues(a.get(orderField), b.get(orderField));
            if (c != 0) {
                return direction == Direction.DESCENDING ? -c : c;
            }
        }
        return a.getId().compareTo(b.getId());
    }

    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        // Values of different kinds: a fixed order by kind, as Firestore has.
        return Integer.compare(kind(a), kind(b));
    }

    private static int kind(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof Date ? 3 : v instanceof String ? 4 : 5;
    }
}
