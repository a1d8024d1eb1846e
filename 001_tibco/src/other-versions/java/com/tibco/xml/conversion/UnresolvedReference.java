/*
 * Holds a reference id whose referent may not exist yet, plus a lazily created set of listeners.
 * resolve asks a ReferenceManager for the id and, when the result is non-null, notifies every
 * listener with the id and the object. The result is returned either way, so null means the
 * reference is still unresolved.
 */
package com.tibco.xml.conversion;

import java.util.HashSet;
import java.util.Iterator;

public class UnresolvedReference {
    
    private HashSet listeners = null;
    private String referenceId = null;

    public Object resolve(ReferenceManager manager) {
        Object o = manager.getReferent(referenceId);
        
        if (o != null) {
            // Listeners stay registered after they are notified, so each later successful resolve
            // notifies them again.
            Iterator iterator = getListeners().iterator();
            while (iterator.hasNext()) {
                UnresolvedReferenceListener listener = (UnresolvedReferenceListener)iterator.next();
                listener.resolved(referenceId, o);
            }
            return o;
        }
        return o;
    }
    
    /**
     * Null listeners are ignored; the HashSet drops duplicates, so a listener added twice is
     * notified once.
     */
    public void addListener(UnresolvedReferenceListener aListener) {
        if(aListener != null) {
            getListeners().add(aListener);
        }
    }

    public void removeListener(UnresolvedReferenceListener aListener) {
        if(aListener != null) {
            getListeners().remove(aListener);
        }
    }
    
    public String getReferenceId() {
        return referenceId;
    }
    
    /**
     * @return Returns the listeners.
     */
    private HashSet getListeners() {
        if (listeners == null) {
            listeners = new HashSet();
        }
        return listeners;
    }
    
    public UnresolvedReference(String aReferenceId, UnresolvedReferenceListener aListener) {
        super();
        
        referenceId = aReferenceId;        
        
        addListener(aListener);
    }
}
