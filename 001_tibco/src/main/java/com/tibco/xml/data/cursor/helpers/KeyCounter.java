/*
 * Counts per ExpandedName in an open-addressing hash table with linear probing, using parallel key
 * and count arrays. get, bump and set all start at the key's hash slot and step forward one slot
 * at a time, wrapping around, until they reach the key or an empty slot; a missing key reads as 0.
 * Inserting past threshold calls rehash, which keeps the table at most about half full, so probing
 * always finds an empty slot.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.data.primitive.ExpandedName;

final class KeyCounter
{

    public void clear()
    {
        if (size == 0) {
            return;
        }
        // Resetting size alone is not enough: probes stop only at a null key, so every slot must
        // be emptied.
        size = 0;
        int i = capacity;
        do {
            if (i-- <= 0) {
                return;
            }
            keys[i] = null;
            values[i] = 0;
        } while (true);
    }

    public int get(ExpandedName key)
    {
        // Masking the sign bit keeps the remainder non-negative when hashCode is negative.
        int tab = (key.hashCode() & Integer.MAX_VALUE) % capacity;
        while (keys[tab] != null) {
            if (keys[tab].equals(key)) {
                return values[tab];
            }
            tab = (tab + 1) % capacity;
        }
        return 0;
    }

    public int bump(ExpandedName key)
    {
        int tab = (key.hashCode() & Integer.MAX_VALUE) % capacity;
        do {
            if (keys[tab] == null) {
                break;
            }
            if (keys[tab].equals(key)) {
                // An existing key is incremented in place; a new key falls through and starts at
                // 1.
                return ++values[tab];
            }
            tab = (tab + 1) % capacity;
        } while (true);
        keys[tab] = key;
        int result = values[tab] = 1;
        size++;
        if (size > threshold) {
            rehash();
        }
        return result;
    }

    public void set(ExpandedName key, int value)
    {
        int tab = (key.hashCode() & Integer.MAX_VALUE) % capacity;
        do {
            if (keys[tab] == null) {
                break;
            }
            if (keys[tab].equals(key)) {
                values[tab] = value;
                return;
            }
            tab = (tab + 1) % capacity;
        } while (true);
        keys[tab] = key;
        values[tab] = value;
        size++;
        if (size > threshold) {
            rehash();
        }
    }

    private void rehash()
    {
        int oldCapacity = capacity;
        ExpandedName oldKeys[] = keys;
        int oldValues[] = values;
        // size is rebuilt by the set calls below, which reinsert each old entry at its new hash
        // slot.
        size = 0;
        capacity = oldCapacity * 2 + 1;
        keys = new ExpandedName[capacity];
        values = new int[capacity];
        threshold = (int)((double)capacity * 0.5D);
        for (int i = 0; i < oldCapacity; i++) {
            if (oldKeys[i] != null) {
                set(oldKeys[i], oldValues[i]);
            }
        }

    }

    KeyCounter(int expectedMaxSize)
    {
        threshold = expectedMaxSize;
        size = 0;
        // Example: expectedMaxSize 4 gives capacity 9 and threshold 4, so the fifth distinct key
        // makes size 5 and rehash grows the table to capacity 19 with threshold 9.
        capacity = (int)((double)expectedMaxSize / 0.5D) + 1;
        keys = new ExpandedName[capacity];
        values = new int[capacity];
    }

    private static final double LOAD_FACTOR = 0.5D;
    private int size;
    private int capacity;
    private int threshold;
    private ExpandedName keys[];
    private int values[];
}
