/*
 * Reports a missing attribute as a localized error, giving a fixed pattern key and the attribute's
 * expanded name as its only argument.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;

public class MissingAttributeError extends LocalizedError {
    private final ExpandedName name;

    public String getPatternKey() { return "TmParseExceptionMissingAttribute"; }
    public Object[] getArguments() { return new Object[] { name }; }

    public MissingAttributeError(ExpandedName name) {
        this.name = name;
    }
}
