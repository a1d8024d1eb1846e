/*
 * Presents a tree of XmlApplicationObject instances through the XiNode interface, with one wrapper
 * node per object. Children and attributes are read from the wrapped object once, on first access,
 * and chained into doubly linked sibling lists; attributes are wrapped as
 * AttributeApplicationObject. Namespace nodes wrap NamespaceApplicationObject and are built afresh
 * on each getNamespaces call. A node built without a parent finds it on first parent or sibling
 * access: loadParent wraps the real parent and splices this node into that parent's child list in
 * place of the matching wrapper, so sibling links work from this node. Prefix and namespace
 * lookups walk up the parent chain, and namespace set and remove calls pass through to the wrapped
 * object.
 */
package com.tibco.xml.datamodel.appl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlItemKind;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodeNavigator;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Represents a node in the tree of application objects
 * 
 */
public class ApplicationObjectXiNode implements XiNode {

  /** The application object we represent */
  private final XmlApplicationObject applicationObject;

  /** Forms our linked list of siblings */
  private ApplicationObjectXiNode previousSibling;

  /** Forms our linked list of siblings */
  private ApplicationObjectXiNode nextSibling;

  /**
   * Have we loaded "parent" yet? Needed because "parent" stays null
   * when the object we represent has no parent.
   */
  private boolean parentLoaded;

  /** Parent. */
  private ApplicationObjectXiNode parent;

  /** Have we loaded "attributes" yet? */
  private boolean attributesLoaded;

  /** First attribute */
  private XiNode firstAttribute;

  /** Have we loaded "children" yet? */
  private boolean childrenLoaded;

  /** First child */
  private XiNode firstChild;

  /** Last child */
  private XiNode lastChild;

  /**
   * Constant representing the names of zero attributes.
   */
  private static final ExpandedName[] NO_ATTRIBUTE_NAMES = new ExpandedName[0];

  /**
   * Constant array representing zero children objects.
   */
  private static final XmlApplicationObject[] NO_CHILD_OBJECTS = new XmlApplicationObject[0];

  /**
   * Creates an instance of ApplicationObjectXiNode.
   * 
   * @param applicationObject
   *          The application object we wrap
   */
  public ApplicationObjectXiNode(XmlApplicationObject applicationObject) {
    super();
    // The field is assigned before the null check, and the check throws during construction, so
    // every later method can dereference applicationObject without a check of its own.
    this.applicationObject = applicationObject;
    if (applicationObject == null) {
      throw new NullPointerException();
    }
  }

  /**
   * Creates an instance of ApplicationObjectXiNode with
   * a known parent.
   * 
   * @param parent
   *          The parent we claim, without checking what the "real" parent of
   *          the supplied application object claims.
   * @param applicationObject
   *          The application object we represent
   */
  public ApplicationObjectXiNode(ApplicationObjectXiNode parent,
      XmlApplicationObject applicationObject) {
    super();
    this.applicationObject = applicationObject;
    this.parent = parent;
    // Marking the parent as loaded stops loadParent from ever asking the object for its parent, so
    // the claimed parent is kept as given. loadChildren, loadAttributes and getNamespaces all
    // build their nodes this way, passing this node as the parent.
    this.parentLoaded = true;
    if (applicationObject == null) {
      throw new NullPointerException();
    }
  }

  /**
   * Returns the application object wrapped by this node.
   * 
   * @return Returns the application object.
   */
  public XmlApplicationObject getApplicationObject() {
    return applicationObject;
  }

  public XiNode getParentNode() {
    // For a node made with the one-argument constructor, this first call creates the parent
    // wrapper and also sets this node's siblings.
    loadParent();
    return parent;
  }

  public XiNode copy() {
    throw new RuntimeException();
  }

  /**
   * @see XmlItem#getAtomicValue()
   */
  public XmlAtomicValue getAtomicValue() {
    // Takes the first atom of the wrapped object's typed value, the same as getAtomicValue(0).
    return getTypedValue().getAtom(0);
  }

  /**
   * @see XmlItem#getAtomicValue()
   */
  public XmlAtomicValue getAtomicValue(int index) {
    return getTypedValue().getAtom(index);
  }

  /**
   * Number of atomic values in the typed value.
   * 
   * @see XmlItem#getAtomicValueCount()
   */
  public int getAtomicValueCount() {
    return getTypedValue().size();
  }

