package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.xquery.ExprException;

/**
 * Raised when an attribute that must be "yes" or "no" has another value.
 */
class TmYesOrNoAttributeException extends ExprException {

    public TmYesOrNoAttributeException(String value) {
        m_value = value;
    }
    
    /**
     * @see com.tibco.xml.xquery.ExprException#getPatternKey()
     */
    @Override
    public String getPatternKey() {
        // This key is looked up in the resource bundle and does not follow the class name, so
        // renaming the class leaves it unchanged.
        return "TmYesNoAttributeException";
    }
    
    /**
     * @see com.tibco.xml.xquery.ExprException#getResourceBundleBaseName()
     */
    @Override
    public String getResourceBundleBaseName() {
        return StripQualifiers.getPackageName(getClass()) + ".TmDynamicError";
    }
    
    /**
     * @see com.tibco.xml.xquery.ExprException#getArguments()
     */
    @Override
    public Object[] getArguments() {
        // The offending value is the only argument, and it is passed exactly as it was read.
        return new Object[] { m_value };
    }

    private final String m_value;
}
