/*
 * Walks an XmlTreeNode tree recursively and replays it as validator events: document start and
 * end, each element start with its type attribute, its attributes, endAttributes, text and element
 * end. Nodes of the XiNode model (Element, Text, Document) are walked through sibling links, while
 * other nodes are dispatched on getNodeKind and walked through iterators. The shared
 * XmlContextStack holds the node being processed, whether a document, an element or each attribute
 * in turn, and each push is popped before that branch returns normally. Namespace nodes, comments
 * and processing instructions go to the content handler.
 */
package com.tibco.xml.validation.state.glue;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.Attribute;
import com.tibco.xml.datamodel.nodes.Document;
import com.tibco.xml.datamodel.nodes.Element;
import com.tibco.xml.datamodel.nodes.Text;
import com.tibco.xml.datamodel.nodes.XiDefaultNode;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.util.XmlTreeNodeHandler;
import com.tibco.xml.validation.state.driver.ValidationJazz;

import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Drives an {@link XmlTreeNode} tree through a validator. Namespace, comment
 * and processing instruction nodes go to the supplied {@link XmlContentHandler}.
 */
public class XmlTreeNodeValidationDriver implements XmlTreeNodeHandler {

    ValidationJazz validator;
    XmlContentHandler contentHandler;
    /**
     * Pushed and popped around each document, element and attribute, so its top is the node
     * currently being validated.
     */
    XmlContextStack contextStack;
    
    public XmlTreeNodeValidationDriver(ValidationJazz validator, 
                    XmlContentHandler contentHandler, XmlContextStack contextStack) {
        
        this.validator = validator;
        this.contentHandler = contentHandler;
        this.contextStack = contextStack;
    }

    /**
     * Only the content handler is swapped; the validator and the context stack stay the same.
     */
    public void reset(XmlContentHandler contentHandler) {
        this.contentHandler = contentHandler;
    }

