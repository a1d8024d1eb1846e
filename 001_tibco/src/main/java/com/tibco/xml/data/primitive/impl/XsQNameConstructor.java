package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructor for XML Schema qname values.
 */
public class XsQNameConstructor implements XmlAtomicValueConstructor {

	private XsQNameConstructor() {
	}

	private static final XmlAtomicValueConstructor INSTANCE = new XsQNameConstructor();

    /**
     * Compiled values are ExpandedName objects, so the type name comes from ExpandedName itself.
     */
    public static final ExpandedName TYPE_NAME = ExpandedName.NAME;

    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}

    public XmlAtomicValue parse(String lexicalRep, StaticContext xqContext)
    throws XmlAtomicValueParseException {
        return compile(lexicalRep, xqContext);
	}

    /**
	 * Casts an atomic value to an expanded name, resolving its serialized form
	 * against the given namespace context.
	 */
	public static ExpandedName cast(XmlAtomicValue val,
                                  SerializationContext ns)
    throws XmlAtomicValueCastException {
        // A null value casts to null instead of failing.
        if (val == null) {
            return null;
        }
        // Every namespace the value requires must have a prefix in the context.
        XmlTypedValue nsatoms = val.getRequiredInScopeNamespaces(ns);
        // The first required namespace that has no prefix in ns stops the cast. The failed lookup
        // is kept as the cause.
        for (int i = 0, n = nsatoms.size(); i < n; i++) {
            XmlAtomicValue v = nsatoms.getAtom(i);
            try {
                ns.getPrefixForNamespaceURI(v.castAsString());
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                throw new XmlAtomicValueCastException(
                    val, TYPE_NAME, e
                );
            }
        }

        // The serialized form is parsed again against the same context, so its prefixes resolve to
        // the namespaces just checked.
        String rep = val.getSerializedForm(ns);
        try {
            return compile(rep, ns);
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(
                val, TYPE_NAME, e
            );
        }
    }

	/**
	 * Compile an XSQName from a qname rep.
	 * 
	 * @param rep qname lexical rep
	 * @return the XSQName associated with the lexical rep.
	 * @throws XmlAtomicValueParseException If the prefix cannot be resolved.
	 */
	public static ExpandedName compile(String rep,
                                       SerializationContext ns)
    throws XmlAtomicValueParseException {
        // Resolve the prefix; an unbound prefix throws.
        String prefix = QName.getPrefix(rep);
        // An unprefixed name takes the context's default namespace for element and type names, not
        // an empty namespace.
        if ("".equals(prefix)) {
            String local = QName.getLocalName(rep);
            return ExpandedName.makeName(
                ns.getDefaultNamespaceForElementAndTypeNames(), local);
        } else {
            try {
                String local = QName.getLocalName(rep);
                return ExpandedName.makeName(
                    ns.getNamespaceURIForPrefix(prefix), local);
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                // The parse error carries the original text, with the unbound-prefix failure as
                // its cause.
                throw new XmlAtomicValueParseException(
                    rep, TYPE_NAME, e);
            }
        }
	}
}
