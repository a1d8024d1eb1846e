/*
 * Adds the element-only settings to a data component: identity constraints, the abstract and
 * nillable flags, allowed derivation and substitution as int codes, and the substitution group
 * element.
 */
package com.tibco.xml.schema.build;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmIdentityConstraint;

/**
 * Builder view of a schema component: the members that the parsers and builders call.
 */
public interface MutableElement extends MutableDataComponent, SmElement {
    void addIdentityConstraint(SmIdentityConstraint constraint);
    void setAbstract(boolean value);
    void setAllowedDerivation(int value);
    void setAllowedSubstitution(int value);
    void setNillable(boolean value);
    void setSubstitutionGroup(SmElement value);
}
