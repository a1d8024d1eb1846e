package com.tibco.xml.util;

import com.tibco.util.coll.StackLight;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPathCalculator {
	
	public final static int MODE_UNIQUE = 100;
	
	/**
	 * Verbose : e.g. /child::xml/child::bib/child::book/child::author[position()=2]
	 */
	public final static int FORMAT_VERBOSE = 200;
		
	/**
	 * Abbreviated : e.g. /xml/bib/book/author[2]
	 */
	public final static int FORMAT_ABBREVIATE = 201;
	
	private final static String CHILD_AXIS = "child::";
	private final static String ATTRIBUTE_AXIS = "attribute::";
	private final static String ATTRIBUTE_ABBREV = "@";
	private final static String TEXT_TEST = "text()";
	private final static String COMMENT_TEST = "comment()";
	private final static String PROCESSING_INSTRUCTION_TEST = "processing-instruction()";

	/**
	 * Return the XPath to destination that is unique within origin.
	 * The returned xpath is a sequence of steps starting at the origin node and ending at the destination node.
	 * The uniqueness applies within each step.  The xpath is NOT a reverse calculation
	 * from the destination back to the origin, although it may be the same under some conditions.
	 * The steps for attribute, text, comment, and processing instruction nodes may be made
	 * globally unique by including the origin of the xpath as context.
	 * @param mode one of:<ul>
	 * <li>MODE_UNIQUE : each step in the xpath is unique within each set of siblings satisfying the node test of the step.</li>
	 * </ul>
	 * @param style one of:<ul>
	 * <li>FORMAT_VERBOSE : e.g. /child::xml/child::bib/child::book/child::author[position()=2]</li>
	 * <li>FORMAT_ABBREVIATE : e.g. /xml/bib/book/author[2]</li>
	 * </ul>
	 */
	public static String getXPathToNode(Node origin, Node destination, int mode, int style) {
		// Attributes are rejected at both ends because DOM attributes have no parent node, so the
		// sibling lookups below would throw.
		switch (origin.getNodeType()) {
		case Node.ATTRIBUTE_NODE:
			throw new IllegalArgumentException("origin node type is ATTRIBUTE_NODE");
		}
		switch (destination.getNodeType()) {
		case Node.ATTRIBUTE_NODE:
			throw new IllegalArgumentException("destination node type is ATTRIBUTE_NODE");
		}
		switch (mode) {
			case MODE_UNIQUE: {
				switch (style) {
					case FORMAT_VERBOSE:
					case FORMAT_ABBREVIATE: {
						StringBuffer sb = new StringBuffer();
						// get stack containing ancestor nodes on path from origin to destination, the one nearest the origin on top
						StackLight stack = new StackLight();
						Node node = destination;
						// Walks up from destination. Reaching the document node stops the walk, so
						// if origin is not an ancestor the path starts at the document root. The
						// origin itself is never pushed, and destination == origin yields "".
						while (node != null && node != origin) {
							switch (node.getNodeType()) {
							case Node.DOCUMENT_NODE: {
								node = null;
								continue;
							}
							default:
								stack.push(node);
								node = node.getParentNode();
							}
						}
						// get xpath
						while (!stack.empty()) {
							Node ancestor = (Node)stack.pop();
							sb.append("/"); // delimiter
							// node test
							switch (style) {
							case FORMAT_VERBOSE: {
								switch (ancestor.getNodeType()) {
								case Node.ATTRIBUTE_NODE: {
									sb.append(ATTRIBUTE_AXIS);
									sb.append(ancestor.getNodeName());
								}
								break;
								case Node.CDATA_SECTION_NODE:
								case Node.TEXT_NODE: {
									sb.append(CHILD_AXIS);
									sb.append(TEXT_TEST);
								}
								break;
								case Node.PROCESSING_INSTRUCTION_NODE: {
									sb.append(CHILD_AXIS);
									sb.append(PROCESSING_INSTRUCTION_TEST);
								}
								break;
								case Node.COMMENT_NODE: {
									sb.append(CHILD_AXIS);
									sb.append(COMMENT_TEST);
								}
								break;
								default:
									sb.append(CHILD_AXIS);
									sb.append(ancestor.getNodeName());
									break;
								}
							}
							break;
							case FORMAT_ABBREVIATE: {
								switch (ancestor.getNodeType()) {
								case Node.ATTRIBUTE_NODE: {
									sb.append(ATTRIBUTE_ABBREV);
									sb.append(ancestor.getNodeName());
								}
								break;
								case Node.CDATA_SECTION_NODE:
								case Node.TEXT_NODE: {
									sb.append(TEXT_TEST);
								}
								break;
								case Node.PROCESSING_INSTRUCTION_NODE: {
									sb.append(PROCESSING_INSTRUCTION_TEST);
								}
								break;
								case Node.COMMENT_NODE: {
									sb.append(COMMENT_TEST);
								}
								break;
								default:
									sb.append(ancestor.getNodeName());
								}
							}
							break;
							default:
								throw new RuntimeException();
							}
							// multiplicity
							if (getDegeneracyWithinSiblings(ancestor) > 1) {
								int position = getPositionWithinDegenerateSiblings(ancestor);
								switch (style) {
								case FORMAT_VERBOSE: {
									sb.append("[position()=");
									sb.append(position);
									sb.append("]");
								}
								break;
								case FORMAT_ABBREVIATE: {
									sb.append("[");
									sb.append(position);
									sb.append("]");
								}
								break;
								default:
									throw new RuntimeException();
								}
							}
						}
						return sb.toString();
					}
					default:
						throw new IllegalArgumentException("format=" + style);
				}
			}
			default:
				throw new IllegalArgumentException("mode=" + mode);
		}
	}

	/**
	 * Return the position of this node within its set of degenerate siblings.
	 * A node is considered a sibling if it has the same type and satisfies the node test of node
	 * child::node() for text, comment, and processing instruction, or
	 * child::<name>() for attribute and element nodes.
	 */
	public static int getPositionWithinDegenerateSiblings(Node node) {
		// Positions are 1-based. Only siblings of the same type are counted (a run of adjacent text
		// and CDATA nodes counts once, as the one text node XPath sees), and for nodes other
		// than text, comment and processing instructions, only those with the same node name.
		// Throws RuntimeException if node is not among its parent's children.
		if (node == null) {
			throw new IllegalArgumentException("node is null.");
		}
		Node parent = node.getParentNode();

		if (parent == null) {
			throw new IllegalArgumentException("node is the root.");
		}

		NodeList children = parent.getChildNodes();
		int position = 0;
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			short nodeType = getTestType(child);
			if (nodeType == getTestType(node)) {
				switch (nodeType) {
				case Node.TEXT_NODE:
					if (i == 0 || getTestType(children.item(i - 1)) != Node.TEXT_NODE) {
						position++;
					}
					break;
				case Node.COMMENT_NODE:
				case Node.PROCESSING_INSTRUCTION_NODE:
					position++;
					break;
				default:
					if (child.getNodeName().equals(node.getNodeName())) {
						position++;
					}
					break;
				}
				if (child.equals(node)) {
					return position;
				}
			}
		}
		throw new RuntimeException();
	}
	
	/**
	 * Return the total number of the siblings
	 * of this node that has the same type and satisfies the node test of node
	 * child::node() for text, comment, and processing instruction, or
	 * child::<name>() for attribute and element nodes.
	 */
	public static int getDegeneracyWithinSiblings(Node node) {
		// Counts every child that passes the same test as getPositionWithinDegenerateSiblings,
		// node included, so the result is at least 1 when node is among them. Attributes return 1
		// without looking at siblings.
		if (node == null) {
			throw new IllegalArgumentException("node is null.");
		}
		short nodeType = getTestType(node);
		if (nodeType == Node.ATTRIBUTE_NODE) {
			// cannot have multiple attributes of the same name
			return 1;
		}
		Node parent = node.getParentNode();

		if (parent == null) {
			throw new IllegalArgumentException("node is the root.");
		}

		NodeList children = parent.getChildNodes();
		int position = 0;
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			short childNodeType = getTestType(child);
			if (childNodeType == nodeType) {
				switch (nodeType) {
				case Node.TEXT_NODE:
					if (i == 0 || getTestType(children.item(i - 1)) != Node.TEXT_NODE) {
						position++;
					}
					break;
				case Node.COMMENT_NODE:
				case Node.PROCESSING_INSTRUCTION_NODE:
					position++;
					break;
				case Node.DOCUMENT_NODE:
				case Node.DOCUMENT_TYPE_NODE:
				case Node.DOCUMENT_FRAGMENT_NODE:
				case Node.ATTRIBUTE_NODE:
				case Node.ENTITY_NODE:
				case Node.ENTITY_REFERENCE_NODE:
				case Node.CDATA_SECTION_NODE:
				case Node.ELEMENT_NODE:
				case Node.NOTATION_NODE:
				default:
					if (child.getNodeName().equals(node.getNodeName())) {
						position++;
					}
					break;
				}
			}
		}
		return position;
	}

	private static short getTestType(Node node) {
		short type = node.getNodeType();
		return type == Node.CDATA_SECTION_NODE ? Node.TEXT_NODE : type;
	}

}
