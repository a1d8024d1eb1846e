/*
 * Wraps one fixed typed value as an expression. Evaluation writes that value as a single non-CDATA
 * text event to the sequence handler, so the buffered result inherited from BufferingExpr holds
 * just that text. The plan view shows the value as text inside an element named after the class.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.helpers.TextEmitter;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Expression that emits a constant typed value as text.
 */
final class ConstantExpr2 extends BufferingExpr {
	/**
	 * The constant emitted on every execution; it is set once in the constructor and is not
	 * checked for null.
	 */
	private final XmlTypedValue value;

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.expr.BufferingExpr#link(com.tibco.xml.xquery.ExprLinkContext)
	 */
	public void link(ExprLinkContext functions) {
	}
	
	public void showplan(XmlContentHandler handler,
	                     ExprPlanFormat queryLanguage) throws SAXException {
		if (ExprPlanFormat.NATIVE == queryLanguage) {
            // The element name is the class name with its package qualifiers stripped.
            ExpandedName nodeName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            handler.startElement(nodeName, null, XSDL.UNTYPED_ANY);
            try {
                handler.text(value, false);
            }
            finally {
                handler.endElement(nodeName, null, XSDL.UNTYPED_ANY);
            }
        }
		else {
			throw new UnsupportedOperationException(queryLanguage.toString());
        }
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.expr.BufferingExpr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
	 */
	public void execute(ExprFocus focus,
						ExprContext context,
						XmlSequenceHandler handler) throws SAXException {
		// Focus and context are ignored, so every call emits the same text.
		TextEmitter.emitText(value, false, handler);
	}

	/**
	 * Sole constructor
	 * @param value
	 */
	public ConstantExpr2(XmlTypedValue value) {
		this.value = value;
	}

}
