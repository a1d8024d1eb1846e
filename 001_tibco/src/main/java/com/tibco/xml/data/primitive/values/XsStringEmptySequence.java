/*
 * Stands for an absent xs:string as one shared instance. Every string operation on it returns an
 * empty sequence, so an absent input yields an absent result instead of a value.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlInteger;
import com.tibco.xml.data.primitive.XmlString;

class XsStringEmptySequence extends AbstractEmptyXmlAtomicValue implements XmlString {
    /**
     * The constructor is private, so getInstance and XsString.EMPTY_SEQUENCE both hand out this
     * same object.
     */
    private static final XmlString INSTANCE = new XsStringEmptySequence();

    public static XmlString getInstance() {
        return INSTANCE;
    }
    
    private XsStringEmptySequence() {
        super();
    }

    public XmlInteger stringLength() {
        return XsInteger.EMPTY_SEQUENCE;
    }

    public XmlBoolean startsWith(XmlString arg) {
        return XsBoolean.EMPTY_SEQUENCE;
    }

    public XmlBoolean endsWith(XmlString arg) {
        return XsBoolean.EMPTY_SEQUENCE;
    }

    public XmlString normalizeSpace() {
        return XsString.EMPTY_SEQUENCE;
    }
    
    public XmlString upperCase() {
        return XsString.EMPTY_SEQUENCE;
    }

    public XmlString lowerCase() {
        return XsString.EMPTY_SEQUENCE;
    }
}
