/*
 * A LinkedHashMap that can be used directly in a for-each loop over its entries, which come in
 * insertion order.
 */
package collections;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A map walked in insertion order through its own entry iterator. */
public class SafeMap<K, V> extends LinkedHashMap<K, V> implements Iterable<Map.Entry<K, V>> {
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Each call wraps a new entry-set iterator. It has no remove override, so Iterator's
        // default remove throws UnsupportedOperationException.
        return new EntryIterator<>(entrySet().iterator());
    }

    public static final class EntryIterator<K, V> implements Iterator<Map.Entry<K, V>> {
        private final Iterator<Map.Entry<K, V>> entries;

        EntryIterator(Iterator<Map.Entry<K, V>> entries) {
            this.entries = entries;
        }

        @Override
        public boolean hasNext() {
            return entries.hasNext();
        }

        @Override
        public Map.Entry<K, V> next() {
            return entries.next();
        }
    }
}
