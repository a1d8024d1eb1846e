/*
 * Keeps the abstracts of a component in one ArrayList in insertion order: addAbstract appends to
 * it and getAbstracts iterates over it.
 */
package com.tibco.xml.wsil.impl;

import com.tibco.xml.wsil.WsiAbstract;
import com.tibco.xml.wsil.build.WsiMutableItemWithAbstracts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Default WS-Inspection Document Components which have abstract items
 */
public class DefaultItemWithAbstracts extends DefaultComponent implements
        WsiMutableItemWithAbstracts {

    /** @see com.tibco.xml.wsil.WsiItemWithAbstracts#getAbstracts() */
    public Iterator getAbstracts() {
        // The iterator walks the live list, so adding an abstract mid-iteration makes its next
        // step throw ConcurrentModificationException.
        return abstracts.iterator();
    }
    
    /** 
     * @see com.tibco.xml.wsil.build.WsiMutableItemWithAbstracts#addAbstract(com.tibco.xml.wsil.WsiAbstract)
     */
    public void addAbstract(WsiAbstract wa) {
        // Null and duplicate entries are stored as given.
        abstracts.add(wa);
    }
    
    protected List abstracts = new ArrayList();
}
