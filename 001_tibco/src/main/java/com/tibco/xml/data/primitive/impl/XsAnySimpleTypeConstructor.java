/*
 * Singleton constructor for anySimpleType that produces untyped atomic values. parse and compile
 * wrap the text unchanged. cast checks that every namespace the value needs resolves in the
 * context, then wraps its serialized form, using the same steps as
 * XmlUntypedAtomicValueConstructor.
 */
package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.xquery.StaticContext;

public class XsAnySimpleTypeConstructor implements XmlAtomicValueConstructor {
    /**
     * Private, so callers share INSTANCE through getInstance.
     */
    private XsAnySimpleTypeConstructor() {
    }

    public static XmlAtomicValueConstructor getInstance() {
        return INSTANCE;
    }

    public XmlAtomicValue parse(String value, StaticContext context) throws XmlAtomicValueParseException {
        if (value != null) {
            return compile(value);
        }
        // Null text throws NullPointerException; any non-null text, empty included, is accepted.
        throw new NullPointerException();
    }

    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

    /**
     * Reports XmlUntypedAtomicValue.NAME, so getTypeName and cast failures name the untyped type
     * rather than a separate one.
     */
    public static final ExpandedName TYPE_NAME = XmlUntypedAtomicValue.NAME;

    private final static XmlAtomicValueConstructor INSTANCE = new XsAnySimpleTypeConstructor();

    /**
     * Null in gives null out. A namespace URI without a bound prefix aborts the cast with
     * XmlAtomicValueCastException.
     */
    public static XmlUntypedAtomicValue cast(XmlAtomicValue value, SerializationContext context) throws XmlAtomicValueCastException {
        if (value != null) {
            XmlTypedValue ns = value.getRequiredInScopeNamespaces(context);
            int size = ns.size();
            for (int i = 0; i < size; i++) {
                XmlAtomicValue prefix = ns.getAtom(i);
                try {
                    String name = prefix.castAsString();
                    // Called only for its exception; the prefix itself is ignored.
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
