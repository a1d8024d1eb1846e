/*
 * Reads a global variable by its numeric slot: execute returns the context's global variable at
 * the stored index. A name must be given at construction, but it is only checked for null and is
 * not kept. link does nothing. showplan supports only the native format and writes an element
 * named after the class with a nested index element.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

class GlobalVariableRefExpr extends XmlSequencePullExpr {
	private final int index;

	/**
	 * The IllegalArgumentException message is the ExpandedName class name; the name itself is then
	 * dropped.
	 */
	public GlobalVariableRefExpr(int newIndex, ExpandedName newName) {
		if (newName == null) {
			throw new IllegalArgumentException(new NullPointerException(ExpandedName.class.getName()).getMessage());
		}
		
		index = newIndex;
	}

	@Override
	public void link(ExprLinkContext linkContext) {
		// No-op
	}

	@Override
	public void showplan(XmlContentHandler ch, ExprPlanFormat planFormat) throws SAXException {
		if (ExprPlanFormat.NATIVE == planFormat) {

			// Use our class name as the node name in the plan output.
			final ExpandedName elementName = ExpandedName
					.makeName(StripQualifiers.strip(getClass().getName()));

			// The try/finally blocks guarantee matching endElement calls even when writing the
			// index fails, so the plan output stays well formed.
			ch.startElement(elementName, null, XSDL.UNTYPED_ANY);
			try {
				final ExpandedName indexElement = ExpandedName.makeName("index");
				
				ch.startElement(indexElement, null, XSDL.UNTYPED_ANY);
				try {
					// The slot is written as decimal text, for example "0" for the first global.
					ch.text(Integer.toString(index), false);
				} finally {
					ch.endElement(indexElement, null, XSDL.UNTYPED_ANY);
				}
			} finally {
				ch.endElement(elementName, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(planFormat.toString());
		}
	}

	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) {
		// The index is not range-checked here; the context decides what an index means.
		return context.getGlobalVariableByIndex(index);
	}
}
