/*
 * Declares every node kind an infoset tree needs, each returned as an XiNode: documents and
 * fragments, with or without a base URI; elements that are bare, bound to a schema declaration and
 * type, or hold a string or typed value; attributes from strings or typed values, optionally with
 * a declaration; and comments, text, processing instructions and namespace nodes. copyNode copies
 * a whole subtree.
 */
package com.tibco.xml.datamodel;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

/**
 * Creates the nodes of an XML infoset tree. Instances come from {@link XiFactoryFactory}.
 */
public interface XiFactory {
    XiNode createDocument();

    XiNode createDocument(String baseURI);

    XiNode createFragment();

    XiNode createFragment(String baseURI);

    XiNode createElement(ExpandedName name);

    XiNode createElement(ExpandedName name, SmElement decl, SmType type);

    XiNode createElement(ExpandedName name, String value);

    XiNode createElement(ExpandedName name, XmlTypedValue value);

    XiNode createAttribute(ExpandedName name, String value);

    XiNode createAttribute(ExpandedName name, XmlTypedValue value);

    XiNode createAttribute(ExpandedName name, XmlTypedValue value, SmAttribute decl);

    /**
     * Creates an attribute in no namespace.
     */
    XiNode createAttribute(String name, String value);

    XiNode createComment(String text);

    XiNode createTextNode(String value);

    XiNode createTextNode(XmlTypedValue value);

    XiNode createProcessingInstruction(String target, String data);

    XiNode createNamespace(String prefix, String uri);

    /**
     * Returns a deep copy of the node.
     */
    XiNode copyNode(XiNode node);
}
