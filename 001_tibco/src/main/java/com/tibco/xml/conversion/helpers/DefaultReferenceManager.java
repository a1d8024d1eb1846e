/*
 * Keeps a two-way mapping between document id strings and in-memory objects, plus a set of
 * references still waiting for a target. addReference writes both maps and the removeReference
 * overloads clear both, so lookups work in either direction. Callers add unresolved references as
 * they meet them, then call resolveReferences, which asks each one to resolve against this manager
 * and drops those that succeed. clearReferences resets all state, including the id counter.
 */
package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ReferenceManager;
import com.tibco.xml.conversion.UnresolvedReference;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Default implementation of a {@link ReferenceManager}.  Ids and Id references are
 * recognized by schema type only.  If this isn't suitable a new {@link ReferenceManager}
 * should be implemented to suit.
 */
public class DefaultReferenceManager implements ReferenceManager {

    private static final String ID_SEPARATOR = "_";
    
    /**
     * Contains UnresolvedReference instances representing currently unresolved references.
     */
    private Set unresolvedReferences;

    /**
     * Maps document values (String instances) to objects in memory.
     */
    private Map referentsById;

    /**
     * Maps objects in memory to document values (String instances).
     */
    private Map idsByReferent;

    /**
     * Shared by every getNextId call whatever the name, so ids stay distinct until clearReferences
     * sets it back to 0.
     */
    private int idCounter = 0;

    public boolean isId(SmType name) {
        return SmSupport.typeIsID(name);
    }

    /**
     * The ExpandedName and String overloads of isId and isIdReference always answer false; only
     * the SmType forms consult the schema.
     */
    public boolean isId(ExpandedName name) {
        return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.ReferenceManager#isId(java.lang.String)
     */
    public boolean isId(String text) {
        return false;
    }

    public boolean isIdReference(SmType name) {
        return SmSupport.typeIsIDREF(name);
    }

    public boolean isIdReference(ExpandedName name) {
        return false;
    }

    public boolean isIdReference(String text) {
        return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.ReferenceManager#getNextId(com.tibco.xml.data.primitive.ExpandedName)
     */
    public String getNextId(ExpandedName name) {
        String id;
        // With a null name the id is the separator and counter, e.g. counter 0 gives "_0"; a name
        // whose local part is "order" with counter 3 gives "order_3" and leaves the counter at 4.
        if (name == null) {
            id = new StringBuffer(ID_SEPARATOR).append(idCounter++).toString();
        }
        else {
            id = new StringBuffer().append(name.getLocalName()).append(ID_SEPARATOR)
                    .append(idCounter++).toString();
        }
        return id;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.ReferenceManager#addReference(java.lang.String, java.lang.Object)
     */
    public void addReference(String id, Object referent) {
        // Both maps are written together so getReferent and getReferenceId agree.
        referentsById().put(id, referent);
        idsByReferent().put(referent, id);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.ReferenceManager#removeReference(java.lang.String)
     */
    public void removeReference(String id) {
        // The referent is read through the id mapping before that mapping is removed on the next
        // line; swapping the two steps would find no referent and leave its reverse entry behind.
        idsByReferent().remove(getReferent(id));
        referentsById().remove(id);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.ReferenceManager#removeReference(java.lang.Object)
     */
    public void removeReference(Object referent) {
        // Same ordering as the id-based overload: the id is read from the reverse map before the
        // referent's entry goes.
        referentsById().remove(getReferenceId(referent));
        idsByReferent().remove(referent);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.ReferenceManager#getReferent(java.lang.String)
     */
    public Object getReferent(String id) {
        return referentsById().get(id);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.ReferenceManager#getReferenceId(java.lang.Object)
     */
    public String getReferenceId(Object referent) {
        return (String) idsByReferent().get(referent);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.ReferenceManager#addUnresolvedReference(com.tibco.xml.conversion.UnresolvedReference)
     */
    public void addUnresolvedReference(UnresolvedReference reference) {
        unresolvedReferenceSet().add(reference);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.ReferenceManager#resolveReferences()
     */
    public boolean resolveReferences() {
        // Starts true, so an empty set of unresolved references reports success.
        boolean resolved = true;
        // iterate over a snapshot since resolved references are removed from the set
        Collection unresolved = new ArrayList(unresolvedReferenceSet());
        for (Iterator referencesItr = unresolved.iterator(); referencesItr.hasNext();) {
            UnresolvedReference reference = (UnresolvedReference) referencesItr.next();
            Object result = reference.resolve(this);
            // A null result means the target is not known yet; the reference stays in the set for
            // a later pass and the whole call returns false.
            if (result != null) {
                removeUnresolvedReference(reference);
            }
            else {
                resolved = false;
            }
        }
        return resolved;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.ReferenceManager#clearReferences()
     */
    public void clearReferences() {
        referentsById().clear();
        idsByReferent().clear();
        unresolvedReferenceSet().clear();
        // After a reset, ids handed out can repeat ones issued before the clear.
        idCounter = 0;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.ReferenceManager#hasUnresolvedReferences()
     */
    public boolean hasUnresolvedReferences() {
        return !unresolvedReferenceSet().isEmpty();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.ReferenceManager#getIdStrings()
     */
    public Iterator getIdStrings() {
        // The iterator runs over the live key set, so adding or removing references while
        // iterating fails fast with ConcurrentModificationException.
        return referentsById().keySet().iterator();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.ReferenceManager#getUnresolvedReferences()
     */
    public Iterator getUnresolvedReferences() {
        return unresolvedReferenceSet().iterator();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.ReferenceManager#removeUnresolvedReference(com.tibco.xml.conversion.UnresolvedReference)
     */
    public void removeUnresolvedReference(UnresolvedReference reference) {
        unresolvedReferenceSet().remove(reference);
    }

    /**
     * Every access to the three collections in this class goes through these lazy accessors, so
     * the fields may stay null until first use.
     */
    private Map referentsById() {
        if (referentsById == null) {
            referentsById = new HashMap();
        }
        return referentsById;
    }

    private Map idsByReferent() {
        if (idsByReferent == null) {
            idsByReferent = new HashMap();
        }
        return idsByReferent;
    }

    private Set unresolvedReferenceSet() {
        if (unresolvedReferences == null) {
            unresolvedReferences = new HashSet();
        }
        return unresolvedReferences;
    }

}
