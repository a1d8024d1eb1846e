// Part of the stand-in for the org.genxdm library (not served): a typed context over W3C DOM nodes, with
// the atoms of JavaAtomBridge. Nodes are untyped: their typed value is one xs:untypedAtomic.
package org.genxdm.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;

import org.genxdm.Model;
import org.genxdm.NodeKind;
import org.genxdm.ProcessingContext;
import org.genxdm.io.ContentHandler;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.TypedModel;
import org.genxdm.typed.types.AtomBridge;
import org.genxdm.typed.types.TypesBridge;
import org.genxdm.xs.ComponentProvider;
import org.genxdm.xs.Schema;
import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.SequenceType;
import org.genxdm.xs.types.SimpleType;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DomTypedContext implements TypedContext<Node, Object>, ProcessingContext<Node>, Model<Node>,
        TypedModel<Node, Object>, TypesBridge, Schema, ComponentProvider {

    private final JavaAtomBridge atomBridge = new JavaAtomBridge();
    private final Map<NativeType, SimpleType> simpleTypes = new EnumMap<NativeType, SimpleType>(NativeType.class);

    @Override
    public ProcessingContext<Node> getProcessingContext() {
        return this;
    }

    @Override
    public TypedModel<Node, Object> getModel() {
        return this;
    }

    @Override
    public AtomBridge<Object> getAtomBridge() {
        return atomBridge;
    }

    @Override
    public TypesBridge getTypesBridge() {
        return this;
    }

    @Override
    public Schema getSchema() {
        return this;
    }

    @Override
    public ComponentProvider getComponentProvider() {
        return this;
    }

    @Override
    public boolean isNode(Object item) {
        return item instanceof Node;
    }

    /**
     * Every node kind gets one xs:untypedAtomic of its string value here, comments and processing
     * instructions included, whereas the XDM gives those two kinds a typed value of type
     * xs:string.
     */
    @Override
    public Iterable<Object> getValue(Object node) {
        return Collections.<Object>singletonList(new UntypedAtomic(getStringValue((Node) node)));
    }

    @Override
    public NodeKind getNodeKind(Node node) {
        switch (node.getNodeType()) {
        case Node.DOCUMENT_NODE: return NodeKind.DOCUMENT;
        case Node.ELEMENT_NODE: return NodeKind.ELEMENT;
        case Node.ATTRIBUTE_NODE: return isNamespace(node) ? NodeKind.NAMESPACE : NodeKind.ATTRIBUTE;
        case Node.COMMENT_NODE: return NodeKind.COMMENT;
        case Node.PROCESSING_INSTRUCTION_NODE: return NodeKind.PROCESSING_INSTRUCTION;
        default: return NodeKind.TEXT;
        }
    }

    @Override
    public String getStringValue(Node node) {
        if (node instanceof Document) {
            Element root = ((Document) node).getDocumentElement();
            return (root == null) ? "" : root.getTextContent();
        }
        return node.getTextContent();
    }

    @Override
    public void stream(Node node, ContentHandler handler) {
        switch (node.getNodeType()) {
        case Node.DOCUMENT_NODE:
            handler.startDocument(null, null);
            for (Node child : getChildAxis(node)) {
                stream(child, handler);
            }
            handler.endDocument();
            break;
        case Node.ELEMENT_NODE:
            handler.startElement(getNamespaceURI(node), getLocalName(node), prefix(node));
            NamedNodeMap attributes = node.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                Node a = attributes.item(i);
                if (isNamespace(a)) {
                    handler.namespace(a.getPrefix() == null ? "" : a.getLocalName(), a.getNodeValue());
                }
            }
            for (Node a : getAttributeAxis(node)) {
                stream(a, handler);
            }
            for (Node child : getChildAxis(node)) {
                stream(child, handler);
            }
            handler.endElement();
            break;
        case Node.ATTRIBUTE_NODE:
            handler.attribute(getNamespaceURI(node), getLocalName(node), prefix(node), node.getNodeValue());
            break;
        case Node.COMMENT_NODE:
            handler.comment(node.getNodeValue());
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            handler.processingInstruction(node.getNodeName(), node.getNodeValue());
            break;
        case Node.TEXT_NODE:
        case Node.CDATA_SECTION_NODE:
            handler.text(node.getNodeValue());
            break;
        default:
            break;
        }
    }

    /**
     * An attribute passed in yields the Text children that the DOM keeps under an Attr, whereas
     * the XDM child axis of an attribute is always empty.
     */
    @Override
    public Iterable<Node> getChildAxis(Node node) {
        List<Node> result = new ArrayList<Node>();
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() != Node.DOCUMENT_TYPE_NODE) {
                result.add(c);
            }
        }
        return result;
    }

    @Override
    public Iterable<Node> getAttributeAxis(Node node) {
        List<Node> result = new ArrayList<Node>();
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            if (!isNamespace(attributes.item(i))) {
                result.add(attributes.item(i));
            }
        }
        return result;
    }

    @Override
    public Node getParent(Node node) {
        return (node instanceof Attr) ? ((Attr) node).getOwnerElement() : node.getParentNode();
    }

    /**
     * A node without a DOM local name falls back to its DOM node name, so a text, comment or
     * document node gets "#text", "#comment" or "#document" here, whereas the XDM gives those
     * kinds no name at all.
     */
    @Override
    public String getLocalName(Node node) {
        return (node.getLocalName() != null) ? node.getLocalName() : node.getNodeName();
    }

    @Override
    public String getNamespaceURI(Node node) {
        return (node.getNamespaceURI() != null) ? node.getNamespaceURI() : "";
    }

    private static String prefix(Node node) {
        return (node.getPrefix() != null) ? node.getPrefix() : "";
    }

    private static boolean isNamespace(Node attribute) {
        return XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attribute.getNamespaceURI());
    }

    @Override
    public SequenceType nodeType() {
        return new SequenceType("node()");
    }

    @Override
    public SequenceType documentType(SequenceType contentType) {
        return new SequenceType("document-node(" + ((contentType == null) ? "" : contentType) + ")");
    }

    @Override
    public SequenceType choice(SequenceType one, SequenceType two) {
        return new SequenceType(one + " | " + two);
    }

    @Override
    public SimpleType getAtomicType(NativeType type) {
        return getSimpleType(type);
    }

    @Override
    public SimpleType getSimpleType(NativeType type) {
        SimpleType result = simpleTypes.get(type);
        if (result == null) {
            result = new SimpleType(type);
            simpleTypes.put(type, result);
        }
        return result;
    }
}
