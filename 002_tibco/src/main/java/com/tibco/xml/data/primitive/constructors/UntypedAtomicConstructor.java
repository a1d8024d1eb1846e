package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructs untyped atomic values.
 */
public class UntypedAtomicConstructor implements XmlAtomicValueConstructor {
    
    private UntypedAtomicConstructor() {
    }

    /**
     * @return the shared instance
     */
    public static XmlAtomicValueConstructor getInstance() {
        return instance;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#parse(java.lang.String, com.tibco.xml.xquery.StaticContext)
     */
    public XmlAtomicValue parse(final String lexical, final StaticContext context) {
        // A null lexical fails with NullPointerException instead of producing a value. The context
        // is not used.
        if (lexical != null) {
        	return fromString(lexical);
        }
        throw new NullPointerException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#getTypeName()
     */
    public ExpandedName getTypeName() {
        return typeName;
    }

    /**
     * Cast an atomic value to an untypedAtomic value.
     * 
     * @param value atomic value; may be null
     * @param context non-null context in which the type cast is performed
     * @return an untyped atomic value, or null if value is null
     * @throws XmlAtomicValueCastException a required namespace has no prefix in the context
     */
    public static XmlUntypedAtomicValue toUntypedAtomic(XmlAtomicValue value, SerializationContext context) throws XmlAtomicValueCastException {
        if (value != null) {
        	XmlTypedValue namespaces = value.getRequiredInScopeNamespaces(context);
           	int nsCount = namespaces.size();
           	// The returned prefix is discarded. Each lookup only confirms that a namespace the
           	// value requires is bound in the context, so serialization below runs only when all of
           	// them resolve.
           	for (int nsIdx = 0; nsIdx < nsCount; nsIdx++) {
           		XmlAtomicValue nsValue = namespaces.getAtom(nsIdx);
           		try {
	           		context.getPrefixForNamespaceURI(nsValue.castAsString());
           		} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
           			// The cast exception names the original value and the untypedAtomic type, with
           			// the lookup failure as its cause.
           			throw new XmlAtomicValueCastException(value, typeName, e);
           		}
           	}
          	String lexical = value.getSerializedForm(context);
            return new XmlUntypedAtomicValue(lexical);
        }
        // A null value yields null without the context being consulted.
        return null;
    }

    public static XmlAtomicValue fromString(String lexical) {
        return new XmlUntypedAtomicValue(lexical);
    }
    
    /**
     * This is created before typeName is assigned, so the constructor must not read typeName.
     */
    private static final XmlAtomicValueConstructor instance = new UntypedAtomicConstructor();
    
    public static final ExpandedName typeName = XmlUntypedAtomicValue.NAME;
}
