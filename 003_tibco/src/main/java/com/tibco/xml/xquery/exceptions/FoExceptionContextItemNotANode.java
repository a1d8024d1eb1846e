/*
 * Reports a function call whose context item is not a node, and keeps the offending sequence so
 * the message can show it. getPatternKey selects the message pattern. getArguments fills it with
 * the error code, the function's display name and the printed value, in that order.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.helpers.XmlSequenceSupport;
import com.tibco.xml.xquery.XQuery;

/**
 * This <code>ExprException</code> highlights when the context item is not a node
 * for a <code>axis()</code> function.
 */
public class FoExceptionContextItemNotANode extends FunctionCallException {
    /**
     * The offending sequence; it is only rendered when getArguments is called.
     */
    private final XmlSequence m_value;

    public FoExceptionContextItemNotANode(ExpandedName name, XmlSequence value) {
        super(name);
        m_value = value;
    }

    public String getPatternKey() {
        return "FoExceptionContextItemNotANode";
    }

    public Object[] getArguments() {
          // The sequence is printed into a buffer first because the pattern needs a string
          // argument for it.
          StringBuffer sb = new StringBuffer();
          XmlSequenceSupport.print(m_value, sb);
        return new Object[] { getCode(), XQuery.getDisplayQNameElseExpandedForm(getFunctionName()), sb.toString()};
    }

    public String getCode() {
        return "XPTY0006";
    }
}
