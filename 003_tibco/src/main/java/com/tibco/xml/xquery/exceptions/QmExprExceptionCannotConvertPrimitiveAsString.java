package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * Exception raised when a primitive cannot be converted as a string.
 */
public class QmExprExceptionCannotConvertPrimitiveAsString extends QmExprException {
    private final ExpandedName m_actualName;
    private final ExpandedName m_expectName;
    
    /**
     * Creates a new <code>QmExprExceptionCannotConvertPrimitiveAsString</code>.
     * 
     * @param actualType the actual type to be converted
     * @param expectType the expected type for the conversion
     * @param expr the expression associated with the exception
     */
    public QmExprExceptionCannotConvertPrimitiveAsString(ExpandedName actualType, ExpandedName expectType, QmExpr expr) {
        // The code passed to super must match the pattern key returned by getPatternKey.
        super("XPATH-200001", expr);
        // Both names are required because both become message arguments; the checks run after
        // super, since Java requires super first.
        if (actualType == null) {
            throw new IllegalArgumentException("actual name cannot be null.");
        }
        if (expectType == null) {
            throw new IllegalArgumentException("expect value cannot be null.");
        }
        m_actualName = actualType;
        m_expectName = expectType;
    }

    public String getPatternKey() {
        return "XPATH-200001";
    }
 
    public Object[] getArguments() {
        // Order matters: the actual type comes first, then the expected type, matching the
        // pattern's placeholders.
        return new Object[] {m_actualName, m_expectName};
    }   
}
