/*
 * Presents a Java object graph as a read-only XML tree that an XmlCursor can walk. The cursor
 * keeps a stack of BeanNode entries; the top entry is the current node, and an empty stack is the
 * document node. Moving down pushes a child and moving up pops it. Each element builds its
 * children and attributes on first use: if it has a declaration, a schema-driven instance
 * generator is run through BeanContentHandler; otherwise reflection reads its no-argument getters.
 * Names come from schema declarations when present, else from decapitalized class or property
 * names in the cursor's namespace, and operations that would change the tree throw.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.util.FastStringBuffer;
import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.factory.XmlInstanceChoices;
import com.tibco.xml.factory.XmlInstanceFactory;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.helpers.SmElementsInContextBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An implementation of XmlCursor for accessing the BEAN model.
 *
 */

public class XmlCursor4Bean extends XmlCursorBase {

    /**
     * Constructs a cursor positioned at a bean.
     */
    public XmlCursor4Bean(Object bean, SmElement element, SmType type) {
        // The element, when given, also supplies the namespace used for names that reflection
        // builds below it. A null element falls back to the no-namespace URI.
        this.bean = bean;
        this.element = element;
        this.type = type;
        if(element != null) {
            this.namespace = NoNamespace.normalizeNamespaceURI(element.getNamespace());
        }
        else {
            this.namespace = NoNamespace.URI;
        }
    }

