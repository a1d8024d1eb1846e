package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiFragment;
import com.tibco.xml.datamodel.helpers.XiNamespaceSnapshot;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsErrorContainerImpl;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsDocumentation;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableDocumentation;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Basic implementation of a WSDL data record that uses live XML data
 * (XiNode) as its underlying representation.
 */
public abstract class WsdlNode extends TnsErrorContainerImpl implements WsMutableComponent {

  /** Parent object for this component */
  protected WsMutableComponent m_container;
  /** XML Node of the component */
  protected XiNode m_node;
  /** Name listener */
  protected Set m_nameListeners;

  public XiNode getNode() {
    return m_node;
  }

  public ExpandedName getExpandedName () {
    return getName ();
  }

  public int getComponentType() {
    return 0;
  }

  /** No QName links to resolve/check */
  protected Iterator getQNameReferences () { return Iterators.EMPTY; }
  /** No internal components to resolve/check */
  protected Iterator getLocalComponents() { return Iterators.EMPTY; }
  /** No assertions to check */
  protected void checkAssertions() {}

  /**
   * Checks run in this order: the inherited checks, this node's own assertions, then outgoing
   * QName references, then child components recursively. Each reference that cannot be resolved
   * adds one ERROR, under key "unrslvd" with the name and label. A reference is unresolved when
   * its namespace is missing or has no component of that name at the binding's index.
   */
  public void resolveAndCheck(TargetNamespaceProvider namespaces) {
    super.resolveAndCheck(namespaces);
    
    // check own attributes
    checkAssertions();

    // check external QName references (not children)
    final Iterator refIt = getQNameReferences();
    while (refIt.hasNext()) {
      final ElementBinding binding = (ElementBinding)refIt.next();

      final ExpandedName refName = binding.getName();
      final TargetNamespace refNamespace = namespaces.getNamespace(refName.getNamespaceURI(), binding.getType());

      if (refNamespace == null ||
          refNamespace.getComponent(refName.getLocalName(), binding.getIndex()) == null) {
        Object[] params = {refName, binding.getLabel()};
        addError (TnsErrorSeverity.ERROR, "unrslvd", params);
      }
    }

    // check child components
    final Iterator localIt = getLocalComponents ();
    while (localIt.hasNext()) {
      WsComponent child = (WsComponent)localIt.next();
      child.resolveAndCheck(namespaces);
    }
  }

  /**
   * Lookup the component name from the component attributes.
   *
   * @return The component name.
   */
  public ExpandedName getName () {
    // The name is qualified with the owning Wsdl's target namespace, so this requires the
    // component to sit under a Wsdl. It returns null when there is no name attribute.
    String localName = getLocalName();
    return (localName != null) ? ((Wsdl)getWsdl ()).getTns().getName(localName) : null;
  }

  public String getLocalName() {
    return getAttributeValue("name");
  }

