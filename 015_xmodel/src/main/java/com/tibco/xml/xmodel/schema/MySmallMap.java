/*
 * Map kept as two parallel lists and searched linearly. The lists are created on the first put, so
 * an empty map allocates none and answers every query with null, an empty list or 0.
 */
package com.tibco.xml.xmodel.schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MySmallMap<K, V> {
    private ArrayList<K> keys;
    private ArrayList<V> values;
    
    
    public MySmallMap() {
        
    }
    
    /**
     * Always appends, even when the key is already present. get then returns the earliest value:
     * put(k,1) and put(k,2) followed by get(k) gives 1, while size reports 2.
     */
    public void put(K key, V value) {
        if(keys == null) {
            initLists();
        }
        keys.add(key);
        values.add(value);
    }
    
    
    /**
     * key must be non-null because equals is called on it. Returns null when the map is empty or
     * the key is absent.
     */
    public V get(K key) {
        if(keys == null) {
            return null;
        }
        int size = keys.size();
        for(int i = 0; i < size; i++) {
            if(key.equals(keys.get(i))) {
                return values.get(i);
            }
        }
        return null;    
    }
    
    /**
     * Returns the internal list itself once something has been put, and an immutable empty list
     * before that.
     */
    public List<K> getKeys() {
        if(keys == null) {
            return Collections.emptyList();
        } else {
            return keys;
        }
    }
    
    public List<V> getValues() {
        if(values == null) {
            return Collections.emptyList();
        } else {
            return values;
        }
    }
    
    public int size() {
        return keys == null ? 0: keys.size();
    }
    
    private void initLists() {
        keys = new ArrayList<K>(4);
        values = new ArrayList<V>(4);
    }
}
