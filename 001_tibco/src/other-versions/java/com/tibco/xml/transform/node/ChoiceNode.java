/*
 * Declares an annotated Node2 that refers to a ContainerNode2 or a NamedElementNode, plus a value
 * node, position, optional flag and label. TmNodeSerializer writes a choice through its container
 * when set, otherwise through its named element.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlResolver;

import java.io.IOException;

import org.xml.sax.SAXException;

public interface ChoiceNode extends Node2, Annotated {
    ContainerNode2 getContainer();

    void setContainer(ContainerNode2 container);

    NamedElementNode getNamedElement();

    void setNamedElement(NamedElementNode namedElement);

    XmlNodeTest getNodeTest();

    void resolve(XmlResolver resolver)
        throws IOException, SAXException;

    ValueNode2 getValueNode();

    void setValueNode(ValueNode2 valueNode);

    int getPosition();

    void setPosition(int position);

    boolean isOptional();

    void setOptional(boolean optional);

    String getLabel();

}