  /**
   * @see XmlItem#get(int)
   */
  public XmlItem get(int index) {
    // Treats the node as a sequence of exactly one item: index 0 is the node itself, and any other
    // index throws.
    if (index == 0) {
      return this;
    }
    throw new ArrayIndexOutOfBoundsException(index);
  }

  /**
   * @see XmlItem#getFirst()
   */
  public XmlItem getFirst() {
    return this;
  }

  /**
   * Always false.
   * 
   * @see com.tibco.xml.data.primitive.XmlItem#isMultiple()
   */
  public boolean isMultiple() {
    return false;
  }

  /**
   * Always false.
   * 
   * @see com.tibco.xml.data.primitive.XmlItem#isValueSet()
   */
  public boolean isValueSet() {
    return false;
  }

  /**
   * @see XiNode#getAttribute(ExpandedName)
   */
  public XiNode getAttribute(ExpandedName name) {
    // Runs a linear scan over the attribute sibling chain built by loadAttributes, matching with
    // ExpandedName.equals. It returns the first match, or null if no attribute has that name.
    XiNode next = getFirstAttribute();
    while (next != null) {
      if (next.getName().equals(name)) {
        return next;
      }
      next = next.getNextSibling();
    }
    return null;
  }

  /**
   * Always returns null.
   * 
   * @see XiNode#getDeclaration()
   */
  public SmDataComponent getDeclaration() {
    return null;
  }

  /**
   * Returns first attribute.
   * 
   * @see XiNode#getFirstAttribute()
   */
  public XiNode getFirstAttribute() {
    loadAttributes();
    return firstAttribute;
  }

  /**
   * Returns first child.
   * 
   * @see XiNode#getFirstChild()
   */
  public XiNode getFirstChild() {
    loadChildren();
    return firstChild;
  }

  /**
   * Returns last child.
   * 
   * @see XiNode#getLastChild()
   */
  public XiNode getLastChild() {
    loadChildren();
    return lastChild;
  }

  /**
   * @see XiNode#getFirstNamespace();
   */
  public XiNode getFirstNamespace() {
    // getNamespaces builds a new list of namespace nodes on each call, so this returns a fresh
    // node for the first local prefix, or null when there are none.
    Iterator i = getNamespaces();
    while (i.hasNext()) {
      return (XiNode) i.next();
    }
    return null;
  }

  public String getPrefix() {
    throw new RuntimeException("Implement me");
  }

  /** Returns the next sibling at our level in document order */
  public XiNode getNextSibling() {
    // For a node built without a parent, nextSibling is only set once loadParent has spliced it
    // into its parent's child list, so the parent must be loaded first.
    loadParent();
    return nextSibling;
  }

  /**
   * Has attributes if there is a first attribute.
   * 
   * @see XiNode#hasAttributes()
   */
  public boolean hasAttributes() {
    loadAttributes();
    return firstAttribute != null;
  }

  /**
   * Has namespaces if namespace count is non-zero.
   * 
   * @see XiNode#hasNamespaces()
   */
  public boolean hasNamespaces() {
    // Builds the full list of namespace nodes just to test whether it has any entries.
    return getNamespaces().hasNext();
  }

  /**
   * Has children if children count is non-zero.
   * 
   * @see XiNode#hasChildNodes()
   */
  public boolean hasChildNodes() {
    // Goes through getChildren, so it triggers loadChildren on first use.
    return getChildren().hasNext();
  }

  /**
   * @see XiNode#getNamespace(String)
   */
  public XiNode getNamespace(String prefix) {
    Iterator i = getNamespaces();
    while (i.hasNext()) {
      XiNode next = (XiNode) i.next();
      // Matches the prefix against the local name of each namespace node's name and returns the
      // first match, or null.
      if (next.getName().getLocalName().equals(prefix)) {
        return next;
      }
    }
    return null;
  }

  /**
   * Not supported.
   * 
   * @see com.tibco.xml.datamodel.XiNode#setAtomicValues(com.tibco.xml.data.primitive.XmlAtomicValue[])
   */
  public void setAtomicValues(XmlAtomicValue[] values) {
    setTypedValue(null);
    throw new RuntimeException("FINISHME");
  }

