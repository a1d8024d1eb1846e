/*
 * Named expression whose value is the sequence held by its superclass; evaluation ignores focus
 * and context and returns that field as it stands. Linking has nothing to resolve. The plan view
 * writes an element named after the class and, when a name is set, a child name element holding
 * the name value.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import org.xml.sax.SAXException;

/**
 * Named expression that evaluates to its stored sequence.
 */
final class ElementTextExpr extends AbstractNamedExpr {   
	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.expr.AbstractNamedExpr#link(com.tibco.xml.xquery.FunctionCallFactory)
	 */
	public void link(FunctionCallFactory functions) {
	}

	public void showplan(XmlSequenceHandler handler,
	                     QueryLanguage queryLanguage) throws SAXException {
		if (QueryLanguage.NATIVE == queryLanguage) {
            ExpandedName nodeName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            handler.startElement(nodeName, null, XSDL.UNTYPED_ANY);
            try {
                // The name child is left out when name is null, which leaves an empty class
                // element.
                if (null != name) {
                    handler.startElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
                    try {
                        // The text comes from getNameValue rather than from name directly.
                        handler.text(getNameValue(), false);
                    }
                    finally {
                        handler.endElement(XslNames.NO_NS_NAME, null, XSDL.UNTYPED_ANY);
                    }
                }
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
	 * @see com.tibco.xml.transform.expr.AbstractNamedExpr#evaluate(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public XmlSequence evaluate(final ExprFocus focus, ExprContext context) {
		// No copy is made; every caller shares the stored sequence.
		return sequence;
	}

	/**
	 * Sole constructor
	 * @param name
	 * @param doRenumber
	 * @param lexicalContext
	 */
	public ElementTextExpr(ExpandedName name,
	                       boolean doRenumber,
	                       XmlLexicalContext lexicalContext) {
		// All three arguments are handed to the superclass unchanged.
		super(name, doRenumber, lexicalContext);
	}

}
