/*
 * Template node that keeps at most one content sequence and one alternate named-element child. The
 * numeric accessors and child listings check the content sequence first. It supplies output
 * properties, with defaults merged under the content's own attributes. expandChildren walks the
 * content's value nodes, resolves each one to another ChoiceNode template and copies that
 * template's scopes into its own content. Position and the delegated flag link templates during
 * that walk: a delegated template reports its owner's template position instead of its own.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.transform.node.ChoiceNode;
import com.tibco.xml.transform.node.ContainerNode2;
import com.tibco.xml.transform.node.NamedElementNode;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.ScopeHolder;
import com.tibco.xml.transform.node.SequenceTypeHolder2;
import com.tibco.xml.transform.node.ValueNode2;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public final class OutputTemplate extends BaseNode implements ChoiceNode {

	private ContainerNode2 contentSequence;

	private NamedElementNode alternateContent;

	/**
	 * Set by another template's expandChildren when a value node stays unresolved; while true,
	 * getPosition reads from owner instead of position.
	 */
	private boolean delegated = false;

	private int position = 0;

	private ValueNode2 owner = null;

	private XmlNodeTest nodeTest = null;
	
	private final HashMap properties = new HashMap();
	
	private final String label;

	public ExpandedName getExpandedName() {
		return null;
	}

	public ContainerNode2 getContentSequence() {
		return contentSequence;
	}

	public void setContentSequence(ContainerNode2 node) {
		contentSequence = node; 
	}

	public NamedElementNode getAlternateContent() {
		return alternateContent;
	}

	public void setAlternateContent(NamedElementNode node) {
		alternateContent = node;
	}

	public BigDecimal getNumericValue() {
		if (contentSequence != null) {
			return contentSequence.getNumericValue();
		} else if (alternateContent != null) {
			return alternateContent.getNumericValue();
		}
		throw new RuntimeException();
	}

	public void setNumericValue(BigDecimal value) {
		if (contentSequence != null) {
			contentSequence.setNumericValue(value);
		} else if (alternateContent != null) {
			alternateContent.setNumericValue(value);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Filled lazily on the first call. Defaults for encoding, indent and omit-xml-declaration go
	 * in first, then putAll lets the content's attributes override them. Because the test is
	 * isEmpty, the map is built only once, and later changes to the content are not picked up.
	 */
	public Map getAttributes() {
		if (properties.isEmpty()) {
			properties.put("encoding", "utf-8");
			properties.put("indent", Boolean.FALSE);
			properties.put("omit-xml-declaration", Boolean.FALSE);
			if (contentSequence != null) {
				properties.putAll(contentSequence.getAttributes());
			}
		}
		return properties;
	}

	/**
	 * A child implementing ContainerNode2 is taken as content even if it is also a
	 * NamedElementNode. Only the first of each kind is kept and later ones are dropped silently.
	 * Any other kind except SequenceTypeHolder2 raises RuntimeException.
	 */
	public void addChild2(Node2 child) {
		if (child instanceof ContainerNode2) {
			if (contentSequence == null) {
				contentSequence = (ContainerNode2)child;
			}
		} else if (child instanceof NamedElementNode) {
			if (alternateContent == null) {
				alternateContent = (NamedElementNode)child;
			}
		} else if (child instanceof SequenceTypeHolder2) {
			// Sequence type children are ignored.
		} else {
			throw new RuntimeException();
		}
	}

	public boolean hasChildren() {
		if (contentSequence != null) {
			return true;
		} else if (alternateContent != null) {
			return true;
		}
		return false;
	}

	public Node2[] getChildren() {
		if (contentSequence != null) {
			return new Node2[]{ contentSequence };
		} else if (alternateContent != null) {
			return new Node2[]{ alternateContent };
		} else {
			return EMPTY;
		}
	}

	/**
	 * Without a content sequence there is nothing to expand, and position stays unchanged.
	 */
	public void expandChildren(XmlResolver resolver) throws IOException, SAXException {
		
		if (contentSequence == null) {
			return;
		}
		
		boolean reference = false;

		ValueNode2[] buffer = contentSequence.getValueNodes();

		for (int i = 0; i < buffer.length; i++) {

			ValueNode2 node = buffer[i];
			
			if (node.isResolved() == false) {
				reference = true;
			}
			
			// position carries over from one value node to the next, so each resolve starts where
			// the previous template left off. A null template ends the walk, and scopes copied so
			// far stay in place.
			ChoiceNode template = node.resolve(position, resolver);
			
			if (template == null) {
				return;
			}

			// A resolved node moves one past the template's position; an unresolved one keeps that
			// position and marks the template delegated. Example: a template at position 3 gives 4
			// for the next node when resolved, and 3 when not.
			if (node.isResolved()) {
				position = template.getPosition() + 1;
			} else {
				position = template.getPosition();
				template.setDelegated(true);
			}

			ContainerNode2 content = template.getContentSequence();

			// A template with no content sequence has no scopes to copy, so it is rejected.
			if (content == null) {
				throw new UnsupportedOperationException();
			}

			ScopeHolder holder = content.getScopeList().getHolder();

			while (holder.isActive()) {
				contentSequence.addScope(holder.getScope());
			}

		}
	}

	public XmlNodeTest getNodeTest() {
		return nodeTest;
	}

	public ValueNode2 getOwner() {
		return owner;
	}

	public void setOwner(ValueNode2 owner) {
		this.owner = owner;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * When delegated is true, owner must be set, because the position is taken from the owner's
	 * template.
	 */
	public int getPosition() {
		if (delegated) {
			return owner.getTemplate().getPosition();
		} else {
			return position;
		}
	}

	public void setDelegated(boolean delegated) {
		this.delegated = delegated;
	}

	public boolean isDelegated() {
		return delegated;
	}

	public String getLabel() {
		return label;
	}

	public OutputTemplate(String label) {
		this.label = label;
	}

}
