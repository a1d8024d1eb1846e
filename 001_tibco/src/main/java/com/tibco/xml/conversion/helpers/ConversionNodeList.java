package com.tibco.xml.conversion.helpers;

import java.util.ArrayList;

/** 
 * A list for CursorFrame objects.
 */
public class ConversionNodeList {
    /**
     * Created on the first add. Until then size is 0, and contains, remove and indexOf report
     * nothing found.
     */
    private ArrayList items = null;
    
    public ConversionNodeList() {
    }
    
    public void add(CursorFrame n) {
        if (items==null) {
            items = new ArrayList();
        }
        items.add(n);
    }
    
    public CursorFrame get(int i) {
        // Throws NullPointerException before the first add, because the list is not yet allocated.
        return (CursorFrame) items.get(i);
    }
    
    public int size() {
        return (items==null) ?0 :items.size();
    }
    
    public void clear() {
        if (items!=null) {
            items.clear();
        }
    }
    
    public boolean contains(Object o) {
        boolean val = false;
        if (items!=null) {
            val = items.contains(o);
        }
        return val;
    }
    
    public boolean remove(Object o) {
        boolean val = false;
        if (items!=null) {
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
