/*
 * Resolves names of built-in XML Schema simple types to the matching XSDL type constants through
 * one shared instance. getType compares the requested local name with the local name of each value
 * class's NAME constant in turn and returns on the first match. The namespace URI is never
 * compared. Element and attribute lookups are not supported and always throw.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsAnyURI;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.data.primitive.values.XsID;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsLanguage;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsName;
import com.tibco.xml.data.primitive.values.XsNcName;
import com.tibco.xml.data.primitive.values.XsNormalizedString;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.data.primitive.values.XsToken;
import com.tibco.xml.data.primitive.values.XsYearMonthDuration;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 *  A SmComponentProvider for the XSD types which are
 *  always available regardless of imported schemas etc.
 *
 */
class XsdTypeProvider implements SmComponentProvider {

    /**
     * Created eagerly when the class loads; the private constructor leaves this as the only
     * instance.
     */
    private static final SmComponentProvider INSTANCE = new XsdTypeProvider();

    /**
     * Private ctor.
     */
    private XsdTypeProvider() {
    }

    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */
    public static SmComponentProvider getInstance() {
        // Every caller shares this object, which holds no state.
        return INSTANCE;
    }

    /**
     * {@inheritDoc}
     */
    public SmType getType(ExpandedName name) {
        // Only getLocalName is compared, so a name in any namespace with a matching local part
        // resolves to a built-in type; a null name fails here with a NullPointerException.
        if (name.getLocalName().equals(XsBoolean.NAME.getLocalName())) {
            return XSDL.BOOLEAN;
        }
        if (name.getLocalName().equals(XsString.NAME.getLocalName())) {
            return XSDL.STRING;
        }
        if (name.getLocalName().equals(XsFloat.NAME.getLocalName())) {
            return XSDL.FLOAT;
        }
        if (name.getLocalName().equals(XsDecimal.NAME.getLocalName())) {
            return XSDL.DECIMAL;
        }
        if (name.getLocalName().equals(XsDouble.NAME.getLocalName())) {
            return XSDL.DOUBLE;
        }
        if (name.getLocalName().equals(XsInteger.NAME.getLocalName())) {
            return XSDL.INTEGER;
        }
        if (name.getLocalName().equals(XsLong.NAME.getLocalName())) {
            return XSDL.LONG;
        }
        // Tests run in source order: a name matching XsInt.NAME's local part misses boolean,
        // string, float, decimal, double, integer and long, and returns XSDL.INT at the eighth
        // test.
        if (name.getLocalName().equals(XsInt.NAME.getLocalName())) {
            return XSDL.INT;
        }
        if (name.getLocalName().equals(XsShort.NAME.getLocalName())) {
            return XSDL.SHORT;
        }
        if (name.getLocalName().equals(XsByte.NAME.getLocalName())) {
            return XSDL.BYTE;
        }
        if (name.getLocalName().equals(XsBase64Binary.NAME.getLocalName())) {
            return XSDL.BASE64_BINARY;
        }
        if (name.getLocalName().equals(XsHexBinary.NAME.getLocalName())) {
            return XSDL.HEX_BINARY;
        }
        if (name.getLocalName().equals(XsAnyURI.NAME.getLocalName())) {
            // XsAnyURI resolves to XSDL.URI_REFERENCE, not to a constant named after the value
            // class.
            return XSDL.URI_REFERENCE;
        }
        // The QName case takes its local name from ExpandedName.NAME rather than from an Xs value
        // class.
        if (name.getLocalName().equals(ExpandedName.NAME.getLocalName())) {
            return XSDL.QNAME;
        }
        if (name.getLocalName().equals(XsDateTime.NAME.getLocalName())) {
            return XSDL.DATETIME;
        }
        if (name.getLocalName().equals(XsTime.NAME.getLocalName())) {
            return XSDL.TIME;
        }
        if (name.getLocalName().equals(XsDate.NAME.getLocalName())) {
            return XSDL.DATE;
        }
        if (name.getLocalName().equals(XsDuration.NAME.getLocalName())) {
            return XSDL.DURATION;
        }
        if (name.getLocalName().equals(XsYearMonthDuration.NAME.getLocalName())) {
            return XSDL.YEAR_MONTH_DURATION;
        }
        if (name.getLocalName().equals(XsDayTimeDuration.NAME.getLocalName())) {
            return XSDL.DAY_TIME_DURATION;
        }
        // The string-derived types from normalizedString through ID come last; if two NAME
        // constants shared a local name, the earlier test would win.
        if (name.getLocalName().equals(XsNormalizedString.NAME.getLocalName())) {
            return XSDL.NORMALIZED_STRING;
        }
        if (name.getLocalName().equals(XsToken.NAME.getLocalName())) {
            return XSDL.TOKEN;
        }
        if (name.getLocalName().equals(XsLanguage.NAME.getLocalName())) {
            return XSDL.LANGUAGE;
        }
        if (name.getLocalName().equals(XsName.NAME.getLocalName())) {
            return XSDL.NAME;
        }
        if (name.getLocalName().equals(XsNcName.NAME.getLocalName())) {
            return XSDL.NCNAME;
        }
        if (name.getLocalName().equals(XsID.NAME.getLocalName())) {
            return XSDL.ID;
        }
        // Any local name not matched above ends in an UnsupportedOperationException whose message
        // carries the requested name.
        throw new UnsupportedOperationException("SmComponentProvider.getType(" + name + ")");
    }

    /**
     * {@inheritDoc}
     */
    public SmElement getElement(ExpandedName name) {
        // No elements are provided; every call throws, naming the requested element.
        throw new UnsupportedOperationException("SmComponentProvider.getElement(" + name + ")");
    }

    /**
     * {@inheritDoc}
     */
    public SmAttribute getAttribute(ExpandedName name) {
        // Attributes are likewise unsupported, so callers must not use this provider for attribute
        // lookups.
        throw new UnsupportedOperationException("SmComponentProvider.getAttribute(" + name + ")");
    }
}
