/*
 * Computes a DOM fragment that describes how a right element tree differs from a left one.
 * computeMergeFragment stores the target Document, which every transform helper uses to create
 * nodes, then walks matched element pairs with a stack. For each pair the director builds a
 * correlation matrix of their children and a mapping that marks each child as matched, only on the
 * right (inserted) or only on the left (deleted). Matched elements are copied by transformElement
 * and pushed for further pairing, while inserted and deleted subtrees are converted whole by
 * transformNode. The constructor picks the output shape: a non-null format gives exm-prefixed tags
 * with status attributes, a null one gives edd-prefixed tags, and a director gives dX/dD
 * namespaced elements with insert and delete wrappers.
 */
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

public class DomMergeEngine {

	
	/**
	 * Namespace bound to the dX prefix for diff markers in director mode; MERGE_DATA_NS is bound
	 * to dD for the elements that hold node data.
	 */
	public static final String MERGE_NS = "http://www.extensibility.com/namespaces/2002/08/XMLDiff";
	public static final String MERGE_DATA_NS = "http://www.extensibility.com/namespaces/2002/08/XMLDiffData";

	private Document document;
	/**
	 * Only its nullness is read: non-null selects the legacy output shape everywhere in this
	 * class.
	 */
	private String legacyFormat;
	/**
	 * Supplies, for each matched parent pair, the correlation matrix of their children and the
	 * algorithm that turns it into a mapping.
	 */
	private DomMergeDirector director;
	
		
	// Merge-document tag definitions
	static final String EXM_PREFIX = "exm";
	static final String EDD_PREFIX = "edd";
	
	static final String ELEMENT_TAG = "element";
	static final String NAME_ATTR = "name";

	static final String COMMENT_TAG = "comment";
	static final String VALUE_ATTR = "value";	

	static final String ATTRIBUTE_TAG = "attribute";
	static final String BASE_ATTR = "base";

	static final String NAME_PROPERTY = "name";
	static final String VALUE_PROPERTY = "value";

	static final String CDATA_TAG = "cdata";
	static final String VALUE_ELEMENT = "value";
	
	static final String TEXT_TAG = "text";
	static final String VALUE_TEXT = "value";
	
	static final String PI_TAG = "processingInstruction";
	static final String TARGET_TAG = "target";
	static final String DATA_TAG = "data";
	
	static final String INSERT_TAG = "insert";
	static final String UPDATE_TAG = "update";
	static final String DELETE_TAG = "delete";
	static final String STATUS_ATTR = "status";
	static final String INSERT_STATUS = "insert";
	static final String DELETE_STATUS = "delete";
	
	static final String INSERT_ATTR_TAG = "insert_attr";
	static final String DELETE_ATTR_TAG = "delete_attr";
	static final String UPDATE_ATTR_TAG = "update_attr";
	static final String UNCHANGED_ATTR_TAG = "unchanged_attr";


	// for attributes tracking changes
	static final String BASE_ATTR_NAME = "base";
	static final String MODIFIED_ATTR = "modified";
	static final String NAME_ATTR_NAME = "name";
	static final String VALUE_ATTR_NAME = "value";

	/**
	 * Set only by the constructors; it decides between namespaced dX/dD output and prefixed,
	 * namespace-less output.
	 */
	private boolean usesDirector;

	/**
	 * Leaves director null, so setMergeDirector must be called before computeMergeFragment
	 * whenever the top elements match, because the pairing loop then calls the director. A null
	 * format here gives edd-prefixed output rather than the legacy shape.
	 */
	public DomMergeEngine(String format) {
		legacyFormat=format;
		director = null;
		usesDirector=false;
	}

	public DomMergeEngine(DomMergeDirector director) {
		this.usesDirector = true;
		this.legacyFormat=null;
		this.director = director;
	}

	/**
	 * Does not touch usesDirector, so the output shape stays the one the constructor chose.
	 */
	protected void setMergeDirector(DomMergeDirector director) {
		this.director = director;
	}

