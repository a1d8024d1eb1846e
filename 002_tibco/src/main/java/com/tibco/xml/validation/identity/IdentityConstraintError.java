/*
 * Holds one identity-constraint validation failure: the stream cursor where it happened, the key,
 * keyref or unique constraint involved, and a message. getLocation and getSchemaComponent give the
 * cursor and constraint to ValidityError consumers. toString joins them into a single line: the
 * cursor's XPath, a colon and four spaces, the quoted constraint name, the category word and the
 * message.
 */
package com.tibco.xml.validation.identity;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.util.XMLStreams;
import com.tibco.xml.validation.impl.ValidityError;

/**
 * Represents a validation error that a schema processor might report.
 */
public class IdentityConstraintError implements ValidityError {
    
    private static final String LINE_SEPARATOR =
        System.getProperty("line.separator");

    protected final XMLStreamCursor m_cursor;
    protected final SmIdentityConstraint m_constraint;
    protected final String m_message;
    
    /**
     * @param insta the instantiation that caused this error
     * @param constraint related schema component
     * @param message error message
     */
    public IdentityConstraintError(XMLStreamCursor insta, SmIdentityConstraint constraint, String message) {
        m_cursor = insta;
        m_constraint = constraint;
        m_message = message;
    }

    public XMLStreamCursor getLocation() {
        return m_cursor;
    }

    public SmComponent getSchemaComponent() {
    	return m_constraint;
    }

    /**
     * Builds, for example, an XPath followed by `:    "orderKey" keyref constraint error: no
     * definition for [42]`. The cursor and constraint must be non-null, because both are
     * dereferenced here.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(XMLStreams.cursorToXPath(m_cursor));
        buf.append(":");
        buf.append("    ");
        buf.append("\"").append(m_constraint.getName()).append("\" ");
        // Category 0 prints key, 1 keyref and 2 unique. Any other code adds no word, so the quoted
        // name runs straight into " constraint error".
        switch (m_constraint.getCategory()) {
			case 0 : {
				buf.append("key");
				break;
			}
			case 1 : {
				buf.append("keyref");
				break;
			}
			case 2 : {
				buf.append("unique");
				break;
			}
		}
		buf.append(" constraint error: ").append(m_message);
        return buf.toString();
    }
}
