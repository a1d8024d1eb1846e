/*
 * Stands for a named XSLT body that has no body expression. Linking does nothing, and evaluation
 * ignores the focus and context and returns the inherited sequenceType field. showplan writes one
 * element named after this class, with an optional name child. The name, static flag and lexical
 * context are handed to the superclass.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * <p>XSLT NamedBody without a body expression.</p>
 */
final class EmptyBodyExpr extends AbstractNamedExpr {

	/**
	 * <p>Constructor.</p>
	 */
	public EmptyBodyExpr(ExpandedName name, boolean isStatic, XmlLexicalContext lc) {
		super(name, isStatic, lc);
	}

	//
	// Method:Expr
	//

	public void link(ExprLinkContext ctx) {
	}

	public void showplan(
		XmlSequenceHandler destination,
		ExprPlanFormat format) throws SAXException {
		if (ExprPlanFormat.NATIVE == format) {
			// The plan element's name is this class's name with its package qualifiers stripped,
			// so it stays short and readable.
			ExpandedName oen = ExpandedName.makeName(StripQualifiers.strip(this.getClass().getName()));
			destination.startElement(oen, null, XSDL.UNTYPED_ANY);
			// The finally blocks close each element that was opened, even when the handler throws
			// part way, so the plan output stays balanced.
			try {
				// With no name, only the empty class element is written.
				if (this.name != null) {
					destination.startElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
					try {
						destination.text(getName(), false);
					}
					finally {
						destination.endElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
					}
				}

			} finally {
				destination.endElement(oen, null, XSDL.UNTYPED_ANY);
			}
		} else {
			// Only the NATIVE plan format is supported, and any other format's text becomes the
			// exception message.
			throw new UnsupportedOperationException(format.toString());
		}
	}

	public XmlSequence evaluate(ExprFocus focus, ExprContext ctx) {
		return sequenceType;
	}

}
