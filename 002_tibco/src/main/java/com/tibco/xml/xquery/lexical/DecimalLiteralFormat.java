/*
 * Writes a decimal literal as its value cast to a string, followed by suffix, which is a final
 * empty string, so the output is the cast text alone; the format map, resolver and convention are
 * not used.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.model.QmDecimalLiteralExpr;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;

final class DecimalLiteralFormat extends AbstractLexicalFormatter implements
												QmDecimalLiteralFormat {
	private final String suffix = "";
	
    public void format(QmExpr expr, StringBuffer buf, QmExprFormat formatMap, 
    		NamespaceToPrefixResolver resolver, XmlConvention convention) {
        buf.append(((QmDecimalLiteralExpr)expr).getLiteralValue().castAsString());
        buf.append(suffix);
    }
}
