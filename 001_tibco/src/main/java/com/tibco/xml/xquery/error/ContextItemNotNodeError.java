/*
 * Function-call error that keeps an offending XML sequence and renders it as text only when
 * message arguments are requested, placing it after a fixed error code and the function's display
 * name.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.helpers.XmlSequenceSupport;
import com.tibco.xml.xquery.XQuery;

public class ContextItemNotNodeError
        extends FunctionCallException {

    private final XmlSequence sequence;

    public String getPatternKey() {
        return "FoExceptionContextItemNotANode"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        // The sequence is printed afresh on every call, so the text shows the sequence as it is at
        // that moment.
        StringBuffer buffer = new StringBuffer();
        XmlSequenceSupport.print(sequence, buffer);
        return new Object[] {
            errorCode(),
            XQuery.getDisplayQNameElseExpandedForm(getFunctionName()),
            buffer.toString()};
    }

    public String errorCode() {
        return "XPTY0006"; //$NON-NLS-1$
    }

    public ContextItemNotNodeError(ExpandedName name, XmlSequence sequence) {
        super(name);
        this.sequence = sequence;
    }

}