  public XiNode getPreviousSibling() {
    loadParent();
    return previousSibling;
  }

  public boolean hasPreviousSibling() {
    if (getPreviousSibling() != null) {
      return true;
    }
    return false;
  }

  /**
   * Not supported.
   */
  public void setStringValue(String value) {
    throw new RuntimeException("FINISHME");
  }

  public boolean hasNextSibling() {
    if (getNextSibling() != null) {
      return true;
    }
    return false;
  }

  /**
   * @see XiNode#getIndex()
   */
  public int getIndex() {
    throw new RuntimeException(
        "Deprecated, evil, eliminate this entirely");
  }

  /**
   * @see XiNode#setIndex(int)
   */
  public void setIndex(int index) {
    throw new RuntimeException(
        "Deprecated, evil, eliminate this entirely");
  }

  /**
   * See comments in {@link XiNode#getPrefixForNamespaceURI(String)} .
   */
  public String getPrefixForNamespaceURI(String namespaceUri)
      throws NamespaceToPrefixResolver.NamespaceNotFoundException {
    // findLocalPrefix returns null when no ancestor binds the URI; that null becomes the checked
    // exception the resolver interface expects.
    String localPrefix = findLocalPrefix(this,namespaceUri);
    if (localPrefix == null) {
      throw new NamespaceToPrefixResolver.NamespaceNotFoundException(
          namespaceUri);
    }
    return localPrefix;
  }

  /**
   * Recursive key function for
   * {@link #getPrefixForNamespaceURI(String)}.
   * 
   * @param node
   *          The node to search first, followed by its ancestors
   * @param namespaceUri
   *          The namespace URI to look up
   * @return The prefix for this uri, either on this node or its parent.
   */
  private String findLocalPrefix(XiNode node,String namespaceUri) {
    if (node == null) {
      return null;
    }
    // The xml namespace is bound to the prefix xml without any lookup. The check comes after the
    // null test, so it answers at every level of the recursion.
    if ("http://www.w3.org/XML/1998/namespace".equals(namespaceUri)) {
      return "xml";
    }
    Iterator namespaces = node.getNamespaces();
    // A wrapped object that yields a null prefix iterator is reported here with its class name,
    // instead of failing later inside the loop.
    if (namespaces == null) {
      throw new NullPointerException(
          "Null namespaces returned by "
              + node.getClass().getName());
    }
    while (namespaces.hasNext()) {
      XiNode namespace = (XiNode) namespaces.next();
      String key = namespace.getName().getLocalName();
      String uri = namespace.getStringValue();
      // A no-namespace URI is matched with NoNamespace.isNoNamespaceURI on both sides rather than
      // equals, so any form that test accepts counts as a match.
      if (NoNamespace.isNoNamespaceURI(namespaceUri)) {
        if (NoNamespace.isNoNamespaceURI(uri)) {
          return key;
        }
      }
      else {
        if (namespaceUri.equals(uri)) {
          return key;
        }
      }
    }
    // If no binding is found here, the search moves up a level. For example, if the parent binds a
    // to urn:x and this node has no bindings, a lookup of urn:x misses here, recurses to the
    // parent and returns a. At the root, no namespace maps to the empty prefix and anything else
    // yields null.
    XiNode parent = node.getParentNode();
    if (parent == null) {
      if (NoNamespace.isNoNamespaceURI(namespaceUri)) {
        return ""; //$NON-NLS-1$
      }
      else {
        return null;
      }
    }
    return findLocalPrefix(parent,namespaceUri);
  }

  /**
   * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getNamespaceURIForPrefix(java.lang.String)
   */
  public String getNamespaceURIForPrefix(String prefix)
      throws PrefixToNamespaceResolver.PrefixNotFoundException {
    // The prefix xml always resolves to the XML namespace, before the wrapped object is asked.
    if (prefix.equals("xml")) {
      return "http://www.w3.org/XML/1998/namespace";
    }
    // The URI is only requested from the wrapped object once its own local prefixes are confirmed
    // to include the prefix. Otherwise the lookup moves to the parent.
    Iterator localPrefixes = getLocalPrefixes();
    while (localPrefixes.hasNext()) {
      String localPrefix = (String) localPrefixes.next();
      if (localPrefix.equals(prefix)) {
        return applicationObject.getApplicationObjectNamespaceForPrefix(prefix);
      }
    }
    // At the root, an empty prefix means no namespace; any other unbound prefix throws
    // PrefixNotFoundException. Below the root, the parent's method handles it, so the lookup
    // repeats level by level.
    XiNode parent = getParentNode();
    if (parent == null) {
      if (prefix.length() == 0) {
        return NoNamespace.URI;
      }
      else {
        throw new PrefixToNamespaceResolver.PrefixNotFoundException(
            prefix);
      }
    }

    return parent.getNamespaceURIForPrefix(prefix);
  }