  public WsDocumentation getDocumentation() {
    XiNode documentation = XiChild.getChild(m_node,
        WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/").getName("documentation"));
    return (documentation != null) ? new Documentation(documentation) : null;
  }

  public WsComponent getParent() {
    return m_container;
  }

  public WsWsdl getWsdl() {
    return (m_container != null) ? m_container.getWsdl() : null;
  }

  /**
   * The change is always reported with the old name. fireNameChange ignores a null or empty old
   * name, so giving a component its first name notifies no listener.
   */
  public void setLocalName(String newName) {
    String oldName = getLocalName();
    XiNode nameNode = getAttributeNode("name");
    if (newName == null) {
      if (nameNode != null) {
        m_node.removeAttribute(nameNode.getName());
      }
      fireNameChange(oldName);
      return;
    }
    if (nameNode != null) {
      nameNode.setStringValue(newName);
    } else {
      m_node.setAttribute(
          m_node.getNodeFactory().createAttribute(
              WsdlNamespace.getNamespace(null).getName("name"),
              newName));
    }
    fireNameChange(oldName);
  }

  /**
   * Only Documentation instances are accepted. Any existing documentation element is removed
   * before the new content is inserted as the first child. The parent is set only if the
   * documentation has none yet.
   */
  public void setDocumentation(WsMutableDocumentation docs) {
    if (!(docs instanceof Documentation)) {
      throw new IllegalArgumentException("Cannot mix implementations");
    }
    XiNode oldDocs = XiChild.getChild(m_node,
        WsdlNamespace.getNamespace("http://schemas.xmlsoap.org/wsdl/").getName("documentation"));
    if (oldDocs != null) {
      m_node.removeChild(oldDocs);
    }
    m_node.insertBefore(docs.getContent(), m_node.getFirstChild());
    if (docs.getParent() == null) {
      ((Documentation)docs).setParent(this);
    }
  }

  //--------------------------- Namespace Support

  public void declareNamespace(String prefix, String uri) {
    // An empty prefix with a null or empty URI undeclares the default namespace. Any other prefix
    // must be bound to a URI.
    if (prefix == null) {
      throw new IllegalArgumentException("Prefix may not be null");
    }
    if ((uri == null || uri.length() == 0) && prefix.length() != 0) {
      throw new IllegalArgumentException("Only the default prefix may be undeclared");
    }
    m_node.setNamespace(m_node.getNodeFactory().createNamespace(prefix, uri));
  }

  public String getPrefixForNamespaceURI (String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
    return m_node.getPrefixForNamespaceURI(uri);
  }

  public String getNamespaceURIForPrefix (String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
    return m_node.getNamespaceURIForPrefix(prefix);
  }

  public Iterator getPrefixes () {
    return m_node.getPrefixes();
  }

  public Iterator getLocalPrefixes () {
    return m_node.getLocalPrefixes();
  }

  public NamespaceContext snapshot() {
    return new XiNamespaceSnapshot(m_node);
  }

  //--------------------------- Support Methods

  /**
   * Collect WSDL nodes named <code>elemName</code> from this node's children.
   *
   * @return Map containing components for elements of that name mapped to
   *         their name attribute value
   */
  protected Map collectNodes(ExpandedName elemName) {
    // Returns an empty map when the node has no children or elemName is null. The map is keyed by
    // each child's name attribute, so two children with the same name leave only the later one.
    // Iteration order is that of a HashMap, not document order.
    Map nodes = new HashMap();
    if (!m_node.hasChildNodes()) {
      return nodes;
    }
    if (elemName == null) {
      return nodes;
    }
    for (XiNode childNode = m_node.getFirstChild();
         childNode != null;
         childNode = childNode.getNextSibling()) {
      if (childNode.getNodeKind() == XmlNodeKind.ELEMENT &&
          childNode.getName() != null &&
          childNode.getName().equals(elemName)) {

        WsComponent childComponent = createComponent(childNode);
        nodes.put(childComponent.getLocalName(), childComponent);
      }
    }
    return nodes;
  }
  
  /**
   * Find the element(s), identified by QName or namespace, in the children of node,
   * and return copies of them.
   *
   * @param node containing node.
   * @param qName as <code>ExpandedName</code> identifies the required element.
   * @param wc as <code>SmWildcard</code> identifies the required element namespace.
   * @param findMany as <code>true</code> specifies all matching children (as
   *        opposed to the first matching one).
   * @return new documents holding copies of the matching children; empty if
   *         none match.
   */
  static XiNode[] findMatchingChildren(XiNode node, ExpandedName qName, SmWildcard wc, boolean findMany) {
  	return findMatchingChildren(node, qName, wc, findMany, false);
  }
  
  /**
   * Find the element(s), identified by QName or namespace, in the children of node,
   * and return copies of them.
   *
   * @param node containing node.
   * @param qName as <code>ExpandedName</code> identifies the required element.
   * @param wc as <code>SmWildcard</code> identifies the required element namespace.
   * @param findMany as <code>true</code> specifies all matching children (as
   *        opposed to the first matching one).
   * @param addCorrectLineComment whether to add a leading dummy XML comment so that
   *        the returned node still reflects the original line location in XML.
   * @return new documents holding copies of the matching children; empty if
   *         none match.
   */
  static XiNode[] findMatchingChildren(XiNode node, ExpandedName qName, SmWildcard wc,
  		boolean findMany, boolean addCorrectLineComment) {
  	final List candidates = new ArrayList();

    if (node.hasChildNodes()) {
      for (XiNode childNode = node.getFirstChild();
           childNode != null;
           childNode = childNode.getNextSibling()) {

        if (childNode.getNodeKind() == XmlNodeKind.ELEMENT) {
          final ExpandedName elemName = childNode.getName();

          // A child is taken if its name equals qName, or if a wildcard is given and it matches
          // the child's namespace. With findMany false, only the first match is copied.
          if (elemName.equals(qName) ||
              (wc != null && SmSupport.matches(wc, elemName.getNamespaceURI()))) {

            final XiFactory nodeFactory = node.getNodeFactory();
            // The base URI of each copy is the parent document's base URI plus "#" and the XPath
            // of the matched child, so a copy still points to where it came from.
            String elemBaseURI = node.getBaseURI() + "#" + XmlTreeNodeSupport.getXPath(null, childNode).getSerializedForm(childNode);
            XiNode newFrag = nodeFactory.createDocument(elemBaseURI);
            // The padding comment is added only when the line number is known, that is, greater
            // than zero. For line 10 the comment holds 8 newlines, which pushes the copied element
            // down so its position sits near its original line. Lines 1 to 3 get a single-space
            // comment instead.
            if (addCorrectLineComment) {
	            final int origLocationLine = childNode.getLineNumber();
	            if (origLocationLine > 0) {
	            	// add a dummy comment so that the returned node actually reflects the original line location
	            	// in XML, that is if it's sufficiently far down to start with.
	            	String dummyComment;
	            	if (origLocationLine > 3) {
		            	char[] blanks = new char [origLocationLine-2];
		            	Arrays.fill(blanks, '\n');
		            	dummyComment = new String (blanks);
	            	} else 
	            		dummyComment = " ";
            		newFrag.appendChild(nodeFactory.createComment(dummyComment));
	            }
            }
            newFrag.appendChild(XiFragment.copyAsFragment(childNode));
            candidates.add(newFrag);
            
            if (!findMany)
              break;
          }
        }
      }
    }
    final XiNode[] children = new XiNode[candidates.size()];
    candidates.toArray(children);
    return children;
  }

  /**
   * Expand the prefixed qualified name, using the current namespace context.
   */
  protected ExpandedName expandQualifiedName(String qName) {
    // A name without a prefix goes to the target namespace, not the default namespace. A prefixed
    // name such as "tns:Foo" is resolved through the prefixes in scope at this node.
    if (qName.indexOf(":") < 0) {
      return ((Wsdl)getWsdl()).getTns().getName(qName);
    } else {
      return new QName(qName).getExpandedName(new XmlCursor4XiNode(m_node));
    }
  }

  /**
   * Falls back to the raw string as a name when expansion returns null, so a display value can
   * still be shown.
   */
  protected ExpandedName expandQNameDisplay(String qName) {
    ExpandedName expandedName = expandQualifiedName(qName);
    return (expandedName != null) ? expandedName : ExpandedName.makeName(qName);
  }

  protected XiNode getAttributeNode(String name) {
    m_node.getName().getNamespaceURI();
    // Attributes are looked up without a namespace, as WSDL's own attributes are unqualified.
    ExpandedName attrName =  WsdlNamespace.getNamespace(null).getName(name);
    return (attrName == null) ? null : m_node.getAttribute(attrName);
  }

  protected String getAttributeValue(String name) {
    XmlNode attr = getAttributeNode(name);
    return (attr == null) ? null : attr.getStringValue();
  }

  protected ExpandedName getAttributeValueExpanded(String name) {
    String qName = getAttributeValue(name);
    return (qName == null) ? null : expandQualifiedName(qName);
  }

  /**
   * A null value removes the attribute. Otherwise the value is written into the existing
   * attribute, or a new unqualified attribute is created.
   */
  protected void setAttributeValue(String name, String value) {
    XiNode attr = getAttributeNode(name);
    if (value == null) {
      m_node.removeAttribute(WsdlNamespace.getNamespace(null).getName(name));
    } else if (attr == null) {
      ExpandedName attrName =  WsdlNamespace.getNamespace(null).getName(name);
      if (attrName != null) {
        XiNode newAttr = m_node.getNodeFactory().createAttribute(attrName, value);
        m_node.setAttribute(newAttr);
      }
    } else {
      attr.setStringValue(value);
    }
  }

  /**
   * The name is written in prefixed form using this node's in-scope prefixes, so its namespace
   * must already be declared at or above this node.
   */
  protected void setAttributeToQualifiedName(String name, ExpandedName qName) {
    if (qName == null) {
      m_node.removeAttribute(WsdlNamespace.getNamespace(null).getName(name));
    } else {
      setAttributeValue(name, qName.getSerializedForm(new XmlCursor4XiNode(m_node)));
    }
  }

  //--------------------------- Mutations

  protected abstract WsComponent createComponent(XiNode node);
  protected abstract void nameChanged(WsdlNode node, String oldName);

  /**
   * Listeners are other nodes that refer to this one by name. Each is told the old name so it can
   * update its reference.
   */
  protected void fireNameChange(String oldName) {
    if (oldName == null || oldName.length() == 0) {
      return;
    }
    if (m_nameListeners != null && m_nameListeners.size() != 0) {
      for (Iterator it = m_nameListeners.iterator(); it.hasNext(); ) {
        WsdlNode node = (WsdlNode)it.next();
        node.nameChanged(this, oldName);
      }
    }
  }

  protected void addNameListener(WsdlNode node) {
    if (m_nameListeners == null) {
      m_nameListeners = new HashSet();
    }
    m_nameListeners.add(node);
  }

  protected void removeNameListener(WsdlNode node) {
    if (m_nameListeners != null) {
      m_nameListeners.remove(node);
    }
  }

  //--------------------------- Error Reporting

  /**
   * Collect the errors associated with the current component.
   *
   * @return an iterator over the errors associated with this component.
   */
  public Iterator getErrors(TnsErrorSeverity severity, boolean includeDescendants) {
    // Only non-empty iterators are collected. Children are always asked for their descendants too,
    // so errors from the whole subtree are returned.
    final Iterator local = getErrors(severity);

    if (includeDescendants) {
      final List childIts = new ArrayList();

      // Probe for directly local errors
      if (local.hasNext()) {
        childIts.add(local);
      }

      final Iterator children = getLocalComponents();
      while (children.hasNext()) {
        final WsComponent child = (WsComponent)children.next();
        final Iterator childErrors = child.getErrors(severity, true);
        if (childErrors.hasNext()) {
          childIts.add(childErrors);
        }
      }
      return Iterators.combineIterators(childIts);
    } else {
      return local;
    }
  }

  /**
   * Discern if there are errors of the given severity associated with the
   * current component or, if requested, its local components.
   *
   * @return An indicator of the error status.
   */
  public boolean hasErrors(TnsErrorSeverity severity, boolean includeDescendants) {
    if (hasErrors(severity)) {
      return true;
    } else if (includeDescendants) {
      final Iterator children = getLocalComponents();
      while (children.hasNext()) {
        final WsComponent child = (WsComponent)children.next();
        if (child.hasErrors(severity, true)) {
          return true;
        }
      }
    }
    return false;
  }

  public void reportErrors(TnsErrorReporter errorReporter,
                           TnsErrorSeverity severity,
                           boolean includeDescendants) {
    reportOwnErrors(errorReporter, severity);
    if (includeDescendants) {
      for (Iterator i = getLocalComponents(); i.hasNext();) {
        final WsComponent child = (WsComponent)i.next();
        errorReporter.visitContainer(child, severity, true);
      }
    }
  }

  /**
   * Record an error internally.
   */
  protected void addError(TnsErrorSeverity severity, String message, Object[] params) {
    // Errors are reported with this node's line and column and come from the WSDL message bundle,
    // so m_node must be set.
    addError(severity, "com.tibco.xml.ws.wsdl.helpers.msgs.WSDL", message, params, getNode().getLineNumber(), getNode().getColumnNumber());
  }

  //--------------------------- Initialization

  /**
   * Constructor for components without an XML node yet.
   */
  protected WsdlNode(WsMutableComponent container) {
    m_container = container;
  }

  /**
   * Constructor for components backed by the given XML node.
   */
  protected WsdlNode(XiNode node, WsMutableComponent container) {
    if (node == null) {
      throw new IllegalArgumentException("Each WSDL abstraction must be initialized with its XML representation.");
    }
    m_node = node;
    m_container = container;
  }
}
