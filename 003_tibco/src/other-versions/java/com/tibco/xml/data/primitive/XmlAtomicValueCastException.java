/*
 * Signals that an atomic value could not be cast to the target type. It reuses the source and
 * target stored by the base class but supplies its own message keys.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.xquery.XQuery;

public class XmlAtomicValueCastException extends XmlAtomicValueBaseException {

    public XmlAtomicValueCastException(String source, ExpandedName target) {
        super(source, target);
        throw new UnsupportedOperationException();
    }

    public XmlAtomicValueCastException(String source, ExpandedName target, Throwable cause) {
        super(source, target, cause);
        throw new UnsupportedOperationException();
    }

    public XmlAtomicValueCastException(XmlAtomicValue source, ExpandedName target) {
        super(source, target);
    }

    public XmlAtomicValueCastException(XmlAtomicValue source, ExpandedName target, Throwable cause) {
        super(source, target, cause);
    }

    @Override
    public String getPatternKey() {
        // Differs from the base class keys only in the class-name prefix, and is still chosen by
        // whether a cause is present.
        return m_cause == null ? "XmlAtomicValueCastException(source,target)"
                : "XmlAtomicValueCastException(source,target,cause)";
    }

    @Override
    public Object[] getArguments() {
        // Reads the source and target through getters because the base class keeps those fields
        // private; it returns the same two- or three-entry layout as the base class.
        final String source = XmlTypedValueSupport.getDisplayString(getSource());
        final String target = XQuery.getDisplayQNameElseExpandedForm(getTarget());
        if (m_cause != null) {
            final String causeMessage = m_cause.getMessage();
            if (causeMessage != null && causeMessage.length() > 0) {
                return new Object[] {source, target, causeMessage};
            } else {
            return new Object[] {source, target, m_cause};
            }
        } else {
            return new Object[] {source, target};
        }
    }
}