    /**
     * Constructs a cursor positioned at a bean.
     */
    public XmlCursor4Bean(Object bean, String namespace) {
        // There is no schema information here, so the root has no declaration or type. Every name
        // comes from reflection and uses the given namespace, which also decides whether
        // moveToFirstNamespace yields a node.
        this.bean = bean;
        this.element = null;
        this.type = null;
        this.namespace = namespace;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#getName()
     */
    public ExpandedName getName() {

        // Elements take the declaration's name when they have one. Otherwise a bean element uses
        // its stripped class name, decapitalized, and a property element uses propertyName, e.g.
        // getFirstName gives firstName and isActive gives active.
        ExpandedName name = null;

        switch(getNodeType()){

            case 1:
                BeanNode node = (BeanNode)nodeStack.peek();
                SmDataComponent declaration = node.declaration;

                if(declaration != null) {
                    String localName = declaration.getName();
                    String ns = NoNamespace.normalizeNamespaceURI(declaration.getNamespace());
                    name = ExpandedName.makeName(ns, localName);
                }
                else {
                    if(node.source instanceof Class) {
                        Class clazz = (Class)node.source;
                        String localName = decapitalize(StripQualifiers.strip(clazz.getName()));
                        String ns = namespace;
                        name = ExpandedName.makeName(ns, localName);
                    }
                    else if(node.source instanceof Method) {
                        Method method = (Method)node.source;
                        String localName = propertyName(method);
                        String ns = namespace;
                        name = ExpandedName.makeName(ns, localName);
                    }
                    else {
                        throw new RuntimeException(node.source.getClass().getName());
                    }
	            }
                break;

            case 2:
	            {
                    // Attribute nodes are made only by BeanContentHandler.attribute, which passes
                    // the SmAttribute as declaration and a null source, so the declaration branch
                    // is the one that supplies their names.
                    BeanNode bn = (BeanNode)nodeStack.peek();
                    SmDataComponent dc = bn.declaration;

                    if(dc != null) {
                        String nm = dc.getName();
                        String ns = NoNamespace.normalizeNamespaceURI(dc.getNamespace());
                        name = ExpandedName.makeName(ns, nm);
                    }
                    else {
                        if(bn.source instanceof Class) {
                            Class clazz = (Class)bn.source;
                            String nm = StripQualifiers.strip(clazz.getName());
                            String ns = this.namespace;
                            name = ExpandedName.makeName(ns, nm);
                        }
                        else if(bn.source instanceof Method) {
                            Method method = (Method)bn.source;
                            String nm = method.getName();
                            String ns = this.namespace;
                            name = ExpandedName.makeName(ns, nm);
                        }
                        else {
                            throw new RuntimeException(bn.source.getClass().getName());
                        }
                    }
                }
                break;

            case 13:
                // The namespace node is unnamed: an empty local name in no namespace.
                name = ExpandedName.makeName(NoNamespace.URI, "");
                break;

            case 3:
                throw new UndefinedPropertyException("name", getNodeKind());

            case 9:
                throw new UndefinedPropertyException("name", getNodeKind());

            default:
                throw new UnsupportedOperationException();
        }

        return name;
    }

    /**
     * Nodes are never bound to a prefix, so element, attribute and namespace nodes all report the
     * empty prefix.
     */
    public String getPrefix() {
        String prefix = "";

        switch(getNodeType()){

            case 1:
                break;

            case 2:
                break;

            case 13:
                break;

            case 3:
                throw new UndefinedPropertyException("prefix", getNodeKind());

            case 9:
                throw new UndefinedPropertyException("prefix", getNodeKind());

            default:
                throw new UnsupportedOperationException();
        }

        return prefix;
    }

    public XmlNodeKind getNodeKind() {
        switch(getNodeType()) {

            case 1:
                return XmlNodeKind.ELEMENT;

            case 2:
                return XmlNodeKind.ATTRIBUTE;

            case 13:
                return XmlNodeKind.NAMESPACE;

            case 3:
                return XmlNodeKind.TEXT;

            case 7:
                return XmlNodeKind.PROCESSING_INSTRUCTION;

            case 8:
                return XmlNodeKind.COMMENT;

            case 9:
                return XmlNodeKind.DOCUMENT;

            default:
                throw new UnsupportedOperationException("nodeType="+getNodeType());
        }
    }

    // Node type codes: 1 element, 2 attribute, 3 text, 7 processing instruction,
    // 8 comment, 9 document, 13 namespace.
    public short getNodeType() {
        // An empty stack means the cursor is on the document node, above the root bean element.
        if(nodeStack.isEmpty()) {
            return 9;
        }
        return ((BeanNode)nodeStack.peek()).nodeType;
    }

    /**
     * Elements and the document build their value into a buffer through the inherited
     * getStringValue(XmlCursor, FastStringBuffer). Attribute and namespace nodes return their
     * stored value, cast to String.
     */
    public String getStringValue() {
        switch(getNodeType()){

            case 2:
                return (String)(nodeStack.peek()).value;

            case 1:
            case 9:
                FastStringBuffer buf = new FastStringBuffer();
                getStringValue(this, buf);
                return buf.toString();

            case 13:
                return (String)nodeStack.peek().value;

            case 3:
                // A text node's value is the simple bean value, a getter result or generated text,
                // rendered with toString. A null value throws rather than giving an empty string.
                BeanNode bn = (BeanNode)nodeStack.peek(); // current text node
                if(bn == null) {
                    throw new RuntimeException();
                }
                if(bn.value == null) {
                    throw new RuntimeException();
                }
                return bn.value.toString();

            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Works like getStringValue() but only when the test matches the current node, and a
     * non-matching node yields the empty string. For elements and the document, the test is passed
     * on to the inherited helper.
     */
    public String getStringValue(XmlNodeTest test) {
        if(test.matches(this)) {
            switch(getNodeType()){

                case 2:
                    return (String)(nodeStack.peek()).value;

                case 1:
                case 9:
	                FastStringBuffer buf = new FastStringBuffer();
	                getStringValue(this, test, buf);
	                return buf.toString();

                case 13:
                    return (String)nodeStack.peek().value;

                case 3:
                    BeanNode bn = (BeanNode)nodeStack.peek(); // current text node
                    if(bn == null) {
                        throw new RuntimeException();
                    }
                    if(bn.value == null) {
                        throw new RuntimeException();
                    }
                    return bn.value.toString();

                default:
                    throw new UnsupportedOperationException();
            }
        } else {
            return "";
        }
    }

    public void setStringValue(String value) {
        throw new UnsupportedOperationException();
    }

    public XmlTypedValue getTypedValue() {
        // Every value is exposed as xs:string, whatever the Java type of the bean property.
        return new XsString(getStringValue());
    }

    public void setTypedValue(XmlTypedValue value) {
        throw new UnsupportedOperationException();
    }

    public boolean isLexical() {
        return true;
    }

    /**
     * Only element and document nodes have a base URI, and here it is always null.
     */
    public String getBaseURI() {
        switch(getNodeType()) {

            case 1:
                return null;

            case 2:
                throw new UndefinedPropertyException("base-uri", getNodeKind());

            case 3:
                throw new UndefinedPropertyException("base-uri", getNodeKind());

            case 7:
                throw new UndefinedPropertyException("base-uri", getNodeKind());

            case 8:
                throw new UndefinedPropertyException("base-uri", getNodeKind());

            case 13:
                throw new UndefinedPropertyException("base-uri", getNodeKind());

            case 9:
                return null; // BaseURI is undefined, must return null

            default:
                throw new UnsupportedOperationException();
        }
    }

    public boolean getPreserveWhitespace() {
        throw new UnsupportedOperationException();
    }

    /**
     * The schema is stored per node and is assigned only by setSchema, so it stays null until a
     * caller sets it.
     */
    public SmSchema getSchema() {
        switch(getNodeType()) {

            case 1:
                return ((BeanNode)nodeStack.peek()).schema;

            case 3:
                throw new UndefinedPropertyException("schema", getNodeKind());

            case 9:
                throw new UndefinedPropertyException("schema", getNodeKind());

            default:
                throw new UnsupportedOperationException();
        }
    }

    public void setSchema(SmSchema schema) {
        switch(getNodeType()) {

            case 1:
                ((BeanNode)nodeStack.peek()).schema = schema;
                break;

            case 3:
                throw new UndefinedPropertyException("schema", getNodeKind());

            case 9:
                throw new UndefinedPropertyException("schema", getNodeKind());

            default:
                throw new UnsupportedOperationException();
        }
    }

    public SmDataComponent getDeclaration() {
        switch(getNodeType()) {

            case 1:
            case 2:
                return null;

            case 3:
                throw new UndefinedPropertyException("declaration", getNodeKind());

            case 9:
                throw new UndefinedPropertyException("declaration", getNodeKind());

            default:
                throw new UnsupportedOperationException();
        }
    }

    public void setDeclaration(SmDataComponent declaration) {
        throw new UnsupportedOperationException();
    }

    /**
     * The root returns the type given at construction. Children built from the schema return their
     * element's type, and nodes built without schema information return null.
     */
    public SmType getType() {
        switch(getNodeType()) {

            case 1:
            case 2:
                BeanNode bn = (BeanNode)nodeStack.peek();
                if(bn.type != null) {
                    return bn.type;
                }
                return null;

            case 9:
                throw new UndefinedPropertyException("type", getNodeKind());

            default:
                throw new UnsupportedOperationException();
        }
    }

    public void setType(SmType type) {
        throw new UnsupportedOperationException();
    }

    /**
     * Validity lives on each node, starts as NOT_KNOWN and applies only to elements and
     * attributes.
     */
    public XmlValidity getValidity() {
        switch(getNodeType()) {
            case 1:
            case 2:
                return ((BeanNode)nodeStack.peek()).validity;

            default:
                throw new UndefinedPropertyException("validity", getNodeKind());
        }
    }

    public void setValidity(XmlValidity validity) {
        switch(getNodeType()) {
            case 1:
                ((BeanNode)nodeStack.peek()).validity = validity;
                break;

            case 2:
                ((BeanNode)nodeStack.peek()).validity = validity;
                break;

            default:
                throw new UndefinedPropertyException("validity", getNodeKind());
        }
    }

    public boolean hasAttributes() {
        throw new UnsupportedOperationException();
    }

    public boolean hasChildren() {
        throw new UnsupportedOperationException();
    }

    public void setAttributeStringValue(ExpandedName attributeName, String data) {
        throw new UnsupportedOperationException();
    }

    public void setAttributeTypedValue(ExpandedName attributeName, XmlTypedValue data) {
        throw new UnsupportedOperationException();
    }

    public void setAttributeTypedValue(ExpandedName attributeName, XmlTypedValue data, SmAttribute deprecated) {
        throw new UnsupportedOperationException();
    }

    public Enumeration/*String*/ getAttributeNames() {
        throw new UnsupportedOperationException();
    }

    public Object clone() {
        // The copy is a fresh cursor built from the same bean and element, or from the namespace
        // when there is no element. Its new stack holds the same BeanNode objects, so both cursors
        // share child caches that are already built.
        XmlCursor4Bean res;
        if (element != null)
		{
            res = new XmlCursor4Bean(bean, element, type);
        }
		else
		{
            res = new XmlCursor4Bean(bean, namespace);
        }
		res.nodeStack = nodeStack.copy();
        return res;
    }

    public boolean moveToParent() {
        // Popping the root element returns the cursor to the document node. NodeStack.pop keeps
        // that root, so a later moveToFirstChild reuses it along with its cached children.
        switch(getNodeType()) {
            case 9:
                return false;

            case 2:
            case 1:
            case 13:
            case 3:
                nodeStack.pop();
                return true;

            default:
                throw new UnsupportedOperationException();
        }
    }

    public boolean moveToFirstChild() {
        return moveToEdgeChild(true);
    }

    public boolean moveToLastChild() {
        return moveToEdgeChild(false);
    }

    /**
     * From the document, a root element node is made for the bean, with its runtime class as
     * source and position 0; if a root was saved earlier, NodeStack.push puts that one in its
     * place. From an element, the children are built on first use and the first or last one is
     * entered. A null bean gives an empty document, and other node kinds throw.
     */
    private boolean moveToEdgeChild(boolean first) {
        switch(getNodeType()) {

            case 9:
            {
                if(bean != null) {
                    nodeStack.push(new BeanNode(this.bean, this.bean.getClass(), (short)1, this.element, this.type, 0));
                    return true;
                }
                else {
                    return false;
                }
            }

            case 1:
            {
                BeanNode bn = (BeanNode)nodeStack.peek();
                ChildList children = bn.getChildren();
                if(children.size() > 0) {
                    BeanNode child = children.get(first?0:children.size()-1);
                    nodeStack.push(child);
                    return true;
                }
                else {
                    return false;
                }
            }

            default:
                throw new UnsupportedOperationException();
        }
    }

    public boolean moveToFollowingSibling() {
        return moveToSibling(1);
    }

    public boolean moveToPrecedingSibling() {
        return moveToSibling(-1);
    }

    /**
     * The current node is popped, its position is shifted by the offset within the parent's child
     * list, and the neighbour is pushed. On a miss, the original node is pushed back. For example,
     * position 2 with offset -1 enters child 1, while position 0 with offset -1 fails. The root
     * has no parent on the stack, so it never has siblings.
     */
    private boolean moveToSibling(int offset) {
        switch(getNodeType()) {

            case 1:
            {
                BeanNode currentNode = (BeanNode)nodeStack.pop();
                int currentIndex = currentNode.position;
                if(nodeStack.size() > 0) {
                    BeanNode parentNode = (BeanNode)nodeStack.peek();
                    ChildList siblings = parentNode.getChildren();
                    int index = currentIndex+offset;
					int minIndex = 0;
					int maxIndex = siblings.size()-1;
                    if((index >= minIndex) && (index <= maxIndex)) {
                        BeanNode node = siblings.get(index);
                        nodeStack.push(node);
                        return true;
                    }
                    else {
                        nodeStack.push(currentNode);
                        return false;
                    }
                }
                else {
                    nodeStack.push(currentNode);
                    return false;
                }
            }

            case 3:
                return false;                 // only one child

            default:
                throw new UnsupportedOperationException();
        }
    }

    public boolean moveToFirstAttribute() {
        // The first request builds the attribute list. A node without a declaration has no
        // attributes.
        switch(getNodeType()) {

            case 1:
            {
                BeanNode bn = (BeanNode)nodeStack.peek();
                ChildList attributes = bn.getAttributes();
                if(attributes.size() > 0) {
                    BeanNode attribute = attributes.get(0);
                    nodeStack.push(attribute);
                    return true;
                }
                else {
                    return false;
                }
            }

            default:
                throw new UnsupportedOperationException();
        }
    }

    public boolean moveToNextAttribute() {
        // Works like moveToSibling over the parent's attribute list, moving forward only and
        // restoring the current node when it is the last attribute.
        switch(getNodeType()) {

            case 2:
            {
                BeanNode currentNode = (BeanNode)nodeStack.pop();
                int currentIndex = currentNode.position;
                if(nodeStack.size() > 0) {
                    BeanNode parentNode = (BeanNode)nodeStack.peek();
                    ChildList siblings = parentNode.getAttributes();
                    int index = currentIndex+1;
					int minIndex = 0;
					int maxIndex = siblings.size()-1;
                    if((index >= minIndex) && (index <= maxIndex)) {
                        BeanNode node = siblings.get(index);
                        nodeStack.push(node);
                        return true;
                    }
                    else {
                        nodeStack.push(currentNode);
                        return false;
                    }
                }
                else {
                    nodeStack.push(currentNode);
                    return false;
                }
            }

            default:
                throw new UnsupportedOperationException();
        }
    }

    public boolean moveToFirstNamespace() {
    	// Only the root element, at stack size 1, carries a namespace node, and only when the
    	// cursor's namespace is a real URI. The node stores that URI as its value, and since
    	// moveToNextNamespace always fails, there is at most one.
    	String ns = this.namespace;
    	if (!NoNamespace.isNoNamespaceURI(ns)) {
	        if(nodeStack.size() == 1) {
	            nodeStack.push(new BeanNode(this.namespace, null, (short)13, null, null, 0));
	            return true;
	        }
	        else {
	            return false;
	        }
    	}
    	return false;
    }

    public boolean moveToNextNamespace() {
        return false;
    }

    public boolean equals(Object object) {
        // Equality depends on the node kind. Two elements match when their sources are the same
        // Class or Method object, two text nodes match when their parents have the same position,
        // and two document nodes always match. Comparing with anything that is not an
        // XmlCursor4Bean throws, as do the other node kinds on this cursor.
        if(object instanceof XmlCursor4Bean) {
            XmlCursor4Bean cursor = (XmlCursor4Bean)object;
            switch(getNodeType()){

                case 1:
                    if(1 == cursor.getNodeType()) {
                        if(((BeanNode)nodeStack.peek()).source == ((BeanNode)cursor.nodeStack.peek()).source) {
                            return true;
                        }
                        else {
                            return false;
                        }
                    }
                    else {
                        return false;
                    }

                case 3:
                    if(3 == cursor.getNodeType()) {
                        // Each text node is popped only to read its parent's position and is then
                        // pushed back, leaving both stacks as they were.
                        BeanNode bn0 = (BeanNode)nodeStack.pop();
                        int bnPos = ((BeanNode)nodeStack.peek()).position;
                        nodeStack.push(bn0);
                        BeanNode bn1 = (BeanNode)cursor.nodeStack.pop();
                        int cnPos = ((BeanNode)cursor.nodeStack.peek()).position;
                        cursor.nodeStack.push(bn1);
                        if(bnPos == cnPos) {
                            return true;
                        }
                        else {
                            return false;
                        }
                    }
                    else {
                        return false;
                    }

                case 9:
                    if(cursor.getNodeType() == 9) { // only one document node
                        return true;
                    }
                    else {
                        return false;
                    }

                default:
                    throw new UnsupportedOperationException();
            }
        }
        else {
            throw new UnsupportedOperationException();
        }
    }

    public int getIndex() {
        // The index is a slot on the current node that the caller owns; it is -1 until set. On the
        // document node the stack is empty, so LinkedList.getFirst throws NoSuchElementException.
        return nodeStack.peek().index;
    }

    public void setIndex(int index) {
        nodeStack.peek().index = index;
    }

    public void newDocument(String namespace)
    {
        throw new UnsupportedOperationException();
    }

    public void setPrefixMapping(String prefix, String namespace) {
        throw new UnsupportedOperationException();
    }

    public void createElement(ExpandedName name, String prefix, XmlCursor target) {
        throw new UnsupportedOperationException();
    }

    public void createText(String data, XmlCursor target) {
        throw new UnsupportedOperationException();
    }

    public void createText(XmlTypedValue data, XmlCursor target) {
        // Serializes the value and passes it to the string form, which is unsupported, so this
        // also throws.
        createText(data.getSerializedForm(this), target);
    }

    public void createComment(String data, XmlCursor target) {
        throw new UnsupportedOperationException();
    }

    public void createProcessingInstruction(String name, String data, XmlCursor target) {
        throw new UnsupportedOperationException();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * The path from the root element down to the current node; the head is the current node.
     */
    private NodeStack nodeStack = new NodeStack();
    /**
     * The root element node, kept once the stack is first emptied. Re-entering the document's
     * child restores this same node and the children it has already built.
     */
    private BeanNode savedNode = null;

    /**
     * The object the tree is built from; null means the document has no root element.
     */
    private final Object bean;
    /**
     * Schema element and type for the root. When there is no element, namespace alone names every
     * node built by reflection and the namespace node.
     */
    private final SmElement element;
    private final SmType type;
    private final String namespace;

    /**
     * One node of the tree. For a bean element, value is the bean and source is its Class. For a
     * property element, value is the owning bean and source is the getter Method to invoke on it.
     * Text nodes hold the simple value, attribute nodes the generated value and the namespace node
     * the URI, each with a null source. Children and attributes are computed once and then cached.
     */
    private class BeanNode {
        public BeanNode(Object value, Object source, short nodeType, SmDataComponent declaration, SmType type, int position) {
            this.value = value;
            this.source = source;
            this.nodeType = nodeType;
            this.position = position;
            this.declaration = declaration;
            this.type = type;
            this.validity = XmlValidity.NOT_KNOWN;
        }

        public ChildList getAttributes() {
            // With a declaration, a single run of the instance generator fills both the child and
            // attribute caches, so a later getChildren does no extra work. Without a declaration
            // the node has no attributes. Schema errors surface as a RuntimeException carrying
            // their message.
            if(attributeCache == null) {
				BeanContentHandler handler = new BeanContentHandler(this);
                try {
                    if(declaration != null) {
                        XmlInstanceFactory.generateElement(declaration, handler, handler, null);
                        childCache = handler.getElementChildren();
                        attributeCache = handler.getAttributeChildren();
                        return attributeCache;
                    }
                    else {
                        attributeCache = new ChildList();
                    }
                }
                catch(SmException sme) {
                    throw new RuntimeException(sme.getMessage());
                }
            }
            return attributeCache;
        }

        public ChildList getChildren() {
            // Nodes declared in the schema are built by the generator exactly as in getAttributes.
            // Otherwise the children come from reflection on the source. A getter that is
            // inaccessible or throws yields no children, and the empty list is still cached.
            if(childCache == null) {
				BeanContentHandler handler = new BeanContentHandler(this);
                try {
				    if(declaration != null) {
						XmlInstanceFactory.generateElement(declaration, handler, handler, null);
						childCache = handler.getElementChildren();
						attributeCache = handler.getAttributeChildren();
						return childCache;
				    }
                }
                catch(SmException sme) {
                    throw new RuntimeException(sme.getMessage());
                }
                // Reached only when there is no declaration. The list is assigned before it is
                // filled, so the node counts as built even when nothing is added.
                childCache = new ChildList();
                if(source instanceof Class) {
                    Class clazz = (Class)source;
                    // A bean whose class is simple becomes a single text child holding the value
                    // itself.
                    if(XmlCursor4Bean.isSimpleType(clazz)) {
                        BeanNode node = new BeanNode(value, null, (short)3, null, null, 0);
                        childCache.add(node);
                    }
                    else {
                        Method[] methods = clazz.getMethods();
                        // Positions start at -1 and are pre-incremented, so the first element
                        // child gets 0, which matches its index in childCache.
                        int position = -1;

						// With a schema type, the children follow the order of the type's
						// elements, and each element is matched by name to a getter; e.g. element
						// firstName pairs with getFirstName. A declared element with no getter, or
						// with no type, throws.
						if(type != null) {

							Map propertyMap = new HashMap();
						    for(int i = 0; i != methods.length; i++) {
			                    if(isBeanGetter(methods[i])) {
				                    propertyMap.put(propertyName(methods[i]), methods[i]);
			                    }
					        }

                            for(Iterator it = SmElementsInContextBuilder.getElements(type); it.hasNext();) {
                            	SmElement element = (SmElement)it.next();
                            	String name = element.getName();
                            	if(propertyMap.containsKey(name)) {
                            		Method method = (Method)propertyMap.get(name);
                                    SmType elementType = element.getType();
                                    if(elementType != null) {
                                        BeanNode node = new BeanNode(this.value, method, (short)1, element, elementType, ++position);
                                        childCache.add(node);
                                    }
                                    else {
                                        throw new RuntimeException();
                                    }
                            	}
                            	else {
                                      throw new RuntimeException(name);
								}
							}
						}
						else {
			                // Without a type, every getter becomes a child, in the order
			                // Class.getMethods returns them; the Java platform does not define
			                // that order.
			                for(int i = 0; i != methods.length; i++) {
			                    if(isBeanGetter(methods[i])) {
                                    BeanNode node = new BeanNode(this.value, methods[i], (short)1, null, null, ++position);
                                    childCache.add(node);
                                }
                            }
                        }
                    }
                }
                else if(source instanceof Method) {
                    Method method = (Method)source;
                    Class clazz = method.getReturnType();
                    // A getter returning Iterator is invoked once, and each item becomes a bean
                    // element child whose source is the item's runtime class.
                    if(clazz.equals(java.util.Iterator.class)) {
                        try {
                            Object result = method.invoke(this.value, new Object[]{});
                            int position = -1;

							// Items are keyed by their decapitalized fully qualified class name,
							// so a later item of the same class replaces an earlier one. Schema
							// elements with no matching item are skipped rather than rejected.
							if(type != null) {

								Map propertyMap = new HashMap();
								Iterator it = (Iterator)result;
								while(it.hasNext()) {
									Object obj = (Object)it.next();
				                    propertyMap.put(classPropertyName(obj.getClass()), obj);
								}

                                for(Iterator it2 = SmElementsInContextBuilder.getElements(type); it2.hasNext();) {
                                	SmElement element = (SmElement)it2.next();
                                	String name = element.getName();
                                	if(propertyMap.containsKey(name)) {
                                		Object obj = (Object)propertyMap.get(name);
                                        SmType elementType = element.getType();
                                        if(elementType != null) {
                                            BeanNode node = new BeanNode(obj, obj.getClass(), (short)1, element, elementType, ++position);
                                            childCache.add(node);
                                        }
                                        else {
                                            throw new RuntimeException();
                                        }
                                	}
								}
							}
							else {

								Iterator it = (Iterator)result;
								while(it.hasNext()) {
									Object obj = (Object)it.next();
                                    BeanNode node = new BeanNode(obj, obj.getClass(), (short)1, null, null, ++position);
                                    childCache.add(node);
								}
							}
                        }
                        catch(IllegalAccessException iae) {
                        }
                        catch(InvocationTargetException ite) {
                        }
                    }
                    else {
                        try {
                            // Any other getter is invoked, and its result decides the child. A
                            // null result gives no child, a simple value gives one text child, and
                            // a bean gives one element child that keeps this node's type.
                            Object result = method.invoke(this.value, new Object[]{});
                            if(result != null) {
                                if(XmlCursor4Bean.isSimpleType(result.getClass())) {
                                    BeanNode node = new BeanNode(result, null, (short)3, null, null, 0);
                                    childCache.add(node);
                                }
                                else {
                                    // skip beans already on the path to avoid cycles
                                    if(!nodeStack.hasMatchingNode(result, result.getClass(), (short)1)) {
                                        // The check compares object identity, not equals, against
                                        // every element on the stack. An ancestor bean returned
                                        // again is skipped, but an equal and distinct object is
                                        // still expanded.
                                        BeanNode node = new BeanNode(result, result.getClass(), (short)1, declaration, type, 0);
                                        childCache.add(node);
                                    }
                                }
                            }
                        }
                        catch(IllegalAccessException iae) {
                        }
                        catch(InvocationTargetException ite) {
                        }
                        catch(IllegalArgumentException iae) {
                            // An argument mismatch, such as this node's value not being an
                            // instance of the getter's class, is reported with the getter's name.
                            throw new RuntimeException(method.getName());
                        }
                    }
                }
                else {
                    throw new RuntimeException(source.getClass().getName());
                }
            }

            return childCache;
        }

        public Object value;
        public Object source;
        public final short nodeType;
        /**
         * Index in the parent's child or attribute list. Text, namespace and root nodes use 0.
         */
        public final int position;
        /**
         * A slot the caller owns, read and written through getIndex and setIndex.
         */
        public int index = -1;
        public SmSchema schema;
        public SmDataComponent declaration;
        public SmType type;
        public XmlValidity validity = XmlValidity.NOT_KNOWN;

        /**
         * Both stay null until first requested; a generator run fills both at the same time.
         */
        private ChildList attributeCache = null;
        private ChildList childCache = null;
    }

    /**
     * The backing ArrayList is created on the first add, so an unused list allocates nothing and
     * reports size 0. Callers check size before get, because a list that was never filled has no
     * backing list to index.
     */
    private class ChildList {
        public void add(BeanNode node) {
            if(items == null) {
                items = new ArrayList();
            }
            items.add(node);
        }

        public BeanNode get(int i) {
            return (BeanNode)items.get(i);
        }

        public int size() {
            if(items != null) {
                return items.size();
            }
            else {
                return 0;
            }
        }

        private ArrayList items = null;
    }

    /**
     * The head of the linked list is the top of the stack. push and pop also manage the cursor's
     * savedNode, so the root element node survives a round trip through the document node.
     */
    private class NodeStack {
        public NodeStack() {
        }

        public boolean isEmpty() {
            return nodes.isEmpty();
        }

        public void push(BeanNode node) {
            // Pushing onto an empty stack always enters the root level. If a root was saved, it is
            // pushed in place of the given node, so the fresh root built by moveToEdgeChild is
            // dropped in favour of the one whose children are cached.
            if(nodes.isEmpty()) {
                if(savedNode != null) {
                    nodes.addFirst(savedNode);
                }
                else {
                    nodes.addFirst(node);
                }
            }
            else {
                nodes.addFirst(node);
            }
        }

        public BeanNode pop() {
            // Only the first node that empties the stack is remembered. Any later bottom node was
            // itself pushed through the savedNode substitution, so it is that same node.
            BeanNode node = (BeanNode)nodes.removeFirst();
            if(nodes.isEmpty()) {
                if(savedNode == null) {
                    savedNode = node;
                }
            }
            return node;
        }

        public BeanNode peek() {
            return (BeanNode)nodes.getFirst();
        }

        public int size() {
            return nodes.size();
        }

        /**
         * A node matches when it has the same kind, an identical value and an identical source;
         * two null sources also count as a match. The whole stack is walked, so the cost grows
         * with depth.
         */
        public boolean hasMatchingNode(Object obj, Object src, short nodeType) {
            for(Iterator it = nodes.iterator(); it.hasNext();) {
                BeanNode node = (BeanNode)it.next();
                if(node.nodeType == nodeType) {
                    if(node.value == obj) {
                        if((node.source == null) && (src == null)) {
                            return true;
                        }
                        else if((node.source != null) && (src != null)) {
                            if(node.source == src) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }

        public NodeStack copy() {
            // The copy holds the same BeanNode objects in the same order, so per-node state such
            // as caches, validity and index is shared.
            NodeStack copy = new NodeStack();
            for(Iterator itr = nodes.iterator(); itr.hasNext();) {
                BeanNode node = (BeanNode)itr.next();
                copy.nodes.addLast(node);
            }
            return copy;
        }

        private final LinkedList nodes = new LinkedList();
    }

	/**
	 * Receives the events of one XmlInstanceFactory run over the owner's declaration and turns
	 * them into child and attribute nodes. As the choices object, it answers the generator's
	 * questions from the owner bean. The owner's own start event arrives at depth 0 and collects
	 * getters, each child element starts at depth 1, and deeper nesting throws.
	 */
	private class BeanContentHandler implements XmlContentHandler, XmlInstanceChoices {

		public BeanContentHandler(BeanNode bn) {
			elementChildren = new ChildList();
			attributeChildren = new ChildList();
			depth = 0;
			owner = bn;
			elementCount = -1;
			attributeCount = -1;
		}

        /**
         * For a bean owner, each particle whose term names a getter in propertyMap, which
         * startElement fills at depth 0, occurs once; any other particle throws. For an owner that
         * is an Iterator getter, the getter is invoked and its items are buffered and counted,
         * e.g. three items give 3. startElement later consumes them in order through beanIterator,
         * and other getter kinds throw.
         */
        public int getParticleOccurrence(SmParticle particle) throws SmException {
            String name = particle.getTerm().getName();
            Object result = null;
            if(owner.source instanceof Class) {
                if(propertyMap.containsKey(name)) {
                    return 1;
                }
                else {
                    throw new RuntimeException();
                }
            }
            else if(owner.source instanceof Method) {
                Method method = (Method)owner.source;
                if(method != null) {
                    Class clazz = method.getReturnType();
                    if(clazz.equals(java.util.Iterator.class)) {
                        try {
                            Object result2 = method.invoke(owner.value, new Object[]{});
                            Iterator it = (Iterator)result2;
                            LinkedList items = null;
                            // The buffer is created only when there is at least one item, so an
                            // empty iterator leaves beanIterator unset and returns 0.
                            if(it.hasNext()) {
                                items = new LinkedList();
                            }
                            int count = 0;
                            while(it.hasNext()) {
                                items.add(it.next());
                                ++count;
                            }
                            if(items != null) {
                                beanIterator = items.iterator();
                            }
                            return count;
                        }
                        catch(IllegalAccessException iae) {
                            throw new RuntimeException(iae.getMessage());
                        }
                        catch(InvocationTargetException ite) {
                            throw new RuntimeException(ite.getMessage());
                        }
                        catch(IllegalArgumentException iae) {
                            throw new RuntimeException(method.getName());
                        }
                    }
                    else {
                        throw new UnsupportedOperationException(clazz.getName());
                    }
                }
                else {
                    throw new RuntimeException(name);
                }
            }
            else {
                throw new RuntimeException();
            }
        }

        public SmComponent getRootComponent(Iterator it) throws SmException {
            throw new UnsupportedOperationException();
        }

        public ExpandedName getRootName(SmType type) throws SmException {
            throw new UnsupportedOperationException();
        }

        public SmParticle chooseParticle(SmModelGroup group) throws SmException {
            throw new UnsupportedOperationException();
        }

        public String chooseNamespace(SmWildcard wildcard, boolean xsi) throws SmException {
            throw new UnsupportedOperationException();
        }

        public XmlInstanceChoices getParticleTermChoices(SmParticleTerm term) throws SmException {
            // The same handler answers for every nested term, so every choice reads from this
            // owner.
            return this;
        }

        public String getDataValue(SmDataComponent dataItem, SmType type) throws SmException {
            // For a bean owner, the value comes from invoking the getter for the item's name. For
            // a getter owner, the owner's own getter is invoked and the item's name is ignored.
            // The result is rendered with toString, and a null result is passed back as null.
            String name = dataItem.getName();
            Object result = null;
            Method method = null;
            if(owner.source instanceof Class) {
                if(propertyMap.containsKey(name)) {
                    method = (Method)propertyMap.get(name);
                }
                else {
                    throw new RuntimeException();
                }
            }
            else if(owner.source instanceof Method) {
                method = (Method)owner.source;
            }
            else {
                throw new RuntimeException();
            }

            if(method != null) {
                try {
                    result = method.invoke(owner.value, new Object[]{});
                    return (result != null) ? result.toString() : null;
                }
                catch(IllegalAccessException iae) {
                    throw new RuntimeException(iae.getMessage());
                }
                catch(InvocationTargetException ite) {
                    throw new RuntimeException(ite.getMessage());
                }
                catch(IllegalArgumentException iae) {
                    throw new RuntimeException(method.getName());
                }
            }
            else {
                throw new RuntimeException(name);
            }
        }

        public XmlTypedValue getValue(SmDataComponent dataItem, SmType type) throws SmException {
            // Wraps the string form as xs:string; a null property becomes the empty sequence.
            String result = getDataValue(dataItem, type);
            if(result != null) {
                return new XsString(result);
            }
            else {
                return AtomSequence.EMPTY;
            }
        }

        public void setDocumentLocator(Locator locator) {
        }

        public void startDocument() {
        }

        public void endDocument() {
        }

        public void startElement(ExpandedName expandedName, SmElement element, SmType type) {
            // depth counts the elements that are open within this generator run.
            if(depth == 0) {
                // collect the getters of the bean by property name
                if(owner.source instanceof Class) {
                    Class clazz = (Class)owner.source;
                    Method[] methods = clazz.getMethods();
                    for(int i = 0; i != methods.length; i++) {
                        if(isBeanGetter(methods[i])) {
                            String propertyName = propertyName(methods[i]);
                            propertyMap.put(propertyName, methods[i]);
                        }
                    }
                }
                else if(owner.source instanceof Method) {
                }
                else {
                    throw new RuntimeException(owner.source.getClass().getName());
                }
            }
            else if(depth == 1){
                // A child element named after a getter becomes a property element that keeps the
                // owner bean as its value, so the getter can be invoked on it later. Any other
                // name takes the next buffered iterator item, so items pair with elements in the
                // order they are generated. A getter owner has an empty propertyMap and always
                // takes this second path, and running out of items throws.
                String localName = expandedName.getLocalName();
                if(propertyMap.containsKey(localName)) {
                    Method method = (Method)propertyMap.get(localName);
                    BeanNode node = new BeanNode(owner.value, method, (short)1, element, element.getType(), ++elementCount);
                    elementChildren.add(node);
                }
                else {
                    if(beanIterator.hasNext()) {
                        Object obj = beanIterator.next();
                        BeanNode node = new BeanNode(obj, obj.getClass(), (short)1, element, element.getType(), ++elementCount);
                        elementChildren.add(node);
                    }
                    else {
                        throw new RuntimeException();
                    }
                }
            }
            else {
                throw new RuntimeException();
            }
            depth++;
        }

        public void attribute(ExpandedName expandedName, String value, SmAttribute attribute) {
            // Attributes are kept only when a getter has the same local name. Each keeps the
            // generated value as given, a null source and the next attribute position.
            String localName = expandedName.getLocalName();
            if(propertyMap.containsKey(localName)) {
                BeanNode node = new BeanNode(value, (Object)null, (short)2, attribute, attribute.getType(), ++attributeCount);
                attributeChildren.add(node);
            }
        }

        public void attribute(ExpandedName expandedName, XmlTypedValue value, SmAttribute attribute) throws SAXException {
            String localName = expandedName.getLocalName();
            if(propertyMap.containsKey(localName)) {
                BeanNode node = new BeanNode(value, (Object)null, (short)2, attribute, attribute.getType(), ++attributeCount);
                attributeChildren.add(node);
            }
        }

        public void text(String value, boolean isCDATA) {
            // Only text directly inside the owner, while depth is 1, becomes a child. Text inside
            // child elements is dropped here, because each child builds its own children when it
            // is entered.
            if(depth == 1) {
                elementChildren.add(new BeanNode(value, null, (short)3, null, null, 0));
            }
        }

        public void text(XmlTypedValue value, boolean isCDATA) throws SAXException {
            if(depth == 1) {
                BeanNode node = new BeanNode(value, null, (short)3, null, null, 0);
                elementChildren.add(node);
            }
        }

        public void comment(String content) throws SAXException {
            throw new UnsupportedOperationException();
        }

        public void processingInstruction(String target, String pi) {
            throw new UnsupportedOperationException();
        }

        public void endElement(ExpandedName expandedName, SmElement element, SmType type) {
            // Balances startElement, so depth returns to 0 once the owner closes.
            depth--;
        }

        public void ignorableWhitespace(String whitespaceChars, boolean isCDATA) {
        }

        public void prefixMapping(String prefix, String namespaceURI) {
            throw new UnsupportedOperationException();
        }

        public void skippedEntity(String name) {
        }

        public ChildList getElementChildren() {
            return elementChildren;
        }

        public ChildList getAttributeChildren() {
            return attributeChildren;
        }

		private ChildList elementChildren;
		private ChildList attributeChildren;
		/**
		 * Getter for each property name of a bean owner, filled at depth 0; it stays empty when
		 * the owner is a getter.
		 */
		private Map propertyMap = new HashMap();
		/**
		 * Items buffered by getParticleOccurrence and consumed one per unmatched child element in
		 * startElement.
		 */
		private Iterator beanIterator;
        private int depth = 0;
        /**
         * Pre-incremented, so the first element child and the first attribute each get position 0.
         */
        private int elementCount = -1;
        private int attributeCount = -1;
        private final XmlCursor4Bean.BeanNode owner;
	}

    private static final String GET_PREFIX = "get";
    private static final String IS_PREFIX = "is";

    /**
     * Types in this list are rendered as text through toString rather than expanded as beans. The
     * match is exact, so subclasses of listed classes, such as java.sql.Timestamp for Date, are
     * treated as beans.
     */
    private static boolean isSimpleType(Class clazz) {
        if(clazz.equals(boolean.class)) {
            return true;
        }
        else if(clazz.equals(char.class)) {
            return true;
        }
        else if(clazz.equals(byte.class)) {
            return true;
        }
        else if(clazz.equals(short.class)) {
            return true;
        }
        else if(clazz.equals(int.class)) {
            return true;
        }
        else if(clazz.equals(long.class)) {
            return true;
        }
        else if(clazz.equals(float.class)) {
            return true;
        }
        else if(clazz.equals(double.class)) {
            return true;
        }
        else if(clazz.equals(void.class)) {
            return true;
        }
        else if(clazz.equals(String.class)) {
            return true;
        }
        else if(clazz.equals(Boolean.class)) {
            return true;
        }
        else if(clazz.equals(Short.class)) {
            return true;
        }
        else if(clazz.equals(Integer.class)) {
            return true;
        }
        else if(clazz.equals(Long.class)) {
            return true;
        }
        else if(clazz.equals(Float.class)) {
            return true;
        }
        else if(clazz.equals(Date.class)) {
            return true;
        }
        else if(clazz.equals(Double.class)) {
            return true;
        }
        else if(clazz.equals(ExpandedName.class)) {
            return true;
        }
        else {
            return false;
        }
    }

    private static boolean isBeanGetter(Method method) {
        // Only the name and the parameter count decide; the return type is not checked. Any
        // no-argument method whose name starts with get, other than getClass, or starts with is,
        // or is exactly iterator, qualifies, so a method named isolate or getaway counts too.
        String name = method.getName();
        if(name.startsWith(GET_PREFIX)) {
            if(name.equals("getClass")) {
                return false;
            }
            else if(method.getParameterTypes().length == 0) {
                return true;
            }
            else {
                return false;
            }
        }
        else if(name.startsWith(IS_PREFIX)) {
            if(method.getParameterTypes().length == 0) {
                return true;
            }
            else {
                return false;
            }
        }
        else if(name.equals("iterator")) {
            if(method.getParameterTypes().length == 0) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    private static String propertyName(Method method) {
        // Removes a leading get or is and decapitalizes the rest, so getFirstName gives firstName
        // and isValid gives valid. Any other name, such as iterator, is returned unchanged.
        String name = method.getName();
        if(name.startsWith(GET_PREFIX)) {
            return decapitalize(name.substring(GET_PREFIX.length()));
        }
        else if(name.startsWith(IS_PREFIX)) {
            return decapitalize(name.substring(IS_PREFIX.length()));
        }
        return name;
    }

    private static String classPropertyName(Class clazz) {
        // Uses the fully qualified name, so a.b.Item stays a.b.Item, because its first character
        // is already lower case.
        String name = clazz.getName();
        return decapitalize(name);
    }

    private static String decapitalize(String input) {
        // Longer names have only their first character lower-cased, e.g. URL gives uRL. A name of
        // one character, or an empty name, is lower-cased whole.
        if(input.length() > 1)
            return (new StringBuilder()).append(input.substring(0, 1).toLowerCase()).append(input.substring(1)).toString();
        else
            return input.toLowerCase();
    }
}
