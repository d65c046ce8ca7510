// Stand-in for androidx.databinding:databinding-runtime (ObservableArrayMap), not served.
package androidx.databinding;

import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An ArrayMap that tells its callbacks which key changed (null when cleared). */
public class ObservableArrayMap<K, V> extends ArrayMap<K, V> implements ObservableMap<K, V> {
    private final List<OnMapChangedCallback<? extends ObservableMap<K, V>, K, V>> callbacks =
            new CopyOnWriteArrayList<>();

    @Override
    public void addOnMapChangedCallback(OnMapChangedCallback<? extends ObservableMap<K, V>, K, V> callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnMapChangedCallback(OnMapChangedCallback<? extends ObservableMap<K, V>, K, V> callback) {
        callbacks.remove(callback);
    }

    @Override
    public V put(K key, V value) {
        V old = super.put(key, value);
        notifyChange(key);
        return old;
    }

    @Override
    public V removeAt(int index) {
        K key = keyAt(index);
        V old = super.removeAt(index);
        notifyChange(key);
        return old;
    }

    @Override
    public V setValueAt(int index, V value) {
        V old = super.setValueAt(index, value);
        notifyChange(keyAt(index));
        return old;
    }

    @Override
    public void clear() {
        if (!isEmpty()) {
            super.clear();
            notifyChange(null);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void notifyChange(Object key) {
        for (OnMapChangedCallback c : callbacks) c.onMapChanged(this, key);
    }
}
