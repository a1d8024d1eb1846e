/*
 * Presents a Java object graph as a read-only XML tree behind the XmlCursor navigation calls. The
 * cursor keeps a stack of CursorNode entries whose top is the current node: an empty stack is the
 * document node, and the document's only child is the bean itself. Each node builds its children
 * and attributes on first use and caches them. With a schema element declaration,
 * XmlInstanceFactory drives a BeanContentHandler that turns generated elements into nodes backed
 * by getters or iterator items. Without one, children come from reflection over get, is and
 * iterator methods, and simple values such as numbers, strings and dates become text nodes. Names
 * come from declarations or from class and method names, typed values are always strings, and the
 * create, set-value and remove calls throw UnsupportedOperationException.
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
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A cursor that adapts traversal calls to Java Bean calls.
 *  
 */
public class XmlCursor4Bean extends XmlCursorBase {

  /**
   * Starts on the document node with an empty path. The element and type given here become the
   * declaration and type of the root element node that the first moveToFirstChild creates, and
   * either may be null.
   */
  public XmlCursor4Bean(Object bean, SmElement element, SmType type) {
    this.bean = bean;
    this.element = element;
    this.type = type;
    // set the namespace to the namespace of the element.
    if (null != element) {
      namespace = NoNamespace.normalizeNamespaceURI(element.getNamespace());
    }
    else {
      namespace = NoNamespace.URI;
    }
  }
  

  /**
   * Schema-free form. The root element gets no declaration or type, so its children come from
   * reflection alone, and namespace is stored exactly as given, without the normalization the
   * other constructor applies.
   */
  public XmlCursor4Bean(Object bean, String namespace) {
    this.bean = bean;
    this.element = null;
    this.type = null;
    this.namespace = namespace;
  }

