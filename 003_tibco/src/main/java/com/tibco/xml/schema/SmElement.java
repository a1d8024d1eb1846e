package com.tibco.xml.schema;

import java.util.Iterator;

/**
 * An element is specified by means of an element tag.
 * Elements also correspond to element information items in the post schema
 * validation infoset.
 *
 * <br/> There are only 2 kinds of Elements; global and locals. Locals
 * have Complex/SimpleTypes, whilst global refer to them via the "type"
 * attribute.
 *
 * @see SmDataComponent
 * @see SmModelGroup
 */
public interface SmElement extends SmDataComponent {

    /**
     * The int getters below return masks OR-ed from SmComponent flags: EXTENSION 1, RESTRICTION 2,
     * SUBSTITUTION 4. For example, 3 means extension plus restriction, and 7 means all three.
     */
    public abstract boolean isAbstract();

    /**
     *
     * @return boolean
     */
    public abstract boolean isNillable();

    /**
     * May be null if none defined, or doesn't act as a substitutionGroup head.
     * @return SmElement heading a Substitution group
     */
    public abstract SmElement getSubstitutionGroup();

    /**
     * The block attribute is used to prevent derivation of any kind.
     * Enumeration is like this:<br/>
     * #all|list of (extension | restriction | substitution)
     * @return SmComponent.EXTENSION | SmComponent.SUBSTITUTION | SmComponent.RESTRICTION
     * @see #getAllowedDerivation
     */
    public abstract int getAllowedSubstitution();

    /**
     * See Derivation description.
     * @return SmComponent.EXTENSION | SmComponent.RESTRICTION
     * @see #getAllowedSubstitution
     */
    public abstract int getAllowedDerivation();

    /**
     * Get iterator of identityConstraints.
     * @return Iterator of SmIdentityConstraint objects.
     */
    public abstract Iterator getIdentityConstraints();

} // SmElement
