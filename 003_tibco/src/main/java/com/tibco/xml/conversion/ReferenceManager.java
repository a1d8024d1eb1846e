package com.tibco.xml.conversion;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;

import java.util.Iterator;

/**
 * Maps ids to referents and keeps pending idrefs during a conversion. UnresolvedReference.resolve
 * treats a null from getReferent as still unresolved. So lookups of unknown ids must return null
 * rather than throw. isId and isIdReference each come in three forms: by SmType, by ExpandedName
 * and by plain string. removeReference is overloaded on String and Object, and Java picks the
 * overload from the static type at compile time. A String argument therefore always removes by id,
 * even when that String was stored as a referent. To remove such a referent, cast it to Object.
 */
public interface ReferenceManager {

    /**
     * Determines if the given SmType should be considered to be an "id"
     * @param smType the SmType to check
     * @return whether the type is an "id"
     */
    public boolean isId(SmType smType);

    /**
     * Determines if the given SmType should be considered to be an "idref"
     * @param smType the SmType to check
     * @return whether the type is an "idref"
     */
    public boolean isIdReference(SmType smType);

    /**
     * Determines if the given ExpandedName should be considered to be an "id"
     * @param name the ExpandedName to check
     * @return whether the name is an "id"
     */
    public boolean isId(ExpandedName name);

    /**
     * Determines if the given ExpandedName should be considered to be an "idref"
     * @param name the given ExpandedName
     * @return whether the name is an "idref"
     */
    public boolean isIdReference(ExpandedName name);

    /**
     * Determines if the given id string should be considered to be an "id" reference
     * @param name the string to check
     * @return whether the string is an "id"
     */
    public boolean isId(String name);

    /**
     * Determines if the given id string should be considered to be an "idref"
     * @param name the string to check
     * @return whether the string is an "idref"
     */
    public boolean isIdReference(String name);

    /**
     * Gets the next ID for the given type.
     *
     * @param name the name to get the next id for
     * @return the id string for the given type.
     */
    public String getNextId(ExpandedName name);

    /**
     * Adds a reference
     * @param id the id of the reference to add
     * @param referent the object to associate with the given id
     */
    public void addReference(String id, Object referent);

    /**
     * Removes a reference
     * @param id the id of the reference to remove
     */
    public void removeReference(String id);

    /**
     * Removes all references to the given referent
     * @param referent the object to remove references with
     */
    public void removeReference(Object referent);

    /**
     * Removes an unresolved reference
     * @param ref the unresolved reference to remove
     */
    public void removeUnresolvedReference(UnresolvedReference ref);


    /**
     * Gets the referent for the given id.
     * @param id the id of the reference to get
     * @return the reference for the given id (null if the reference could not be found)
     */
    public Object getReferent(String id);

    /**
     * Gets the id of a referent
     * @param referent the object to get the id for
     * @return the id string for the given referent.
     */
    public String getReferenceId(Object referent);

    /**
     * Gets an iterator over the id strings
     * @return an iterator over the id strings
     */
    public Iterator getIdStrings();

    /**
     * Gets an iterator over the unresolved references
     * @return an iterator over the unresolved references
     */
    public Iterator getUnresolvedReferences();

    /**
     * Adds an unresolved reference
     */
    public void addUnresolvedReference(UnresolvedReference ref);

    /**
     * Determines if there are unresolved references
     * @return true if there are unresolved references
     */
    public boolean hasUnresolvedReferences();

    /**
     * Attempts to resolve any references.
     * @return true if <b>all</b> references are resolved, false otherwise
     */
    public boolean resolveReferences();

    /**
     * Clears the references
     */
    public void clearReferences();
}
