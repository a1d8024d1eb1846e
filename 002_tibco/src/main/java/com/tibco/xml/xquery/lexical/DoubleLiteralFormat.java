/*
 * Writes a double literal as its value cast to a string, with no suffix and no ignorable text; the
 * format map, resolver and convention are not used.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.model.QmDoubleLiteralExpr;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;

final class DoubleLiteralFormat extends AbstractLexicalFormatter implements QmDoubleLiteralFormat {

    public void format(QmExpr expr, StringBuffer buf, QmExprFormat formatMap, 
    		NamespaceToPrefixResolver resolver, XmlConvention convention) {
        buf.append(((QmDoubleLiteralExpr)expr).getLiteralValue().castAsString());
    }
}
