/*
 * Builds a single text node whose content is the typed value of a wrapped expression. The pull
 * form evaluates the child through typedValue, writes that value into a fresh tree builder as text
 * and returns the built node. Plan display supports only the native format, where the child's plan
 * is nested inside an element named after this class.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilder;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.expr.XmlSequencePullExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

final class TextNodeExpr extends XmlSequencePullExpr {

	private final Expr expr;
	public TextNodeExpr(Expr expr){
		this.expr = expr;
	}
    
	public void link(ExprLinkContext ph) {
		expr.link(ph);
	}

    public void showplan(XmlContentHandler h,ExprPlanFormat format) throws SAXException {
        // Only ExprPlanFormat.NATIVE is handled; any other format throws
        // UnsupportedOperationException with the format's name.
        if( ExprPlanFormat.NATIVE == format ) {
            // The element name is the class name passed through StripQualifiers.strip, so the plan
            // shows a short name.
            ExpandedName n = new ExpandedName(StripQualifiers.strip(
                    getClass().getName()));
    		h.startElement(n, null, XSDL.UNTYPED_ANY);
    		try {
    			expr.showplan(h,format);
    		}finally{
    			// endElement sits in finally so the element is closed even if the child's showplan
    			// throws.
    			h.endElement(n, null, XSDL.UNTYPED_ANY);
    		}
        }else {
            throw new UnsupportedOperationException(format.toString());
        }
	    
    }
    
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		XmlSequenceBuilderFactory sbf = context.getSequenceBuilderFactory();
		XmlTreeNodeBuilder builder = sbf.newTreeNodeBuilder();
		XmlContentHandler h = builder.getContentHandler();
		// The child is evaluated before any text is written, so an ExprException from it
		// propagates before the builder receives content.
		XmlTypedValue value = expr.typedValue(focus, context);
		try {
			// isCharacters always false here.
			h.text(value, false);
		}catch (SAXException e) {
			throw new RuntimeException();
		}
		return builder.getTreeNode();
	}
}
