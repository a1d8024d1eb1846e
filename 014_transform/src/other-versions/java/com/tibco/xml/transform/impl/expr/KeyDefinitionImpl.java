/*
 * Holds a key definition as a name, a match pattern and a use expression, exposed through getters.
 * Linking passes the context to the pattern and then to the expression, so both must be non-null
 * by then.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.KeyDefinition;

/**
 * Basic impl.
 */
class KeyDefinitionImpl
        implements KeyDefinition {

    private final ExpandedName name;
    private final XPathPatternExpr match;
    private final Expr use;

    public KeyDefinitionImpl(
            ExpandedName name, XPathPatternExpr match, Expr use) {
        super();
        this.name = name;
        this.match = match;
        this.use = use;
    }

    public ExpandedName getName() {
        return name;
    }

    public XPathPatternExpr getMatch() {
        return match;
    }

    public Expr getUse() {
        return use;
    }

    @Override
    public void link(ExprLinkContext context) {
        match.link(context);
        use.link(context);
    }
}
