/*
 * Represents an XML Schema NOTATION value wrapped around an immutable ExpandedName. Instances come
 * from an ExpandedName directly, from a plain name, or from compile. With a
 * PrefixToNamespaceResolver, compile resolves a prefixed name; without one, it accepts only
 * unprefixed text. Equality, hashing, toString and both serialized forms all delegate to the
 * wrapped name, while castAsString is unsupported.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

public class XsNotation extends AbstractXmlAtomicValue {
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "NOTATION");

    private final ExpandedName name;

    public XsNotation(ExpandedName name) {
        this.name = name;
    }

    public XsNotation(String name) {
        this(ExpandedName.makeName(name));
    }

    /**
     * The arguments are local name first, then namespace, and are passed to makeName in the
     * reverse order (namespace, name).
     */
    public XsNotation(String name, String ns) {
        this(ExpandedName.makeName(ns, name));
    }
        
    /**
     * Performs no normalization: the text comes back unchanged, and only null is rejected with
     * IllegalArgumentException.
     */
    public static String parseNotation(String srcval) {
        if (srcval == null) {
            throw new IllegalArgumentException("srcval cannot be null");
        }
        return srcval;
    }

    public static XsNotation compile(String srcval, PrefixToNamespaceResolver nsRes)
        throws XmlAtomicValueParseException {
        // The resolver maps the prefix of the text to a namespace; parse failures propagate as a
        // checked XmlAtomicValueParseException.
        ExpandedName name = ExpandedName.parseExpandedName(srcval, nsRes);
        return new XsNotation(name);
    }

    public static XsNotation compile(String srcval) {
        //no colons!!!
        if (srcval.indexOf(':') > 0) {
            throw new RuntimeWrapException(new XmlAtomicValueParseException(srcval, NAME));
        }
        return new XsNotation(srcval);
    }

//  XMLFACET
    public boolean isUnknownType() {
        return false;
    }
    
    public boolean isEqualOrDerived(ExpandedName typeName) {
        if (typeName.equals(NAME)) {
            return true;
        }
        return false;
    }
    
    public ExpandedName getTypeName() {
        return NAME;
    }

//  XMLUBERTYPE
    public XmlUberType getUberType() {
        return UT.NOTATION;
    }
    
    /**
     * Two notations are equal when their ExpandedNames are equal, which matches hashCode below.
     */
    public boolean equals(Object obj) {
        if (obj instanceof XsNotation) {
            XsNotation notation = (XsNotation) obj;
            return name.equals(notation.name);
        }
        return false;
    }

//  CASTABLE
    public String castAsString() {
        throw new UnsupportedOperationException();
    }
    
//  XMLSERIALIZABLE
    public String getLegacySerializedForm(SerializationContext nsRes) {
        return name.getLegacySerializedForm(nsRes);
    }

    public String getSerializedForm(NamespaceToPrefixResolver nsRes) {
        return name.getSerializedForm(nsRes);
    }

    public String getSerializedForm(SerializationContext nsRes) {
        return name.getSerializedForm(nsRes);
    }

    /**
     * Always reports no namespaces needed in scope, whatever namespace the wrapped name carries.
     */
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext nsRes) {
        return NoNamespaces.instance();
    }
    
    public boolean containsNewLineChar() {
        return false;
    }
    
    public boolean isWhitespace() {
        return false;
    }

    public String toString() {
        return name.toString();
    }

    public int hashCode() {
        return name.hashCode();
    }

	public ExpandedName getName() {
		return name;
	}
    
    
}
