/*
 * Carries a reference tag together with the location context where it occurred, as two message
 * arguments under the pattern key "DanglingIDReferenceException".
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.validation.state.LocationContext;

public class DanglingIDReferenceException extends ValidationException {

    private Object [] m_arguments = new Object [2];
    /**
     * @param tag
     * @param location
     */
    public DanglingIDReferenceException(String tag,	LocationContext location) {
        // The tag goes in slot 0 and the location in slot 1; getTag and getContext cast back from
        // these positions.
        m_arguments[0] = tag;
        m_arguments[1] = location;
    }
    /**
     * @return the tag
     */
    public String getTag() {
        return (String)m_arguments[0];
    }
    /**
     * @return the location
     */
    public LocationContext getContext() {
        return (LocationContext)m_arguments[1];
    }    
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getPatternKey()
     */
    public String getPatternKey() {
        return "DanglingIDReferenceException";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.exception.ValidationException#getArguments()
     */
    public Object[] getArguments() {
        return m_arguments;
    }
}
