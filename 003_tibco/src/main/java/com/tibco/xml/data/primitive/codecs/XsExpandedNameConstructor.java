/*
 * Resolves lexical QName text such as "p:local" into an ExpandedName by looking the prefix up in a
 * context, and offers a single shared constructor whose parse passes its static context straight
 * to parseExpandedName. resolveExpandedName handles atomic values that are already typed. It first
 * checks that the context has a prefix for every namespace the value requires. It then serializes
 * the value against that context and reparses the text, so writing and reading both use the same
 * prefix bindings. Every failure is reported against TYPE_NAME.
 */
package com.tibco.xml.data.primitive.codecs;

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
 * This class compiles a string into a 
 * expanded-name value.
 * This is an implementation of the XmlAtomicValueConstructor
 * interface for ExpandedName.
 */
public class XsExpandedNameConstructor implements XmlAtomicValueConstructor {

    /**
     * Reported by getTypeName and used as the target type in each exception raised here.
     */
    public static final ExpandedName TYPE_NAME = ExpandedName.NAME;

    /**
	 * method getTypeName ...
	 *
	 * @return ExpandedName
	 */
    public ExpandedName getTypeName() { return TYPE_NAME; }

    private static final XmlAtomicValueConstructor INSTANCE = new XsExpandedNameConstructor();
    
    private XsExpandedNameConstructor() {
    }
    
    public static XmlAtomicValueConstructor getInstance() {
    	return INSTANCE;
    }

	/**
	 * method parse ...
	 *
	 * @param serializedForm String
	 * @param context StaticContext
	 * @return XmlAtomicValue
	 * @throws XmlAtomicValueParseException
	 */
    public XmlAtomicValue parse(String serializedForm, StaticContext context) throws XmlAtomicValueParseException {
        // The static context serves as the serialization context, so an unprefixed name resolves
        // against its default element and type namespace.
        return parseExpandedName(serializedForm, context);
    }

	/**
	 * method resolveExpandedName ...
	 *
	 * @param atom XmlAtomicValue
	 * @param context SerializationContext
	 * @return ExpandedName
	 * @throws XmlAtomicValueCastException
	 */
    public static ExpandedName resolveExpandedName(XmlAtomicValue atom, SerializationContext context)
    	throws XmlAtomicValueCastException
    {
        // A null atom yields null rather than an exception.
        if (atom!=null) {
        	XmlTypedValue namespaces = atom.getRequiredInScopeNamespaces(context);
        	int count = namespaces.size();
	        // Every required namespace URI must already have a prefix in the context before
	        // serialization. A value whose namespace the context cannot name fails here as a cast
	        // error that carries the lookup failure.
	        for (int i = 0; i < count; i++) {
	        	XmlAtomicValue uri = namespaces.getAtom(i);
	        	try {
					context.getPrefixForNamespaceURI(uri.castAsString()); //checks prefix is known...
				} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
					throw new XmlAtomicValueCastException(atom, TYPE_NAME, e);
				}
	        }
	        // The value is written out in the context's terms and read straight back. A parse
	        // failure on that text is rethrown as a cast error against the original atom.
	        String serializedForm = atom.getSerializedForm(context);
	        try {
	            return parseExpandedName(serializedForm, context);
	        } catch (XmlAtomicValueParseException e) {
	            throw new XmlAtomicValueCastException(atom, TYPE_NAME, e);
	        }
        } else {
        	return null;
        }
    }

	/**
	 * method parseExpandedName ...
	 *
	 * @param serializedForm String
	 * @param context SerializationContext
	 * @return ExpandedName
	 * @throws XmlAtomicValueParseException
	 */
    public static ExpandedName parseExpandedName(String serializedForm, SerializationContext context) throws XmlAtomicValueParseException {
    	String prefix = QName.getPrefix(serializedForm);

    	// When QName reports an empty prefix, the local name is placed in the context's default
    	// namespace for element and type names.
    	if ("".equals(prefix)) {
            String localName = QName.getLocalName(serializedForm);
    		return ExpandedName.makeName(context.getDefaultNamespaceForElementAndTypeNames(), localName);
    	} else {
    		try {
	            String localName = QName.getLocalName(serializedForm);
	    		// An unbound prefix, e.g. "x:item" with no binding for x, becomes a parse
	    		// exception that names the original text and keeps the lookup failure as its
	    		// cause.
	    		return ExpandedName.makeName(context.getNamespaceURIForPrefix(prefix), localName);
			} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
	            throw new XmlAtomicValueParseException(serializedForm, TYPE_NAME, e);
			}
    	}

    }
}
