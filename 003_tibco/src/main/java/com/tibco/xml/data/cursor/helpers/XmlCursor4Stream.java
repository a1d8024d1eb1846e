/*
 * Builds an XML tree as a stream: the cursor keeps only the path of open nodes, from the document
 * down to the current element, in a reusable array stack. Attribute and namespace nodes sit
 * outside the stack and are reached through an overlay node. Building starts with newDocument,
 * which sets depth to 0; each other creator reads nodeStack[depth], so nothing can be created
 * before it. createElement pushes the new element and leaves the cursor on it. Text, comment and
 * processing-instruction creators write one slot deeper and step back, and moveToParent closes the
 * element. Slots are reset in place when reused, so a finished subtree is overwritten by the next
 * one at the same depth.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.SAXException;

public class XmlCursor4Stream extends XmlCursorBase implements XmlCursor {
    
    /**
     * The attribute or namespace node the cursor is on, or null when it is on a stack node; while
     * set, it shadows nodeStack[depth] without changing depth.
     */
    private NodeInfo auxNode;
    /**
     * Position of auxNode in its parent's ordered attribute or namespace list; the moveToNext
     * methods continue from it, and it is -1 when no overlay is active.
     */
    private int auxIndex = -1;
    /**
     * Node slots indexed by depth; a slot is reused for each later node at the same depth.
     */
    private NodeInfo[] nodeStack = new NodeInfo[8];
    /**
     * Index of the current stack node; -1 until newDocument sets it to 0.
     */
    private int depth = -1;
    /**
     * Number of slots that hold a NodeInfo; a slot below this count is reset rather than allocated
     * again.
     */
    private int nodeCount = 0;
    
    /**
     * Shared lookup for most accessors: the overlay node wins over the stack.
     */
    private NodeInfo currentNode() {
        if (auxNode != null) {
            return auxNode;
        }
        return nodeStack[depth];
    }
    
    /**
     * Callers raise depth first and call this only when depth equals the number of filled slots,
     * so it fills the next free slot.
     */
    private void pushNode(NodeInfo p_nodeInfo) {
        //check size first
        nodeCount++;
        // The array doubles when depth reaches its length; for example, depth 8 in an 8-slot array
        // grows it to 16 and copies the 8 existing entries.
        if (depth >= nodeStack.length) {
            NodeInfo[] tmp = nodeStack;
            // On-demand growth of 2
            nodeStack = new NodeInfo[nodeStack.length * 2];
            System.arraycopy(tmp, 0, nodeStack, 0, tmp.length);
        }
        nodeStack[depth] = p_nodeInfo;
    }

    @Override
    public ExpandedName getName() {
        if (auxNode != null) {
            return auxNode.name;
        }
        NodeInfo currentNode = nodeStack[depth];
        return currentNode.name;
    }

    @Override
    public String getPrefix() {
        // Element and attribute prefixes are resolved from the namespace URI at call time, not
        // stored; an unmapped URI gives null.
        if (auxNode != null) {
            XmlNodeKind kind = auxNode.kind;
            if ((kind == XmlNodeKind.ATTRIBUTE) ||
                (kind == XmlNodeKind.ELEMENT)) {
                try {
                    return getPrefixForNamespaceURI(auxNode.name.namespaceURI);
                } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                    return null;
                }
            } else if (kind == XmlNodeKind.NAMESPACE) {
                // The prefix of a namespace node is held as the local part of its name.
                return auxNode.name.getLocalName();
            } else {
                throw new UnsupportedOperationException();
            }
        }
        // Same rules as above, applied to the stack node.
        NodeInfo currentNode = nodeStack[depth];
        XmlNodeKind kind = currentNode.kind;
        if ((kind == XmlNodeKind.ATTRIBUTE) ||
            (kind == XmlNodeKind.ELEMENT)) {
            try {
                return getPrefixForNamespaceURI(currentNode.name.namespaceURI);
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                return null;
            }
        } else if (kind == XmlNodeKind.NAMESPACE) {
            return currentNode.name.getLocalName();
        } else {
            throw new UnsupportedOperationException();
        }
    }
    
    @Override
    public XmlNodeKind getNodeKind() {
        if (auxNode != null) {
            return auxNode.kind;
        }
        return nodeStack[depth].kind;
    }
    
    
    @Override
    public String getBaseURI() {
        NodeInfo currentNode = currentNode();
        // Only document and element nodes carry a base URI, held in the text field; newDocument
        // stores its argument there.
        if ((currentNode.kind == XmlNodeKind.ELEMENT) || (currentNode.kind == XmlNodeKind.DOCUMENT)) {
            return currentNode.text;
        } else {
            return null;
        }
    }
    
    @Override
    public boolean getPreserveWhitespace() {
        return false;
    }

    @Override
    public String getStringValue() {
        NodeInfo currentNode = currentNode(); 
        // Lookup order: element and document have no string value here, then the stored string,
        // then the typed value's serialized form; a namespace node with neither value yields the
        // no-namespace URI, and any other such node throws.
        if ((currentNode.kind == XmlNodeKind.ELEMENT) || (currentNode.kind == XmlNodeKind.DOCUMENT)) {
            throw new UnsupportedOperationException();
        } else if (currentNode.stringValue != null) {
            return currentNode.stringValue;
        } else if (currentNode.typedValue != null) {
            return currentNode.typedValue.getSerializedForm(this);
        } else if (currentNode.kind == XmlNodeKind.NAMESPACE) {
            return NoNamespace.URI;
        } else {
            throw new RuntimeException();
        }
    }

    @Override
    public String getStringValue(XmlNodeTest p_test) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setStringValue(String p_value) {
        NodeInfo currentNode = currentNode();
        // On an element the value becomes a text child in the slot below, with position 0, while
        // the cursor stays on the element; moveToLastChild reaches it.
        if (currentNode.kind == XmlNodeKind.ELEMENT) {
            NodeInfo parent = currentNode;
            depth++;
            if (depth >= nodeCount) {
                pushNode(new NodeInfo(parent, XmlNodeKind.TEXT, p_value, 0));
            } else {   
                currentNode().reset(XmlNodeKind.TEXT, null, null, null, p_value, 0);
            }
            depth--;
        } else {
            // A node holds either a string or a typed value; setting one clears the other.
            currentNode.typedValue = null;
            currentNode.stringValue = p_value;
        }
    }

    @Override
    public XmlTypedValue getTypedValue() {
        NodeInfo currentNode = currentNode(); 
        // A string value is wrapped as untyped atomic and cached, so after this call isLexical
        // returns false for the same node.
        if (currentNode.typedValue == null) {
            currentNode.typedValue = new XmlUntypedAtomicValue(currentNode.stringValue);
        }
        return currentNode.typedValue;
    }

    @Override
    public void setTypedValue(XmlTypedValue p_value) {
        NodeInfo currentNode = currentNode();
        if (currentNode.kind == XmlNodeKind.ELEMENT) {
            NodeInfo parent = currentNode;
            depth++;
            if (depth >= nodeCount) {
                pushNode(new NodeInfo(parent, XmlNodeKind.TEXT, p_value, 0));
            } else {   
                currentNode().reset(XmlNodeKind.TEXT, null, null, p_value, null, 0);
            }
            depth--;
        } else {
            currentNode.typedValue = p_value;
            currentNode.stringValue = null;
        }
    }

    @Override
    public boolean isLexical() {
        // True while no typed value is stored, including after setStringValue.
        if (currentNode().typedValue == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getPosition() {
        // The document gives -2, namespace nodes -1, and a text node made by setStringValue or
        // setTypedValue gives 0.
        return currentNode().index;
    }

    @Override
    public boolean hasAttributes() {
        NodeInfo currentNode = currentNode(); 
        // Attributes live in childList and childMap; only an element with at least one entry
        // reports true.
        if (currentNode.kind == XmlNodeKind.ELEMENT) {
            if (currentNode.childList != null) {
                if (currentNode.childList.size() > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean hasChildren() {
        return false;
    }

    @Override
    public SmDataComponent getDeclaration() {
        if (auxNode != null) {
            return auxNode.declaration;
        }
        return nodeStack[depth].declaration;
    }

    @Override
    public void setDeclaration(SmDataComponent p_value) {
        // On an attribute the type follows the declaration, falling back to untyped atomic for
        // null; stack nodes keep their type.
        if (auxNode != null) {
            auxNode.declaration = p_value;
            if (auxNode.kind == XmlNodeKind.ATTRIBUTE) {
                auxNode.type = (p_value != null) ? p_value.getType() : XSDL.UNTYPED_ATOMIC;
            }
        } else {
            nodeStack[depth].declaration = p_value;
        }
    };

    @Override
    public SmType getType() {
        if (auxNode != null) {
            return auxNode.type;
        }
        return nodeStack[depth].type;
    }

    @Override
    public void setType(SmType value) {
        // Only elements take a type, with null mapped to untyped-any; calls on other kinds are
        // ignored.
        if (auxNode != null) {
            if (XmlNodeKind.ELEMENT == auxNode.kind) {
                if (value != null) {
                    auxNode.type = value;
                } else {
                    auxNode.type = XSDL.UNTYPED_ANY;
                }
            }
        } else {
            if (XmlNodeKind.ELEMENT == nodeStack[depth].kind) {
                if (value != null) {
                    nodeStack[depth].type = value;
                } else {
                    nodeStack[depth].type = XSDL.UNTYPED_ANY;
                }
            }
        }
    }

    @Override
    public XmlValidity getValidity() {
        NodeInfo nodeInfo = currentNode();
        if (nodeInfo.kind == XmlNodeKind.ELEMENT || nodeInfo.kind == XmlNodeKind.ATTRIBUTE) {
            return nodeInfo.validity;
        }
        return null;
    }

    @Override
    public void setValidity(XmlValidity validity) {
        NodeInfo nodeInfo = currentNode();
        if (nodeInfo.kind == XmlNodeKind.ELEMENT || nodeInfo.kind == XmlNodeKind.ATTRIBUTE) {
            nodeInfo.validity = validity;
        } else {
            // Unlike getValidity, which returns null for other kinds, setting it on them throws.
            throw new UndefinedPropertyException("validity", nodeInfo.kind);
        }
    }

    @Override
    public String getPublicId() {
        return null;
    }

    @Override
    public String getSystemId() {
        return null;
    }

    @Override
    public int getLineNumber() {
        return -1;
    }

    @Override
    public int getColumnNumber() {
        return -1;
    }

    @Override
    public boolean moveToFirstChild() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean moveToFollowingSibling() {
        // A stream cursor keeps no siblings
        return false;
    }

    /**
     * Moves one level deeper without any check and always returns true; after createText,
     * createComment, createProcessingInstruction, setStringValue or setTypedValue, that slot holds
     * the node just written.
     */
    @Override
    public boolean moveToLastChild() {
        // Every time a node is created, a child is assumed
        depth++;
        return true;
    }

    @Override
    public boolean moveToPrecedingSibling() {
        // A stream cursor keeps no siblings
        return false;
    }

    @Override
    public boolean moveToParent() {
        // Leaving an attribute or namespace drops the overlay and keeps depth; from a stack node
        // depth drops, but never below the document at 0.
        if (auxNode != null) {
            auxNode = null;
            auxIndex = -1;
            return true;
        } else if (depth > 0) {
            depth--;
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToFirstAttribute() {
        // Positions on the attribute inserted first, found by name through childMap.
        if (!hasAttributes()) {
            return false;
        }
        NodeInfo currentNode = currentNode(); 
        if (currentNode.childList != null) {
            if (currentNode.childList.size() > 0) {
                this.auxIndex = 0;
                ExpandedName name = (ExpandedName) currentNode.childList.get(auxIndex);
                auxNode = (NodeInfo) currentNode.childMap.get(name);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean moveToNextAttribute() {
        // Must be called while on an attribute, since it reads auxNode.parent; order is insertion
        // order.
        NodeInfo parent = auxNode.parent;
        int last = parent.childList.size() - 1;
        // With attributes a and b: from index 0 it moves to b, and from index 1 it returns false
        // and stays on b.
        if ( auxIndex + 1 <= last ) {
            this.auxIndex = auxIndex + 1;
            ExpandedName name = (ExpandedName) parent.childList.get(auxIndex);
            auxNode = (NodeInfo) parent.childMap.get(name); 
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean moveToAttribute(ExpandedName p_name) {
        NodeInfo currentNode = currentNode(); 
        if (currentNode.childMap != null) {
            NodeInfo node = (NodeInfo) currentNode.childMap.get(p_name);
            if (node != null) {
                // The index is recorded so that moveToNextAttribute continues after this
                // attribute.
                auxIndex = currentNode.childList.indexOf(p_name);
                auxNode = node;
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public XmlTypedValue getAttributeTypedValue(ExpandedName p_name) {
        // Reads the stack node even while an overlay is active; a missing attribute gives the
        // empty sequence.
        NodeInfo currentNode = nodeStack[depth];
        if (currentNode.childMap != null) {
            NodeInfo node = (NodeInfo) currentNode.childMap.get(p_name);
            if (node != null) {
                if (node.typedValue != null) {
                    return node.typedValue;
                } else {
                    // A string value is wrapped afresh on each call and, unlike getTypedValue, not
                    // cached on the node.
                    return new XmlUntypedAtomicValue(node.stringValue);
                }
            } else {
                return AtomSequence.EMPTY;
            }
        }
        return AtomSequence.EMPTY;
    }

    @Override
    public boolean moveToFirstNamespace() {
        // Namespace nodes are held in attributeList and attributeMap, keyed by prefix in insertion
        // order.
        if (!getNodeKind().hasNamespaceAxis()) {
            return false;
        }
        NodeInfo currentNode = currentNode(); 
        if (currentNode.attributeList != null) {
            if (currentNode.attributeList.size() > 0) {
                this.auxIndex = 0;
                String prefix = (String) currentNode.attributeList.get(auxIndex);
                auxNode = (NodeInfo) currentNode.attributeMap.get(prefix);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean moveToNextNamespace() {
        // Must be called while on a namespace node; it walks its parent's prefix list as
        // moveToNextAttribute does.
        NodeInfo currentNode = auxNode.parent;
        int last = currentNode.attributeList.size() - 1;
        if ( auxIndex + 1 <= last ) {
            this.auxIndex = auxIndex + 1;
            String prefix = (String) currentNode.attributeList.get(auxIndex);
            auxNode = (NodeInfo) currentNode.attributeMap.get(prefix); 
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object clone() {
        // Copies the node stack array; the nodes themselves are shared
        XmlCursor4Stream cursor = (XmlCursor4Stream) super.clone();
        // Because the NodeInfo objects are shared, a node reset by one cursor while building also
        // changes under the clone.
        cursor.nodeStack = new NodeInfo[this.nodeStack.length];
        System.arraycopy(this.nodeStack, 0, cursor.nodeStack, 0, nodeStack.length);
        return cursor;
    }

    @Override
    public void setIndex(int p_index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getIndex() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void newDocument(String p_baseURI) {
        
        // Starting over while on an attribute or namespace is refused.
        if (auxNode != null) {
            throw new RuntimeException("Trump Node is still active!");
        }
        auxNode = null;
        auxIndex = -1;
        // nodeCount is kept, so slots above 0 from an earlier document are reused.
        depth = 0;
        if (depth >= nodeCount) {
            pushNode(new NodeInfo(p_baseURI));
        } else {
            NodeInfo currentNode = nodeStack[depth];
            // -2 matches POSITION_UNIQUE.
            currentNode.reset(XmlNodeKind.DOCUMENT, null, p_baseURI, null, null, -2);
        }
    }

    @Override
    public void createElement(ExpandedName p_name, String p_baseURI, XmlCursor p_position) {
        // The base URI and position arguments are not used; the new element always goes under the
        // current stack node.
        NodeInfo parent = nodeStack[depth];
        depth++;
        // The cursor stays on the new element, so later attribute, namespace and child calls apply
        // to it.
        if (depth >= nodeCount) {
            pushNode(new NodeInfo(parent, p_name, parent.countName(p_name)));
        } else { 
            NodeInfo currentNode = nodeStack[depth];
            currentNode.reset(XmlNodeKind.ELEMENT, p_name, null, null, null, parent.countName(p_name));
        }
    }

    @Override
    public void createText(String p_value, XmlCursor p_position) {
        // The text is written one slot deeper and depth is restored, so the cursor stays on the
        // parent.
        NodeInfo parent = nodeStack[depth];
        depth++;
        if (depth >= nodeCount) {
            NodeInfo currentNode = new NodeInfo(parent, XmlNodeKind.TEXT, p_value, parent.nextChildSequence());
            pushNode(currentNode);
        } else {   
            NodeInfo currentNode = nodeStack[depth];
            currentNode.reset(XmlNodeKind.TEXT, null, null, null, p_value, parent.nextChildSequence());
        }
        depth--;
    }

    @Override
    public void createText(XmlTypedValue p_value, XmlCursor p_position) {
        NodeInfo parent = nodeStack[depth];
        depth++;
        if (depth >= nodeCount) {
            NodeInfo currentNode = new NodeInfo(parent, XmlNodeKind.TEXT, p_value, parent.nextChildSequence());
            pushNode(currentNode);
        } else {
            NodeInfo currentNode = nodeStack[depth];
            currentNode.reset(XmlNodeKind.TEXT, null, null, p_value, null, parent.nextChildSequence());
        }
        depth--;
    }

    @Override
    public void setAttributeStringValue(ExpandedName p_name, String p_value) {
        // Attributes always go on the stack node, even while an overlay is active; the list and
        // map are created on first use.
        NodeInfo currentNode = nodeStack[depth];
        if (currentNode.childMap == null) {
            currentNode.childList = new ArrayList();
            currentNode.childMap = new HashMap();
            NodeInfo node = new NodeInfo(currentNode, p_name, p_value);
            currentNode.childList.add(p_name);
            currentNode.childMap.put(p_name, node);
        } else {
            // Writing an existing name keeps its place in the order and its declaration and type.
            if (currentNode.childMap.containsKey(p_name)) {
                //not changing the index
                NodeInfo node = (NodeInfo) currentNode.childMap.get(p_name);
                node.typedValue = null;
                node.stringValue = p_value;
            } else {
                NodeInfo node = new NodeInfo(currentNode, p_name, p_value);
                currentNode.childList.add(p_name);
                currentNode.childMap.put(p_name, node);
            }
        }
    }

    @Override
    public void setAttributeTypedValue(ExpandedName p_name, XmlTypedValue p_value) {
        setAttributeTypedValue(p_name, p_value, null);
    }

    @Override
    public void setAttributeTypedValue(ExpandedName p_name, XmlTypedValue p_value, SmAttribute p_template) {
        // Same placement rules as setAttributeStringValue.
        NodeInfo currentNode = nodeStack[depth];
        if (currentNode.childMap == null) {
            currentNode.childList = new ArrayList();
            currentNode.childMap = new HashMap();
            NodeInfo node = new NodeInfo(currentNode, p_name, p_value, p_template);
            currentNode.childList.add(p_name);
            currentNode.childMap.put(p_name, node);
        } else {
            if (currentNode.childMap.containsKey(p_name)) {
                //not changing the index
                NodeInfo node = (NodeInfo) currentNode.childMap.get(p_name);
                node.typedValue = p_value;
                node.stringValue = null;
                node.declaration = p_template;
                // Overwriting also replaces the declaration, and the type follows the template, or
                // untyped atomic without one.
                node.type = (p_template != null) ? p_template.getType() : XSDL.UNTYPED_ATOMIC;
            } else {
                NodeInfo node = new NodeInfo(currentNode, p_name, p_value, p_template);
                currentNode.childList.add(p_name);
                currentNode.childMap.put(p_name, node);
            }
        }
    }

    @Override
    public void setPrefixMapping(String p_prefix, String p_uri) {
        NoNamespace.saxNormalize(p_uri);
        NodeInfo currentNode = nodeStack[depth];
        // A repeated prefix replaces its URI in place; a new prefix is appended.
        if (currentNode.attributeMap == null) {
            currentNode.attributeList = new ArrayList();
            currentNode.attributeMap = new HashMap();
            // -1 matches POSITION_UNKNOWN.
            NodeInfo node = new NodeInfo(currentNode, XmlNodeKind.NAMESPACE, p_prefix, p_uri, -1);
            currentNode.attributeList.add(p_prefix);
            currentNode.attributeMap.put(p_prefix, node);
        } else {
            if (currentNode.attributeMap.containsKey(p_prefix)) {
                //not changing the index
                NodeInfo node = (NodeInfo) currentNode.attributeMap.get(p_prefix);
                node.typedValue = null;
                node.stringValue = p_uri;
            } else {
                NodeInfo node = new NodeInfo(currentNode, XmlNodeKind.NAMESPACE, p_prefix, p_uri, -1);
                currentNode.attributeList.add(p_prefix);
                currentNode.attributeMap.put(p_prefix, node);
            }
        }
    }

    @Override
    public void createComment(String p_value, XmlCursor p_position) {
        // Stored like text, one slot below the parent, with its position taken from the parent's
        // text sequence.
        NodeInfo parent = nodeStack[depth];
        depth++;
        if (depth >= nodeCount) {
            pushNode(new NodeInfo(parent, XmlNodeKind.COMMENT, p_value, parent.nextTextSequence()));
        } else {
            NodeInfo currentNode = nodeStack[depth];
            currentNode.reset(XmlNodeKind.COMMENT, null, null, null, p_value, parent.nextTextSequence());
        }
        depth--;
    }

    @Override
    public void createProcessingInstruction(String p_name, String p_value, XmlCursor p_position) {
        // Stored like text, with its position taken from the parent's instruction sequence.
        NodeInfo parent = nodeStack[depth];
        depth++;
        if (depth >= nodeCount) {
            pushNode(new NodeInfo(parent, XmlNodeKind.PROCESSING_INSTRUCTION, p_name, p_value, parent.nextInstructionSequence()));
        } else {
            NodeInfo currentNode = nodeStack[depth];
            // On reuse the target becomes a name with no namespace.
            currentNode.reset(XmlNodeKind.PROCESSING_INSTRUCTION, ExpandedName.makeName(NoNamespace.URI, p_name), null, null, p_value, parent.nextInstructionSequence());
        }
        depth--;
    }

    @Override
    public void remove() {
        // Not supported by this cursor.
    }

	@Override
	public void serialize(XmlContentHandler p_handler) throws SAXException {
		// Writes the overlay node when one is active, otherwise the stack node.
		currentNode().writeTo(p_handler);
	}
}
