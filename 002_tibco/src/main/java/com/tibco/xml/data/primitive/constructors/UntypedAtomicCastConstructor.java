package com.tibco.xml.data.primitive.constructors;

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
 * Constructs untyped atomic values.
 */
public class UntypedAtomicCastConstructor implements XmlAtomicValueConstructor {
    
    private UntypedAtomicCastConstructor() {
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
    public XmlAtomicValue parse(final String lexical, final StaticContext context) throws XmlAtomicValueParseException {
        // XmlAtomicValueParseException is declared, but the only failure raised here is
        // NullPointerException for a null lexical. The context is not used.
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
           	// The looked-up prefix is thrown away. Each lookup only checks that a namespace
           	// required by the value is bound in the context, so getSerializedForm runs only after
           	// all of them resolve.
           	for (int nsIdx = 0; nsIdx < nsCount; nsIdx++) {
           		XmlAtomicValue nsValue = namespaces.getAtom(nsIdx);
           		try {
	           		context.getPrefixForNamespaceURI(nsValue.castAsString());
           		} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
           			// This is reported as a failed cast of the original value to untypedAtomic,
           			// with the missing-namespace failure as its cause.
           			throw new XmlAtomicValueCastException(value, typeName, e);
           		}
           	}
          	String lexical = value.getSerializedForm(context);
            return new XmlUntypedAtomicValue(lexical);
        }
        // A null value yields null without consulting the context.
        return null;
    }

    public static XmlAtomicValue fromString(String lexical) {
        return new XmlUntypedAtomicValue(lexical);
    }
    
    /**
     * This is initialized ahead of typeName, so the private constructor would observe a null
     * typeName.
     */
    private static final XmlAtomicValueConstructor instance = new UntypedAtomicCastConstructor();
    
    public static final ExpandedName typeName = XmlUntypedAtomicValue.NAME;
}
