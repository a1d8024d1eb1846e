/*
 * Keeps a two-way mapping between ID strings and the objects they identify. It hands out new IDs
 * from a counter, and collects unresolved references to resolve once more referents are known.
 * Type-based ID detection delegates to SmSupport, while name-based detection always answers false.
 * The three collections are created on first use, and clearReferences empties them and restarts
 * numbering.
 */
package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ReferenceManager;
import com.tibco.xml.conversion.UnresolvedReference;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DefaultReferenceManager
    implements
        ReferenceManager {

    /**
     * Decided only by the schema type, through SmSupport.
     */
    public boolean isId(SmType a_xsdType) {
        //TODO define/implement more "strict" version of isID that looks at explicitly declared ID's
        return SmSupport.typeIsID(a_xsdType);
    }

    public boolean isIdReference(SmType a_xsdType) {
        //TODO define/implement more "strict" version of isIDREF that looks at explicitly declared ID's
        return SmSupport.typeIsIDREF(a_xsdType);
    }
    
    /**
     * Always false, whatever the name; the String overloads below behave the same.
     */
    public boolean isId(ExpandedName a_name) {
        //TODO Do ID detection based on java class and member names
        return false;
    }

    public boolean isIdReference(ExpandedName a_name) {
        //TODO Do ID detection based on java class and member names
        return false;
    }
    
    public boolean isId(String a_name) {
        //TODO Do ID detection based on java class and member names
        return false;
    }

    public boolean isIdReference(String a_name) {
        //TODO Do ID detection based on java class and member names
        return false;
    }

    /**
     * Example: root local name order with counter 3 gives "order_3" and the counter becomes 4; a
     * null root gives "_3". The counter is per instance.
     */
    public String getNextId(ExpandedName a_rootName) {
        String result;
        if (a_rootName == null) {
            result = idSeparator + nextIdCounter++;
        } else {
            result = a_rootName.getLocalName() + idSeparator + nextIdCounter++;
        }
        return result;
    }

    public void addReference(String a_id, Object a_referent) {
        // Both directions are updated. Adding an existing id with a new referent replaces the
        // forward entry but leaves the old referent's reverse entry.
        referentsById().put(a_id, a_referent);
        idsByReferent().put(a_referent, a_id);
    }
    
    public void removeReference(String a_id) {
        // The referent must be looked up before its id entry is removed; in the other order the
        // lookup would return null.
        idsByReferent().remove(getReferent(a_id));
        referentsById().remove(a_id);
    }
    
    public void removeReference(Object a_referent) {
        // The id is looked up before the reverse entry is removed, for the same reason as the
        // id-based overload.
        referentsById().remove(getReferenceId(a_referent));
        idsByReferent().remove(a_referent);
    }

    public Object getReferent(String a_id) {
        return referentsById().get(a_id);
    }

    public String getReferenceId(Object a_referent) {
        return (String) idsByReferent().get(a_referent);
    }

    public void addUnresolvedReference(UnresolvedReference a_reference) {
        unresolvedReferenceSet().add(a_reference);
    }

    /**
     * Returns true only if every pending reference resolves, and also when none are pending.
     * Failed references stay in the set for a later call.
     */
    public boolean resolveReferences() {
        boolean result = true;
        // iterate over a copy, resolved references are removed from the set
        Iterator unresolvedReferences = new ArrayList(unresolvedReferenceSet()).iterator();
        while (unresolvedReferences.hasNext()) {
            UnresolvedReference reference = (UnresolvedReference) unresolvedReferences.next();
            // A non-null result counts as resolved; the reference receives this manager to look up
            // referents.
            Object outerTarget = reference.resolve(this);
            if (outerTarget != null) {
                removeUnresolvedReference(reference);
            } else {
                result = false;
            }
        }
        return result;
    }

    public void clearReferences() {
        referentsById().clear();
        idsByReferent().clear();
        unresolvedReferenceSet().clear();
        // Resetting the counter restarts generated IDs at suffix 0.
        nextIdCounter = 0;
    }

    public boolean hasUnresolvedReferences() {
        return !(unresolvedReferenceSet().isEmpty());
    }

    public Iterator getIdStrings() {
        // The iterator is over the live key set, so changes to the map during iteration invalidate
        // it.
        return referentsById().keySet().iterator();
    }

    public Iterator getUnresolvedReferences() {
        return unresolvedReferenceSet().iterator();
    }

    public void removeUnresolvedReference(UnresolvedReference a_unresolvedReference) {
        unresolvedReferenceSet().remove(a_unresolvedReference);
    }
    
    /**
     * Maps and set are created lazily, so a manager that is never used allocates nothing.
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

    private int nextIdCounter = 0;
    private Set unresolvedReferences;
    private Map referentsById;
    private Map idsByReferent;

    /**
     * Joins the root local name and the counter in getNextId.
     */
    private static final String idSeparator = "_";
}
