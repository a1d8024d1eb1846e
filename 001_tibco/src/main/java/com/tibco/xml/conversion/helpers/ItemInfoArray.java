/*
 * A list of ItemInfo whose ArrayList is allocated lazily. Until the first add no list exists, and
 * every method except get treats that state as empty.
 */
package com.tibco.xml.conversion.helpers;

import java.util.ArrayList;

/** 
 * A list for ItemInfo objects.
 */
public class ItemInfoArray {
    /**
     * Created on the first add. Until then size is 0, and contains, remove and indexOf report
     * nothing found.
     */
    private ArrayList items = null;
    
    public ItemInfoArray() {
    }
    
    public void add(ItemInfo n) {
        if (items==null) {
            items = new ArrayList();
        }
        // Accepts null and duplicates, as ArrayList does.
        items.add(n);
    }
    
    public ItemInfo get(int i) {
        // Throws NullPointerException before the first add, because the list is not yet allocated.
        return (ItemInfo) items.get(i);
    }
    
    public int size() {
        return (items==null) ?0 :items.size();
    }
    
    public void clear() {
        if (items!=null) {
            // Empties the list but keeps it allocated, so get no longer throws
            // NullPointerException; it throws IndexOutOfBoundsException instead.
            items.clear();
        }
    }
    
    public boolean contains(Object o) {
        boolean val = false;
        if (items!=null) {
            // The argument is compared with equals, so any Object can be passed, not only an
            // ItemInfo.
            val = items.contains(o);
        }
        return val;
    }
    
    public boolean remove(Object o) {
        boolean val = false;
        if (items!=null) {
            // Removes only the first element equal to the argument.
            val = items.remove(o);
        }
        return val;
    }
    
    public int indexOf(Object o) {
        int val = -1;
        if (items!=null) {
            val = items.indexOf(o);
        }
        return val;
    }
}
