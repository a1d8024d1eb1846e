/*
 * Tracks ID values for a conversion: it generates id strings from a counter, keeps a two-way map
 * between ids and the objects they name, and holds references not yet resolved. Schema types
 * decide what is an ID or IDREF; names and string values are never treated as either. The maps and
 * set are created on first access, and clearReferences empties them and resets the counter.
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

public class DefaultReferenceManager implements ReferenceManager {
  // -- ReferenceManager implementation --

  public boolean isId(SmType type) {
    return SmSupport.typeIsID(type);
  }
  
  public boolean isIdReference(SmType type) {
    return SmSupport.typeIsIDREF(type);
  }

  /**
   * Always false, so only the SmType overloads can recognize IDs or IDREFs.
   */
  public boolean isId(ExpandedName name) {
    return false;
  }

  public boolean isIdReference(ExpandedName name) {
    return false;
  }

  public boolean isId(String value) {
    return false;
  }

  public boolean isIdReference(String value) {
    return false;
  }

  public String getNextId(ExpandedName name) {
    String id;
    
    if (name == null) {
      // One counter serves named and unnamed ids and grows until clearReferences. For example,
      // with the counter at 0, a name whose local part is order yields "order_0", and a following
      // null name yields "_1".
      id = ID_PREFIX + idCounter++;
    } else {
      id = name.getLocalName() + ID_PREFIX + idCounter++;
    }
    
    return id;
  }
  
  public void addReference(String referenceId, Object referent) {
    // Both maps are written so the referent can be found by id and the id by referent.
    idToReferentMap().put(referenceId, referent);
    referentToIdMap().put(referent, referenceId);
  }

  public void removeReference(String referenceId) {
    // The referent is looked up before the id entry goes, since afterwards it could not be found
    // to clear the reverse map.
    Object referent = getReferent(referenceId);
    idToReferentMap().remove(referenceId);
    referentToIdMap().remove(referent);
  }

  public void removeReference(Object referent) {
    String referenceId = getReferenceId(referent);
    referentToIdMap().remove(referent);
    idToReferentMap().remove(referenceId);
  }

  public Object getReferent(String referenceId) {
    return idToReferentMap().get(referenceId);
  }

  public String getReferenceId(Object referred) {
    return (String) referentToIdMap().get(referred);
  }

  public void addUnresolvedReference(UnresolvedReference unRefId) {
    unresolvedReferenceSet().add(unRefId);
  }
  
  public boolean resolveReferences() {
    // Starts true, so an empty set reports success; one null from resolve makes the result false
    // while the rest are still tried.
    boolean resolved = true;
  
    // iterate over a snapshot, since resolved references are removed from the set
    for (Iterator iter = new ArrayList(unresolvedReferenceSet()).iterator(); iter.hasNext();) {
      UnresolvedReference unRefId = (UnresolvedReference) iter.next();
      
      Object referent = unRefId.resolve(this);
  
      if (referent != null) {
        // Resolved entries leave the set, so a later call retries only those still pending.
        removeUnresolvedReference(unRefId);
      } else {
        resolved = false;
      }
    }
  
    return resolved;
  }
  
  public void clearReferences() {
    idToReferentMap().clear();
    referentToIdMap().clear();
    unresolvedReferenceSet().clear();  
    idCounter = 0;
  }

  public boolean hasUnresolvedReferences(){
    return !unresolvedReferenceSet().isEmpty();
  }

  public Iterator getIdStrings() {
    return idToReferentMap().keySet().iterator();
  }
  
  public Iterator getUnresolvedReferences() {
    return unresolvedReferenceSet().iterator();
  }
  
  public void removeUnresolvedReference(UnresolvedReference unRefId) {
    unresolvedReferenceSet().remove(unRefId);
  }

  // -- Implementation --

  /**
   * Map from a reference id to the object that is their value.
   */
  private Map idToReferent;
  /**
   * Inverse of idToReferent; the add and remove methods update both maps together.
   */
  private Map referentToId;

  /**
   * Set of {@link UnresolvedReference}s.
   */
  private Set unresolvedReferences;

  /**
   * Internal counter used to generate String ids.
   */
  private int idCounter = 0;

  /**
   * Separator used in all generated String ids.
   */
  private static final String ID_PREFIX = "_";

  // Accessors
  
  private Map idToReferentMap() {
    if (idToReferent == null) {
      idToReferent = new HashMap();
    }
    return idToReferent;
  }

  private Map referentToIdMap() {
    if (referentToId == null) {
      referentToId = new HashMap();
    }
    return referentToId;
  }
  
  private Set unresolvedReferenceSet() {
    if (unresolvedReferences == null) {
      unresolvedReferences = new HashSet();
    }
    return unresolvedReferences;
  }

}
