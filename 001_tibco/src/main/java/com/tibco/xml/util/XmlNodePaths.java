package com.tibco.xml.util;

import com.tibco.util.StringUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Utilities for getting XML Node Property from a XML Node
 */
public class XmlNodePaths {
	/**
	 * Modes for navigatePath: GET requires an unindexed name to match at most one child, GET_FIRST
	 * takes the first match, CREATE appends missing elements and attributes, and REMOVE detaches
	 * the target.
	 */
	protected static final int MODE_GET		   = 0;
	protected static final int MODE_GET_FIRST  = 1;
	protected static final int MODE_CREATE     = 2;
	protected static final int MODE_REMOVE     = 3;

    /**
     * Get the text value of a named property of a node.
     * @param node   The node
     * @param path   The property path
     * @return the value of the property, or null if it does not exist
     */
    public static String getText(Node node, String path) {
	    node = getNode(node, path) ;
	    if (node == null) {
	        return null ;
	    }
	    // Attribute values are returned as stored and not trimmed. Element text is built from
	    // direct text and CDATA children only, then trimmed.
	    if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
	        return node.getNodeValue();
	    }

        StringBuffer text = new StringBuffer();
        appendText(node, text);
        return text.toString().trim();
	}

	/**
	 * Get the text value of a named property of a node.
	 * @return the value of the property or the                
	 * 			default value if property does not exist
	 */
	public static String getStringOrDefault(Node node, String path, String defaultValue) {
		String value = getText(node, path);
		return value == null ? defaultValue : value; 
	}
	
	/**
	 * Get the text value of a named property of a node, 
	 * as an integer value, or the default
	 * if no such property exists.
	 */
	public static int getInt(Node node, String path, int defaultVal) {
		// Checked before getText, which dereferences the node.
		if (node == null) {
			return defaultVal;
		}
		String text = getText(node, path);
		// A missing property, empty text and text that is not a decimal int all give the default.
		// For example "12a" gives the default, and so does "3000000000", which overflows int.
		if (StringUtilities.isNullOrEmpty(text)) {
			return defaultVal;
		}
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException ex) {
			return defaultVal;
		}
	}

	/**
	 * Get the text value of a named property of a node,
	 * as a boolean value.  The boolean is true if the value
	 * is 'true' (case insensitive) or '1', 
	 * false otherwise. 
	 * @param defaultVal  The default value if no such property exists.
	 */
	public static boolean getBoolean(Node node, String path, boolean defaultVal) {
		if (node == null) {
			return defaultVal;
		}
		String text = getText(node, path);
		if (StringUtilities.isNullOrEmpty(text)) {
			return defaultVal;
		}
		// Any other non-empty text, for example "yes" or "0", gives false rather than the default.
		return text.equalsIgnoreCase("true") || text.equals("1");
	}
	
    /**
	 * Navigate to a named property of a node.
	 * @param node   The node
	 * @param path   The property path
	 * @return the named node
	 */
	public static Node getNode(Node node, String path) {
	    return navigatePath(node, path, MODE_GET);
	}

    /**
	 * Navigate to THE first named property of a node.
	 * @return the named node
	 */
	public static Node getFirstNode(Node node, String path) {
	    return navigatePath(node, path, MODE_GET_FIRST);
	}

	/**
	 * Get all nodes associated with a name property for a
	 * node.
	 * @param node  Node
	 * @param path   The property path
	 * @return An iterator of nodes
	 */
	public static Iterator getNodes(Node node, String path) {
		// Each match is fetched by its 1-based index, so the path is walked once per match. With
		// three matches the calls are "item[1]" to "item[3]".
		List list = new ArrayList();
		int max = countNodes(node, path);
		for (int i=1; i <= max; i++) {
			Node nth = getNode(node, path+"["+i+"]");
			if (nth != null) {
				list.add(nth);
			}
		}
		return list.iterator();
	}

	/**
	 * Count the number of sibling nodes associated with a named property for a
	 * node.
	 * @param node  Node
	 * @param path   The property path 	
	 * @return number of siblings
	 */
	public static int countNodes(Node node, String path) {
	    // Only the last step is indexed, so earlier steps must resolve to one node. The count is
	    // the first match plus every later sibling with the same local name.
	    Node n = getNode(node, path + "[1]");
	    int count = 0;
	    if (n != null) {
	    	String name = n.getLocalName();
			while (n != null) {
				if (name.equals(n.getLocalName())) {
					count++;
				}
				n = n.getNextSibling();
			}
	    }
	    return count;
	}
	
    /**
     * Text inside child elements is not included.
     */
    protected static void appendText(Node node, StringBuffer sb) {
        Node child = node.getFirstChild() ;
        while (child != null) {
            if (child.getNodeType() == Node.TEXT_NODE
               || child.getNodeType() == Node.CDATA_SECTION_NODE
            ) {
                sb.append(child.getNodeValue()) ;
            }
            child = child.getNextSibling() ;
        }
    }

    /**
     * Keeps the first text or CDATA child, gives it the new value and removes every later one.
     * Element children stay in place. A text node is appended only when none existed.
     */
    protected static void setText(Node node, String text) {
        Node child = node.getFirstChild();
        Node next = null;

        boolean done = false ;
        while (child != null) {
            next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE 
               || child.getNodeType() == Node.CDATA_SECTION_NODE
            ) {
                if (done) {
                    //already setText(text)
                    node.removeChild(child) ;
                } else {
                    child.setNodeValue(text) ;
                    done = true ;
                }
            }
			child = next;
        }
        if (! done) {
            node.appendChild(
                node.getOwnerDocument().createTextNode(text)
            ) ;
        }
    }

    protected static Node navigatePath(Node node, String path, int mode) {
        // Delimiters come back as tokens so they can be told apart from names. For example
        // "a/b[2]/@c" gives a, /, b, [, 2, ], /, @c.
        return navigatePath(node, new StringTokenizer(path, "[]/", true), mode);
    }

	/**
	 * Follow the remaining path tokens from the given node, getting,
	 * creating or removing the target depending on the mode.
	 * @throws IllegalArgumentException if an attribute is requested on a
	 *         non-element node, or the path is invalid or ambiguous.
	 * @return the target node, or null if it does not exist
	 */        

    protected static Node navigatePath(Node node, StringTokenizer tokenizer, int mode) {
        // When the path is exhausted, this node is the target. In REMOVE mode it detaches itself
        // here, which is why the caller checks the parent before removing it again.
        if (! tokenizer.hasMoreTokens()) {
            if (mode == MODE_REMOVE) {
				node.getParentNode().removeChild(node);
			}
            return node;
        }
        String name = tokenizer.nextToken() ;

        // A "." step ends navigation here, and any remaining tokens are ignored.
        if (name.equals(".")) {
            return node ;
        }
        if (name.equals("/")) {
            return navigatePath(node, tokenizer, mode) ;
        }
        // Attributes are matched by local name. If the attribute is absent outside CREATE mode,
        // control falls through to the element search with the "@" name, which matches no child,
        // so null is returned.
        if (name.startsWith("@")) {
            if (! (node instanceof Element)) {
                throw new IllegalArgumentException("Element node required for attribute property") ;
            }
            Element element = (Element) node ;
            String attributeName = name.substring(1);
            Attr attr ;
	        NamedNodeMap attrs = element.getAttributes() ;
		    for (int i = 0; i < attrs.getLength() ; i++) {
		        attr = (Attr) attrs.item(i) ;
		        if (attributeName.equals(attr.getLocalName()) ) {
		            if (attr != null && mode == MODE_REMOVE) {
						element.removeAttributeNode(attr);
					}
		            return attr ;
		        }
		    }
		    if (mode == MODE_CREATE) {
		    	attr = element.getOwnerDocument().createAttributeNS(null, attributeName);
		    	element.setAttributeNode(attr);
		    	return attr;
		    }
        }

        // Index 0 means "the only match", and a second match throws. A positive index selects the
        // nth match, counting from 1.
        int index = 0 ; 
        if (mode == MODE_GET_FIRST) {
			index = 1 ;
		}        
        if (tokenizer.hasMoreTokens()) {
            try {
                // If this token is not "[", it is the "/" separator and can be dropped. After "]"
                // the next "/" is left for the recursive call.
                String token = tokenizer.nextToken() ;
                if (token.equals("[")) {
                    index = Integer.parseInt(tokenizer.nextToken()) ;
                    token = tokenizer.nextToken() ; //skip closing ']'
                }
            } catch (Exception ex) {
                // Reached for a non-numeric index such as "b[x]" or a missing closing bracket.
                throw new IllegalArgumentException("invalid property") ;
            }
        }
        Node child = node.getFirstChild();
        Node target = null ;
        // The index counts down over matching children until it reaches 1. With "[3]", the first
        // two matches reduce it to 1 and the third is followed.
        while (child != null) {
            if (name.equals(child.getLocalName())) {
                if (target != null || index < 0) {
                    if (index <= 0) {
                        throw new IllegalArgumentException("ambiguous property (needs index)") ;
                    }
                } else if (index == 1) {
                    target = navigatePath((Element) child, tokenizer, mode) ;
                    break ;
                } else if (index == 0) {
                    target = navigatePath((Element) child, tokenizer, mode) ;
                    index = -1 ;
				} else {
					index -- ;
				}
            }
			child = child.getNextSibling();
        }
        // targets at the end of the path have already detached themselves
        if (target != null && mode == MODE_REMOVE && target.getParentNode() == node) {
            node.removeChild(target) ;
        } else if (target == null && mode == MODE_CREATE) {
            // Only the element for the current step is created here. The rest of the path is built
            // by recursing into it.
            target = node.getOwnerDocument().createElementNS(node.getNamespaceURI(), name) ;
        	node.appendChild(target) ;
	        if (tokenizer.hasMoreTokens()) {
	            target = navigatePath((Element) target, tokenizer, mode) ;
	        }
        }
        return target ;
    }
	
	/**
	 * Set the value of a named property of a node.
	 */
	public static void setValue(Node node, String path, String value) {
		// Missing elements and attributes along the path are created before the value is set.
		Node target = navigatePath(node, path, MODE_CREATE);
		if (target.getNodeType() == Node.ATTRIBUTE_NODE) {
			target.setNodeValue(value);
		} else {
			setText(target, value);
		}
	}
	
	/**
	 * Remove a named property of a node.
	 */
	public static void removeNode(Node node, String path) {
		// A path that matches nothing leaves the tree unchanged.
		navigatePath(node, path, MODE_REMOVE);
	}
}
