/*
 * Describes one schema-building error as a component plus a message or message key with arguments,
 * and renders it as readable text in toString. Passing no message produces an "unable to resolve"
 * description of the component.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.build.MutableComponent;

/**
 * Represent an error in building an XML Schema.
 */
public class DefaultSchemaError implements SmSchemaError {
	
    /**
     * Shared empty array that only the three-argument constructor substitutes for null arguments;
     * the other constructors leave m_args null.
     */
    private static final Object NO_ARGS[] = new Object[0];
	
	protected final SmComponent m_component;
	
	protected final String m_message;

	protected final Object m_args[];
	
	public DefaultSchemaError(SmComponent component, String messageProperty, Object args[]) {
		m_component = component;
		m_message = messageProperty;
		m_args = (args!=null)? args : NO_ARGS;
	}
	
	/**
	 * Here the message is plain text, which getCode returns unchanged.
	 */
	public DefaultSchemaError(SmComponent component, String message) {
	    m_component = component;
	    m_message = message;
	    m_args = null;
	}
	
	public DefaultSchemaError(SmComponent component) {
		m_component = component;
		m_message = null;
		m_args = null;
	}
	
	@Override
	public SmComponent getSchemaComponent() {
		return m_component;
	}
	
	@Override
	public String getCode() {
		return m_message;
	}
	
	@Override
	public Object[] getArgs() {
		return m_args;
	}

	@Override
	public String toString() {
        // Example: an element named "a" in namespace "urn:x" with message "bad" gives element "a"
        // in namespace "urn:x": bad; with no message and no component the text is unable to
        // resolve <UNRESOLVED>.
        StringBuffer text = new StringBuffer();
        boolean showingSeparator = true;
        
        if (m_message == null) {
            text.append("unable to resolve ");
        }
		
		if (m_component == null) {
			text.append("<UNRESOLVED>");
		}
		else {
		    if (m_component instanceof MutableComponent
					&& ((MutableComponent)m_component).getReferenceSchema() != null) {
				text.append("reference to ");			    
			}

		    int type = m_component.getComponentType();

            String name = m_component.getName();
			
			if (name == null && type != 0) {
                // anonymous component other than a type: no description, no separator
				showingSeparator = false;
			}
            else if (name == null) {
                // an anonymous type def
        		text.append("anonymous local type");
            }
            else {
                text.append(getComponentTypeName(type));
    			text.append(" \"");
    			text.append(m_component.getName());
    			text.append("\" in namespace \"");
	    		String ns = m_component.getNamespace();
				// A null namespace prints as empty quotes.
				if (ns != null) {
					text.append(ns);
				}
				text.append('"');
		    }

		}
		
		if (m_message != null) {
			// For an anonymous component other than a type, the message is appended with no ": ",
			// so the text is just the message, preceded by "reference to " for references.
			if (showingSeparator) {
				text.append(": ");
			}
			text.append(m_message);
		}
		
		return text.toString();
	} // end toString()

	/**
	 * Code 6 and any value outside 0 to 8 have no label here and return null.
	 */
	protected static String getComponentTypeName(int c_type) {
		switch (c_type) {
		case 0 :
			return "type";
		case 1 :
			return "element";
		case 2 :
			return "attribute";
		case 3 :
			return "model group";
		case 4 :
			return "attribute group";
		case 5:
			return "identity constraint";
		case 7 :
			return "wildcard";
		case 8:
		    return "facet";
		}
		return null;
	}

}
