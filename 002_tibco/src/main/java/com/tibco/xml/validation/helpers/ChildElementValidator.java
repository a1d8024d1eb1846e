package com.tibco.xml.validation.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

/**
 * A validator for the content of one open element, as stacked by XmlContentValidator; it is
 * asked to accept each child element in turn.
 */
interface ChildElementValidator {

    /**
     * The type of the element whose children are validated; child declarations are looked up in
     * it.
     */
    SmType getType();

    /**
     * Validates the child element at node, whose name is given, and returns the mode the child's
     * content is then handled in (2 marks a filtered child).
     */
    int validateChild(XmlNode child, ExpandedName name) throws SAXException;
}