	/**
	 * Returns a new fragment owned by the given document. The document is kept in a field and
	 * reused by every helper, so this must run before any transform method is called.
	 */
	public DocumentFragment computeMergeFragment(
		Element leftTop,
		Element rightTop,
		Document document)
		throws InterruptedException {

		this.document = document;

		DocumentFragment cell = this.document.createDocumentFragment();
		// Receives the top-level output: the fragment itself, or in director mode the
		// dX:xmlDocument wrapper created below.
		Node ns = cell; 
		if(usesDirector) {
			Element m = this.document.createElementNS(MERGE_NS, "dX:xmlDocument");
			// Declares the dX and dD prefixes once on the wrapper, since createElementNS does not
			// add namespace declaration attributes by itself.
			m.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:dX", MERGE_NS);
			m.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:dD", MERGE_DATA_NS);
			cell.appendChild(m);
			ns=m;
		}
		// Holds NodeTriple(left element, right element, output container) for pairs whose children
		// still need pairing.
		StackLight pending = new StackLight();

		// If the top names differ, nothing is pushed and the loop below never runs: the whole
		// right tree is emitted as inserted, followed by the whole left tree as deleted.
		if (isElementMatch(leftTop, rightTop)) {

			// first is the container that later receives the children, second is the node attached
			// to the output; with a null status both are the same element.
			NodePair topCells = transformElement(leftTop, rightTop, null);
			ns.appendChild(topCells.second);
			pending.push(new NodeTriple(leftTop, rightTop, topCells.first));

		} else {

			NodePair left = transformNode(rightTop, true, INSERT_STATUS);
			ns.appendChild(left.second);

			NodePair right = transformNode(leftTop, true, DELETE_STATUS);
			ns.appendChild(right.second);
		}

		while (!(pending.empty())) {

			// Checked once per popped pair; isInterrupted leaves the flag set for the caller.
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException();
			}

			NodeTriple parents = (NodeTriple) pending.pop();

			NodeList kidsLeft = parents.first.getChildNodes();
			NodeList kidsRight = parents.second.getChildNodes();

			
			// only elements are accepted as parents; any other node type
			// (PIs, comments or text) is rejected
			
			Element leftElement=null, rightElement=null;
			
			if(parents.first != null) {
				switch(parents.first.getNodeType()) {
					case Node.ELEMENT_NODE:
						leftElement=(Element)parents.first;
						break;
					default:
						throw new RuntimeException(parents.first.getNodeName());
				}
			}
			if(parents.second != null) {
				switch(parents.second.getNodeType()) {
					case Node.ELEMENT_NODE:
						rightElement=(Element)parents.second;
						break;
					default:
						throw new RuntimeException(parents.second.getNodeName());
				}
			}

			// Each mapping entry refers to children by position: index1 into kidsLeft and index2
			// into kidsRight.
			CorrelationMatrix matrix =
				director.computeCorrelationMatrix(leftElement,rightElement);

			Mapping mapping = director.pickMappingAlgorithm(leftElement,rightElement).calculate(matrix);
			// Output children are appended to parents.third in the order the mapping lists its
			// entries.
			for (int i=0; i<mapping.size(); i++) {
				MappingEntry entry = mapping.get(i);

				switch (entry.delta) {
					case 0 : // matched on both sides

						Node leftNode = kidsLeft.item(entry.index1);
						Node rightNode = kidsRight.item(entry.index2);

						NodePair pair = null;

						// The node type is taken from the left node only, so the mapping must pair
						// an element with an element; otherwise the cast of rightNode fails.
						switch (leftNode.getNodeType()) {
							case Node.ELEMENT_NODE :
								pair =
									transformElement(
										(Element) leftNode,
										(Element) rightNode,
										null);
								// Only the children are deferred; the copy is already attached to
								// its parent, so the pop order of the stack does not change
								// sibling order in the output.
								pending.push(
									new NodeTriple(leftNode, rightNode, pair.first));
								break;

							// notice leaf node rightNode is dropped.
							// Hence, its original location doesn't appear.
							default :
								// Emits the left node alone with no status. A matched
								// whitespace-only text node is rejected by transformNode, and a
								// node type it ignores yields a null pair and the exception below.
								pair = transformNode(leftNode, false, null);
								break;
						}

						if(pair!=null)
							parents.third.appendChild(pair.second);
						else
							throw new RuntimeException();
							
						break;

					case 2 : // only on the right side

						Node rightInsertedNode = (Node) kidsRight.item(entry.index2);
						// Whitespace-only text on one side is dropped without any output, unlike
						// the matched case.
						if (!isWhitespaceText(rightInsertedNode)) {
							pair = transformNode(rightInsertedNode, true, INSERT_STATUS);
							if(pair!=null)
								parents.third.appendChild(pair.second);
							else
								throw new RuntimeException();
						}
						break;

					case 3 : // only on the left side
						Node leftDeletedNode = kidsLeft.item(entry.index1);
						if (!isWhitespaceText(leftDeletedNode)) {
							pair = transformNode(leftDeletedNode, true, DELETE_STATUS);
							if(pair!=null)
								parents.third.appendChild(pair.second);
							else
								throw new RuntimeException();
						}									
						break;

					default :
						break;
				}
			}
		}
		return cell;
	}

	/**
	 * Two elements match when NsSupport.isSameNamespace accepts their URIs and their local names
	 * are equal, or both local names are null as for nodes created without namespace support.
	 */
	public static boolean isElementSameName(Element left, Element right) {

		// this method handles local namespace issues
		String leftNamespace = left.getNamespaceURI();
		String rightNamespace = right.getNamespaceURI();
		if (NsSupport.isSameNamespace(leftNamespace, rightNamespace)) {
			String leftName = left.getLocalName();
			String rightName = right.getLocalName();

			return (leftName == null && rightName == null) || leftName.equals(rightName);
		}
		return false;
	}

	/**
	 * Used only for the top pair; child pairing comes from the director's mapping. Being
	 * protected, a subclass may override it.
	 */
	protected boolean isElementMatch(Element leftTop, Element rightTop) {
		return isElementSameName(leftTop, rightTop);
	}


	/**
	* If recurse is false, we only transform (left) nodeTop itself
	* otherwise, we include its children and subtrees.
	*
	* status is meant to be one of [INSERT | DELETE ], though its not used
	* at the level of recursion.
	*/
	private NodePair transformNode(
		Node nodeTop,
		boolean recurse,
		String status) {
			
		// Callers filter whitespace text before calling, so reaching this means a caller skipped
		// that check.
		if (isWhitespaceText(nodeTop)) {
			throw new IllegalArgumentException("nodeTop is a whitespace text node");
		}

		/*
			Algorithm: build up transform depth-first, handling leaves
			at the beginning and then attaching other Nodes to their
			XML nodes.
		*/
		
		// result of running over the whole tree
		NodePair top=null;
		
		// An explicit stack replaces recursion; each NodeLink pairs a source node with the output
		// container it goes into, and a null container marks the root.
		Stack<NodeLink>stack = new Stack<>();
		stack.push(new NodeLink(nodeTop,null));
		while(!stack.empty()) {
			NodeLink link= stack.pop();
			
			// result of running over the current node
			NodePair result = null;
			switch(link.first.getNodeType()) {
			case Node.TEXT_NODE:
				// Only the root gets the status, so an inserted subtree carries one insert marker
				// at its top and none on its descendants.
				Node transformed = transformText((Text) link.first, (link.second==null) ? status : null);

				if(transformed!=null)
					result=new NodePair(transformed,transformed);
				else
					throw new RuntimeException("transformText returning null");
				break;
			case Node.CDATA_SECTION_NODE:
				Element e = transformCDATA((CDATASection) link.first, (link.second==null) ? status : null);
				if(e!=null)
					result=new NodePair(e,e);
				else
					throw new RuntimeException("transformCDATA returning null");
				break;
			case Node.COMMENT_NODE:
				e = transformComment((Comment) link.first, (link.second==null) ? status : null);
				if(e!=null)
					result=new NodePair(e,e);
				else
					throw new RuntimeException("transformComment returning null");
				break;
			case Node.PROCESSING_INSTRUCTION_NODE:
				e = transformPI((ProcessingInstruction) link.first, (link.second==null) ? status : null);
				if(e!=null)
					result=new NodePair(e,e);
				else
					throw new RuntimeException("transformPI returning null");
				break;
			case Node.ELEMENT_NODE:
				
				// sets result here
				result = transformElement((Element) link.first,(Element) link.first, (link.second==null) ? status : null);
				if(result==null)
					throw new RuntimeException("transformElements returning null");

				break;
			default:
				// ignore
				break;
			}
			
			// The root's result is what the caller attaches; every other result is appended to its
			// parent's container.
			if(link.second==null) {
				top=result;
			} else {
				if(!isWhitespaceText( link.first ))
					link.second.appendChild( result.second);
			}
			if(recurse) {
				NodeList children=link.first.getChildNodes();
				// Children are pushed last to first so they pop in document order: for children a,
				// b, c the stack gets c, b, a and a is appended first.
				for(int i=children.getLength()-1; i>=0; i--) {
					Node child=children.item(i);
					if(!isWhitespaceText(child)) {
						// result.first is the container for this node's children; for leaf results
						// it is the same node as result.second.
						stack.push(new NodeLink(child,result.first));
					}
				}
			}
		}
		return top;
	}

	/**
	 * Converts Named NodeMap for an element to a HashMap of (keys: ExpandedName against values: String)
	 */
	private static HashMap attributeMap(Element e) {
		HashMap map = new HashMap();
		NamedNodeMap nnm = e.getAttributes();
		for (int i = 0; i < nnm.getLength(); i++) {
			Node n = nnm.item(i);
			map.put(expandedNameOf(n), n.getNodeValue());
		}
		return map;
	}

	private static ExpandedName expandedNameOf(Node n) {

		ExpandedName en;
		String ns = n.getNamespaceURI();
		// Without a namespace URI the whole node name is used, keeping any prefix in it, under
		// NoNamespace.URI.
		if (ns == null) {
			en = new ExpandedName(NoNamespace.URI, n.getNodeName());
		} else {
			en = new ExpandedName(ns, n.getLocalName());
		}
		return en;
	}

	/**
	 * Outside director mode the element gets no namespace, only the exm or edd prefix in its name;
	 * createDataElement follows the same rule with dD in director mode.
	 */
	private Element createDiffElement(String name) {
		Element e=null;
		if(!usesDirector)
			e = document.createElement(qualifyName(name));
		else
			e = document.createElementNS(MERGE_NS,"dX:"+name);
		return e;
	}

	private Element createDataElement(String name) {
		Element e=null;
		if(!usesDirector)
			e = document.createElement(qualifyName(name));
		else
			e = document.createElementNS(MERGE_DATA_NS,"dD:"+name);
		return e;
	}


	/**
	 * Returns NodePair(container, cell): container gets attribute markers and later the children,
	 * cell is what the caller attaches. They differ only outside legacy mode with a status, where
	 * cell is the insert or delete wrapper and container the element copy inside it.
	 */
	private NodePair transformElement(
		Element left,
		Element right,
		String status) {

		Element container = null; // returned to control merge engine navigation
		Element cell = null; 	// returned to build tree from sequence of containers

		if(legacyFormat!=null) {
			cell= document.createElement(qualifyName(ELEMENT_TAG));
			if(status!=null) {
				cell.setAttribute(STATUS_ATTR, status);
			}
			// For a matched pair the names agree by namespace and local name, so any differing
			// prefix is taken from the right element.
			cell.setAttribute(NAME_ATTR, right.getTagName());
			container = cell;
		} else {
			// a copy of the element, wrapped in an insert / delete container when it has a status
			if(status==null) {
				// A bare copy of the right element; its attributes are added below and its
				// children by the caller.
				cell= document.createElementNS(right.getNamespaceURI(),right.getTagName());
				container = cell;
			} else {
				if (status.equals(INSERT_STATUS)) {
					cell = createDiffElement(INSERT_TAG);
				} else if (status.equals(DELETE_STATUS)) {
					cell = createDiffElement(DELETE_TAG);
				} else {
					throw new RuntimeException(status);
				}
				
				container = document.createElementNS(right.getNamespaceURI(),right.getTagName());
				cell.appendChild(container);
			}
		}

		HashMap leftAttr = attributeMap(left);
		HashMap rightAttr = attributeMap(right);

		// note we will get any previously deleted namespaces back too, via this iteration..
		NamedNodeMap nnm = right.getAttributes();
		for (int i = 0; i < nnm.getLength(); i++) {
			Node n = nnm.item(i);
			String ns=n.getNamespaceURI();
			ExpandedName en = expandedNameOf(n);
			String name = n.getNodeName();
			String value = n.getNodeValue();
			// Namespace declarations are also copied onto cell, which is the insert or delete
			// wrapper when there is a status, and are then classified like any other attribute.
			if(usesDirector && ( "http://www.w3.org/2000/xmlns/".equals(ns) )) {
				// short-cut: always just copy these across
				cell.setAttributeNS(
					n.getNamespaceURI(),
					name,
					value
				);
			}
			if (leftAttr.containsKey(en)) {
				
				String leftValue = (String) leftAttr.get(en);
				
				if (value.equals(leftValue)) {

					// 'unmodified' attributes
					if(legacyFormat!=null) {
						Element insert = createDiffElement(ATTRIBUTE_TAG);
						insert.setAttribute(NAME_ATTR, name);
						insert.setAttribute(VALUE_ATTR, value);
						container.appendChild(insert);
					} else {
						// In director mode an unchanged attribute is set directly on the copy, so
						// the output element carries it as in the source; the other shapes add a
						// marker child instead.
						if(usesDirector) {
							container.setAttributeNS(
								n.getNamespaceURI(),
								name,
								value);
						} else {
							Element insert = createDiffElement(UNCHANGED_ATTR_TAG);
							insert.setAttribute(NAME_ATTR, name);
							insert.setAttribute(VALUE_ATTR, value);
							container.appendChild(insert);
						}
					}
				} else {
					
					// update attribute.
					if (legacyFormat!=null) {
						Element update = createDiffElement(ATTRIBUTE_TAG);
						update.setAttribute(STATUS_ATTR, UPDATE_TAG);
						update.setAttribute(NAME_ATTR, name);
						update.setAttribute(BASE_ATTR, leftValue);
						update.setAttribute(VALUE_ATTR, value);
						container.appendChild(update);
					} else {
						Element update = createDiffElement(UPDATE_ATTR_TAG);
						// Example: left a="1", right a="2" gives an update_attr element with a="2"
						// and dX:baseValue="1".
						if (usesDirector) {
							update.setAttributeNS(ns,name,value);
							update.setAttributeNS(MERGE_NS, "dX:baseValue", leftValue);
						} else {
							update.setAttribute(NAME_ATTR, name);
							update.setAttribute(BASE_ATTR, leftValue);
							update.setAttribute(MODIFIED_ATTR, value);
						}
						container.appendChild(update);
					}
				}
			} else {
				// attribute has been inserted
				if (legacyFormat!=null) {
					Element insert =  document.createElement(qualifyName(ATTRIBUTE_TAG));					
					insert.setAttribute(STATUS_ATTR, INSERT_STATUS);
					insert.setAttribute(NAME_ATTR,name);
					insert.setAttribute(VALUE_ATTR,value);
					container.appendChild(insert);				
				} else {
					Element insert = createDiffElement(INSERT_ATTR_TAG);
					if(usesDirector)
						insert.setAttributeNS(ns,name,value);
					else {
						insert.setAttribute(NAME_ATTR,name);
						insert.setAttribute(VALUE_ATTR,value);
					}
					container.appendChild(insert);				
				}			
			}
		}

		// this iteration will turn up all deleted namespace attributes (except xml default)
		nnm = left.getAttributes();
		for (int i = 0; i < nnm.getLength(); i++) {
			Node n = nnm.item(i);
			String ns=n.getNamespaceURI();
			String name = n.getNodeName();
			ExpandedName en = expandedNameOf(n);
			String value = n.getNodeValue();
			// An attribute present only on the left counts as deleted.
			if (!rightAttr.containsKey(en)) {
				// This copy of namespace declarations onto cell runs in every output mode, not
				// only with a director.
				if("http://www.w3.org/2000/xmlns/".equals(ns)) {
					// always just copy these across
					cell.setAttributeNS(
						ns,
						name,
						value
					);
				}
				if(legacyFormat!=null) {
					Element insert =  document.createElement(qualifyName(ATTRIBUTE_TAG));
					insert.setAttribute(STATUS_ATTR, DELETE_STATUS);
					insert.setAttribute(NAME_ATTR,name);
					insert.setAttribute(VALUE_ATTR,value);
					container.appendChild(insert);								
				}  else {
					Element insert = createDiffElement(DELETE_ATTR_TAG);
					if(usesDirector) {
						insert.setAttributeNS(ns,name,value);
					} else {
						insert.setAttribute(NAME_ATTR,name);				
						insert.setAttribute(VALUE_ATTR,value);
					}
					container.appendChild(insert);								
				}
			}
		}
		return new NodePair(container, cell);
	}

	/**
	 * Builds a processing-instruction element holding target and data as text children; legacy
	 * output marks status with an attribute, the other shapes wrap the element with
	 * wrapWithStatus.
	 */
	private Element transformPI(ProcessingInstruction pi, String status) {

		Element cell = null;

		Element e= createDataElement(PI_TAG);
		Element target = createDataElement(TARGET_TAG);
		e.appendChild(target);
		target.appendChild( document.createTextNode(pi.getTarget()));

		Element data = createDataElement(DATA_TAG);
		e.appendChild(data);
		data.appendChild( document.createTextNode(pi.getData()));
		
		if(legacyFormat!=null) {
			cell=e;
			if(status!= null) {
				cell.setAttribute(STATUS_ATTR, status);
			}
		} else {
			cell = (Element)wrapWithStatus(status,e);
		}
		return cell;
	}

	/**
	 * Legacy output wraps the text in a text element with a value child; the other shapes emit a
	 * plain text node, wrapped only when there is a status.
	 */
	private Node transformText(Text text, String status) {
		if(isWhitespaceText(text)) {
			throw new RuntimeException("Whitespace!!!");
		}
		
		Node cell = null;

		if(legacyFormat!=null) {
			Element t = createDataElement(TEXT_TAG);
			if(status!= null) {
				t.setAttribute(STATUS_ATTR, status);
			}
			Element e = createDataElement(VALUE_ELEMENT);
			t.appendChild(e);
			e.appendChild( document.createTextNode(text.getNodeValue()));
			cell=t;
		} else {
			cell = wrapWithStatus(status,document.createTextNode(text.getNodeValue()));
		}
		return cell;
	}

	private Element transformComment(Comment comment, String status) {
		Element cell = null;

		// VALUE_TEXT and VALUE_ELEMENT are both "value", so comment and CDATA elements have the
		// same shape.
		Element e= createDataElement(COMMENT_TAG);
		Element value = createDataElement(VALUE_TEXT);
		e.appendChild(value);
		value.appendChild( document.createTextNode(comment.getNodeValue()));
		if(legacyFormat!=null) {
			cell=e;
			if(status!= null) {
				cell.setAttribute(STATUS_ATTR, status);
			}
		} else {
			cell = (Element)wrapWithStatus(status,e);
		}
		return cell;
	}

	private Element transformCDATA(CDATASection cdata, String status) {

		Element cell = null;

		Element e= createDataElement(CDATA_TAG);
		Element value = createDataElement(VALUE_ELEMENT);
		e.appendChild(value);
		value.appendChild( document.createTextNode(cdata.getNodeValue()));
		
		if(legacyFormat!=null) {
			cell=e;
			if(status!= null) {
				cell.setAttribute(STATUS_ATTR, status);
			}
		} else {
			cell = (Element)wrapWithStatus(status,e);
		}
		return cell;
	}
	
	/**
	 * Returns the node itself for a null status; otherwise it becomes the only child of a new
	 * insert or delete element, and any other status throws.
	 */
	private Node wrapWithStatus(String status, Node e) {
		
		Node cell = null;
		
		if (status!= null) {
			if (status.equals(INSERT_STATUS)) {
				cell = createDiffElement(INSERT_TAG);
			} else if (status.equals(DELETE_STATUS)) {
				cell = createDiffElement(DELETE_TAG);
			} else {
				throw new RuntimeException(status);
			}
			cell.appendChild(e);
		} else {
			cell = e;
		}
		return cell;
	}
	

	/**
	 * Only TEXT_NODE counts, so CDATA sections and comments are never treated as whitespace; trim
	 * strips every character up to U+0020.
	 */
	private static boolean isWhitespaceText(Node node) {
		if (Node.TEXT_NODE == node.getNodeType()
				&& node.getNodeValue().trim().length() == 0) {
			return true;
		}
		return false;
	}


	/**
	 * Example: outside legacy mode, "insert" becomes "edd:insert".
	 */
	private String qualifyName(String name) {
		StringBuffer sb = new StringBuffer();
		sb.append(getNamespaceAlias());
		sb.append(":");
		sb.append(name);
		return sb.toString();
	}
	
	public String getNamespaceAlias() {
		if(legacyFormat!=null) {
			return EXM_PREFIX;
		} 
		
		return EDD_PREFIX;
	}

}