  /**
   * Element names come from the node's declaration when it has one. Otherwise a node sourced from
   * a Class is named after the class, and a node sourced from a getter is named after its
   * property, both in the cursor's namespace. For example, getFirstName gives firstName and
   * isActive gives active.
   */
  public ExpandedName getName() {
    switch (getNodeType()) {

      case 1: {
        CursorNode node = (CursorNode)path.peek();
        SmDataComponent declaration = node.declaration;
        if (declaration != null) {
          return ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(declaration.getNamespace()),
                                       declaration.getName());
        }
        else if (node.source instanceof Class) {
          // Covers the root and iterator items that have no declaration: the class name passed
          // through StripQualifiers.strip, with its first character lowercased by decapitalize.
          String name = decapitalize(StripQualifiers.strip(((Class)node.source).getName()));
          return ExpandedName.makeName(namespace, name);
        }
        else if (node.source instanceof Method) {
          String name = propertyName((Method)node.source);
          return ExpandedName.makeName(namespace, name);
        }
        else {
          // Every element node created in this class has a Class or Method source, so this branch
          // reports any other source by its class name.
          throw new RuntimeException(node.source.getClass().getName());
        }
      }

      // Attributes follow the element rules but are not decapitalized. A Class source gives the
      // stripped class name unchanged, and a Method source gives the raw method name, so
      // getFirstName stays getFirstName.
      case 2: {
        CursorNode node = (CursorNode)path.peek();
        SmDataComponent declaration = (SmDataComponent)node.declaration;
        if (declaration != null) {
          return ExpandedName
                  .makeName(NoNamespace.normalizeNamespaceURI(declaration.getNamespace()),
                            declaration.getName());
        }
        else if (node.source instanceof Class) {
          String name = StripQualifiers.strip(((Class)node.source).getName());
          return ExpandedName.makeName(namespace, name);
        }
        else if (node.source instanceof Method) {
          String name = ((Method)node.source).getName();
          return ExpandedName.makeName(namespace, name);
        }
        else {
          throw new RuntimeException(node.source.getClass().getName());
        }
      }

      // The single namespace node made by moveToFirstNamespace has an empty local name in the
      // no-namespace URI. Its value, not its name, carries the namespace.
      case 13: {
        return ExpandedName.makeName(NoNamespace.URI, "");
      }

      case 3:
      case 9: {
        throw new UndefinedPropertyException("name", getNodeKind());
      }

      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  /**
   * No prefix is ever bound, because both prefix-mapping calls throw, so elements, attributes and
   * the namespace node all report the empty prefix.
   */
  public String getPrefix() {
    switch (getNodeType()) {
      case 1:
      case 2:
      case 13: {
        return "";
      }

      case 3:
      case 9: {
        throw new UndefinedPropertyException("prefix", getNodeKind());
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  /**
   * No node of kind 7 or 8 is created by this class, so those two mappings are reached only
   * through a node built elsewhere.
   */
  public XmlNodeKind getNodeKind() {
    switch (getNodeType()) {
      case 1: {
        return XmlNodeKind.ELEMENT;
      }
      case 2: {
        return XmlNodeKind.ATTRIBUTE;
      }
      case 3: {
        return XmlNodeKind.TEXT;
      }
      case 7: {
        return XmlNodeKind.PROCESSING_INSTRUCTION;
      }
      case 8: {
        return XmlNodeKind.COMMENT;
      }
      case 13: {
        return XmlNodeKind.NAMESPACE;
      }
      case 9: {
        return XmlNodeKind.DOCUMENT;
      }
      default: {
        throw new UnsupportedOperationException("nodeType=" + getNodeType());
      }
    }
  }

  // Node types follow the DOM numbering, with 13 used for namespace nodes.
  public short getNodeType() {
    // An empty path is the document node. moveToParent from the root element pops back to this
    // state.
    if (path.isEmpty()) {
      return 9;
    }
    return ((CursorNode)path.peek()).kind;
  }

  /**
   * Element and document values are collected by the inherited two-argument getStringValue helper,
   * which is given this cursor and a buffer to fill. Attribute and namespace values are the stored
   * value cast to String. Text uses toString on its stored value, so an int property of 42 reads
   * as "42".
   */
  public String getStringValue() {
    switch (getNodeType()) {
      case 1:
      case 9: {
        FastStringBuffer buffer = new FastStringBuffer();
        getStringValue(this, buffer);
        String val = buffer.toString();
        return val;
      }

      case 2: {
        return (String)((CursorNode)path.peek()).value;
      }

      case 13: {
        return (String)((CursorNode)path.peek()).value;
      }

      case 3: {
        CursorNode node = (CursorNode)path.peek();
        if (node == null) {
          throw new RuntimeException();
        }
        if (node.value == null) {
          throw new RuntimeException();
        }
        return node.value.toString();
      }

      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  /**
   * Works like getStringValue() with two differences: a node that fails nodeTest yields the empty
   * string, and for element and document nodes the test is passed on to the buffer helper.
   */
  public String getStringValue(XmlNodeTest nodeTest) {
    if (nodeTest.matches(this)) {
      switch (getNodeType()) {
        case 1:
        case 9: {
          FastStringBuffer buffer = new FastStringBuffer();
          getStringValue(this, nodeTest, buffer);
          return buffer.toString();
        }
  
        case 2: {
          return (String)((CursorNode)path.peek()).value;
        }

        case 13: {
          return (String)((CursorNode)path.peek()).value;
        }
  
        case 3: {
          CursorNode node = (CursorNode)path.peek();
          if (node == null) {
            throw new RuntimeException();
          }
          if (node.value == null) {
            throw new RuntimeException();
          }
          return node.value.toString();
        }
  
        default: {
          throw new UnsupportedOperationException();
        }
      }
    }
    return "";
  }

  public void setStringValue(String value) {
    throw new UnsupportedOperationException();
  }

  /**
   * Values are never typed from the schema. Every typed value is an XsString wrapping the string
   * value, which matches isLexical answering true.
   */
  public XmlTypedValue getTypedValue() {
    return new XsString(getStringValue());
  }

  public void setTypedValue(XmlTypedValue value) {
    throw new UnsupportedOperationException();
  }

  public boolean isLexical() {
    return true;
  }

  /**
   * Elements and the document have a null base URI. Every other known kind treats the property as
   * undefined.
   */
  public String getBaseURI() {
    switch (getNodeType()) {
      case 1:
      case 9: {
        return null;
      }

      case 2:
      case 3:
      case 7:
      case 8:
      case 13: {
        throw new UndefinedPropertyException("base-uri", getNodeKind());
      }

      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  public boolean getPreserveWhitespace() {
    throw new UnsupportedOperationException();
  }

  /**
   * The schema is stored on the current CursorNode. Clones share their node objects with this
   * cursor, so a schema set through one cursor is seen through the other. Only element nodes carry
   * a schema.
   */
  public SmSchema getSchema() {
    switch (getNodeType()) {
      case 1: {
        return path.peek().schema;
      }

      case 3:
      case 9: {
        throw new UndefinedPropertyException("schema", getNodeKind());
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  /**
   * Text and document nodes report the schema as an undefined property. Attributes and namespace
   * nodes fall through to UnsupportedOperationException.
   */
  public void setSchema(SmSchema schema) {
    switch (getNodeType()) {
      case 1: {
        path.peek().schema = schema;
        break;
      }

      case 3:
      case 9: {
        throw new UndefinedPropertyException("schema", getNodeKind());
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  /**
   * Declarations held on nodes drive naming and child generation but are not exposed here:
   * elements and attributes both report null.
   */
  public SmDataComponent getDeclaration() {
    switch (getNodeType()) {
      case 1:
      case 2: {
        return null;
      }

      case 3:
      case 9: {
        throw new UndefinedPropertyException("declaration", getNodeKind());
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  public void setDeclaration(SmDataComponent declaration) {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns the type recorded when the node was built. The root gets the constructor's type, a
   * schema-driven child gets its element's type, and a single object child inherits its parent's
   * type. Nodes built where no type was known return null.
   */
  public SmType getType() {
    switch (getNodeType()) {
      case 1:
      case 2: {
        CursorNode node = (CursorNode)path.peek();
        if (node.type != null) {
          return node.type;
        }
        return null;
      }

      case 9: {
        throw new UndefinedPropertyException("type", getNodeKind());
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  public void setType(SmType type) {
    throw new UnsupportedOperationException();
  }

  /**
   * Validity lives on each element or attribute node and starts as NOT_KNOWN. It is visible to
   * clones through the node objects they share.
   */
  public XmlValidity getValidity() {
    switch (getNodeType()) {
      case 1:
      case 2: {
        return path.peek().validity;
      }

      default: {
        throw new UndefinedPropertyException("validity", getNodeKind());
      }
    }
  }

  /**
   * Only elements and attributes accept a validity. Every other kind leaves the switch and reaches
   * the undefined-property exception below it.
   */
  public void setValidity(XmlValidity validity) {
    switch (getNodeType()) {
      case 1:
      case 2: {
        path.peek().validity = validity;
        return;
      }

      default: {
        // Invalid anyway.
      }
    }
    throw new UndefinedPropertyException("validity", getNodeKind());
  }

  public boolean hasAttributes() {
    throw new UnsupportedOperationException();
  }

  public boolean hasChildren() {
    throw new UnsupportedOperationException();
  }

  public void setAttributeStringValue(ExpandedName name, String value) {
    throw new UnsupportedOperationException();
  }

  public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
    throw new UnsupportedOperationException();
  }

  public void setAttributeTypedValue(ExpandedName attrexpnam,
                                     XmlTypedValue atomicValue,
                                     SmAttribute declAttr) {
    throw new UnsupportedOperationException();
  }

  public Enumeration getAttributeNames() {
    throw new UnsupportedOperationException();
  }

  /**
   * The clone shares bean, element and type, and gets its own copy of the path list, so it can
   * move independently. The CursorNode objects themselves are shared, along with their cached
   * children, schema, validity and index. The clone's rootNode starts null. A cursor without an
   * element is cloned through the namespace constructor, so the clone has no type.
   */
  public Object clone() {
    XmlCursor4Bean clone;
    if (element != null) {
      clone = new XmlCursor4Bean(bean, element, type);
    }
    else {
      clone = new XmlCursor4Bean(bean, namespace);
    }
    clone.path = path.copy();
    return clone;
  }

  /**
   * Popping the root element empties the path and makes this the document node. NodePath.pop then
   * remembers that root node, so a later move back down reuses it and its cached children.
   */
  public boolean moveToParent() {
    switch (getNodeType()) {
      case 1:
      case 2:
      case 3:
      case 13: {
        path.pop();
        return true;
      }

      case 9: {
        return false;
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  public boolean moveToFirstChild() {
    return moveChild(true);
  }

  public boolean moveToLastChild() {
    return moveChild(false);
  }

  /**
   * On an element, first picks child 0 and otherwise the last child, from the list cached on the
   * node. On the document, a root node for the bean is offered, but NodePath.push substitutes the
   * remembered rootNode once one exists. A null bean leaves the document childless.
   */
  private boolean moveChild(boolean first) {
    switch (getNodeType()) {
      case 1: {
        ChildList ch = path.peek().getChildren();
        if (ch.size() > 0) {
          path.push(ch.get(first ? 0 : (ch.size() - 1)));
          return true;
        }
        return false;
      }
      case 9: {
        if (bean != null) {
          // The root element is sourced by the bean's class and has position 0. With no element
          // declaration it is therefore named after the class and built by reflection.
          path.push(new CursorNode(bean, bean.getClass(), (short) 1, element, type, 0));
          return true;
        }
        return false;
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  public boolean moveToFollowingSibling() {
    return moveSibling(1);
  }

  public boolean moveToPrecedingSibling() {
    return moveSibling(-1);
  }

  /**
   * Pops the current element, indexes the parent's cached children at its position plus increment,
   * and pushes that sibling. If the index falls outside 0..size-1, or there is no parent, the
   * original node is pushed back and false is returned. For example, position 2 with increment -1
   * selects child 1. Text nodes report no siblings.
   */
  private boolean moveSibling(int increment) {
    switch (getNodeType()) {
      case 3: {
        return false;
      }
      case 1: {
        CursorNode cur = (CursorNode)path.pop();

        int index = cur.position;
        if (path.size() > 0) {
          ChildList ch = path.peek().getChildren();
          int newIndex = index + increment;
          int low = 0;
          int high = ch.size() - 1;
          if ((newIndex >= low) && (newIndex <= high)) {
            CursorNode sibling = (CursorNode)ch.get(newIndex);
            path.push(sibling);
            return true;
          }
          path.push(cur);
          return false;
        }
        else {
          path.push(cur);
          return false;
        }
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  /**
   * Attributes exist only for nodes with a declaration. Reading them also fills the children cache
   * from the same generation pass.
   */
  public boolean moveToFirstAttribute() {
    switch (getNodeType()) {
      case 1: {
        ChildList ch = path.peek().getAttributes();
        if (ch.size() > 0) {
          path.push(ch.get(0));
          return true;
        }
        return false;
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  /**
   * Uses the same pop, index, push-back scheme as moveSibling, but over the parent's attribute
   * list and forwards only.
   */
  public boolean moveToNextAttribute() {
    switch (getNodeType()) {
      case 2: {
        CursorNode cur = (CursorNode)path.pop();

        int index = cur.position;
        if (path.size() > 0) {
          ChildList ch = (ChildList)path.peek().getAttributes();
          int newIndex = index + 1;
          int low = 0;
          int high = ch.size() - 1;
          if ((newIndex >= low) && (newIndex <= high)) {
            CursorNode sibling = (CursorNode)ch.get(newIndex);
            path.push(sibling);
            return true;
          }
          path.push(cur);
          return false;
        }
        else {
          path.push(cur);
          return false;
        }
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  /**
   * A namespace node is offered only while the cursor is on the root element (path size 1) and the
   * cursor's namespace is not the no-namespace URI. Its value is that URI, which getStringValue
   * returns, and moveToParent pops back to the root.
   */
  public boolean moveToFirstNamespace() {
    // only add if it's not 'no namespace'
    if (!NoNamespace.isNoNamespaceURI(namespace)) {
      // only add one :)
      if (path.size() == 1) {
        path.push(new CursorNode(namespace, null, (short) 13, null, null, 0));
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

  public boolean moveToNextNamespace() {
    // only 1...
    return false;
  }

  /**
   * Equality is judged per kind. Two elements are equal when their nodes hold the identical source
   * object (the same Class or Method instance). Two text nodes are equal when their parent
   * elements have the same position. Any two document nodes are equal. Other kinds, and any
   * argument that is not an XmlCursor4Bean, throw UnsupportedOperationException.
   */
  public boolean equals(Object other) {
    if (other instanceof XmlCursor4Bean) {
      XmlCursor4Bean bean = (XmlCursor4Bean)other;
      switch (getNodeType()) {
        case 1: {
          if (1 == bean.getNodeType()) {
            if (path.peek().source == bean.path.peek().source) {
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

        case 3: {
          if (3 == bean.getNodeType()) {
            // One text child for each java component.
            // The order in the java structure therefore gives a
            // unique position.
            CursorNode cur = (CursorNode)path.pop();
            // Get the current position in the source.
            int thisPosition = path.peek().position;
            // Pushing the text node straight back leaves this path as it was; the same is done for
            // the other cursor below.
            path.push(cur);

            // Do the same for the other bean.
            CursorNode othercur = (CursorNode)bean.path.pop();
            // Get the current position in the source.
            int otherPosition = bean.path.peek().position;
            bean.path.push(othercur);

            if (thisPosition == otherPosition) {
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

        case 9: {
          if (bean.getNodeType() == 9) {
            // Only one document node per bean. Java bean instances are all, well ...
            // instances :)
            return true;
          }
          else {
            return false;
          }
        }

        default: {
          throw new UnsupportedOperationException();
        }
      }
    }
    else {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * The index is a free slot on each node, -1 until it is set. Clones see the same value because
   * they share nodes.
   */
  public int getIndex() {
    return path.peek().index;
  }

  public void setIndex(int index) {
    path.peek().index = index;
  }

  public void newDocument(String uri) {
    throw new UnsupportedOperationException();
  }

  public void createElement(ExpandedName name, String typeAttrValue, XmlCursor cursor) {
    throw new UnsupportedOperationException();
  }

  public void createText(String value, XmlCursor cursor) {
    throw new UnsupportedOperationException();
  }

  public void createText(XmlTypedValue value, XmlCursor cursor) {
    // Serializes the value against this cursor and passes it to the string overload, which throws
    // UnsupportedOperationException.
    createText(value.getSerializedForm(this), cursor);
  }

  public void setPrefixMapping(String prefix, String namespace) {
    throw new UnsupportedOperationException();
  }

  public void createComment(String value, XmlCursor cursor) {
    throw new UnsupportedOperationException();
  }

  public void createProcessingInstruction(String name, String value, XmlCursor cursor) {
    throw new UnsupportedOperationException();
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  /**
   * One node of the virtual tree. value is the object the node reads from. For an element backed
   * by a getter, that is the object the getter is invoked on; for the root and iterator items it
   * is the bean or item itself. For text it is the simple value, for attributes the generated
   * value, and for the namespace node the URI. source is the defining Class or Method, or null for
   * text, attribute and namespace nodes.
   */
  private class CursorNode {

    public CursorNode(Object value, Object source, // may be class or method
        short kind,
        SmDataComponent declaration,
        SmType type,
        int position) {
      this.value = value;
      this.source = source;
      this.kind = kind;
      this.position = position;
      this.declaration = declaration;
      this.type = type;
      this.validity = XmlValidity.NOT_KNOWN;
    }

    /**
     * Without a declaration there is nothing to generate. An empty attribute list is cached and
     * the children cache is left for getChildren to fill by reflection. With a declaration, a
     * single generateElement pass fills both caches. SmException is rethrown unchecked, carrying
     * only its message.
     */
    public ChildList getAttributes() {
      if (attributeList == null) {
        BeanContentHandler handler = new BeanContentHandler(this);
        try {
          if (declaration != null) {
            com.tibco.xml.factory.XmlInstanceFactory.generateElement(declaration,
                                                                     handler,
                                                                     handler,
                                                                     null);
            childList = handler.getElements();
            attributeList = handler.getAttributes();
          }
          else {
            attributeList = new ChildList();
          }
        }
        catch (SmException ex) {
          throw new RuntimeException(ex.getMessage());
        }
      }
      return attributeList;
    }

    /**
     * Children come from the first source that applies: a schema-driven generateElement pass when
     * the node has a declaration, reflection over property methods when the source is a Class, or
     * invoking the getter when the source is a Method. The list is cached on the node, so later
     * calls return the same list.
     */
    public ChildList getChildren() {
      if (childList == null) {
        BeanContentHandler handler = new BeanContentHandler(this);
        try {
          if (declaration != null) {
            com.tibco.xml.factory.XmlInstanceFactory.generateElement(declaration,
                                                                     handler,
                                                                     handler,
                                                                     null);
            childList = handler.getElements();
            attributeList = handler.getAttributes();
            return childList;
          }
        }
        catch (SmException ex) {
          throw new RuntimeException(ex.getMessage());
        }
        // The list is assigned before any reflection runs, so a reflection failure swallowed below
        // still leaves a cached list, possibly empty.
        childList = new ChildList();

        if (this.source instanceof Class) {
          Class cls = (Class)this.source;
          // A simple-typed class, as defined by isSimpleType, becomes a single text child holding
          // the value. Any other class is split into one element per property method.
          if (!isSimpleType(cls)) {
            Method methods[] = cls.getMethods();
            // Positions are pre-incremented from -1, giving 0, 1, 2 in insertion order. They
            // therefore equal the list indices, which moveSibling uses to find neighbours.
            int currentPosition = -1;
            // With a schema type, children follow the type's element order. Each element needs a
            // property of the same name and a type, or a RuntimeException is thrown, and
            // properties the type does not list are left out. For example, getters getName and
            // getAge with a type listing age then name give age at position 0 and name at position
            // 1.
            if (type != null) {
              Map valuesByName = new HashMap();
              for (int i = 0; i < methods.length; i++) {
                if (isPropertyMethod(methods[i])) {
                  valuesByName.put(propertyName(methods[i]), methods[i]);
                }
              }
              // Create children in the described order (ignore the additions)
              Iterator i = SmElementsInContextBuilder.getElements(type);
              for (; i.hasNext();) {
                SmElement element = (SmElement)i.next();
                String name = element.getName();
                if (valuesByName.containsKey(name)) {
                  Method method = (Method)valuesByName.get(name);
                  SmType type = element.getType();
                  if (type == null) {
                    throw new RuntimeException();
                  }
                  // The child keeps this node's value and takes the getter as its source. Its own
                  // getChildren later invokes that getter on the same object.
                  CursorNode node =
                    new CursorNode(value, method, (short) 1, element, type, ++currentPosition);
                  childList.add(node);
                }
                else {
                  throw new RuntimeException(name);
                }
              }
              // What about items in bean that aren't in type?
            }
            else {
              // Without a type, every property method becomes a child in the order
              // Class.getMethods returns them. That order is unspecified, so sibling order may
              // differ between JVMs.
              for (int i = 0; i < methods.length; i++) {
                if (isPropertyMethod(methods[i])) {
                  CursorNode node =
                    new CursorNode(value, methods[i], (short) 1, (SmElement)null, null,
                                   ++currentPosition);
                  childList.add(node);
                }
              }
            }
          }
          else {
            CursorNode node;
            node = new CursorNode(value, null, (short) 3, null, null, 0);
            childList.add(node);
          }
        }
        else if (source instanceof Method) {
          Method method = (Method)source;
          Class retclass = method.getReturnType();
          if (retclass.equals(Iterator.class)) {
            try {
              // Return Value
              Object retval = null;
              // Get the value
              Object args[] = {};
              // Access and invocation failures from this call are caught below and ignored,
              // leaving whatever children were added before the failure. The returned iterator is
              // consumed in full here.
              retval = method.invoke(value, args);
              int currentPosition = -1;
              // With a type, items are keyed by propertyName of their class, so among items of the
              // same class only the last one is kept. Schema elements with no matching item are
              // skipped without error, unlike the Class branch.
              if (type != null) {
                Map valuesByName = new HashMap();
                Iterator ai = (Iterator)retval;
                for (; ai.hasNext();) {
                  Object arrayElement = ai.next();
                  valuesByName.put(propertyName(arrayElement.getClass()), arrayElement);
                }
                Iterator i = SmElementsInContextBuilder.getElements(type);
                for (; i.hasNext();) {
                  SmElement element = (SmElement)i.next();
                  String name = element.getName();
                  if (valuesByName.containsKey(name)) {
                    Object propVal = valuesByName.get(name);
                    SmType propType = element.getType();
                    if (propType != null) {
                      CursorNode child =
                        new CursorNode(propVal, propVal.getClass(), (short) 1, element, propType,
                                       ++currentPosition);
                      childList.add(child);
                    }
                    else {
                      throw new RuntimeException();
                    }
                  }
                }
              }
              else {
                // use array elements directly.
                Iterator ai = (Iterator)retval;
                for (; ai.hasNext();) {
                  Object arrayElement = ai.next();
                  // Each item becomes an element that holds itself as value and its class as
                  // source. getName later names it from that class.
                  CursorNode child =
                    new CursorNode(arrayElement, arrayElement.getClass(), (short) 1, (SmElement)null,
                                   null, ++currentPosition);
                  childList.add(child);
                }
              }
            }
            catch (IllegalAccessException fnfe) {
            }
            catch (InvocationTargetException inte) {
            }
          }
          else {
            // Get the value
            try {
              Object args[] = {};
              // The getter runs on this node's value, the object that owns it. A null result gives
              // no children and a simple result gives one text child. Any other object becomes a
              // single element child at position 0 that carries this node's declaration and type.
              Object retval = method.invoke(value, args);
              if (retval != null) {
                if (isSimpleType(retval.getClass())) {
                  CursorNode child =
                    new CursorNode(retval, null, (short) 3, (SmElement)null, null, 0);
                  childList.add(child);
                }
                else {
                  // Make sure the value hasn't already been used to create a
                  // child.
                  if (!path.findMatch(retval, retval.getClass(), (short) 1)) {
                    // findMatch looks for an element already on the path with the same object and
                    // class. Skipping such a result stops a getter that returns an ancestor, such
                    // as a back reference, from nesting without end.
                    CursorNode child =
                      new CursorNode(retval, retval.getClass(), (short) 1, declaration, type, 0);
                    childList.add(child);
                  }
                }
              }
            }
            catch (IllegalAccessException fnfe) {
            }
            catch (InvocationTargetException inte) {
            }
            catch (IllegalArgumentException e) {
              // An IllegalArgumentException, such as a receiver of the wrong class for the getter,
              // is reported with the method name.
              throw new RuntimeException(method.getName());
            }
          }
        }
        else {
          throw new RuntimeException(source.getClass().getName());
        }
      }
      return childList;
    }

    public Object value;

    public Object source;

    /**
     * -1 until setIndex stores a value. The slot is not used by navigation.
     */
    public int index = -1;

    public SmSchema schema;

    public SmDataComponent declaration;

    public SmType type;

    public XmlValidity validity = XmlValidity.NOT_KNOWN;

    /**
     * Fixed at creation. This class builds only kinds 1, 2, 3 and 13.
     */
    public final short kind;

    /**
     * Index among the parent's children or attributes, used by the sibling and attribute moves and
     * by text equality. Single children, text nodes and the root use 0.
     */
    public final int position;

    /**
     * Null until first built. getAttributes and the declaration path of getChildren fill both
     * caches together.
     */
    private ChildList attributeList = null;

    private ChildList childList = null;
  }

  /**
   * Stack of CursorNodes with the current node at the head of the LinkedList and the root element
   * at the tail. An empty stack means the cursor is on the document.
   */
  private class NodePath {

    public NodePath() {
    }

    public boolean isEmpty() {
      return nodes.isEmpty();
    }

    /**
     * Whenever the stack is empty, the root is what gets pushed: the remembered rootNode if one
     * exists, otherwise the given node. This keeps one root element, with its caches, for this
     * cursor.
     */
    public void push(CursorNode node) {
      if (nodes.isEmpty()) {
        if (rootNode != null) {
          nodes.addFirst(rootNode);
        }
        else {
          nodes.addFirst(node);
        }
      }
      else {
        nodes.addFirst(node);
      }
    }

    /**
     * The node whose removal empties the stack is the root element. The first such node is saved
     * as rootNode so that push can bring it back.
     */
    public CursorNode pop() {
      CursorNode retval = (CursorNode)nodes.removeFirst();
      if (nodes.isEmpty() && (rootNode == null)) {
        rootNode = retval;
      }
      return retval;
    }

    public CursorNode peek() {
      return (CursorNode)nodes.getFirst();
    }

    public int size() {
      return nodes.size();
    }

    /**
     * Scans every node on the path, root included, for one of the given kind that holds the
     * identical value object and the identical source. A null source on both sides also counts.
     * Identity is compared, not equals.
     */
    public boolean findMatch(Object value, Object source, short kind) {
      Iterator iter = nodes.iterator();
      while (iter.hasNext()) {
        CursorNode cn = (CursorNode)iter.next();
        if (cn.kind == kind) {
          if (cn.value == value) {
            if ((cn.source == null) && (source == null)) {
              return true;
            }
            else if ((cn.source != null) && source != null && cn.source == source) {
              return true;
            }
          }
        }
      }
      return false;
    }

    /**
     * Copies the node references in order. The CursorNode objects are shared with the original
     * path.
     */
    public NodePath copy() {
      NodePath path2 = new NodePath();
      Iterator iter = nodes.iterator();
      while (iter.hasNext()) {
        CursorNode cn = (CursorNode)iter.next();
        path2.nodes.addLast(cn);
      }
      return path2;
    }

    private final LinkedList/* <CursorNode> */nodes = new LinkedList();
  }

  /**
   * Node list whose ArrayList is created on the first add, so an untouched list reports size 0.
   * Callers check size before calling get.
   */
  private class ChildList {

    public ChildList() {
    }

    public void add(CursorNode n) {
      if (items == null) {
        items = new ArrayList();
      }
      items.add(n);
    }

    public CursorNode get(int i) {
      return (CursorNode)items.get(i);
    }

    public int size() {
      if (items != null) {
        return items.size();
      }
      return 0;
    }

    private ArrayList/* <CursorNode> */items = null;
  }

  /**
   * Classes whose values become a single text child: primitives, void, String, the boxed
   * primitives, java.util.Date and ExpandedName. The match uses equals on the exact class, so a
   * subclass of Date is not simple and is split into properties.
   */
  private static boolean isSimpleType(Class type) {
    if (type.equals(boolean.class)) {
      return true;
    }
    if (type.equals(char.class)) {
      return true;
    }
    if (type.equals(byte.class)) {
      return true;
    }
    if (type.equals(short.class)) {
      return true;
    }
    if (type.equals(int.class)) {
      return true;
    }
    if (type.equals(long.class)) {
      return true;
    }
    if (type.equals(float.class)) {
      return true;
    }
    if (type.equals(double.class)) {
      return true;
    }
    if (type.equals(void.class)) {
      return true;
    }
    if (type.equals(String.class)) {
      return true;
    }
    if (type.equals(Boolean.class)) {
      return true;
    }
    if (type.equals(Byte.class)) {
      return true;
    }
    if (type.equals(Character.class)) {
      return true;
    }
    if (type.equals(Short.class)) {
      return true;
    }
    if (type.equals(Integer.class)) {
      return true;
    }
    if (type.equals(Long.class)) {
      return true;
    }
    if (type.equals(Float.class)) {
      return true;
    }
    if (type.equals(java.util.Date.class)) {
      return true;
    }
    if (type.equals(Double.class)) {
      return true;
    }
    if (type.equals(ExpandedName.class)) {
      return true;
    }
    return false;
  }

  /**
   * A method counts as a property when it takes no arguments and its name starts with get (except
   * getClass) or is, or is exactly iterator. The return type is not checked, and the prefix test
   * does not look at the character that follows.
   */
  private static boolean isPropertyMethod(Method m) {
    String name = m.getName();
    if (name.startsWith(GETTER_PREFIX)) {
      // Special case the core method
      if (name.equals("getClass")) {
        return false;
      }
      if (m.getParameterTypes().length == 0) {
        return true;
      }
      return false;
    }
    if (name.startsWith(IS_PREFIX)) {
      if (m.getParameterTypes().length == 0) {
        return true;
      }
      return false;
    }
    if (name.equals("iterator")) {
      if (m.getParameterTypes().length == 0) {
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * Strips a get or is prefix and lowercases the next character. getFirstName gives firstName,
   * isValid gives valid, and iterator stays iterator.
   */
  private static String propertyName(Method m) {
    String name = m.getName();
    if (name.startsWith(GETTER_PREFIX)) {
      return decapitalize(name.substring(GETTER_PREFIX.length()));
    }
    if (name.startsWith(IS_PREFIX)) {
      return decapitalize(name.substring(IS_PREFIX.length()));
    }
    return name;
  }

  /**
   * Keys iterator items for matching against schema element names. It uses the full class name
   * from getName with only its first character lowercased, without the StripQualifiers.strip step
   * that getName applies.
   */
  private static String propertyName(Class cls) {
    return decapitalize(cls.getName());
  }

  /**
   * Lowercases only the first character, so URL becomes uRL. A one-character string is lowercased
   * whole.
   */
  private static String decapitalize(String s) {
    if (s.length() > 1) {
      return s.substring(0, 1).toLowerCase() + s.substring(1);
    }
    else {
      return s.toLowerCase();
    }
  }

  /**
   * Receives the events that XmlInstanceFactory.generateElement emits for one owner's declaration,
   * and also answers the factory's choices. The owner's own start tag (depth 0) fills
   * valuesByName. Each direct child element (depth 1) becomes a CursorNode backed by the matching
   * getter or by the next iterator item, and text directly inside the owner becomes text nodes.
   * The collected lists become the owner's cached children and attributes.
   */
  private class BeanContentHandler implements XmlContentHandler, XmlInstanceChoices {

    public BeanContentHandler(CursorNode owner) {
      this.elements = new ChildList();
      this.attributes = new ChildList();
      this.valuesByName = new HashMap();
      this.depth = 0;
      this.elementIndex = -1;
      this.attributeIndex = -1;
      this.owner = owner;
    }

    /**
     * Get number of occurrences to generate.
     * 
     * @param particle
     *            The particle which occurs.
     * @returns the number of occurrences to generate.
     */
    public int getParticleOccurrence(SmParticle particle) throws SmException {
      // For a Class owner, a particle named after a known property occurs once and any other name
      // throws. This needs valuesByName to have been filled by the depth-0 startElement, because
      // the map is empty before that.
      String name = particle.getTerm().getName();
      Object value = null;
      // Initialise so that cursor child list is correct
      if (owner.source instanceof Class) {
        if (valuesByName.containsKey(name)) {
          return 1;
        }
        throw new RuntimeException();
      }
      else if (owner.source instanceof Method) {
        Method method = (Method)owner.source;
        if (method != null) {
          Class cls = method.getReturnType();
          if (cls.equals(Iterator.class)) {
            try {
              // Handle iterator child list;
              Iterator retval = null;
              Object args[] = {};
              // For a Method owner, the getter must return Iterator. It is invoked again on each
              // call, its items are copied and kept in extraItems for startElement, and their
              // count is the occurrence count: three items give 3. An empty iterator gives 0 and
              // leaves extraItems unset.
              retval = (Iterator)method.invoke(owner.value, args);
              LinkedList temp = null;
              if (retval.hasNext()) {
                temp = new LinkedList();
              }
              int count = 0;
              for (; retval.hasNext(); count++) {
                temp.add(retval.next());
              }
              if (temp != null) {
                extraItems = temp.iterator();
              }
              // Go for all occurences.
              return count;
            }
            catch (IllegalAccessException fnfe) {
              throw new RuntimeException(fnfe.getMessage());
            }
            catch (InvocationTargetException inte) {
              throw new RuntimeException(inte.getMessage());
            }
            catch (IllegalArgumentException e) {
              throw new RuntimeException(method.getName());
            }
          }
          throw new UnsupportedOperationException(cls.getName());
        }
        else {
          throw new RuntimeException(name);
        }
      }
      else {
        throw new RuntimeException();
      }
    }

    /**
     * Root selection, model-group choices and wildcard namespaces are not supported for bean
     * content. If the factory asks for any of them it gets UnsupportedOperationException.
     */
    public SmComponent getRootComponent(Iterator elements) throws SmException {
      throw new UnsupportedOperationException();
    }

    public ExpandedName getRootName(SmType type) throws SmException {
      throw new UnsupportedOperationException();
    }

    public SmParticle chooseParticle(SmModelGroup modelGroup) throws SmException {
      throw new UnsupportedOperationException();
    }

    public String chooseNamespace(SmWildcard wildcard, boolean qualified) throws SmException {
      throw new UnsupportedOperationException();
    }

    public XmlInstanceChoices getParticleTermChoices(SmParticleTerm term) throws SmException {
      // The same handler answers choices for every nested term, so its occurrence and value rules
      // apply at each level it is asked about.
      return this;
    }

    /**
     * For a Class owner, the getter is the one whose property name equals the data component's
     * name, and an unknown name throws. For a Method owner it is the owner's own getter. The
     * getter runs on owner.value and its result is turned into text with toString, so an Integer 7
     * gives "7". Reflection failures are rethrown as RuntimeException.
     */
    public String getDataValue(SmDataComponent data, SmType type) throws SmException {
      String name = data.getName();
      Method method = null;
      Object value = null;
      if (owner.source instanceof Class) {
        if (valuesByName.containsKey(name)) {
          method = (Method)valuesByName.get(name);
        }
        else {
          throw new RuntimeException();
        }
      }
      else if (owner.source instanceof Method) {
        method = (Method)owner.source;
      }
      else {
        throw new RuntimeException();
      }
      value = null;
      if (method != null) {
        try {
          Object args[] = {};
          value = method.invoke(owner.value, args);
        }
        catch (IllegalAccessException fnfe) {
          throw new RuntimeException(fnfe.getMessage());
        }
        catch (InvocationTargetException inte) {
          throw new RuntimeException(inte.getMessage());
        }
        catch (IllegalArgumentException e) {
          throw new RuntimeException(method.getName());
        }
        return value.toString();
      }
      else {
        throw new RuntimeException(name);
      }
    }

    public XmlTypedValue getValue(SmDataComponent data, SmType type) throws SmException {
      String dataValue = getDataValue(data, type);

      // Wraps the text in an XsString, or yields the empty sequence when there is no text.
      return (dataValue != null) ? (XmlTypedValue)new XsString(dataValue) : AtomSequence.EMPTY;
    }

    // Start generating
    public void startDocument() {
    }

    public void endDocument() {
    }

    public void startElement(ExpandedName name, SmElement element, SmType type) {
      // depth counts open elements relative to the owner: 0 is the owner's own element and 1 its
      // direct children. Anything deeper is rejected with a RuntimeException. depth is raised
      // after every accepted start and lowered again in endElement.
      if (depth == 0) {
        // Build children from owners type.
        if (this.owner.source instanceof Class) {
          // Indexes the owner class's property methods by property name. This map serves
          // attribute, getParticleOccurrence, getDataValue and the child lookup below. A Method
          // owner leaves the map empty.
          Method methods[] = ((Class)this.owner.source).getMethods();
          for (int i = 0; i < methods.length; i++) {
            if (isPropertyMethod(methods[i])) {
              String s = propertyName(methods[i]);
              valuesByName.put(s, methods[i]);
            }
          }
        }
        else if (this.owner.source instanceof Method) {}
        else {
          throw new RuntimeException(this.owner.source.getClass().getName());
        }
      }
      else if (depth == 1) {
        // A child whose local name is a property becomes an element backed by that getter on the
        // owner's value. Otherwise it takes the next item saved by getParticleOccurrence, in
        // iteration order, and fails when no item is left.
        String name2 = name.getLocalName();
        if (valuesByName.containsKey(name2)) {
          Method method = (Method)valuesByName.get(name2);
          CursorNode node =
            new CursorNode(owner.value, method, (short) 1, element, element.getType(),
                           ++elementIndex);
          elements.add(node);
        }
        else {
          // add extra array items
          if (extraItems.hasNext()) {
            Object arrayElement = extraItems.next();
            CursorNode child =
              new CursorNode(arrayElement, arrayElement.getClass(), (short) 1, element,
                             element.getType(), ++elementIndex);
            elements.add(child);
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

    public void attribute(ExpandedName attributeName, String attribute, SmAttribute attr) {
      // Attributes are kept only when their local name is a property of the owner class. A Method
      // owner, whose map stays empty, therefore records no attributes. Positions count up from 0.
      String name2 = attributeName.getLocalName();
      if (valuesByName.containsKey(name2)) {
        CursorNode node =
          new CursorNode(attribute, null, (short) 2, attr, attr.getType(), ++attributeIndex);
        attributes.add(node);
      }
    }

    public void attribute(ExpandedName expandedName,
                          XmlTypedValue atomicValue,
                          SmAttribute smattribute) throws SAXException {
      // Same rule as the string form, but the node holds the typed value instead of text.
      String name2 = expandedName.getLocalName();
      if (valuesByName.containsKey(name2)) {
        CursorNode node =
          new CursorNode(atomicValue, null, (short) 2, smattribute,
                         smattribute.getType(), ++attributeIndex);
        attributes.add(node);
      }

    }

    public void text(String text, boolean generated) {
      // Only text directly inside the owner's element is kept, as a text node with position 0 in
      // the children list. Text inside child elements is dropped.
      if (depth == 1) {
        CursorNode node;
        node = new CursorNode(text, null, (short) 3, null, null, 0);
        elements.add(node);
      }

    }

    public void text(XmlTypedValue atomicValue, boolean generated) throws SAXException {
      // Same depth rule as the string form, storing the typed value.
      if (depth == 1) {
        CursorNode node;
        node = new CursorNode(atomicValue, null, (short) 3, null, null, 0);
        elements.add(node);
      }

    }

    public void ignorableWhitespace(String text, boolean generated) {
    }

    public void prefixMapping(String prefix, String uri) {
      throw new UnsupportedOperationException();
    }

    public void endElement(ExpandedName name, SmElement element, SmType type) {
      // Balances the increment in startElement, so that text and later child starts are checked at
      // the right level.
      --depth;
    }

    public void comment(String text) throws SAXException {
      throw new UnsupportedOperationException();
    }

    public void processingInstruction(String target, String data) {
      throw new UnsupportedOperationException();
    }

    public void setDocumentLocator(Locator arg0) {
    }

    public void skippedEntity(String arg0) {
    }

    public ChildList getElements() {
      return elements;
    }

    public ChildList getAttributes() {
      return attributes;
    }

    // marks the current depth.
    private int depth;

    /**
     * Position given to the last child element, starting at -1 so the first child gets 0. Text
     * nodes do not advance it.
     */
    private int elementIndex;

    /**
     * Position given to the last kept attribute, starting at -1 so the first gets 0.
     */
    private int attributeIndex;

    private ChildList elements;

    private ChildList attributes;

    // Map of value objects by element/attribute name. Typically only one
    // of each, however.
    private Map valuesByName;

    // Extra items in beans array.
    private Iterator extraItems;

    /**
     * The node whose children and attributes this pass builds. Its source decides between the
     * property-map rules and the iterator rules.
     */
    final private CursorNode owner;
  }

  /**
   * Current location in the tree: the head is the current node, and an empty path is the document
   * node.
   */
  private NodePath path = new NodePath();

  // Hold root node (since we can go back to Document from elements, so we
  // can't keep it at the head of the list.
  private CursorNode rootNode = null;

  /**
   * Object shown as the root element. A null bean gives a document with no children.
   */
  private final Object bean;

  /**
   * Declaration and type handed to the root element node. Either may be null.
   */
  private final SmElement element;

  private final SmType type;

  /**
   * Namespace for names not taken from a declaration, and the URI carried by the namespace node.
   */
  private final String namespace;

  /**
   * Prefixes that isPropertyMethod and propertyName test for and strip.
   */
  private static final String GETTER_PREFIX = "get";

  private static final String IS_PREFIX = "is";
}
