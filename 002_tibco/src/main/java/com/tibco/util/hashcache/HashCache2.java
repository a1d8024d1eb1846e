/*
 * Hash cache variant whose entries are matched on two key objects.
 */
package com.tibco.util.hashcache;

public interface HashCache2 {    
    Object lookup(int hash, Object key, Object key2);        
    void add(int hash, Object key, Object key2, Object value);
}
