package com.tibco.xml.diff.impl;

import com.tibco.util.coll.StackLight;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NsSupport;
import com.tibco.xml.diff.CorrelationMatrix;
import com.tibco.xml.diff.Mapping;
import com.tibco.xml.diff.MappingEntry;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.HashMap;
import java.util.Stack;

import javax.xml.XMLConstants;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * This class takes two DOM elements and produces a diff fragment that
 * describes the difference between the two elements.
 * The tree walk uses an explicit stack instead of recursion.
 */
public class DomMergeEngine {

    /**
     * MERGE_NS is the namespace of the diff markup written with the dX prefix in namespace aware
     * mode. MERGE_DATA_NS (dD prefix) holds the comment, CDATA and processing-instruction entries.
     */
    public static final String MERGE_NS = "http://www.extensibility.com/namespaces/2002/08/XMLDiff";
    public static final String MERGE_DATA_NS = "http://www.extensibility.com/namespaces/2002/08/XMLDiffData";
    
    
    
    /**
     * Alias used when the engine uses the prefix based format.
     */
    static final String EXM_PREFIX = "exm";
     /**
     * Alias used when the engine is not given a format prefix.
     */
   static final String EDD_PREFIX = "edd"; 
    
    /** The tag used to describe elements in the prefix based format */
    static final String ELEMENT_TAG = "element";
    static final String NAME_ATTR = "name";

    /** The tag used to describe a comment node */
    static final String COMMENT_TAG = "comment";
    static final String VALUE_TAG = "value";

    /** The tag used to describe an attribute in the prefix based format */
    static final String ATTRIBUTE_TAG = "attribute";
    static final String BASE_ATTR = "base";
    static final String DIFF_NAME_ATTR = "name";
    static final String DIFF_VALUE_ATTR = "value";

    /** The tag used to describe a cdata section */
    static final String CDATA_TAG = "cdata";
    static final String NODE_VALUE_TAG = "value";

    /** The tag used to describe a text node */
    static final String TEXT_TAG = "text";
    static final String PI_VALUE_TAG = "value";

    /** The tag used to describe a processingInstruction node */
    static final String PROCESSING_INSTRUCTION_TAG = "processingInstruction";
    static final String TARGET_TAG = "target";
    static final String DATA_TAG = "data";

    /** A tag to contain a sub-tree that is a insertion in the new  doc */
    static final String INSERT_TAG = "insert";

    static final String UPDATE_TAG = "update";

    /**
     * Counterpart to INSERT is DELETE. Sub-trees deleted from the old
     * root node are marked with this tag.
     */
    static final String DELETE_TAG = "delete";
    /**
     * Element, text and node entries get these two values. Attribute entries in the prefix format
     * use INSERT_TAG, DELETE_TAG and UPDATE_TAG instead, and both sets give the same strings.
     */
    static final String STATUS_ATTR = "status";
    static final String INSERT_STATUS = "insert";
    static final String DELETE_STATUS = "delete";

    /**
     * The tag used to describe inserted attribute
     */
    static final String INSERT_ATTR_TAG = "insert_attr";

    /** A tag used to describe deleted attribute */
    static final String DELETE_ATTR_TAG = "delete_attr";
    
    /** A tag used to describe updated value */
    static final String UPDATE_ATTR_TAG = "update_attr";
    static final String UNCHANGED_ATTR_TAG = "unchanged_attr";

    static final String BASE_TAG = "base";
    static final String MODIFIED_ATTR = "modified";
    
    static final String ATTR_NAME = "name";
    static final String ATTR_VALUE = "value";


    /**
     * The Document into which we create the fragment.
     */
    private Document document;

    /**
     * The prefix to use. Can be null if the engine uses a namespace based
     * format.
     */
    private String formatPrefix;

    /**
     * Supplies the correlation matrix and mapping algorithm for each matched element pair. The
     * prefix constructor leaves it null, so computeMergeFragment then needs setMergeDirector
     * whenever the root elements match.
     */
    private DomMergeDirector mergeDirector;

    /** When namespace aware, the engine creates new documents that use
        namespaces.*/
    private boolean namespaceAware;

