package com.tibco.xml.data.primitive.constructors;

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
 * A constructor for the xs:QName values
 */
public class ExpandedNameConstructor implements XmlAtomicValueConstructor {

	/**
	 * The type name of the XML Query &quot;qname&quot; datatype.
	 */
	public static final ExpandedName TYPE_NAME = ExpandedName.NAME;

	/**
	 * TYPE_NAME is declared above INSTANCE, so it is already set when the instance is built.
	 */
	public ExpandedName getTypeName() { return TYPE_NAME; }


	private static final XmlAtomicValueConstructor INSTANCE = new ExpandedNameConstructor();
	
	private ExpandedNameConstructor() {
	}

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Parses a string as an qname, and returns a value consisting
	 * of the local and namespace portions of the qname.
	 */
	public XmlAtomicValue parse(String serialized, StaticContext ctx) throws XmlAtomicValueParseException {
		return parseExpandedName(serialized, ctx);
	}
	/**
	 * Converts a value to an expanded name. Returns null if the value is null.
	 */
	public static ExpandedName castToExpandedName(XmlAtomicValue value, SerializationContext ctx) throws XmlAtomicValueCastException {
		// A null value gives a null result rather than an exception.
		if (value == null) {
			return null;
		}
		// Check if the required in-scope namespaces are found in the context.
		
		XmlTypedValue inScopeList = value.getRequiredInScopeNamespaces(ctx);
		// Every namespace the value needs must be bound in ctx before it is serialized. An unbound
		// one fails here as a cast exception, carrying the original value.
		for (int i = 0, size = inScopeList.size(); i < size; i++) {
			XmlAtomicValue uriValue = inScopeList.getAtom(i);
			try {
				// The returned prefix is discarded. The call is made only for the exception it
				// throws when no prefix is bound.
				ctx.getPrefixForNamespaceURI(uriValue.castAsString());
			} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
				throw new XmlAtomicValueCastException(value, TYPE_NAME, e);
			}
		}

		// Round trip: the value is written with ctx's prefixes, then read back through the same
		// ctx, so each prefix maps back to its URI.
		String serializedForm = value.getSerializedForm(ctx);
		try {
			return ExpandedNameConstructor.parseExpandedName(serializedForm, ctx);
		} catch (XmlAtomicValueParseException e) {
			throw new XmlAtomicValueCastException(value, TYPE_NAME, e);
		}		
	}
	
	/**
	 * Convert a string to an expanded name.
	 * @param string The qualified name, with an optional prefix.
	 * @param ctx the NamespaceResolver
	 * @return The expanded name
	 * @throws XmlAtomicValueParseException
	 */
	public static ExpandedName parseExpandedName(String string, SerializationContext ctx) throws XmlAtomicValueParseException {
		String prefix = QName.getPrefix(string);
		// An unprefixed name takes the context's default element and type namespace, not the empty
		// namespace.
		if ("".equals(prefix)) {
			String localName = QName.getLocalName(string);
			String uri = ctx.getDefaultNamespaceForElementAndTypeNames();
			return ExpandedName.makeName(uri, localName);
		} else {
			try {
				String localName = QName.getLocalName(string);
				// An unbound prefix becomes a parse exception that reports the original string.
				String uri = ctx.getNamespaceURIForPrefix(prefix);
				return ExpandedName.makeName(uri, localName);
			} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
				throw new XmlAtomicValueParseException(string, TYPE_NAME, e);
			}
		}	
	}
}