    /**
     * Element and Text are tested first, then node kinds, with the Document instance test ahead of
     * the ELEMENT, TEXT and DOCUMENT kinds; nodes of any other kind produce no event.
     */
    public void xmlTreeNode(XmlTreeNode node) throws SAXException {

        Element element;
        ExpandedName name;

        if (node instanceof Element) {

            element = (Element) node;
            name = element.getName();

            // Namespaces: push the element, visit the namespaces, end
            // namespaces
            contextStack.pushContextNode(element);
            // Namespace nodes are visited after the element is pushed but before startElement, so
            // their mappings reach the content handler ahead of the element start.
            if (element.hasNamespaces()) {
                XiNode childNode = element.getFirstNamespace();
                while (childNode != null) {
                    xmlTreeNode(childNode);
                    childNode = childNode.getNextSibling();
                }
            }

            // Start element
            XmlTypedValue typedValue = element.getAttributeTypedValue(XSDLConstants.ENAME_ATTR_TYPE);
            // A missing type attribute is detected by identity with AtomSequence.EMPTY; any other
            // value is passed as the element's type.
            if (typedValue != AtomSequence.EMPTY)
                validator.startElement(name, typedValue);
            else
                validator.startElement(name, null);

            // Attributes: each attribute is the context node while it is
            // validated
            if (element.hasAttributes()) {
                // A null placeholder opens one frame that each attribute overwrites in turn, so a
                // single pop removes it after the last attribute.
                contextStack.pushContextNode(null);
                XiNode childNode = element.getFirstAttribute();
                while (childNode != null) {
                    // The cast requires the attribute chain to hold only Attribute nodes.
                    Attribute attribute = (Attribute) childNode;
                    contextStack.overwriteContextNode(attribute);
                    validator.attribute(attribute.getName(), attribute.getTypedValue());
                    childNode = childNode.getNextSibling();
                }
                contextStack.popContextNode();
            }
            // Called even when there are no attributes, so every startElement is followed by
            // endAttributes.
            validator.endAttributes();

            // Children
            XiDefaultNode childNode = (XiDefaultNode) element.getFirstChild();
            while (childNode != null) {
                xmlTreeNode(childNode);

                //挪到下个节点，继续循环
                childNode = (XiDefaultNode) childNode.getNextSibling();
            }

            // End element
            validator.endElement();
            // Pops the element pushed before its namespaces were visited.
            contextStack.popContextNode();
        }
        // END XI-NODE SPECIALISATIONS
        else if (node instanceof Text) {
            Text text = (Text) node;

            // 把类型值推送给校验器
            validator.text(text.getTypedValue());
        } else {
            XmlNodeKind kind;

            if ((kind = node.getNodeKind()) == XmlNodeKind.NAMESPACE) {
                // The node's string value is passed as the URI bound to its prefix.
                contentHandler.prefixMapping(node.getPrefix(), node.getStringValue());
            } else if (kind == XmlNodeKind.COMMENT) {
                contentHandler.comment(node.getStringValue());
            } else if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
                contentHandler.processingInstruction(node.getName().localName, node.getStringValue());
            } 
            else {
                // GENERIC HANDLING

                if (node instanceof Document) {
                    Document document = (Document) node;

                    // 把document当作上下文，因为它是操作的根节点
                    contextStack.pushContextNode(document);

                    // The document frame is pushed before startDocument and popped only after
                    // endDocument, so it is the context for the whole walk.
                    validator.startDocument();

                    XiDefaultNode childNode = (XiDefaultNode) document.getFirstChild();
                    while (childNode != null) {
                        xmlTreeNode(childNode);
                        
                        // 挪到下个节点，继续循环
                        childNode = (XiDefaultNode) childNode.getNextSibling();
                    }

                    validator.endDocument();
                    contextStack.popContextNode();
                } else if (kind == XmlNodeKind.ELEMENT) {
                    name = node.getName();

                    // Namespaces
                    // NOTE: first set up the context
                    // We leave the resolving of the prefix till we actually
                    // need to.
                    contextStack.pushContextNode(node);
                    // Each namespace node is visited recursively before startElement, as in the
                    // Element branch.
                    Iterator/* <XmlTreeNode> */ children = node.getNamespaces();
                    while (children.hasNext()) {
                        xmlTreeNode((XmlTreeNode) children.next());
                    }

                    // Start element
                    XmlTypedValue typedValue = node.getAttributeTypedValue(XSDLConstants.ENAME_ATTR_TYPE);
                    // Here a null or empty typed value both mean no type, whereas the XiNode
                    // branch tests only for AtomSequence.EMPTY.
                    if (typedValue == null || typedValue.isEmpty())
                        validator.startElement(name, null);
                    else
                        validator.startElement(name, typedValue);

                    // Attributes:
                    children = node.getAttributes();
                    // The placeholder frame is pushed only when at least one attribute exists,
                    // which the do-while below relies on.
                    if (children.hasNext()) {
                        contextStack.pushContextNode(null);
                        do {
                            XmlTreeNode attribute = (XmlTreeNode) children.next();
                            contextStack.overwriteContextNode(attribute);
                            validator.attribute(attribute.getName(), attribute.getTypedValue());
                        } while (children.hasNext());
                        contextStack.popContextNode();
                    }
                    validator.endAttributes();

                    // Children
                    if (node.getChildren().hasNext()) {
                        visitChildren(node.getChildren());
                    }

                    // End element
                    validator.endElement();
                    contextStack.popContextNode();
                } else if ((kind = node.getNodeKind()) == XmlNodeKind.TEXT) {
                    validator.text(node.getTypedValue());
                } else if (kind == XmlNodeKind.DOCUMENT) {
                    contextStack.pushContextNode(node);
                    validator.startDocument();
                    Iterator/* <XmlTreeNode> */ children = node.getChildren();
                    if (children.hasNext()) {
                        visitChildren(children);
                    }
                    validator.endDocument();
                    contextStack.popContextNode();
                }
                // END GENERIC HANDLING
            }
        }
    }

    /**
     * Takes the first element before testing hasNext, so callers must ensure the iterator has at
     * least one child.
     */
    private void visitChildren(Iterator/*<XmlTreeNode>*/ children) throws SAXException {
        do {
            xmlTreeNode((XmlTreeNode)children.next());
        } while (children.hasNext());
    }

}
