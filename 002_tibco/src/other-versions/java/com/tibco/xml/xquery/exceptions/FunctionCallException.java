/*
 * Signals a failed function call, and may carry the function's expanded name. Other constructors
 * carry a message, a cause, or both in its place. getArguments picks the message values from
 * whichever of these are present. getResourceBundleBaseName and getPatternKey tell the inherited
 * formatting where to find the pattern.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.ExprException;

public class FunctionCallException extends ExprException {

	/**
	 * Set only by the two constructors that take a name; the other three leave it null, which
	 * makes getArguments fall back to the message.
	 */
	private final ExpandedName m_name;
	
    public FunctionCallException(ExpandedName name) {
        super();
        
        // Only this constructor insists on a name. The constructor that also takes a cause stores
        // whatever it is given, including null.
        if (name == null) throw new IllegalArgumentException("name is null");
        
        m_name = name;
    }
    
    public FunctionCallException(ExpandedName name, Exception exception) {
        super(exception);
        m_name = name;
    }
    
    public FunctionCallException(String message) {
    	super(message);
    	m_name = null;
    }
    
    public FunctionCallException(Exception exception) {
    	super(exception);
    	m_name = null;
    }
    
    public FunctionCallException(String message, Exception exception) {
    	super(message, exception);
    	m_name = null;
    }
    
    /**
     * @return Returns the name.
     */
    public ExpandedName getFunctionName() {
        return m_name;
    }
    
    public String getResourceBundleBaseName() {
        // Uses the runtime class, so a subclass in another package looks for the bundle in its own
        // package, still under the FunctionCallException base name.
        return StripQualifiers.getPackageName(getClass()) + ".FunctionCallException";
    }
    
    /**
     * Get the message pattern key.
     */
    public String getPatternKey() {
        return "FunctionCallException";
    }

 
    public Object[] getArguments() {
        // An instance holding a function name reports the name in place of the message, then the
        // cause's message.
        if (m_name != null) {
            if (m_cause != null) {
                return new Object[] { m_name, m_cause.getMessage() };
            } else {
                return new Object[] { m_name };
            }
        }
        
        // With no name, the inherited message comes first. For example, a message "bad" with a
        // cause whose message is "io" yields {"bad", "io"}.
        if (m_message != null) {
            if (m_cause != null) {
                return new Object[] { m_message, m_cause.getMessage() };
            } else {
                return new Object[] { m_message };
            }
        } else {
            // With neither a name nor a message, only the cause's message is given. With nothing
            // at all, an empty array leaves the pattern without substitutions.
            if (m_cause != null) {
                return new Object[] { m_cause.getMessage() };
            } else {
                return new Object[0];
            }
            
        }
    }
}