  /**
   * @see XiNode#getURI(String)
   */
  public String getURI(String prefix) {
    // Resolution is handed to NoNamespace.getURI, with this node acting as the prefix resolver.
    return NoNamespace.getURI(prefix,this);
  }

  /**
   * @see XiNode#getType()
   */
  public SmType getType() {
    return null;
  }

  /**
   * @see XiNode#getValidity()
   */
  public XmlValidity getValidity() {
    return null;
  }

  /**
   * Not supported for this read only node.
   * 
   * @see com.tibco.xml.datamodel.XiNode#setBaseURI(java.lang.String)
   */
  public void setBaseURI(String baseUri) {
    throw new RuntimeException();
  }

  //
  // XmlItem
  //
  public final int size() {
    // Together with the flags below, this describes the node as a one-node sequence: not an atom
    // set, not empty, a node set and a singleton.
    return 1;
  }

  public final XmlItem getItem(int index) throws ArrayIndexOutOfBoundsException {
    if (index == 0)
      return this;
    throw new ArrayIndexOutOfBoundsException(index);
  }

  public final boolean isAtomSet() {
    return false;
  }

  public final boolean isEmpty() {
    return false;
  }

  public final boolean isNodeSet() {
    return true;
  }

  public final boolean isSingleton() {
    return true;
  }

