package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.helpers.XmlSequenceSupport;
import com.tibco.xml.xquery.XQuery;

/**
 * Invalid argument type
 */
public class InvalidArgumentTypeException extends FunctionCallException {

    /**
     * The items that failed the type check. They are printed only when getArguments runs, not at
     * construction.
     */
    private final XmlSequence sequence;

    public String getPatternKey() {
        return "FoExceptionInvalidArgumentType";
    }

    /**
     * Order is error code, function display name, then the printed sequence. The name is never
     * null because the one-argument super constructor rejects it.
     */
    public Object[] getArguments() {
        StringBuffer sb = new StringBuffer();
        XmlSequenceSupport.print(sequence, sb);
        return new Object[] { getErrorCode(), XQuery.getDisplayQNameElseExpandedForm(getFunctionName()),
                sb.toString() };
    }

    /**
     * Allows access to the error code if required.
     * 
     * @return the error code.
     */
    public String getErrorCode() {
        return "FORG0006";
    }

    /**
     * Public constructor.
     * 
     * @param name
     *            the function call name.
     * @param sequence
     *            the sequence of items that were invalid in type.
     */
    public InvalidArgumentTypeException(
            ExpandedName name, XmlSequence sequence) {
        // Throws IllegalArgumentException on a null name before the sequence is stored.
        super(name);
        this.sequence = sequence;
    }
}
