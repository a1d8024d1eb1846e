/*
 * Formats a schema error for a named or anonymous component as a location prefix, followed by the
 * text of the wrapped cause when there is one.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmSchemaError;

/**
 * A schema error for a component.
 */
class ComponentSchemaError extends DefaultSchemaError {

    protected SmSchemaError cause;

    /**
     * @param component
     */
    public ComponentSchemaError(DefaultNamedComponent component, SmSchemaError cause) {
        super(component);
        this.cause = cause;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        String name = m_component.getName();
        StringBuffer sb = new StringBuffer();
        int componentType = m_component.getComponentType();
        boolean isAnonymous = name == null;
        // The prefix is written for named components and for anonymous components of type 0. Other
        // anonymous components get none, so an anonymous type-2 component with cause text "x"
        // yields ":   x".
        if (!isAnonymous || componentType == 0) {
            if (isAnonymous) {
                sb.append("in anonymous local type"); //$NON-NLS-1$
            } else {
                sb.append("in "); //$NON-NLS-1$
                sb.append(getComponentTypeName(componentType));
                sb.append(" \""); //$NON-NLS-1$
                sb.append(name);
                sb.append("\" in namespace \""); //$NON-NLS-1$
                String namespace = m_component.getNamespace();
                // A null namespace leaves the quotes empty.
                if (namespace != null) {
                    sb.append(namespace);
                }
                sb.append('\"');
            }
        }
        // With no cause, the result is only the prefix, which may be an empty string.
        if (cause != null) {
            sb.append(':');
            sb.append("   "); //$NON-NLS-1$
            sb.append(cause.toString());
        }
        return sb.toString();
    }
}
