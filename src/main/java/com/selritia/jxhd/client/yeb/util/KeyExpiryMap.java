/*
 * Each key counts as present only until the time held as its value; once that time passes, any
 * lookup through containsKey or get deletes the entry. A second map, putTimeStamps, records when
 * each key was last put. The remove and clear methods keep it in step with the main map.
 */
package com.selritia.jxhd.client.yeb.util;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

public class KeyExpiryMap<K, V> extends ConcurrentHashMap<K, Long> implements Serializable {
    
    private ConcurrentHashMap<K, Long> putTimeStamps = new ConcurrentHashMap<K, Long>();

    public KeyExpiryMap(int initialCapacity, float loadFactor, int concurrencyLevel) {
        super(initialCapacity, loadFactor, concurrencyLevel);
    }

    public KeyExpiryMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    public KeyExpiryMap(int initialCapacity) {
        super(initialCapacity);
    }

    public KeyExpiryMap() {
    }

    @Override
    public Long get(Object key) {
        // Goes through containsKey, so an expired key returns null and is removed as a side
        // effect.
        return this.containsKey(key) ? super.get(key) : null;
    }

    @Override
    public Long put(K key, Long value) {
        // containsKey also purges an expired key, and remove drops the key's old put time before
        // the new one is recorded.
        if (this.containsKey(key)) {
            this.remove(key);
        }
        putTimeStamps.put(key, System.currentTimeMillis());
        return super.put(key, value);
    }

    // Values are expiry timestamps; an expired key is removed when looked up.
    @Override
    public boolean containsKey(Object key) {
        Long expiryTimestamp = super.get(key);
        boolean result = false;
        if (expiryTimestamp != null && System.currentTimeMillis() < expiryTimestamp) {
            result = true;
        } else {
            remove(key);
        }
        return result;
    }

    @Override
    public Long remove(Object key) {
        putTimeStamps.remove(key);
        return super.remove(key);
    }

    @Override
    public void clear() {
        putTimeStamps.clear();
        super.clear();
    }
}
