package com.tibco.xml.conversion;

import java.util.HashSet;
import java.util.Iterator;

/**
 * A reference which cannot be resolved during conversion.
 *
 * This class only keeps track of an id string, it does not contain the object
 * for the corresponding idref.  The object for the idref will be maintained in
 * the source ReferenceManager. 
 */
public class UnresolvedReference {

    /**
     * Construct an unresolved reference to a given string id, passing in a
     * listener to be notified upon its resolution.
     */
    public UnresolvedReference(
                    String id,
                    UnresolvedReferenceListener listener) {

        // A null listener is ignored, so a reference may begin with no listeners.
        referenceId = id;
        addListener(listener);
    }

    /**
     * Resolves this reference by getting the object corresponding to this id
     * from the source ReferenceManager, then notifies the listeners of this
     * reference.
     */
    public Object resolve(ReferenceManager sourceRefMgr) {

        // Lookup is by id only. A null result means the reference is still unresolved, and no
        // listener is told.
        Object resolved = sourceRefMgr.getReferent(referenceId);

        // notify listeners only if resolved
        if (resolved != null) {
            // Listeners live in a HashSet. Notification order is unspecified, and an equal
            // listener added twice is called once. A listener that adds or removes listeners on
            // this reference during the callback makes the iterator throw
            // ConcurrentModificationException.
            for (Iterator iter = getListeners().iterator(); iter.hasNext();) {
                UnresolvedReferenceListener listener = (UnresolvedReferenceListener)iter.next();
                listener.resolved(referenceId, resolved);
            }
        }

        // Listeners are kept after notification, so calling resolve again notifies them again.
        return resolved;
    }

    /**
     * Adds a notification listener
     */
    public void addListener(UnresolvedReferenceListener listener) {
        if (listener != null) {
            getListeners().add(listener);
        }
    }

    /**
     * Removes a notification listener
     */
    public void removeListener(UnresolvedReferenceListener listener) {
        if (listener != null) {
            getListeners().remove(listener);
        }
    }

    public String getReferenceId() {
        return referenceId;
    }

    /**
     * Lazily creates listeners HashSet
     * @return the listeners
     */
    private HashSet getListeners() {
        // Created on first use. Callers go through this method rather than the field, so they
        // never see null.
        if (listeners == null) {
            listeners = new HashSet();
        }
        return listeners;
    }

    //
    // Fields
    //
    private String referenceId = null;
    private HashSet listeners = null;
}
