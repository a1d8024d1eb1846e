/*
 * Hash-bucketed cache with separate chaining: the caller's hash picks one of a fixed number of
 * buckets, and each bucket is a LinkedList of key/value entries, created on first put and searched
 * linearly with equals. put always appends without looking for an existing key, so a duplicate key
 * adds a second entry and get keeps returning the first one stored. get and put share counters
 * that get prints on every 1000th lookup, reporting lookups minus stores as hits.
 */
package com.tibco.util.cache.impl;

import com.tibco.util.cache.OneKeyStore;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OneKeyCache implements OneKeyStore {

    private int bucketCount;

    private List[] buckets;
    private int lookups = 0;
    private int stores = 0;
    private int maxBucketSize = 0;

    public Object get(int hash, Object key) {
        lookups++;
        if(lookups % 1000 == 0) {
            System.out.println("Cache at " + hashCode() + ": " + (lookups - stores) + " hits " + stores + " misses, max size " + maxBucketSize );
        }
        List bucket = buckets[bucketIndex(hash)];
        if(bucket == null)
            return null;
        for(Iterator i = bucket.iterator(); i.hasNext(); ) {
            Entry entry = (Entry) i.next();
            if(entry.getKey().equals(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public void put(int hash, Object key, Object value) {
        stores++;
        int bucketIndex = bucketIndex(hash);
        List bucket = buckets[bucketIndex];
        if(bucket == null) {
            bucket = new LinkedList();
            buckets[bucketIndex] = bucket;
        }
        if(bucket.size() > maxBucketSize)
            maxBucketSize = bucket.size();
        bucket.add(new Entry(key, value));
    }

    /**
     * Worked example: hash -7 with 10 buckets gives Math.abs(-7) % 10 = 7, and a hash equal to
     * bucketCount lands in bucket 0.
     */
    private int bucketIndex(int hash) {
        return Math.abs(hash) % bucketCount;
    }

    public OneKeyCache(int bucketCount) {
        this.bucketCount = bucketCount;
        buckets = new List[bucketCount];
        for(int i = 0; i < bucketCount; i++) {
            buckets[i] = null;
        }
    }

    private static class Entry {
        private Object key;
        private Object value;

        public Object getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

        Entry(Object key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

}
