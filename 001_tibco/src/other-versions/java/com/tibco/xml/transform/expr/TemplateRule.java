package com.tibco.xml.transform.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.XQueryPatternRule;

/**
 * A template rule made of a name, a match pattern and a body expression.
 */
class TemplateRule implements XQueryPatternRule {

    // /////////////////////////////////////////////////////////////////////////
    // Instance --------------------
    // /////////////////////////////////////////////////////////////////////////
    private final ExpandedName name;
    private final XPathPatternExpr pattern;
    private final Expr expr;

    // /////////////////////////////////////////////////////////////////////////
    // Methods --------------------
    // /////////////////////////////////////////////////////////////////////////
    /**
     * Returns the name of this template.
     * @return the name
     */
    public ExpandedName getName() {
        return name;
    }

    /**
     * Return the template pattern.
     * @return the pattern
     */
    public XPathPatternExpr getPattern() {
        return pattern;
    }

    /**
     * Return the expression that provides the content for the template.
     * @return the body expression
     */
    public Expr getExpression() {
        return expr;
    }

    // /////////////////////////////////////////////////////////////////////////
    // XQueryPatternRule methods --------------------
    // /////////////////////////////////////////////////////////////////////////
    public void bind(final FunctionCallFactory fcf) {
        pattern.link(fcf);
        expr.link(fcf);
    }

    // /////////////////////////////////////////////////////////////////////////
    // Constructors --------------------
    // /////////////////////////////////////////////////////////////////////////

    public TemplateRule(final ExpandedName name,
            final XPathPatternExpr pattern, final Expr expr) {
        this.name = name;
        this.pattern = pattern;
        this.expr = expr;
    }
}