    protected void setMergeDirector(DomMergeDirector d) 
    {
        this.mergeDirector = d;
    }
    
    
    /**
     * Computes the differences between two elements as a fragment of the
     * given document.
     * 
     * @param original the original element
     * @param newElem the new element
     * @param d the document that owns the created fragment
     * @return the fragment with the differences between the two elements.
     */
    public DocumentFragment computeMergeFragment(Element original,
                                                 Element newElem, Document d)
        throws InterruptedException
    {
        // Every create* helper builds nodes from this field, so it must be set before any
        // transform runs. Two concurrent calls on one engine would share it.
        this.document = d;
        DocumentFragment result = this.document.createDocumentFragment();
        Node topNode = result;
        
        if (namespaceAware) {
            // When using namespaces, we create the root node that
            // defines our namespaces.
            Element dxRoot = document.createElementNS(MERGE_NS, "dX:xmlDocument");
            // The declarations are added as explicit xmlns attributes because createElementNS
            // records the namespace but adds no declaration attribute to the tree.
            dxRoot.setAttributeNS("http://www.w3.org/2000/xmlns/","xmlns:dX",MERGE_NS);            
            dxRoot.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:dD", MERGE_DATA_NS);
            result.appendChild(dxRoot);
            topNode = dxRoot;
        }
        
        // Each entry is a matched old/new element pair plus the output element that will receive
        // the diff entries for their children.
        StackLight workSet = new StackLight();

        if (isElementMatch(original, newElem)) {
            // If the elements match, then our best guess so far is that
            // we started with the original element and did an update
            // into newElement.
            ReversedNodePair np = this.transformElements(original, newElem, null);

            // second is the outermost output node to attach, and first is the node that child
            // entries go into. With no status they are the same element.
            topNode.appendChild(np.second);
            workSet.push(new NodeTriple(original, newElem, np.first));
                     
        } else  { 
            //Root elements don't match - delete old and insert new
            topNode.appendChild(transformNode(newElem, true, INSERT_STATUS).second);

            topNode.appendChild(transformNode(original, true, DELETE_STATUS).second);

        }    

        // Entries are popped last-in first-out. Each child's output node was already appended to
        // its parent in mapping order, so the stack order does not change sibling order in the
        // result.
        while (!workSet.empty()) {
            // Checked once per element pair. isInterrupted leaves the flag set, and the partly
            // built fragment is not returned.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            NodeTriple n = (NodeTriple) workSet.pop();

            // entry.index1 and entry.index2 below are positions in these lists, whitespace text
            // nodes included.
            NodeList oldChildren = n.first.getChildNodes();
            NodeList newChildren = n.second.getChildNodes();

            Element pair1 = null;
            Element pair2 = null;
            // Only element pairs are ever pushed, so any other node type here is treated as an
            // internal error.
            if (null != n.first) {
                switch (n.first.getNodeType()) {
                    case Node.ELEMENT_NODE: 
                        pair1 = (Element) n.first;
                        break;
                    default:
                        throw new RuntimeException(n.first.getNodeName());
                }
            }

            if (null != n.second) {
                switch (n.second.getNodeType()) {
                    case Node.ELEMENT_NODE: 
                        pair2 = (Element) n.second;
                        break;
                    default:
                        throw new RuntimeException(n.second.getNodeName());
                }
            }

            CorrelationMatrix cm
                = mergeDirector.computeCorrelationMatrix(pair1, pair2);

            Mapping mapping
                = mergeDirector.pickMappingAlgorithm(pair1, pair2).calculate(cm);

            // Now, look at mapping and based on the values in the mapping
            // entries, fill in the nodes in the output tree.
            for (int j = 0; j < mapping.size(); ++j) {
                MappingEntry entry = mapping.get(j);
                ReversedNodePair np;
                // 0 is a match, 2 an insertion taken from the new children and 3 a deletion taken
                // from the old children. Any other delta produces no output.
                switch (entry.delta) {
                  case 0: { // matched children
                      Node old = oldChildren.item(entry.index1);
                      Node neu = newChildren.item(entry.index2);
                      if (isWhitespaceNode(old)) {
                          break;
                      }
                      np = null;
                      // Is the matched child an element?
                      switch (old.getNodeType()) {
                          case Node.ELEMENT_NODE:
                              np = transformElements((Element) old,
                                                     (Element) neu,
                                                     null);
                              workSet.push(new NodeTriple(old, neu, np.first));
                              break;
                                     
                          default:
                              // Otherwise it is transformed without descending.
                               np = transformNode(old, false, null);
                      }
                      if (null != np) {
                          n.third.appendChild(np.second);
                      } else {
                          throw new RuntimeException(); 
                      }
                      break;
                  }

                  case 2: { // inserted child
                      Node neu = newChildren.item(entry.index2);
                      // Whitespace-only text is reported neither as inserted nor, below, as
                      // deleted.
                      if (!isWhitespaceNode(neu)) {
                          np = transformNode(neu, true, INSERT_STATUS);
                          
                          if (null != np) {                          
                              n.third.appendChild(np.second);
                          } else {
                              throw new RuntimeException(); 
                          }
                      }
                      break;
                  }

                  case 3: { // deleted child
                      Node old = oldChildren.item(entry.index1);
                      if (!isWhitespaceNode(old)) {
                          np = transformNode(old, true, DELETE_STATUS);
                          if (null != np) {                              
                              n.third.appendChild(np.second);
                          } else {
                              throw new RuntimeException();
                          }
                          
                      }
                      break;
                  }
                }

            }
        }

        return result;


    }


