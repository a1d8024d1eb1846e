/*
 * Wraps an EMF XSD wildcard as IWildcard. It translates the process-contents setting to the
 * interface's code and passes namespace matching to the wildcard's allows method. Equality and
 * hash code both use identity of the wrapped wildcard, so they agree.
 */
package com.tibco.xml.mappermodel.emfapi.super_;

import com.tibco.xml.xmodel.schema.IWildcard;

import org.eclipse.xsd.XSDWildcard;

public class XsdWildcard implements IWildcard {
    private XSDWildcard wildcard;

    public XsdWildcard(XSDWildcard xsdWildcard) {
        this.wildcard = xsdWildcard;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IWildcard#getProcessContents()
     */
    public int getProcessContents() {
        // Swaps the first two enum values: 0 gives 1 and 1 gives 0, 2 stays 2, and anything else
        // gives -1.
        int val = wildcard.getProcessContents().getValue();
        if (val == 0) {
            return 1;
        } else if (val == 1) {
            return 0;
        } else if (val == 2) {
            return 2;
        } else {
            return -1;
        }
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IWildcard#matches(java.lang.String)
     */
    public boolean matches(String namespace) {
        return wildcard.allows(namespace);
    }

    public String getErrorMessage() {
        return null;
    }

    public boolean equals(Object obj) {
        if (obj instanceof XsdWildcard) {
            if (wildcard == ((XsdWildcard)obj).wildcard) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public int hashCode() {
        // Identity hashing matches equals, which compares the wrapped wildcard by reference.
        return System.identityHashCode(wildcard);
    }

    public String toString() {
        // Every wildcard prints the same fixed label, whatever its namespace constraint.
        return "AnyElement";
    }

	public Object getIdentityTerm() {
		return wildcard;
	}
}
