package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * Helper class providing various useful methods on <CODE>XiNode</CODE>
 * attribute nodes.
 */
public class XiAttribute {

    private XiAttribute() {
    }

    /**
     * Gets the specified attribute from the owner element.
     *
     * @param ownerElement <CODE>XiNode</CODE> which this attribute belongs to.
     * @param localName local name of the attribute.
     * @return the found attribute nodeImpl, null if not found.
     */
    public static XiNode getNode(XiNode ownerElement, String localName) {
        // An empty local name is rejected the same as null.
        if (ownerElement == null || localName == null || localName.length() == 0) {
            throw new IllegalArgumentException("Parameters may not be null");
        }

        if (ownerElement.getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Only elements contain attributes");
        }

        // Matches only attributes in no namespace, so a namespaced attribute with the same local
        // name is not found.
        return ownerElement.getAttribute(ExpandedName.makeName(NoNamespace.URI, localName));
    }

    /**
     * Adds an attribute to the owner element. Returns the new attribute.
     *
     * @param ownerElement <CODE>XiNode</CODE> which this attribute belongs to.
     * @param localName local name of the attribute.
     * @param value the string value for the attribute to be set to.
     * @return the new attribute node.
     */
    public static XiNode setNode(XiNode ownerElement, String localName, String value) {
        if (ownerElement == null || localName == null || localName.length() == 0) {
            throw new IllegalArgumentException("Parameters may not be null");
        }

        if (ownerElement.getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Only elements contain attributes");
        }

        // Built by the owner element's own factory, so the attribute belongs to the same node
        // implementation as its owner.
        XiNode attr = ownerElement.getNodeFactory().createAttribute(localName, value);
        ownerElement.setAttribute(attr);

        // Returns the node just created, not any attribute it may have replaced.
        return attr;
    }

    /**
     * Helper method to get a particular attribute's string value.
     *
     * @param ownerElement <CODE>XiNode</CODE> which this attribute belongs to.
     * @param localName local name of the attribute.
     * @return the attribute's string value.  If the attribute is not found, null is
     * returned.
     */
    public static String getStringValue(XiNode ownerElement, String localName) {
        if (ownerElement == null || localName == null || localName.length() == 0) {
            throw new IllegalArgumentException("Parameters may not be null");
        }

        if (ownerElement.getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Only elements contain attributes");
        }

        // getNode repeats the checks above, so invalid arguments fail before any lookup is done.
        XiNode attr = getNode(ownerElement, localName);
                
        // A missing attribute gives null, the same result as an absent value.
        if (attr != null) {
            return attr.getStringValue();
        }

        return null;
    }

    /**
     * Gets the typed value.
     *
     * @param ownerElement Owner element.
     * @param localName Local name of the attribute.
     * @return XmlTypedValue
     */
    public static XmlTypedValue getTypedValue(XiNode ownerElement, String localName) {
        if (ownerElement == null || localName == null || localName.length() == 0) {
            throw new IllegalArgumentException("Parameters may not be null");
        }

        if (ownerElement.getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Only elements contain attributes");
        }

        XiNode attr = getNode(ownerElement, localName);
                
        if (attr != null) {
            return attr.getTypedValue();
        }

        return null;
    }

    /**
     * Sets the value of an attribute.  If the attribute does not exist, it will be
     * created.
     *
     * @param ownerElement <CODE>XiNode</CODE> which this attribute belongs to.
     * @param localName local name of the attribute.
     * @param value the string value for the attribute to be set to.
     * @return the previous value, null if the attribute did not exist.
     */
    public static String setStringValue(XiNode ownerElement, String localName, String value) {
        if (ownerElement == null || localName == null || localName.length() == 0) {
            throw new IllegalArgumentException("Parameters may not be null");
        }

        if (ownerElement.getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Only elements contain attributes");
        }

        XiNode attr = getNode(ownerElement, localName);
        String oldValue = null;

        // A missing attribute is created with the given value, and null is returned because there
        // was no previous value.
        if (attr == null) {
            XiFactory factory = ownerElement.getNodeFactory();

            ownerElement.setAttribute(factory.createAttribute(localName, value));
        }
        else {
            // The old value is read before the overwrite so it can be returned.
            oldValue = attr.getStringValue();
            attr.setStringValue(value);
        }

        return oldValue;
    }

    /**
     * Sets the typed value of the attribute.
     *
     * @param ownerElement owner element.
     * @param localName local name of the attribute.
     * @param value value of the attribute.
     * @return old value.
     */
    public static XmlTypedValue setTypedValue(XiNode ownerElement,
            String localName, XmlTypedValue value) {

        if (ownerElement == null || localName == null || localName.length() == 0) {
            throw new IllegalArgumentException("Parameters may not be null");
        }

        if (ownerElement.getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Only elements contain attributes");
        }

        XiNode attr = getNode(ownerElement, localName);
        XmlTypedValue oldValue = null;

        if (attr == null) {
            XiFactory factory = ownerElement.getNodeFactory();

            // Created with an empty string only so that it exists; the typed value is applied by
            // the shared call below. A new attribute therefore returns null as its old value.
            attr = factory.createAttribute(localName, "");
            ownerElement.setAttribute(attr);
        }
        else {
            oldValue = attr.getTypedValue();
        }

        // Runs for both new and existing attributes, so both paths end with the same typed value.
        attr.setTypedValue(value);

        return oldValue;
    }
}
