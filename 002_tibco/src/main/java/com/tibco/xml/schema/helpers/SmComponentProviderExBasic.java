/*
 * Resolves qualified names to built-in XSDL simple types without any schema behind it, through one
 * shared instance. Only getType can succeed: it checks the name's namespace URI, then matches the
 * local name against a fixed list and returns the matching XSDL constant. Every other outcome, and
 * every call to getElement, getAttribute or getGroup, ends in SmGlobalComponentNotFoundException,
 * so callers must catch it rather than test for null.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmGlobalComponentNotFoundException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * The {@link SmComponentProviderEx} implementation which can return basic XSDL types. It is limited to returning
 * xsdl prim types only. This is the Ex version of {@link SmComponentProviderBasic}.
 * 
 */
public final class SmComponentProviderExBasic implements SmComponentProviderEx {
    /**
     * Built when the class loads; the private constructor keeps this the only instance, and the
     * class holds no state, so one instance serves all callers.
     */
    private static final SmComponentProviderExBasic INSTANCE = new SmComponentProviderExBasic();

    /**
     * The default instance
     */
    public static final SmComponentProviderEx getInstance() {
        return INSTANCE;
    }

    /**
     * Constructor
     */
    private SmComponentProviderExBasic() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.schema.SmComponentProviderEx#getType(com.tibco.xml.data.primitive.ExpandedName)
     */
    public SmType getType(ExpandedName name) throws SmGlobalComponentNotFoundException {
        // A null namespace URI matches neither check below, because the literals are the receivers
        // of equals, and so falls through to the final throw.
        String namespace = name.getNamespaceURI();

        // In the XML Schema namespace only the local names listed here resolve; others, such as
        // int or long, reach the throw at the end of this block.
        if ("http://www.w3.org/2001/XMLSchema".equals(namespace)) {
            String local = name.getLocalName();
            if ("string".equals(local)) {
                return XSDL.STRING;
            } else if ("dateTime".equals(local)) {
                return XSDL.DATETIME;
            } else if ("date".equals(local)) {
                return XSDL.DATE;
            } else if ("time".equals(local)) {
                return XSDL.TIME;
            } else if ("duration".equals(local)) {
                return XSDL.DURATION;
            } else if ("float".equals(local)) {
                return XSDL.FLOAT;
            } else if ("double".equals(local)) {
                return XSDL.DOUBLE;
            } else if ("decimal".equals(local)) {
                return XSDL.DECIMAL;
            } else if ("gYearMonth".equals(local)) {
                // The g-prefixed calendar names map to constants without the prefix, for example
                // gYearMonth gives XSDL.YEAR_MONTH.
                return XSDL.YEAR_MONTH;
            } else if ("gYear".equals(local)) {
                return XSDL.YEAR;
            } else if ("gMonthDay".equals(local)) {
                return XSDL.MONTH_DAY;
            } else if ("gDay".equals(local)) {
                return XSDL.DAY;
            } else if ("gMonth".equals(local)) {
                return XSDL.MONTH;
            } else if ("boolean".equals(local)) {
                return XSDL.BOOLEAN;
            } else if ("base64Binary".equals(local)) {
                return XSDL.BASE64_BINARY;
            } else if ("hexBinary".equals(local)) {
                return XSDL.HEX_BINARY;
            } else if ("anyURI".equals(local)) {
                // anyURI is returned as XSDL.URI_REFERENCE, so the constant name does not follow
                // the XSD name here.
                return XSDL.URI_REFERENCE;
            } else if ("QName".equals(local)) {
                return XSDL.QNAME;
            } else if ("integer".equals(local)) {
                return XSDL.INTEGER;
            }
            throw new SmGlobalComponentNotFoundException(name, 0);
        }
        // The same three XPath datatype names are also answered first by the namespace-provider
        // based getType methods.
        if ("http://www.w3.org/2005/04/xpath-datatypes".equals(namespace)) {
            // XPath datatypes namespace
            String local = name.getLocalName();
            if ("untypedAtomic".equals(local)) {
                return XSDL.UNTYPED_ATOMIC;
            } else if ("yearMonthDuration".equals(local)) {
                return XSDL.YEAR_MONTH_DURATION;
            } else if ("dayTimeDuration".equals(local)) {
                return XSDL.DAY_TIME_DURATION;
            }
            throw new SmGlobalComponentNotFoundException(name, 0);
        }

        throw new SmGlobalComponentNotFoundException(name, 0);
    }

    /**
     * Elements, attributes and groups are never resolved here; each method throws at once with its
     * own fixed code, different from the 0 used by getType.
     */
    public SmElement getElement(ExpandedName name) throws SmGlobalComponentNotFoundException {
        throw new SmGlobalComponentNotFoundException(name, 1);
    }

    public SmAttribute getAttribute(ExpandedName name) throws SmGlobalComponentNotFoundException {
        throw new SmGlobalComponentNotFoundException(name, 2);
    }

    public SmModelGroup getGroup(ExpandedName name) throws SmGlobalComponentNotFoundException {
        throw new SmGlobalComponentNotFoundException(name, 3);
    }

}
