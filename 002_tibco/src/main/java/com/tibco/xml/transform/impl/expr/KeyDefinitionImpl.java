package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.KeyDefinition;

/**
 * A key definition made of a name, a match pattern and a use expression.
 */
class KeyDefinitionImpl implements KeyDefinition {

	/**
	 * All three parts are held as given. None is checked for null here, so a null match or use
	 * only fails later, when link runs.
	 */
	private final ExpandedName name;
	private final XPathPatternExpr match;
	private final Expr use;

	public KeyDefinitionImpl(ExpandedName name, XPathPatternExpr match, Expr use) {
		this.name = name;
		this.match = match;
		this.use = use;
	}

	/**
	 * @see com.tibco.xml.xquery.KeyDefinition#getName()
	 */
	public ExpandedName getName() {
		return name;
	}

	/**
	 * @see com.tibco.xml.xquery.KeyDefinition#getMatch()
	 */
	public XPathPatternExpr getMatch() {
		return match;
	}

	/**
	 * @see com.tibco.xml.xquery.KeyDefinition#getUse()
	 */
	public Expr getUse() {
		return use;
	}

	/**
	 * @see com.tibco.xml.xquery.KeyDefinition#link(com.tibco.xml.xquery.ExprLinkContext)
	 */
	public void link(ExprLinkContext lc) {
		// The match pattern is linked before the use expression.
		match.link(lc);
		use.link(lc);
	}
}
