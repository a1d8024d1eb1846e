/*
 * Singleton constructor for untyped atomic values. parse and compile wrap the lexical text
 * unchanged. cast turns any atomic value into untyped form through its serialized text, after
 * checking that its namespaces resolve in the given context.
 */
package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.xquery.StaticContext;

public class XmlUntypedAtomicValueConstructor implements XmlAtomicValueConstructor {
    /**
     * Private, so INSTANCE, obtained through getInstance, is the only instance.
     */
    private XmlUntypedAtomicValueConstructor() {
    }

    public static XmlAtomicValueConstructor getInstance() {
        return INSTANCE;
    }

    public XmlAtomicValue parse(String value, StaticContext context) {
        if (value != null) {
            return compile(value);
        }
        // Null text throws NullPointerException; the empty string is wrapped like any other text.
        throw new NullPointerException();
    }

    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

    public static final ExpandedName TYPE_NAME = XmlUntypedAtomicValue.NAME;

    private final static XmlAtomicValueConstructor INSTANCE = new XmlUntypedAtomicValueConstructor();

    /**
     * A null value yields null. Otherwise each namespace URI the value requires in scope must map
     * to a prefix in the context before the value is serialized with it. An unmapped URI becomes
     * an XmlAtomicValueCastException that names the untyped type and keeps the lookup failure as
     * its cause.
     */
    public static XmlUntypedAtomicValue cast(XmlAtomicValue value, SerializationContext context) throws XmlAtomicValueCastException {
        if (value != null) {
            XmlTypedValue ns = value.getRequiredInScopeNamespaces(context);
            int size = ns.size();
            for (int i = 0; i < size; i++) {
                XmlAtomicValue prefix = ns.getAtom(i);
                try {
                    String name = prefix.castAsString();
                    // The returned prefix is discarded; the call only serves to raise
                    // NamespaceNotFoundException when no prefix is bound.
                    context.getPrefixForNamespaceURI(name);
                } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                    throw new XmlAtomicValueCastException(value, TYPE_NAME, e);
                }
            }
            String stringValue = value.getSerializedForm(context);
            return new XmlUntypedAtomicValue(stringValue);
        }
        return null;
    }

    public static XmlAtomicValue compile(String value) {
        return new XmlUntypedAtomicValue(value);
    }

}
