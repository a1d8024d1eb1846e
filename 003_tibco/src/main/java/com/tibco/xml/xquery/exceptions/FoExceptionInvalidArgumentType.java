package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.helpers.XmlSequenceSupport;
import com.tibco.xml.xquery.XQuery;

/**
 * This <code>ExprException</code> highlights when the Argument Type of a <code>FunctionCall</code> is an invalid type
 * for a <code>fn:</code> library function.
 */
public class FoExceptionInvalidArgumentType extends FunctionCallException {
    private final XmlSequence m_value;

    public FoExceptionInvalidArgumentType(ExpandedName name, XmlSequence value) {
        super(name);
        m_value = value;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getPatternKey()
     */
    public String getPatternKey() {
        return "FoExceptionInvalidArgumentType";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.exceptions.FunctionCallException#getArguments()
     */
    public Object[] getArguments() {
          // The value is rendered into a buffer because the message needs it as text.
          StringBuffer sb = new StringBuffer();
          XmlSequenceSupport.print(m_value, sb);
        // Arguments are the code, the function's display name and the printed value; reordering
        // them changes which placeholder each fills in the pattern.
        return new Object[] { getCode(), XQuery.getDisplayQNameElseExpandedForm(getFunctionName()), sb.toString()};
    }

    public String getCode() {
        // Fixed error code, passed as the first message argument.
        return "FORG0006";
    }
}
