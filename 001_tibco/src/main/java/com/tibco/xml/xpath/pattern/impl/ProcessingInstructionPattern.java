/*
 * Pattern for processing-instruction nodes. The name and the kind expression go into a
 * ProcessingInstructionNodeXmlNodeTest, and matches asks that test about the context node. link
 * does nothing, and serialize writes only the name, or an empty name element when none was given.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xpath.pattern.filter.ProcessingInstructionNodeXmlNodeTest;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.expr.StringExpr;

import org.xml.sax.SAXException;

/**
 * Matches processing instruction nodes.
 */
class ProcessingInstructionPattern extends AbstractPattern implements XPathPatternExpr {

	/**
	 * The name is read again only by serialize, and neither field is read after construction apart
	 * from that.
	 */
	private final ExpandedName	name;
	private final StringExpr	kind;
	
	/**
	 * -0.5 gives this the same rank as the axis patterns and NoNodePattern.
	 */
	public double getPriority() {		
		return -0.5;
	}

	public ProcessingInstructionPattern(ExpandedName name, StringExpr kind
	) {
		// The node test is built before the fields are assigned, because the superclass
		// constructor needs it.
		super(new ProcessingInstructionNodeXmlNodeTest(name, kind));
		this.name = name;
		this.kind = kind;
	}

	// XPathPattern
	public boolean matches(ExprFocus osrc, ExprContext context) {
		// A null item fails the instanceof check below, so no separate null test is needed.
		XmlItem	item = osrc.getContextItem();
		
		if (item instanceof XmlTreeNode) {
			XmlTreeNode node = (XmlTreeNode)item;
			return this.getFocusTest().matches(node);
		}
		return false;
	}

	/**
	 * Does nothing.
	 */
	public void link(ExprLinkContext factory) {
	}
	
	/**
	 * {@inheritDoc}}
	 */
	public void serialize(XmlContentHandler handler) throws SAXException {
		ExpandedName ename = new ExpandedName(StripQualifiers.strip(this.getClass().getName()));
		ExpandedName nameEname = new ExpandedName("name");
		
		handler.startElement(ename, null, XSDL.UNTYPED_ANY);
		try {
			handler.startElement(nameEname, null, XSDL.UNTYPED_ANY);
			try {
				// A null name leaves the name element empty instead of writing text.
				if (this.name != null) {
					handler.text(name, false);
				}
			} finally {
				handler.endElement(nameEname, null, XSDL.UNTYPED_ANY);
			}
		} finally {
			handler.endElement(ename, null, XSDL.UNTYPED_ANY);
		}
	}
}
