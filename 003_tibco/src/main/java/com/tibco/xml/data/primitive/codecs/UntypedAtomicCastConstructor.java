/*
 * Produces untyped atomic values either directly from text, through parse and fromString, or by
 * serializing another atomic value in cast. The cast path first asks the value which namespace
 * URIs its serialized form needs under the given context. It confirms each of them maps to a
 * prefix, and only then writes the string. One shared instance is handed out by getInstance.
 */
package com.tibco.xml.data.primitive.codecs;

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

/**
 * Casts to an untyped atomic value, validating the namespace bindings in scope at the type cast.
 */
public class UntypedAtomicCastConstructor implements XmlAtomicValueConstructor {

	public final static ExpandedName TYPE_NAME = XmlUntypedAtomicValue.NAME;

	private final static XmlAtomicValueConstructor INSTANCE = new UntypedAtomicCastConstructor();

	private UntypedAtomicCastConstructor() {
	}

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}

	public XmlAtomicValue parse(String s, StaticContext ctx) throws XmlAtomicValueParseException {
		// fromString does no null check of its own, so null is rejected here.
		if (s == null) throw new NullPointerException();
		return fromString(s);
	}

	public ExpandedName getTypeName() {
		return TYPE_NAME;
	}

	public static XmlUntypedAtomicValue cast(XmlAtomicValue val, SerializationContext ctx) throws XmlAtomicValueCastException {
		if (val == null) return null;

		XmlTypedValue sourceNamespaces = val.getRequiredInScopeNamespaces(ctx);

	    for (int i = 0, sz=sourceNamespaces.size(); i < sz; i++) {
	        XmlAtomicValue uri = sourceNamespaces.getAtom(i);
	      
	        try {
	           // The returned prefix is discarded; the call is made only so that a missing binding
	           // throws. If the value needs one URI that ctx cannot map, the loop fails at i = 0
	           // and no serialized string is built.
	           ctx.getPrefixForNamespaceURI(uri.castAsString());
	        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
	           throw new XmlAtomicValueCastException(val, TYPE_NAME, e);
	        }
	     }
		
		String s = val.getSerializedForm(ctx);
		return new XmlUntypedAtomicValue(s);
	}

	public static  XmlAtomicValue fromString(String str) {
		return new XmlUntypedAtomicValue(str);
	}
}
