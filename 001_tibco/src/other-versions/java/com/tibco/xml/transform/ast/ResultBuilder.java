/*
 * Collects the top-level declarations of a stylesheet root. addChild2 sends transform nodes to
 * addOutputNode, which files each one by the first interface it matches: most kinds are appended
 * to the children list, output-style holders are folded into the attributes map, and named kinds
 * replace a same-named entry only when their root has higher precedence. The typed getters then
 * scan children in order and copy out the entries of one interface. resetAll walks the same list
 * and clears the content of the mutable, pattern and for-each entries.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ContainerNode2;
import com.tibco.xml.transform.node.ComplexNode;
import com.tibco.xml.transform.node.CompositeMarker;
import com.tibco.xml.transform.node.ForEachNode;
import com.tibco.xml.transform.node.Item;
import com.tibco.xml.transform.node.MatchNode;
import com.tibco.xml.transform.node.MutableNode;
import com.tibco.xml.transform.node.NamedElementNode;
import com.tibco.xml.transform.node.NamedNodeHolder;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeResultList;
import com.tibco.xml.transform.node.ParamHolder;
import com.tibco.xml.transform.node.PatternHolder;
import com.tibco.xml.transform.node.ProcessingNode;
import com.tibco.xml.transform.node.ResolvedHolder;
import com.tibco.xml.transform.node.ResolvedNode;
import com.tibco.xml.transform.node.RootNode;
import com.tibco.xml.transform.node.ScopeHolder;
import com.tibco.xml.transform.node.SequenceTypeHolder2;
import com.tibco.xml.transform.node.TransformNode;
import com.tibco.xml.transform.node.ValueNode2;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Compile-time node for the stylesheet root, holding its top-level
 * declarations and output attributes.
 */
public final class ResultBuilder extends AbstractNamespaceConstructor implements ContainerNode2 {

	/**
	 * Output settings keyed by attribute name; only non-null values are stored, and a later holder
	 * overwrites earlier values for the same key.
	 */
	private final HashMap attributes = new HashMap();
	/**
	 * Top-level children in the order they were added; a replacement takes the index of the node
	 * it replaces.
	 */
	private final ResultItemList children = new ResultItemList();
	private String name;

	public ExpandedName getExpandedName() {
		return XslNames.XSL_TRANSFORM;
	}

	/**
	 * Get the Name.
	 *
	 * @return A String containing the Name.
	 */
	public String getName7() {
		return name;
	}

	/**
	 * Set the Name.
	 *
	 * @param name A String containing the Name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns a list of all the children.
	 */
	public NodeResultList getChildren3() {
		return children;
	}

	/**
	 * Get the NumericValue.
	 *
	 * @return A BigDecimal containing the NumericValue.
	 */
	public BigDecimal getNumericValue() {
		// Returns the inherited number field as is, which is null when it was never set.
		if (number != null) {
			return number;
		}
		return null;
	}

	/**
	 * Get the Attributes.
	 *
	 * @return A Map containing the Attributes.
	 */
	public Map getAttributes() {
		return attributes;
	}

	private void putAttribute(final String name, final Object value) {
		if (value != null) {
			attributes.put(name, value);
		}
	}

	/**
	 * Transform nodes are filed by addOutputNode, named element nodes are handed to the parent
	 * instead of being kept here, and anything else goes to the superclass handling.
	 */
	public void addChild2(final Node2 child) {
		if (child instanceof TransformNode) {
			addOutputNode((TransformNode)child);
		} else if (child instanceof NamedElementNode) {
			getParent().addChild2(child);
		} else {
			super.addChild2(child);
		}
	}

	public boolean hasChildren() {
		return children.getCount() > 0;
	}

	/**
	 * Unlike the typed getters, returns every child regardless of its kind.
	 */
	public Node2 [] getChildren() {
		return children.toArray();
	}

