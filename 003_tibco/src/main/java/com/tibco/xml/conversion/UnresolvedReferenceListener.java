/*
 * Callback that UnresolvedReference.resolve calls with the id and referent, only when the referent
 * lookup returns non-null.
 */
package com.tibco.xml.conversion;

public interface UnresolvedReferenceListener {

   public void resolved(String id, Object resolved);
}
