/*
 * Supplies one shared factory that builds name-step patterns as NamePatternExpr and no-match
 * patterns as NoMatchPatternExpr. Callers reach it through getInstance, because the constructor is
 * private.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

class DefaultXPathPatternExprFactory implements XPathPatternExprFactory {

	private static final DefaultXPathPatternExprFactory instance = new DefaultXPathPatternExprFactory();

	private DefaultXPathPatternExprFactory() {
		super();
	}

	public static XPathPatternExprFactory getInstance() {
		return DefaultXPathPatternExprFactory.instance;
	}

    @Override
    public XPathPatternExpr createNameStep(XmlNodeKind nodeKind, ExpandedName name) {
        // The argument order is swapped here: the factory method takes the kind and then the name,
        // while the expression's constructor takes the name and then the kind.
        return new NamePatternExpr(name, nodeKind);
    }

    @Override
    public XPathPatternExpr createNoMatchPattern() {
        return new NoMatchPatternExpr();
    }
}