	/**
	 * Adds a top-level child; a named child replaces an existing one with the
	 * same name when it comes from a root of higher precedence.
	 */
	private void addOutputNode(final TransformNode node) {
		// The order of these instanceof checks matters: a node implementing several of these
		// interfaces is handled only by the first branch that matches.
		if (node instanceof MutableNode) {
			final MutableNode mutable = (MutableNode)node;
			// Example: a second MutableNode named x from a root of precedence 2 replaces one from
			// precedence 1 at the same index, but is dropped when both roots have precedence 1.
			final MutableNode found = findNamedNode(mutable.getName4());
			if (found != null) {
				replaceIfNewer(found, mutable);
			} else {
				children.append(node);
			}
		} else if (node instanceof PatternHolder) {
			final PatternHolder pattern = (PatternHolder)node;
			final PatternHolder existing = findElement(pattern.getName4());
			if (existing != null) {
				replaceIfNewer(existing, pattern);
			} else {
				children.append(pattern);
			}
		} else if (node instanceof NamedNodeHolder) {
			final NamedNodeHolder holder = (NamedNodeHolder)node;
			// The holder itself is not kept as a child; only its values are copied, and a null
			// value leaves any earlier setting for that key in place.
			putAttribute("version", holder.getPrefix());
			putAttribute("method", holder.getExpandedName2());
			putAttribute("encoding", holder.getNamespaceUri());
			putAttribute("indent", holder.getFlagA());
			putAttribute("omit-xml-declaration", holder.getFlagB());
			putAttribute("cdata-section-elements", holder.getNameList());
			putAttribute("doctype-system", holder.getText());
			putAttribute("doctype-public", holder.getValue());
		} else if (node instanceof MatchNode) {
			children.append((MatchNode)node);
		} else if (node instanceof ForEachNode) {
			final ForEachNode forEach = (ForEachNode)node;
			final ForEachNode existingForEach = findTextNode(forEach.getName4());
			if (existingForEach != null) {
				replaceIfNewer(existingForEach, forEach);
			} else {
				children.append(forEach);
			}
		} else if (node instanceof CompositeMarker) {
			children.append((CompositeMarker)node);
		} else if (node instanceof ComplexNode) {
			final ComplexNode complex = (ComplexNode)node;
			final ComplexNode existingComplex = findAttributeNode(complex.getName4());
			if (existingComplex != null) {
				replaceIfNewer(existingComplex, complex);
			} else {
				children.append(complex);
			}
		} else if (node instanceof ResolvedNode) {
			children.append((ResolvedNode)node);
		} else if (node instanceof ResolvedHolder) {
			children.append((ResolvedHolder)node);
		} else if (node instanceof SequenceTypeHolder2) {
			children.append((SequenceTypeHolder2)node);
		} else if (node instanceof ProcessingNode) {
			final ProcessingNode processing = (ProcessingNode)node;
			children.append(processing);
		} else if (node instanceof ParamHolder) {
			children.append((ParamHolder)node);
		} else {
			super.addChild2(node);
		}
	}

	private void replaceIfNewer(final Item existing, final Item replacement) {
		// Replaces only when the replacement's root has strictly higher precedence; equal or lower
		// precedence keeps the node already present, so of two equal declarations the first one
		// added wins.
		if (existing.getRoot().getPrecedence() > replacement.getRoot().getPrecedence()) {
			//no-op;
		} else if (existing.getRoot().getPrecedence() == replacement.getRoot().getPrecedence()) {
			// equal precedence: keep the existing node
		} else {
			// replace old node
			replaceChild(existing, replacement);
		}
	}

	/**
	 * Return an array of all ForEach nodes in this built result
	 */
	public ForEachNode[] getTextNodes() {
		// The loop has no update step and advances only through getScope, so the body must call
		// getScope once per pass or the scan would stall or skip entries.
		final LinkedList textNodes = new LinkedList();
		for (ScopeHolder a = children.getAction(); a.isActive();) {
			final Item item = a.getScope();
			if (item instanceof ForEachNode) {
				textNodes.addLast(item);
			}
		}
		// Returns a new array in list order, empty when no ForEachNode is present.
		return (ForEachNode[])textNodes.toArray(new ForEachNode[textNodes.size()]);
	}

	/**
	 * Same scan as getTextNodes, filtering for PatternHolder; findElement searches the array it
	 * returns.
	 */
	public PatternHolder[] getChildren2() {
		final LinkedList elements = new LinkedList();
		for (ScopeHolder a = children.getAction(); a.isActive();) {
			final Item p = a.getScope();
			if (p instanceof PatternHolder) {
				elements.addLast(p);
			}
		}
		return (PatternHolder[])elements.toArray(new PatternHolder[elements.size()]);
	}

	public MutableNode[] getNamedNodes() {
		final LinkedList elements = new LinkedList();
		for (ScopeHolder p = children.getAction(); p.isActive();) {
			final Item item = p.getScope();
			if (item instanceof MutableNode) {
				elements.addLast(item);
			}
		}
		return (MutableNode[])elements.toArray(new MutableNode[elements.size()]);
	}

	public MatchNode[] getLinkNodes() {
		final LinkedList elements = new LinkedList();
		for (ScopeHolder p = children.getAction(); p.isActive();) {
			final Item item = p.getScope();
			if (item instanceof MatchNode) {
				elements.addLast(item);
			}
		}
		return (MatchNode[])elements.toArray(new MatchNode[elements.size()]);
	}

