/*
 * Common base for atomic-value parse and cast failures: it records the source value and target
 * type name, then supplies the message key, arguments and resource bundle name through the
 * superclass hooks. The key and the argument list both depend on whether the inherited m_cause is
 * set, so a key in the cause form always comes with a third argument.
 */
package com.tibco.xml.data.primitive;

import com.tibco.util.exceptions.LocaleIndependentException;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.xquery.XQuery;

class XmlAtomicValueBaseException extends LocaleIndependentException {

    private final XmlAtomicValue m_srcval;
    private final ExpandedName m_target;

    /**
     * Raw text is wrapped as an untyped atomic value, so both constructor forms store the same
     * kind of source.
     */
    public XmlAtomicValueBaseException(String source, ExpandedName target) {
        m_srcval = new XmlUntypedAtomicValue(source);
        m_target = target;
    }

    public XmlAtomicValueBaseException(String source, ExpandedName target, Throwable cause) {
        super(cause);
        m_srcval = new XmlUntypedAtomicValue(source);
        m_target = target;
    }

    public XmlAtomicValueBaseException(XmlAtomicValue source, ExpandedName target) {
        m_srcval = source;
        m_target = target;
    }

    public XmlAtomicValueBaseException(XmlAtomicValue source, ExpandedName target, Throwable cause) {
        super(cause);
        m_srcval = source;
        m_target = target;
    }

    public XmlAtomicValue getSource() {
        return m_srcval;
    }

    /**
     * Returns the same stored value as getSource.
     */
    public XmlAtomicValue getValue() {
        return m_srcval;
    }

    public ExpandedName getTarget() {
        return m_target;
    }

    @Override
    public Throwable getCause() {
        return m_cause;
    }

    @Override
    public String getPatternKey() {
        return m_cause == null ? "XmlAtomicValueBaseException(source,target)"
                : "XmlAtomicValueBaseException(source,target,cause)";
    }

    @Override
    public Object[] getArguments() {
        // The target is shown as a display QName where possible, otherwise in expanded form.
        final String source = XmlTypedValueSupport.getDisplayString(m_srcval);
        final String target = XQuery.getDisplayQNameElseExpandedForm(m_target);
        if (m_cause != null) {
            final String causeMessage = m_cause.getMessage();
            // An empty or null cause message is replaced by the cause object itself, so the third
            // argument is never an empty string.
            if (causeMessage != null && causeMessage.length() > 0) {
                return new Object[] {source, target, causeMessage};
            } else {
            return new Object[] {source, target, m_cause};
            }
        } else {
            return new Object[] {source, target};
        }
    }

    @Override
    public String getResourceBundleBaseName() {
        // Uses the runtime class's package: for
        // com.tibco.xml.data.primitive.XmlAtomicValueCastException, cutting the last segment gives
        // com.tibco.xml.data, and appending .primitive gives com.tibco.xml.data.primitive.
        String baseName = getClass().getName();
        baseName = baseName.substring(0, baseName.lastIndexOf("."));
        return baseName + ".primitive";
    }

    @Override
    public String toString() {
        // Returns the bare message instead of Throwable's form prefixed with the class name.
        return getMessage();
    }
}
