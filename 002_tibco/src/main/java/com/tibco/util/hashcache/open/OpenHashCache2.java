/*
 * Two-key form of the chained hash cache: the hash selects a bucket in a fixed array, and buckets
 * are created on first add. An entry matches only when both keys equal the stored ones. The class
 * offers no removal, and counts of lookups, adds and the largest bucket seen are printed every
 * thousandth lookup.
 */
package com.tibco.util.hashcache.open;

import com.tibco.util.hashcache.HashCache2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OpenHashCache2 implements HashCache2 {

    public OpenHashCache2(int capacity) {
        this.capacity = capacity;
        buckets = new List[capacity];
        for (int i = 0; i < capacity; i++) {
            buckets[i] = null;
        }
    }

    public Object lookup(int hash, Object obj, Object obj2) {
        lookupCount++;
        if ((lookupCount % 1000) == 0) {
            System.out.println("Cache at " + hashCode() + ": " +
                               (lookupCount - missCount) + " hits " +
                               missCount + " misses, max size " +
                               maxBucketSize);                               
        }
        List bucket = buckets[bucketIndex(hash)];
        if (bucket == null) return null;
        for (Iterator i = bucket.iterator(); i.hasNext(); ) {
            Entry entry = (Entry)i.next();
            // Both keys must match, so when the stored entry is (a, b) a lookup for (a, c) skips
            // it even though the first key is equal.
            if (entry.getKey().equals(obj)&&
							entry.getKey2().equals(obj2)) return entry.getValue();
        }
        return null;
    }

    public void add(int hash, Object key, Object key2, Object val) {
        missCount++;
        int bi = bucketIndex(hash);        
        List bucket = buckets[bi];
        if (bucket == null) buckets[bi] = bucket = new LinkedList();
        // The size is read before appending, so maxBucketSize records the length a bucket had just
        // before its largest insert.
        if (bucket.size() > maxBucketSize) maxBucketSize = bucket.size();
        bucket.add(new Entry(key, key2, val));
    }
    
    /**
     * Same range folding as the single-key cache: hash -7 with capacity 5 gives bucket 2.
     */
    private int bucketIndex(int hash) {
        return Math.abs(hash % capacity);
    }

		private class Entry {
			
			private Object key, key2;
			private Object value;
			
			public Entry(Object key, Object key2, Object value) {
				this.key = key;
				this.key2 = key2;
				this.value = value;
			}			
			public Object getKey() { return key; }			
			public Object getKey2() { return key2; }
			public Object getValue() { return value; }
		}

    private int capacity;    
    private List[] buckets;
    
    // statistics:
    private int lookupCount = 0, missCount = 0, maxBucketSize = 0;
}
