// Stand-in for the Firebase realtime database (not served here): one tree of maps in memory for the
// process; listeners are called on the main thread, whatever thread added them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final List<Listening> listenings = new ArrayList<>();
    private Object root;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Ignored: nothing is kept on disk, and the library's rule that this call comes before any
     * other use is not enforced.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, "/").child(path);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static String[] segments(String path) {
        List<String> list = new ArrayList<>();
        for (String s : path.split("/"))
            if (!s.isEmpty()) list.add(s);
        return list.toArray(new String[0]);
    }

    static Object at(Object node, String path) {
        for (String s : segments(path)) node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        return node;
    }

    synchronized Object read(String path) {
        return at(root, path);
    }

    // Writes each value at path + its key, then tells the listeners at, above or below path.
    synchronized void write(String path, Map<String, ?> values) {
        for (Map.Entry<String, ?> e : values.entrySet())
            root = put(root, segments(path + e.getKey()), 0, Mapper.toTree(e.getValue()));
        for (Listening l : listenings)
            if (path.startsWith(l.query.path) || l.query.path.startsWith(path)) l.update(false);
    }

    // Copies the maps along the path, so snapshots already taken never change.
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] segments, int i, Object value) {
        if (i == segments.length) return value;
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(map.get(segments[i]), segments, i + 1, value);
        if (child == null) map.remove(segments[i]);
        else map.put(segments[i], child);
        return map.isEmpty() ? null : map;
    }

    synchronized void listen(Query query, Object listener, boolean once) {
        Listening l = new Listening(query, listener);
        if (!once) listenings.add(l);
        // As on a phone, the first event comes after a round trip and holds what was written in the
        // meantime.
        post(() -> post(() -> {
            synchronized (this) {
                l.update(true);
            }
        }));
    }

    synchronized void unlisten(String path, Object listener) {
        listenings.removeIf(l -> {
            if (l.listener == listener && l.query.path.equals(path)) l.live = false;
            return !l.live;
        });
    }

    private class Listening {
        final Query query;
        final Object listener;
        volatile boolean live = true;
        Object last;
        boolean fired;

        Listening(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        void update(boolean first) {
            Object now = query.value();
            if (listener instanceof ValueEventListener) {
                if (first ? !fired : !Objects.equals(now, last)) {
                    fired = true;
                    deliver(() -> ((ValueEventListener) listener).onDataChange(new DataSnapshot(query.getRef(), now)));
                }
            } else {
                // This branch never calls onChildMoved, and nothing in this class calls
                // onCancelled; the previous-sibling name follows the map's iteration order. The
                // library reports moves and denied reads, and names siblings in the query's order.
                ChildEventListener c = (ChildEventListener) listener;
                Map<?, ?> was = children(last), is = children(now);
                for (Map.Entry<?, ?> e : was.entrySet())
                    if (!is.containsKey(e.getKey())) deliver(() -> c.onChildRemoved(snapshot(e)));
                String previous = null;
                for (Map.Entry<?, ?> e : is.entrySet()) {
                    Object old = was.get(e.getKey());
                    String p = previous;
                    if (old == null) deliver(() -> c.onChildAdded(snapshot(e), p));
                    else if (!old.equals(e.getValue())) deliver(() -> c.onChildChanged(snapshot(e), p));
                    previous = (String) e.getKey();
                }
            }
            last = now;
        }

        private Map<?, ?> children(Object value) {
            return value instanceof Map ? (Map<?, ?>) value : Collections.emptyMap();
        }

        private DataSnapshot snapshot(Map.Entry<?, ?> e) {
            return new DataSnapshot(query.getRef().child((String) e.getKey()), e.getValue());
        }

        private void deliver(Runnable event) {
            post(() -> {
                if (live) event.run();
            });
        }
    }
}
