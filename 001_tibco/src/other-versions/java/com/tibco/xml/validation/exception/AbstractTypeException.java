/*
 * Holds one message argument under the AbstractTypeException pattern key: an SmType or an
 * ExpandedName, depending on the constructor used. No getter reads it back, so it is reached only
 * through getArguments.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;

public class AbstractTypeException extends ValidationExceptionBase {

    private Object[] arguments = new Object[1];

    public String getPatternKey() {
        return "AbstractTypeException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    public AbstractTypeException(SmType val) {
        arguments[0] = val;
    }

    public AbstractTypeException(ExpandedName val) {
        arguments[0] = val;
    }

}
