/*
 * Describes an identity-constraint violation by the stream location where it was found, the
 * violated constraint and a short message. toString renders these on one line: the location path,
 * the quoted constraint name, its category and the message.
 */
package com.tibco.xml.validation.identity;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.util.CursorPathBuilder;
import com.tibco.xml.validation.impl.ValidityError;

/**
 * Validity error that stores the SmIdentityConstraint component.
 */
public class IdentityConstraintError implements ValidityError {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    protected final XMLStreamCursor m_cursor;
    protected final SmIdentityConstraint m_constraint;
    protected final String m_message;

    public XMLStreamCursor getLocation() {
        return m_cursor;
    }

    public SmComponent getSchemaComponent() {
        return m_constraint;
    }

    /**
     * Returns a description of this error.
     * @return the message. Never null.
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append(CursorPathBuilder.toPath(m_cursor)).append(":");
        s.append("    \"").append(m_constraint.getName()).append("\" ");
        // Categories 0, 1 and 2 are named key, keyref and unique, matching the checker's switch;
        // any other category adds no word.
        switch (m_constraint.getCategory()) {
            case 0:      s.append("key"); break;
            case 1:      s.append("keyref"); break;
            case 2:      s.append("unique"); break;
        }
        // For a key named k, the text ends with "k" key constraint error: missing field #1.
        s.append(" constraint error: ").append(m_message);
        return s.toString();
    }

    /** Creates a identity constraint error. */
    public IdentityConstraintError(XMLStreamCursor cursor, SmIdentityConstraint constraint, String message) {
        m_cursor = cursor;
        m_constraint = constraint;
        m_message = message;
    }
}
