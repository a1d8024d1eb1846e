/*
 * Reports a misplaced node kind as an ERROR with code XT0870 and pattern key XT0870-C. The child
 * and parent names are kept on the instance but are not placed in the empty message arguments.
 */
package com.tibco.xml.transform.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Node kind 'x' must be inside node kind 'y'.
 */
public class TmNodeKindMustBeInsideNodeKindException extends TmException {

    private final ExpandedName m_child;
    private final ExpandedName m_parent;

    public TmNodeKindMustBeInsideNodeKindException(
        ExpandedName child,
        ExpandedName parent) {
        super(TmExceptionSeverity.ERROR, "XT0870");
        m_child = child;
        m_parent = parent;
    }

    public String getPatternKey() {
        return "XT0870-C";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }
}
