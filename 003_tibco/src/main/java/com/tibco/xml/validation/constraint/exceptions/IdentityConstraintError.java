package com.tibco.xml.validation.constraint.exceptions;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmIdentityConstraint;

/**
 * A reportable result of identity constraint analysis.
 */
public class IdentityConstraintError extends Exception {

    /**
     * The schema constraint that is in error.
     */
    private final SmIdentityConstraint m_constraint;
    
    public IdentityConstraintError(SmIdentityConstraint constraint,String msg) {
        super(msg);
        m_constraint = constraint;    
    }

    /**
     * @return the source identity constraint.
     */
    public SmComponent getSchemaComponent() {
        return m_constraint;
    }

    /**
     * Print out a complete description of the problem.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Output looks like ` "k1" keyref constraint error: msg` for name k1 and category 1. A
        // category other than 0, 1 or 2 adds no word between the name and " constraint error".
        sb.append(" \""); sb.append(m_constraint.getName()); sb.append("\" ");
        // category codes: 0 = key, 1 = keyref, 2 = unique
        switch (m_constraint.getCategory()) {
        case 0:
            sb.append("key");
            break;
        case 1:
            sb.append("keyref");
            break;
        case 2:
            sb.append("unique");
            break;
        }
        sb.append(" constraint error: ");
        // This reads the raw message through super, because getMessage is overridden to call
        // toString and would recurse here.
        sb.append(super.getMessage());
        return sb.toString();
    }

    /**
     * @return {@link #toString()}
     */
    public String getMessage() {
        // Callers of getMessage get the full description, not just the message passed to the
        // constructor.
        return toString();
    }

}//IdentityConstraintError