    /**
     * Names match when NsSupport.isSameNamespace accepts the two URIs and the local names are
     * equal. Prefixes play no part, so a:x and b:x bound to one URI match.
     */
    public static boolean isElementSameName(Element first, Element second) {
        String n1 = first.getNamespaceURI();
        String n2 = second.getNamespaceURI();
        boolean result = false;
        if (NsSupport.isSameNamespace(n1, n2)) {
            String l1 = first.getLocalName();
            String l2 = second.getLocalName();
            // Check local names.
            if ((l1 == null && l2 == null) || l1.equals(l2)) {
                result = true;
            }
        }
        return result;
    }
   
    /**
     * Semantics of an element "match". Defaults to 
     * name-based match - it simply calls {@link #isElementSameName}.
     * May be overriden to use additional constraints on the matching elements.
     * 
     * @param e1 first element
     * @param e2 second element
     * @return true if two element match
     */
    protected boolean isElementMatch(Element e1, Element e2) {
        return isElementSameName(e1, e2);
    }    
    
    /**
     * Transforms the top node into result tree nodes and, when recursing,
     * transforms its children and links them to the matching node in the
     * result tree. Algorithm uses stack.
     *
     * @param topNode the node to transform
     * @param recurse whether the children are transformed too
     * @param status status applied to the top node, or null
     * @return the transformed top node
     */
    private ReversedNodePair transformNode(Node topNode,
                                           boolean recurse,
                                           String status) {
        // Only the top node is checked here; whitespace children are filtered out before they are
        // pushed.
        if (isWhitespaceNode(topNode)) {
            throw new IllegalArgumentException("nodeTop is a whitespace text node");
        }

        ReversedNodePair result = null;
        Stack stack = new Stack();
        // Each pair holds a source node and the output node it must be appended to. Null marks the
        // top node, which alone receives the status and becomes the result.
        stack.push(new NodePair(topNode, null));


        while (!stack.empty()) {
            NodePair np = (NodePair) stack.pop();
            ReversedNodePair resultPair = null;

            // Step one. Convert the node to fragment nodes; only the top
            // level node gets the status.
            switch (np.left.getNodeType()) {
                case Node.ELEMENT_NODE:
                    Element e = (Element) np.left;
                    // The element is compared with itself, so all its attributes come out as
                    // unchanged entries inside the insert or delete.
                    resultPair = transformElements(e, e,
                                                   (null == np.right)
                                                   ? status : null);
                    if (resultPair == null) {
                       throw new RuntimeException("transformElements returning null"); 
                    }
                    break;

                case Node.TEXT_NODE:
                    Node textResult = transformText((Text) np.left,
                                                (null == np.right)
                                                ? status : null);
                    if (textResult != null) {
                        resultPair = new ReversedNodePair(textResult, textResult);
                    } else {
                       throw new RuntimeException("transformText returning null");                         
                    }
                    break;

                case Node.CDATA_SECTION_NODE : {
                    Element resultE = transformCDATA((CDATASection) np.left,
                                                     (null == np.right)
                                                     ? status : null);
                    if (resultE != null) {
                        resultPair = new ReversedNodePair(resultE, resultE);
                    } else {
                       throw new RuntimeException("transformCDATA returning null"); 
                    }
                    break;
                }
                case Node.PROCESSING_INSTRUCTION_NODE : {
                    Element resultE = transformProcessingInstruction(
                        (ProcessingInstruction) np.left,
                        (null == np.right) ? status : null);
                    if (resultE != null) {
                        resultPair = new ReversedNodePair(resultE, resultE);
                    } else {
                       throw new RuntimeException("transformPI returning null");                         
                    }
                    break;
                }
                case Node.COMMENT_NODE:
                    Element resultE = transformComment((Comment) np.left,
                                                       (null == np.right)
                                                       ? status : null);
                    if (resultE != null) {
                        resultPair = new ReversedNodePair(resultE, resultE);
                    } else {
                        throw new RuntimeException("transformComment returning null"); 
                    }
                    
            }


            // Step 2. The top node becomes the result; every other node is
            // appended to its parent in the result tree.
            if (np.right == null) {
                result = resultPair;
            } else {
                if (isWhitespaceNode(np.left)) {
                    // Do nothing - just don't append the whitespace guys
                } else {
                    np.right.appendChild(resultPair.second);
                }
            }

            // Left is the original node, right is the resultant node,
            // without children attached yet.
            if (recurse) {
                // Children hang under resultPair.first, the inner element, not under a status
                // wrapper. Without recurse only the top node is converted.
                NodeList children = np.left.getChildNodes();
                for (int i = children.getLength() - 1; i >= 0; i--) {
                    Node child = children.item(i);
                    if (isWhitespaceNode(child)== false) {
                        stack.push(new NodePair(child, resultPair.first));
                    }
                }
            }
        }

        return result;
    }

