package com.tibco.xml.transform.ast;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.BoundNode;
import com.tibco.xml.transform.node.ComplexNode;
import com.tibco.xml.transform.node.ContentList;
import com.tibco.xml.transform.node.Node2;

import org.xml.sax.SAXException;

/**
 * Reports the name XSL_ATTRIBUTE_SET. Only BoundNode children are accepted.
 */
public final class ElementNode2 extends AbstractTypedNode implements ComplexNode {

	private final NodeList3 contents = new NodeList3();

	private ExpandedName name;

	private ExpandedName types [];

	public ExpandedName getExpandedName() {
		return XslNames.XSL_ATTRIBUTE_SET;
	}

	public ExpandedName getName4() {
		return name;
	}

	public void setName(final ExpandedName expandedName) {
		this.name = expandedName;
	}

	public ExpandedName [] getNames() {
		return types;
	}

	/**
	 * The array is stored as given, with no copy made.
	 */
	public void setTypes(final ExpandedName [] types) {
		this.types = types;
	}

	public ContentList getType(){
		return contents;
	}

	public void addChild2(final Node2 child) {
		if (child instanceof BoundNode) {
			contents.add((BoundNode)child);
		} else {
			// A null child throws NullPointerException from getClass() rather than
			// UnsupportedOperationException.
			throw new UnsupportedOperationException(child.getClass().getName());
		}
	}

	public boolean hasChildren() {
		return contents.size() > 0;
	}

	public Node2 [] getChildren() {
		// An empty node returns the shared EMPTY array.
		return contents.size() == 0 ? EMPTY : contents.toArray();
	}

	public void clearType() {
		contents.reorder();
	}

	/**
	 * Write out this node.
	 * @param writer The content handler to write data to.
	 */
	public void writeTo(final XmlContentHandler writer) throws SAXException {

		// The element written is named after this class, not after the name returned by
		// getExpandedName().
		final ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
		writer.startElement(name, null, XSDL.UNTYPED_ANY);

		try {
			contents.sendTo(writer);
		} finally {
			writer.endElement(name, null, XSDL.UNTYPED_ANY);
		}
	}

	/**
	 * Creates a node under the given parent at the given source position.
	 *
	 * @param startLine The line number of the source element
	 * @param endLine The column number of the source element
	 */
	public ElementNode2(final Node2 parent, final int startLine, final int endLine) {
		super(parent, startLine, endLine);
	}
}
