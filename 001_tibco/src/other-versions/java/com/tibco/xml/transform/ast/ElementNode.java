/*
 * Named node that accepts only sort-key children, held in one list that serves as both its
 * children and its config. Any other child is refused with IllegalArgumentException. The message
 * shows the text of a typed-value child, or otherwise the child's class name. execute resolves
 * each entry yielded by the list's mode. writeTo emits a call-template element with the stored
 * name as its name attribute.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.node.ExecutableNode;
import com.tibco.xml.transform.node.FlagHolder;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeList4;
import com.tibco.xml.transform.node.SortKey;
import com.tibco.xml.transform.node.TypedValueNode;
import com.tibco.xml.transform.names.XslNames;

import org.xml.sax.SAXException;

public final class ElementNode extends AbstractTypedNode implements ExecutableNode {
	private ExpandedName name;
	private final ItemList2 children = new ItemList2();

	public ExpandedName getExpandedName() {
		// Always reports the call-template name; the stored name is read through getName4.
		return XslNames.XSL_CALL_TEMPLATE;
	}

	public ExpandedName getName4() {
		return this.name;
	}

	public void setName(ExpandedName name) {
		this.name = name;
	}

	public NodeList4 getConfig() {
		return this.children;
	}

	public void addChild2(Node2 child) {
		if(child instanceof SortKey) {
			this.children.add((SortKey)child);
		} else {
			if(child instanceof TypedValueNode) {
				TypedValueNode st = (TypedValueNode)child;
				throw new IllegalArgumentException("chars='" + st.getStringValue2() + "'");
			}

			throw new IllegalArgumentException(child.getClass().getName());
		}

	}

	public boolean hasChildren() {
		return this.children.size() > 0;
	}

	public Node2[] getChildren() {
		return this.children.toArray();
	}

	public void execute() {
		FlagHolder mode = this.children.getMode();

		while(mode.isSet()) {
			mode.next().resolve();
		}

	}

	public void writeTo(XmlContentHandler out) throws SAXException {
		out.startElement(XslNames.XSL_CALL_TEMPLATE, null, XSDL.UNTYPED_ANY);

		try {
			out.attribute(XslNames.NO_NS_NAME, this.name, null);

			// Only the number of children is used here: each child becomes one empty with-param
			// element, and no child content is written.
			for(int i = 0; i < this.children.toArray().length; ++i) {
				out.startElement(XslNames.XSL_WITH_PARAM, null, XSDL.UNTYPED_ANY);
				out.endElement(XslNames.XSL_WITH_PARAM, null, XSDL.UNTYPED_ANY);
			}
		} finally {
			out.endElement(XslNames.XSL_CALL_TEMPLATE, null, XSDL.UNTYPED_ANY);
		}

	}

	public ElementNode(Node2 parent, int line, int column) {
		super(parent, line, column);
	}
}