	public CompositeMarker[] getNamespaces() {
		final LinkedList elements = new LinkedList();
		for (ScopeHolder p = children.getAction(); p.isActive();) {
			final Item item = p.getScope();
			if (item instanceof CompositeMarker) {
				elements.addLast(item);
			}
		}
		return (CompositeMarker[])elements.toArray(new CompositeMarker[elements.size()]);
	}

	/**
	 * Returns the first ComplexNode whose name equals the argument; the argument must be non-null
	 * because equals is called on it, while children with a null name simply never match.
	 */
	private ComplexNode findAttributeNode(final ExpandedName name) {
		for (ScopeHolder p = children.getAction(); p.isActive();) {
			final Item item = p.getScope();
			if (item instanceof ComplexNode) {
				final ComplexNode complex = (ComplexNode)item;
				if (name.equals(complex.getName4())) {
					return complex;
				}
			}
		}
		return null;
	}

	/**
	 * Collects ValueNode2 entries; ProcessingNode children appended by addOutputNode appear here
	 * only if they also implement ValueNode2.
	 */
	public ValueNode2[] getProcessingInstructions() {
		final LinkedList list = new LinkedList();
		for (ScopeHolder p = children.getAction(); p.isActive();) {
			final Item item = p.getScope();
			if (item instanceof ValueNode2) {
				list.addLast(item);
			}
		}
		return (ValueNode2[])list.toArray(new ValueNode2[list.size()]);
	}

	public SequenceTypeHolder2[] getCdataNodes() {
		final LinkedList list = new LinkedList();
		for (ScopeHolder p = children.getAction(); p.isActive();) {
			final Item item = p.getScope();
			if (item instanceof SequenceTypeHolder2) {
				list.addLast(item);
			}
		}
		return (SequenceTypeHolder2[])list.toArray(new SequenceTypeHolder2[list.size()]);
	}

	public ParamHolder[] getEntityNodes() {
		final LinkedList list = new LinkedList();
		for (ScopeHolder p = children.getAction(); p.isActive();) {
			final Item item = p.getScope();
			if (item instanceof ParamHolder) {
				list.addLast(item);
			}
		}
		return (ParamHolder[])list.toArray(new ParamHolder[list.size()]);
	}

	/**
	 * Each entry gets at most one clearType call, chosen by the first type it matches; for a
	 * SequenceNode2 that call reorders its item list.
	 */
	public void resetAll() {
		for (ScopeHolder p = children.getAction(); p.isActive();) {
			final Item item = p.getScope();
			if (item instanceof MutableNode) {
				((MutableNode)item).clearType();
			} else if (item instanceof PatternHolder) {
				((PatternHolder)item).clearType();
			} else if (item instanceof ForEachNode) {
				((ForEachNode)item).clearType();
			}
		}
	}

	/**
	 * Scans a fresh copy of the PatternHolder entries; a null argument matches nothing, since
	 * equals is only called on non-null child names.
	 */
	private PatternHolder findElement(final ExpandedName expandedName) {
		final PatternHolder [] elements = getChildren2();
		for (int i = 0; i < elements.length; i++) {
			final PatternHolder child = elements[i];
			if (child.getName4() != null && child.getName4().equals(expandedName)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Unlike findAttributeNode, tolerates null names on both sides: children without a name are
	 * skipped and a null argument finds nothing.
	 */
	private MutableNode findNamedNode(final ExpandedName expandedName) {
		for (ScopeHolder a = children.getAction(); a.isActive();) {
			final Item node = a.getScope();
			if (node instanceof MutableNode) {
				final MutableNode nn = (MutableNode)node;
				if (nn.getName4() != null && nn.getName4().equals(expandedName)) {
					return nn;
				}
			}
		}
		return null;
	}

	/**
	 * Same lookup as findNamedNode, for ForEachNode entries, returning the first match in list
	 * order.
	 */
	private ForEachNode findTextNode(final ExpandedName expandedName) {
		for (ScopeHolder a = children.getAction(); a.isActive();) {
			final Item node = a.getScope();
			if (node instanceof ForEachNode) {
				final ForEachNode tn = (ForEachNode)node;
				if (tn.getName4() != null && tn.getName4().equals(expandedName)) {
					return tn;
				}
			}
		}
		return null;
	}

	private void replaceChild(final Item existing, final Item replacement) {
		// existing was just found in children, so the index points at it and the replacement keeps
		// that position.
		final int index = children.indexOfItem(existing);
		children.replaceItemAt(index, replacement);
	}

	//////////////////////////////////////////////////////////////////////

	public ResultBuilder(final RootNode root) {
		super(root);
	}
}
