/*
 * Builds an identity constraint piece by piece: a selector path, field paths added in turn, an int
 * category, the context element and a referenced key.
 */
package com.tibco.xml.schema.build;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmIdentityConstraint;

/**
 * Builder view of a schema component: the members that the parsers and builders call.
 */
public interface MutableIdentityConstraint extends MutableComponent, SmIdentityConstraint {
    void addField(SmIdentityConstraint.Path field);
    void setCategory(int category);
    void setContext(SmElement context);
    void setReferencedKey(SmIdentityConstraint unique);
    void setSelector(SmIdentityConstraint.Path selector);
}
