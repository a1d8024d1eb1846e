/*
 * Counts how many times each ExpandedName has been seen, using an open-addressing hash table with
 * linear probing. The table is two parallel arrays, and slot i of counts belongs to the key in
 * slot i of keys. Once the entry count passes the threshold, the table grows to 2n+1 slots and put
 * re-inserts every key. The threshold therefore always stays below the capacity, so each probe
 * loop reaches an empty slot. NodeInfo.countName builds one with capacity 32 once a second
 * distinct name appears.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.data.primitive.ExpandedName;

final class NameCounter {
    // The hash table data.
    private ExpandedName[] keys;
    private int[] counts;

    // The total number of entries in the hash table.
    private int size;
    
    // The total number of slots
    private int capacity;
    
    private int threshold;
    
    private static final double LOAD_FACTOR = 0.5;
    
    NameCounter(int initialCapacity) {
        threshold = initialCapacity;
        size = 0;
        // With initialCapacity 32 the threshold is 32 and the capacity is 65, so the 33rd distinct
        // name triggers grow.
        capacity = (int) (threshold / LOAD_FACTOR) + 1;
        keys = new ExpandedName[capacity];
        counts = new int[capacity];
    }
    
    public void clear() {
        // When nothing has been stored, this early exit skips the sweep over every slot.
        if (size == 0) {
            return;
        }
        size = 0;
        int i = capacity;
        while (i-- > 0) {
            keys[i] = null;
            counts[i] = 0;
        }
    }

    public int get(ExpandedName name) {
        // Masking the sign bit keeps the index non-negative for negative hash codes before the
        // modulo; a miss stops at the first empty slot and yields 0.
        int index = (name.hashCode() & Integer.MAX_VALUE) % capacity;
        while (keys[index] != null) {
            if (keys[index].equals(name)) {
                return counts[index];
            }
            index = (index + 1) % capacity;
        }
        return 0;
    }
    
    public int increment(ExpandedName name) {
        int index = (name.hashCode() & Integer.MAX_VALUE) % capacity;
        while (keys[index] != null) {
            if (keys[index].equals(name)) {
                return ++counts[index];
            }
            index = (index + 1) % capacity;
        }
        // A name that was not found takes the empty slot where probing stopped, with a count of 1.
        keys[index] = name;
        counts[index] = 1;
        ++size;
        if (size > threshold) {
            grow();
        }
        return 1;
    }
    
    public void put(ExpandedName name, int count) {
        int index = (name.hashCode() & Integer.MAX_VALUE) % capacity;
        while (keys[index] != null) {
            if (keys[index].equals(name)) {
                counts[index] = count;
            }
            index = (index + 1) % capacity;
        }
        keys[index] = name;
        counts[index] = count;
        ++size;
        if (size > threshold) {
            grow();
        }
    }

    private void grow() {
        final int oldCapacity = capacity;
        ExpandedName[] oldKeys = keys;
        int[] oldCounts = counts;
        
        // Size restarts at zero because put adds one for each entry it re-inserts; for example, 65
        // slots become 131 with threshold 65.
        size = 0;
        capacity = oldCapacity * 2 + 1;
        keys = new ExpandedName[capacity];
        counts = new int[capacity];
        threshold = (int)(capacity * LOAD_FACTOR);
        for (int i = 0; i < oldCapacity; i++) {
            if (oldKeys[i] != null) {
                put(oldKeys[i], oldCounts[i]);
            }
        }
    }
    
}
