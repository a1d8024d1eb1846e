/*
 * Walks a node tree depth first and replays it as validator events: document start and end,
 * element start with any xsi:type value, typed attributes, content start, typed characters and
 * element end. Namespace nodes, comments and processing instructions go to the output
 * XmlContentHandler instead. Each document and element stays pushed on the NodeStackContext while
 * it is visited, and attributes take turns in one extra slot, so the top of the stack is the node
 * being reported. Element, Text and Document instances use their direct accessors; any other node
 * is dispatched by getNodeKind through iterators.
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
import com.tibco.xml.validation.state.instance.InstanceValidator;

import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Walks an XmlTreeNode tree and feeds it to an InstanceValidator; namespaces, comments and
 * processing instructions go to an XmlContentHandler.
 */
public class TreeWalker
    implements XmlTreeNodeHandler
{

    InstanceValidator validationHandler;
    XmlContentHandler output;
    /**
     * Pushed and popped around each document, element and attribute visit.
     */
    NodeStackContext nodeStack;
    
    public TreeWalker(InstanceValidator validationHandler, XmlContentHandler output, NodeStackContext nodeStack)
    {
        this.validationHandler = validationHandler;
        this.output = output;
        this.nodeStack = nodeStack;
    }

    public void setOutput(XmlContentHandler output)
    {
        this.output = output;
    }
    
    public void xmlTreeNode(XmlTreeNode xtn)
        throws SAXException
    {
        if (xtn instanceof Element) {
            Element elem = (Element) xtn;
            ExpandedName name = elem.getName();
            this.nodeStack.push(elem);
            // Namespace nodes are walked before startElement, so output receives the element's
            // prefix mappings ahead of the validator's element start.
            if (elem.hasNamespaces()) {
                XiNode namespace = elem.getFirstNamespace();
                while (namespace != null) {
                    xmlTreeNode(namespace);
                    namespace = namespace.getNextSibling();
                }
            }
            // AtomSequence.EMPTY is compared by identity and means that no xsi:type attribute is
            // present.
            XmlTypedValue xsiType = elem.getAttributeTypedValue(XSDLConstants.ENAME_ATTR_TYPE);
            if (xsiType != AtomSequence.EMPTY) {
                validationHandler.startElement(name, xsiType);
            } else {
                validationHandler.startElement(name, null);
            }
            
            if (elem.hasAttributes()) {
                // A null placeholder reserves a slot that replaceTop fills with each attribute in
                // turn, so during typedAttribute the top is the attribute rather than the element.
                // The slot is popped after the last attribute.
                this.nodeStack.push(null);
                ExpandedName attName;  
                // The xsi:type attribute is also reported here, like any other attribute.
                for (Attribute attNode = (Attribute) elem.getFirstAttribute(); attNode != null; attNode = (Attribute) attNode.getNextSibling()) {
                    this.nodeStack.replaceTop(attNode);
                    attName = attNode.getName();
                    validationHandler.typedAttribute(attName, attNode.getTypedValue());
                }
                this.nodeStack.pop();
            }
            validationHandler.startContent();

            for (XiDefaultNode child = (XiDefaultNode) elem.getFirstChild(); child != null; child = (XiDefaultNode) child.getNextSibling()) {
                xmlTreeNode(child);
            }
            validationHandler.endElement();
            // Pops this element only after every child has returned and popped its own entries.
            this.nodeStack.pop();
        } else if (xtn instanceof Text) {
            Text text = (Text) xtn;
            // Text is passed on at once as a typed value, with no buffering.
            validationHandler.typedCharacters(text.getTypedValue());
        } else {
            XmlNodeKind nodeKind;
            // Namespace, comment and processing-instruction kinds are tested before the Document
            // instance check; a node matching no branch produces no events.
            if ((nodeKind = xtn.getNodeKind()) == XmlNodeKind.NAMESPACE) {
                // A namespace node's prefix and string value become a prefix mapping on the
                // output.
                this.output.prefixMapping(xtn.getPrefix(), xtn.getStringValue());
            } else if (nodeKind == XmlNodeKind.COMMENT) {
                this.output.comment(xtn.getStringValue());
            } else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
                // The processing-instruction target is taken from the node name's local part.
                this.output.processingInstruction(xtn.getName().localName, xtn.getStringValue());
            } else if (xtn instanceof Document) {
                Document doc = (Document) xtn;
                this.nodeStack.push(doc);
                validationHandler.startDocument();
                for (XiDefaultNode child = (XiDefaultNode) doc.getFirstChild(); child != null; child = (XiDefaultNode) child.getNextSibling()) {
                    xmlTreeNode(child);
                }
                validationHandler.endDocument();
                this.nodeStack.pop();
            } else if (nodeKind == XmlNodeKind.ELEMENT) {
                // Generic element: follows the same event order as the Element branch above,
                // reading through iterators.
                ExpandedName name = xtn.getName();
                this.nodeStack.push(xtn);
                
                Iterator children = xtn.getNamespaces();
                while (children.hasNext()) {
                    xmlTreeNode((XmlTreeNode) children.next());
                }
                XmlTypedValue xsiType = xtn.getAttributeTypedValue(XSDLConstants.ENAME_ATTR_TYPE);
                // Here absence of xsi:type is tested by null or isEmpty, not by identity.
                if (xsiType == null || xsiType.isEmpty()) {
                    validationHandler.startElement(name, null);
                } else {
                    validationHandler.startElement(name, xsiType);
                }
                
                children = xtn.getAttributes();
                if (children.hasNext()) {
                    this.nodeStack.push(null);
                    // A do-while is used because hasNext was already checked to be true.
                    do {
                        XmlTreeNode attNode = (XmlTreeNode) children.next();
                        this.nodeStack.replaceTop(attNode);
                        name = attNode.getName();
                        validationHandler.typedAttribute(name, attNode.getTypedValue());

                    } while (children.hasNext());
                    this.nodeStack.pop();
                }
                
                validationHandler.startContent();

                children = xtn.getChildren();
                // Checked first, because walkChildren calls next before hasNext.
                if (children.hasNext()) {
                    walkChildren(children);
                }
                validationHandler.endElement();
                this.nodeStack.pop();
            } else if ((nodeKind = xtn.getNodeKind()) == XmlNodeKind.TEXT) {
                validationHandler.typedCharacters(xtn.getTypedValue());
            } else if (nodeKind == XmlNodeKind.DOCUMENT) {
                this.nodeStack.push(xtn);
                validationHandler.startDocument();
                Iterator children = xtn.getChildren();
                if (children.hasNext()) {
                    walkChildren(children);
                }
                validationHandler.endDocument();
                this.nodeStack.pop();
            }
        }
    }


    /**
     * The iterator must not be empty: next is called before hasNext is checked, so callers test
     * hasNext first.
     */
    private void walkChildren(Iterator children)
        throws SAXException
    {
        do {
            XmlTreeNode xtn = (XmlTreeNode) children.next();
            xmlTreeNode(xtn);
        } while (children.hasNext()); 
    }

}