    /**
     * Keys by expanded name, so attributes bound to the same namespace under different prefixes
     * compare as the same attribute.
     */
    private static HashMap attributeMap(Element e) {
        HashMap result = new HashMap();
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node n = attrs.item(i);
            result.put(expandedNameOf(n), n.getNodeValue());
        }
        return result;
    }

    /**
     * Attributes without a namespace, including those from a DOM built without namespace support,
     * are keyed by their full node name under NoNamespace.URI. For example, xmlns:a on such a DOM
     * becomes (NoNamespace.URI, "xmlns:a").
     */
    private static ExpandedName expandedNameOf(Node n) {
        ExpandedName result;
        String ns = n.getNamespaceURI();
        if (ns == null) {
           result = new ExpandedName(NoNamespace.URI, n.getNodeName()); 
        } else {
            result = new ExpandedName(ns, n.getLocalName());
        }
        return result;
    }

    /**
     * In namespace aware mode the tag is dX:name in MERGE_NS, bound by the declarations on the
     * dX:xmlDocument root. Otherwise it is an unbound qualified name such as exm:insert, made with
     * createElement.
     */
    private Element createDiffElement(String name)
    {
        Element diff = null;
        if (!namespaceAware) {
            diff = document.createElement(qualifyName(name));
        } else {
            diff = document.createElementNS(
                    MERGE_NS,"dX:"+(name));
        }
        return diff;
    }
    /**
     * Same as createDiffElement but uses the dD prefix and MERGE_DATA_NS in namespace aware mode.
     */
    private Element createDiffDataElement(String name)
    {
        Element diff = null;
        if (!namespaceAware) {
            diff = document.createElement(qualifyName(name));
        } else {
            diff = document.createElementNS(
                    MERGE_DATA_NS,"dD:"+(name));
        }
        return diff;
        
    }
    
  /**
   * Returns (key, d). key receives attribute entries and, later, child entries; d is the node to
   * attach to the parent. They differ only when a status wraps the element outside the prefix
   * format. o supplies the base attributes; n supplies the name and current attributes.
   */
  private ReversedNodePair transformElements(Element o,
                                                Element n,
                                                String status)
    {
        Element d = null;
        Element key = null;
        // In the prefix format the element becomes exm:element, with the tag name in an attribute
        // and the status as an attribute rather than a wrapper.
        if (null != formatPrefix) {
            d = document.createElement(qualifyName(ELEMENT_TAG));
            if (null != status) {
                d.setAttribute(STATUS_ATTR, status);
            }
            d.setAttribute(NAME_ATTR, n.getTagName());
            key = d;
        } else {
            if (null == status) {
                // The copy keeps n's namespace URI and qualified name, prefix included.
                Element value
                    = document.createElementNS(n.getNamespaceURI(),
                                              n.getTagName());
                d = value;
                key = value;
            } else {
                Element statusElem;
                if (status.equals(INSERT_STATUS)) {
                    statusElem = createDiffElement(INSERT_TAG);
                } else if (status.equals(DELETE_STATUS)) {
                    statusElem = createDiffElement(DELETE_TAG);
                }   else {
                    // Only insert and delete are valid statuses.
                    throw new RuntimeException(status);
                }
                Element value
                    = document.createElementNS(n.getNamespaceURI(),
                                              n.getTagName());
                statusElem.appendChild(value);
                d = statusElem;
                key = value;
            }
        }

        // Now look at attributes and see if we got new ones and create insert
        // elements
        HashMap oldAttrs = attributeMap(o);
        HashMap newAttrs = attributeMap(n);
        NamedNodeMap attrs = n.getAttributes();
        
        for (int j = 0; j < attrs.getLength(); j++) {
            Node attr = attrs.item(j);
            String ns = attr.getNamespaceURI();
            ExpandedName expName = expandedNameOf(attr);
            String name = attr.getNodeName();
            String value = attr.getNodeValue();

            if (namespaceAware) {
                // In namespace aware mode, we preserve attributes that
                // are related to namespaces.
                if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(ns)) {
                    // Declarations go on d, the outermost output node, so their prefixes are in
                    // scope for key and everything under it. They are still compared below like
                    // any other attribute.
                    d.setAttributeNS(attr.getNamespaceURI(), name, value);
                }
            }

            if (oldAttrs.containsKey(expName)) {
                // attribute exists in both elements
                String oldValue = (String) oldAttrs.get(expName);
                if (value.equals(oldValue)) {
                    // If both exist and are same value
                    if (formatPrefix != null) {
                        Element attr_elt = createDiffElement(ATTRIBUTE_TAG);
                        attr_elt.setAttribute(DIFF_NAME_ATTR, name);
                        attr_elt.setAttribute(DIFF_VALUE_ATTR, value);
                        key.appendChild(attr_elt);
                    } else { 
                      if (namespaceAware) {
                          // Namespace aware case - we just append an attribute.
                          // No need to tag attributes as unchanged.
                          key.setAttributeNS(attr.getNamespaceURI(), name, value);
                      } else {
                          // Otherwise, we create a child node.
                          Element unchangedAttr = createDiffElement(UNCHANGED_ATTR_TAG);
                          unchangedAttr.setAttribute(DIFF_NAME_ATTR, name);
                          unchangedAttr.setAttribute(DIFF_VALUE_ATTR, value);
                          key.appendChild(unchangedAttr);                  
                      }                  
                    }
                    
                } else {
                    // if attribute value's have changed
                    if (formatPrefix != null) {
                        Element attr_elt = createDiffElement(ATTRIBUTE_TAG);                        
                        // Attribute entries in the prefix format carry the tag constants as status
                        // values.
                        attr_elt.setAttribute(STATUS_ATTR, UPDATE_TAG);
                        attr_elt.setAttribute(DIFF_NAME_ATTR, name);
                        attr_elt.setAttribute(BASE_ATTR, oldValue);
                        attr_elt.setAttribute(DIFF_VALUE_ATTR, value);
                        key.appendChild(attr_elt);                                                
                    }  else {
                        Element updateElement = createDiffElement(UPDATE_ATTR_TAG);
                        
                        if (namespaceAware) {
                            // The updated value goes into an attribute
                            // with the same name as the old one.
                            updateElement.setAttributeNS(ns, name, value);
                            // The base value goes into the special
                            // dX:baseValue attribute.
                            updateElement.setAttributeNS(MERGE_NS, "dX:baseValue", oldValue);
                        } else {
                            // The plain format records the name, the old value in base and the new
                            // value in modified.
                            updateElement.setAttribute(DIFF_NAME_ATTR, name);
                            updateElement.setAttribute(BASE_ATTR, oldValue);
                            updateElement.setAttribute(MODIFIED_ATTR, value);
                        }
                        key.appendChild(updateElement);
                    }
                }
            } else {
                if (formatPrefix != null) {
                    Element attr_elt = document.createElement(qualifyName(ATTRIBUTE_TAG));
                    attr_elt.setAttribute(STATUS_ATTR, INSERT_TAG);
                    attr_elt.setAttribute(DIFF_NAME_ATTR, name);
                    attr_elt.setAttribute(DIFF_VALUE_ATTR, value);
                    key.appendChild(attr_elt);                    
                } else {
                    // insert attr in document with corresponding status
                    Element insertElement = createDiffElement(INSERT_ATTR_TAG);
                    if (namespaceAware) {
                        // In namespace aware mode the inserted attribute
                        // keeps its namespace on the insert element.
                        insertElement.setAttributeNS(ns, name, value);
                    } else {
                        insertElement.setAttribute(DIFF_NAME_ATTR, name);
                        insertElement.setAttribute(DIFF_VALUE_ATTR, value);
                    }
                    key.appendChild(insertElement);
                }
            }
            
        }
        // check for deleted attributes.
        attrs = o.getAttributes();
        for (int j = 0; j < attrs.getLength(); j++) {
            Node attr = attrs.item(j);
            String ns = attr.getNamespaceURI();
            String name = attr.getNodeName();
            ExpandedName expName = expandedNameOf(attr);
            String value = attr.getNodeValue();
            
            // Only attributes absent from n by expanded name count as deleted. A changed value was
            // already reported as an update above.
            if (!newAttrs.containsKey(expName)) {
                if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(ns)) {
                    // A removed namespace declaration is still put on d, so prefixes in the
                    // deleted entries keep their binding.
                    d.setAttributeNS(ns, name, value);
                }
                if (formatPrefix != null) {
                    Element attr_elt = document.createElement(qualifyName(ATTRIBUTE_TAG));
                    attr_elt.setAttribute(STATUS_ATTR, DELETE_TAG);
                    attr_elt.setAttribute(DIFF_NAME_ATTR, name);
                    attr_elt.setAttribute(DIFF_VALUE_ATTR, value);
                    key.appendChild(attr_elt);
                } else {
                    // create deleteAttrElement
                    Element deleteElement = createDiffElement(DELETE_ATTR_TAG);
                    if (namespaceAware) {
                        // We keep the namespace information around on the
                        // child node when doing namespace aware mode.
                        deleteElement.setAttributeNS(ns, name, value);
                    } else {
                        deleteElement.setAttribute(DIFF_NAME_ATTR, name);
                        deleteElement.setAttribute(DIFF_VALUE_ATTR, value);
                    }
                    key.appendChild(deleteElement);
                }
            }
            
        }

       
        return new ReversedNodePair(key, d);
    }

    /**
     * Target and data each get their own child element. In the prefix format the status is an
     * attribute; otherwise the entry is wrapped in an insert or delete element.
     */
    private Element transformProcessingInstruction(ProcessingInstruction o,
                                                   String status)
    {
        Element key = null;
        Element d = createDiffDataElement(PROCESSING_INSTRUCTION_TAG);
        
        Element target = createDiffDataElement(TARGET_TAG);
        d.appendChild(target);
        
        target.appendChild(document.createTextNode(o.getTarget()));
        
        Element data = createDiffDataElement(DATA_TAG);
        d.appendChild(data);
                
        data.appendChild(document.createTextNode(o.getData()));
        
        if (formatPrefix != null) {
            key = d;
            if (null != status) {
                key.setAttribute(STATUS_ATTR, status);
            }
        } else {
                key = (Element) wrapWithStatus(status, d);
        }
        return key;
    }
    
    /**
     * Converts Text Node "o" to its diff-edit representation: a NODE_VALUE_TAG
     * element within a TEXT_TAG element in the prefix based format, otherwise
     * a copy of the text, wrapped by the status element if any.
     * 
     * @param o text to be transformed
     * @param status status to be applied to all nodes or null if no status should be applied.
     * @return the transformed node
     */
    private Node transformText(Text o, String status) {
        if (isWhitespaceNode((Node)o)) {
            //THIS SHOULD NEVER FIRE !!!
            throw new RuntimeException("Whitespace!!!");            
        }

        Node result = null;
        if (null != formatPrefix) {
            Element text = createDiffDataElement(TEXT_TAG);
            if (null != status) {
                text.setAttribute(STATUS_ATTR, status);
            }
            Element value = createDiffDataElement(NODE_VALUE_TAG);
            text.appendChild(value);
            value.appendChild(document.createTextNode(o.getNodeValue()));
            result = text;
        } else {
            // Outside the prefix format the text is copied as a plain text node, wrapped only when
            // a status is given.
            result = wrapWithStatus(status, document.createTextNode(o.getNodeValue()));
        }
        return result;
    }

    /**
     * The comment text goes into a value child of a comment element. Status handling is the same
     * as for processing instructions.
     */
    private Element transformComment(Comment o, String status) {
        
        Element result;
        Element comment = createDiffDataElement(COMMENT_TAG);
        Element value = createDiffDataElement(NODE_VALUE_TAG);
        comment.appendChild(value);
        value.appendChild(document.createTextNode(o.getNodeValue()));
        if (null != formatPrefix) {
            result = comment;
            if (null != status) {
                result.setAttribute(STATUS_ATTR, status);
            }           
        } else {
            result = (Element) wrapWithStatus(status, comment);            
        }
        return result;        
    }

    
    /**
     * CDATA becomes a cdata entry rather than plain text, so a CDATA section and equal text stay
     * distinguishable in the output.
     */
    private Element transformCDATA(CDATASection o, String status) {
        Element result;
        Element cdata = createDiffDataElement(CDATA_TAG);
        Element value = createDiffDataElement(NODE_VALUE_TAG);
        cdata.appendChild(value);
        value.appendChild(document.createTextNode(o.getNodeValue()));
        if (null != formatPrefix) {
            result = cdata;
            if (null != status) {
                result.setAttribute(STATUS_ATTR, status);
            }           
        } else {
            result = (Element) wrapWithStatus(status, cdata);            
        }
        return result;           
    }
    
        /**
         * Returns n itself when status is null, otherwise an insert or delete element wrapping n.
         * Any other status throws.
         */
        private Node wrapWithStatus(String status, Node n) {
        Node prefix = null;
        if (null != status) {
            if (status.equals(INSERT_STATUS)) {
                prefix = createDiffElement(INSERT_TAG);                
            } else if (status.equals(DELETE_STATUS)) {
                prefix = createDiffElement(DELETE_TAG);
            } else {
                throw new RuntimeException(status);
            }
            prefix.appendChild(n);
        } else {
            prefix = n;
        }
        return prefix;        
    }
    
    /**
     * Only TEXT_NODE counts, so whitespace-only CDATA or comments are kept. trim removes every
     * char up to U+0020, so "\n \t" counts as whitespace but a lone U+00A0 does not.
     */
    private static boolean isWhitespaceNode(Node n) {
        if (Node.TEXT_NODE == n.getNodeType()) {
            String data = n.getNodeValue().trim();
            if (data.length() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example, "element" gives "exm:element" with a format prefix and "edd:element" without
     * one.
     */
    private String qualifyName(String name) {
        StringBuffer sb = new StringBuffer();
        sb.append(getNamespaceAlias());
        sb.append(":");
        sb.append(name);
        return sb.toString();
    }

    /**
     * @return the namespace alias
     */
    public String getNamespaceAlias() {
        // Only whether a prefix was given matters. Its text is never used, so any non-null value
        // selects exm.
        if (null != formatPrefix) {
            return EXM_PREFIX;
        }
        return DomMergeEngine.EDD_PREFIX;
    }

    /**
     * A non-null formatPrefix always comes with namespaceAware false, so the prefix and namespace
     * aware formats never mix. Passing null gives the plain edd format. No director is set here.
     */
    public DomMergeEngine(String prefix) {
        this.formatPrefix = prefix;
        this.mergeDirector = null;
        this.namespaceAware = false;
   }
   
   /**
    * Namespace aware mode using the dX/dD format, with the prefix format off.
    */
   public DomMergeEngine(DomMergeDirector mp) {
       this.namespaceAware = true;
       this.formatPrefix = null;
       this.mergeDirector = mp;
   }

}