  /**
   * @throws SAXException
   * @see com.tibco.xml.data.primitive.XmlItem#serialize(com.tibco.xml.channel.sequence.XmlSequenceHandler)
   */
  public void serialize(XmlSequenceHandler destination) throws SAXException {
    // The destination must also implement XmlContentHandler, or this cast throws
    // ClassCastException.
    serialize((XmlContentHandler) destination);
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlItem#getNode(int)
   */
  public final XmlTreeNode getNode(int index)
      throws ArrayIndexOutOfBoundsException {
    if (index == 0)
      return this;
    throw new ArrayIndexOutOfBoundsException(index);
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlItem#getNavigator()
   */
  public XmlTreeNodeNavigator getNavigator() {
    throw new RuntimeException();
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlItem#getItemKind()
   */
  public final XmlItemKind getItemKind() {
    return XmlItemKind.NODE;
  }

  // ------------------------------------------------------------------------------
  // Unmodifiable interface
  // ------------------------------------------------------------------------------
  public void setAtomicValue(XmlAtomicValue value) {
    return;
  }

  /**
   * @see XiNode#setAttribute(XiNode)
   */
  public void setAttribute(XiNode attribute) {
    // Do nothing!
  }

  public void setDeclaration(SmDataComponent definition) {
    return;
  }

  /**
   * @see XiNode#setNamespace(XiNode)
   */
  public void setNamespace(XiNode namespaceNode) {
    // The argument must be an ApplicationObjectXiNode wrapping a NamespaceApplicationObject, as
    // ApplicationObjectFactory.createNamespace produces; any other node throws ClassCastException.
    // The binding is stored on the wrapped object, and because getNamespaces rebuilds from it on
    // every call, the new prefix appears there immediately.
    NamespaceApplicationObject namespace = (NamespaceApplicationObject) ((ApplicationObjectXiNode) namespaceNode).applicationObject;
    applicationObject.setApplicationObjectNamespace(namespace.getPrefix(),namespace.getUri());
  }

  public void setType(SmType type) {
    return;
  }

  public void setValidity(XmlValidity validity) {
    throw new RuntimeException();
  }
  
  //--------------------------------------------------------------------
  //-- XiNode Implmentation
  //--------------------------------------------------------------------
  
  /**
   * Returns the serialized form of the application object's typed value.
   */
  public String getStringValue() {
    // Reads the wrapped object's typed value on every call; nothing is cached in this node.
    return applicationObject.getApplicationObjectTypedValue().getSerializedForm(null);
  }
  
  public Iterator getAttributes() {
    // The returned iterator walks the nextSibling links that loadAttributes set up. When there are
    // no attributes, the shared empty iterator is returned instead.
    loadAttributes();
    if (firstAttribute == null) {
      return Iterators.EMPTY;
    }
    return new Iterator() {

      private XiNode nextNode = firstAttribute;

      public boolean hasNext() {
        if (nextNode != null) {
          return true;
        }
        return false;
      }

      // Past the end, this returns null instead of throwing NoSuchElementException, so callers
      // should check hasNext first.
      public Object next() {
        XiNode result = nextNode;
        if (result == null) {
          return null;
        }
        nextNode = nextNode.getNextSibling();
        return result;
      }

      public void remove() {
        ExpandedName name = nextNode.getName();
        next();
        removeAttribute(name);
      }
    };
  }

  public Iterator getChildren() {
    // Like getAttributes, but over the child chain, whose links loadChildren set and
    // substituteNode may have re-pointed.
    loadChildren();
    if (firstChild == null) {
      return Iterators.EMPTY;
    }
    return new Iterator() {

      private XiNode nextNode = firstChild;

      public boolean hasNext() {
        if (nextNode != null) {
          return true;
        }
        return false;
      }

      public Object next() {
        XiNode result = nextNode;
        if (result == null) {
          return null;
        }
        nextNode = nextNode.getNextSibling();
        return result;
      }

      public void remove() {
        XiNode toRemove = nextNode;
        next();
        removeChild(toRemove);
      }
    };
  }
  
  public Iterator getNamespaces() {
    Iterator it = applicationObject.getApplicationObjectLocalPrefixes();
    // When the object declares no local prefixes, the shared empty iterator is returned and no
    // list is allocated.
    if (!it.hasNext()) {
      return Iterators.EMPTY;
    }
    ArrayList list = new ArrayList();
    while (it.hasNext()) {
      String prefix = (String) it.next();
      // The URI is looked up for each prefix at call time, so this reflects the object's current
      // bindings.
      String uri = applicationObject.getApplicationObjectNamespaceForPrefix(prefix);

      
      // The two-argument constructor fixes this node as the namespace node's parent. The nodes are
      // new on every call, so nodes from separate calls are different objects.
      ApplicationObjectXiNode node = new ApplicationObjectXiNode(
        this,
        new NamespaceApplicationObject(prefix,uri));
      list.add(node);
    }
    return list.iterator();
  }
  
  public XiFactory getNodeFactory() {
    // All nodes share the one factory instance.
    return ApplicationObjectFactory.instance;
  }
  
  public XiNode insertBefore(XiNode newChild, XiNode refChild) {
    return null;
  }
  
  public XiNode removeAttribute(ExpandedName attributeName) {
    return null;
  }
  
  public XiNode removeChild(XiNode oldChild) {
    return null;
  }  

  public XiNode removeChild(XiNode oldChild,boolean preserveNamespaces) {
    return null;
  }

  public XiNode removeNamespace(String prefix) {
    // The namespace node is fetched before removal, so the result shows the binding that is being
    // dropped. It is null if the prefix was never bound, but the removal is still forwarded to the
    // object.
    XiNode result = getNamespace(prefix);
    applicationObject.removeApplicationObjectNamespace(prefix);
    return result;
  }
  //--------------------------------------------------------------------
  //-- XmlTreeNode specific impl methods
  //--------------------------------------------------------------------
  
  /**
   * @see XmlTreeNode#getName()
   */
  public ExpandedName getName() {
    // A wrapped object that returns a null name is reported with its class name here, rather than
    // causing a NullPointerException in callers such as getAttribute.
    ExpandedName name = applicationObject.getApplicationObjectName();
    if (name == null) {
      throw new NullPointerException("Application object: "+applicationObject.getClass().getName()
          +" returned a null name");
    }
    return name;
  }
  
  /**
   * Node Kind
   * @see com.tibco.xml.data.primitive.XmlTreeNode#getNodeKind()
   */
  public XmlNodeKind getNodeKind() {
    return applicationObject.getApplicationObjectNodeKind();
  }

  /**
   * Typed Value.
   * 
   * @see com.tibco.xml.data.primitive.XmlTreeNode#getTypedValue()
   */
  public XmlTypedValue getTypedValue() {
    return applicationObject.getApplicationObjectTypedValue();
  }
  
  /**
   * Set typed value; does nothing.
   * 
   * @see com.tibco.xml.data.primitive.XmlTreeNode#setTypedValue(com.tibco.xml.data.primitive.XmlTypedValue)
   */
  public void setTypedValue(XmlTypedValue value) {
    return;
  }
  
//------------------------------------------------------------------
  //-- XmlSerializable implementation
  //------------------------------------------------------------------
  public void serialize(XmlContentHandler handler) throws SAXException {
    return;
  }

  //--------------------------------------------------------------------
  //-- XiNode and XmlTreeNode implementation
  //--------------------------------------------------------------------
  public String getBaseURI() {
    return null;
  }

  //---------------------------------------------------------------------------------------------------
  //-- NamespaceResolver methods
  //---------------------------------------------------------------------------------------------------
  
  public Iterator getLocalPrefixes() {
    // The object's own iterator is returned as is, after a null check that names the offending
    // class.
    Iterator it = applicationObject.getApplicationObjectLocalPrefixes();
    if (it == null) {
      throw new NullPointerException("Application Object: "+applicationObject.getClass().getName()
          +" returned a null local prefixes iterator.");
    }
    return it;
  }

  public Iterator getPrefixes() {
    // Collects prefixes from this node and then each ancestor, keeping only the first occurrence
    // of each, nearest first. For example, if the child declares a and the parent declares a and
    // b, the result is a, b. Each getParentNode call here may trigger loadParent, and contains
    // makes the collection linear per prefix.
    ArrayList result = new ArrayList();

    XiNode current = this;
    while (current != null) {
      Iterator localPrefixes = current.getLocalPrefixes();
      while (localPrefixes.hasNext()) {
        String currentLocalPrefix = (String) localPrefixes.next();
        if (!result.contains(currentLocalPrefix)) {
          result.add(currentLocalPrefix);
        }
      }
      current = current.getParentNode();
    }
    return result.iterator();

  }

  public NamespaceContext snapshot() {
    return null;
  }
  // ---------------------------------------------------------------------------------------------------
  // ---------------------------------------------------------------------------------------------------
  // ---------------------------------------------------------------------------------------------------
  // Private helper methods
  // ---------------------------------------------------------------------------------------------------
  // ---------------------------------------------------------------------------------------------------
  // ---------------------------------------------------------------------------------------------------

  /**
   * Loads our attributes from our application object.
   */
  private void loadAttributes() {
    // Runs only once per node; later calls return at once, even if the object's attribute names
    // change.
    if (attributesLoaded) {
      return;
    }
    ExpandedName[] names = applicationObject.getApplicationObjectAttributes();
    if (names == null) {
      // A null array from the object is treated as no attributes.
      names = NO_ATTRIBUTE_NAMES;
    }
    firstAttribute = null;
    ApplicationObjectXiNode i = null;
    for (int q = 0, len = names.length; q < len; q++) {
      ExpandedName name = names[q];
      // Each attribute node claims this node as its parent and reads and writes its value through
      // the wrapped object by name.
      ApplicationObjectXiNode curAtt = new ApplicationObjectXiNode(
          this,
          new AttributeApplicationObject(applicationObject,name));
      // i trails as the previously built node. For names x and y, the result is firstAttribute =
      // x, x.nextSibling = y and y.previousSibling = x, while x.previousSibling and y.nextSibling
      // stay null.
      if (i == null) {
        firstAttribute = curAtt;
      }
      else {
        i.nextSibling = curAtt;
      }
      curAtt.previousSibling = i;
      i = curAtt;
    }
    attributesLoaded = true;
  }

  /**
   * Loads our children from our application object.
   */
  private void loadChildren() {
    // Runs only once per node, so later changes to the object's children are not picked up by this
    // node.
    if (childrenLoaded) {
      return;
    }
    XmlApplicationObject[] childObjects = applicationObject.getApplicationObjectChildren();
    if (childObjects == null) {
      childObjects = NO_CHILD_OBJECTS;
    }
    firstChild = null;
    lastChild = null;
    ApplicationObjectXiNode i = null;
    for (int q = 0, len = childObjects.length; q < len; q++) {
      XmlApplicationObject child = childObjects[q];
      if (child == null) {
        // A null child fails the whole load and reports the index; childrenLoaded stays false, so
        // the next access tries again from scratch.
        throw new NullPointerException("Application object: "
            + applicationObject.getClass().getName()
            + " returned a null child, index #" + q);
      }
      ApplicationObjectXiNode curChild = new ApplicationObjectXiNode(
          this,
          child);
      if (i == null) {
        firstChild = curChild;
      }
      else {
        i.nextSibling = curChild;
      }
      curChild.previousSibling = i;
      i = curChild;
    }
    // lastChild is null when there are no children, because i is still null after an empty loop.
    lastChild = i;
    childrenLoaded = true;
  }

  /**
   * Lazily creates a node for the application object's parent and puts
   * this node in place of the matching child in the parent's child list,
   * so that sibling navigation works from this node.
   */
  private void loadParent() {
    if (parentLoaded) {
      return;
    }
    XmlApplicationObject realParent = applicationObject.getApplicationObjectParent();
    if (realParent == null) {
      // A root object is marked as loaded too, so later calls skip asking the object again and
      // parent stays null.
      parentLoaded = true;
      return;
    }
    parentLoaded = true;
    // Each node that loads its parent this way gets its own new parent wrapper, so two such nodes
    // with the same real parent do not share one.
    parent = new ApplicationObjectXiNode(realParent);
    // The new parent's child list initially holds its own wrapper for this node's object. Swapping
    // in this node links it to its siblings and makes the parent's child chain pass through it.
    parent.replaceMatchingChild(this);
  }

  /**
   * Replaces a child of ours matching "child" with "child". We adjust
   * sibling relationships.
   * 
   * @param child
   *          The matching child of ours.
   * @throws RuntimeException
   *           if such a match cannot be found.
   */
  private void replaceMatchingChild(ApplicationObjectXiNode child) {
    // getFirstChild makes the new parent build wrappers for all of its real children before the
    // search starts. The caller has already set child.parent, so only the sibling links change
    // here.
    XiNode i = getFirstChild();
    while (i != null) {
      ApplicationObjectXiNode curChild = (ApplicationObjectXiNode) i;
      // Objects are compared by identity, not equals. If the real parent's children do not include
      // this exact object, the RuntimeException below is thrown.
      if (curChild.applicationObject == child.applicationObject) {
        substituteNode(curChild,child);
        return;
      }
      i = i.getNextSibling();
    }
    throw new RuntimeException(
        "Internal error, couldn't replace child");
  }

  /**
   * Replaces "a" with "b" in our linked list; we assume that a is an existing
   * child of ours
   * 
   * @param a
   *          The child to substitute
   * @param b
   *          the replacement.
   */
  private void substituteNode(ApplicationObjectXiNode a,
      ApplicationObjectXiNode b) {
    // Adjust siblings to include b (the new object)
    if (a.previousSibling == null) {
      // a was the first child, so b becomes the head of the list.
      b.previousSibling = null;
      firstChild = b;
    }
    else {
      a.previousSibling.nextSibling = b;
      b.previousSibling = a.previousSibling;
    }
    if (a.nextSibling == null) {
      // a was the last child, so b becomes the tail of the list.
      b.nextSibling = null;
      lastChild = b;
    }
    else {
      a.nextSibling.previousSibling = b;
      b.nextSibling = a.nextSibling;
    }
    // Detach a from the list
    a.nextSibling = null;
    // a no longer "knows" its parent
    a.parentLoaded = false;
    // Because parentLoaded is cleared, a later navigation from a repeats loadParent and creates
    // another parent wrapper, rather than reusing this one.
    a.parent = null;
    // a no longer knows it's siblings.
    a.previousSibling = null;
  }

  //-----------------------------------------------------------------------
  //-- Macro methods
  //-----------------------------------------------------------------------

  public Iterator getAncestorAxis() {
    return null;
  }

  public Iterator getAncestorOrSelfAxis() {
    return null;
  }

  public Iterator getDescendantAxis() {
    return null;
  }

  public Iterator getDescendantOrSelfAxis() {
    return null;
  }

  public Iterator getFollowingAxis() {
    return null;
  }

  public Iterator getFollowingSiblingAxis() {
    return null;
  }

  public Iterator getParentAxis() {
    return null;
  }

  public Iterator getPrecedingAxis() {
    return null;
  }

  public Iterator getPrecedingSiblingAxis() {
    return null;
  }

  public Iterator getSelfAxis() {
    return null;
  }

  public Enumeration getAttributeNames() {
    return null;
  }

  public String getAttributeStringValue(ExpandedName name) {
    return null;
  }

  public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
    return null;
  }

  public boolean getPreserveWhitespace() {
    return false;
  }

  public String getDefaultNamespaceForElementAndTypeNames() {
    return null;
  }

  public String getDefaultNamespaceForFunctionNames() {
    return null;
  }

  public XiNode appendChild(XiNode newChild) {
    throw new RuntimeException();
  }

  public XiNode appendElement(ExpandedName name) {
    XiNode result = getNodeFactory().createElement(name);
    appendChild(result);
    return result;
  }

  public XiNode appendElement(ExpandedName name, String stringValue) {
    return null;
  }

  public XiNode appendElement(ExpandedName name, XmlTypedValue typedValue) {
    XiNode result = getNodeFactory().createElement(name,typedValue);
    appendChild(result);
    return result;
  }

  public void normalize() {

  }

  public void appendText(String value) {
    appendChild(getNodeFactory().createTextNode(value));
    return;
  }

  public void appendText(XmlTypedValue value) {
    appendChild(getNodeFactory().createTextNode(value));
    return;
  }

  public XiNode getRootNode() {
    return null;
  }

  public void number() {

  }

  public XiNode setAttributeStringValue(ExpandedName name, String newValue) {
    return null;
  }

  public XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
    return null;
  }

  public void setColumnNumber(int columnNumber) {

  }

  public void setLineNumber(int lineNumber) {

  }

  public XiNode setNamespace(String prefix, String uri) {
    return null;
  }

  public int getColumnNumber() {
    return 0;
  }

  public int getLineNumber() {
    return 0;
  }

  public String getPublicId() {
    return null;
  }

  public String getSystemId() {
    return null;
  }

  public Iterator getAncestorAxis(XmlNodeTest test) {
    return null;
  }

  public Iterator getAncestorOrSelfAxis(XmlNodeTest test) {
    return null;
  }

  public Iterator getAttributes(XmlNodeTest test) {
    return null;
  }

  public Iterator getChildren(XmlNodeTest test) {
    return null;
  }

  public Iterator getChildren(ExpandedName name) {
    throw new UnsupportedOperationException();
  }

  public XmlNodeList getChildNodeList(ExpandedName name) {
    throw new UnsupportedOperationException();
  }

  public XmlTreeNode getAttributeTreeNode(ExpandedName name) {
    throw new UnsupportedOperationException();
  }

  public XmlTreeNode getParentTreeNode() {
    throw new UnsupportedOperationException();
  }

  public Iterator getDescendantAxis(XmlNodeTest test) {
    return null;
  }

  public Iterator getDescendantOrSelfAxis(XmlNodeTest test) {
    return null;
  }

  public Iterator getFollowingAxis(XmlNodeTest test) {
    return null;
  }

  public Iterator getFollowingSiblingAxis(XmlNodeTest test) {
    return null;
  }

  public Iterator getNamespaces(XmlNodeTest test) {
    return null;
  }

  public Iterator getParentAxis(XmlNodeTest test) {
    return null;
  }

  public Iterator getPrecedingAxis(XmlNodeTest test) {
    return null;
  }

  public Iterator getPrecedingSiblingAxis(XmlNodeTest test) {
    return null;
  }

  public Iterator getSelfAxis(XmlNodeTest test) {
    return null;
  }

  public void serialize(XmlContentHandler handler, XmlNodeTest test)
      throws SAXException {

  }

  public String getStringValue(XmlNodeTest test) {
    return null;
  }

  public XiNode setAttributeTypedValue(ExpandedName name,
      XmlTypedValue typedValue, SmAttribute attributeDeclaration) {
    return null;
  }

  public boolean isLexical() {
    return false;
  }
}
