/*
 * Shared factory for pattern expressions. A name step becomes a pattern that tests an expanded
 * name and a node kind, and a no-match request becomes a pattern whose matches returns false.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

class DefaultPatternExprFactory implements XPathPatternExprFactory {

    private static final DefaultPatternExprFactory instance = new DefaultPatternExprFactory();
    
    private DefaultPatternExprFactory() {
    }

    public static XPathPatternExprFactory getInstance() {
        return instance;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.expr.XPathPatternExprFactory#createNameStep(com.tibco.xml.data.primitive.XmlNodeKind, com.tibco.xml.data.primitive.ExpandedName)
     */
    public XPathPatternExpr createNameStep(XmlNodeKind nodeKind, ExpandedName name) {
        // A new object is built on each call, because each one keeps its own name and kind for
        // matching and for writeTo.
        return new NameNodeKindPatternExpr(name, nodeKind);
    }

    /**
     * @see com.tibco.xml.xpath.pattern.expr.XPathPatternExprFactory#createNoMatchPattern()
     */
    public XPathPatternExpr createNoMatchPattern() {
        // This is also new on each call, unlike the singletons that the step classes in this
        // package give out.
        return new NoMatchPatternExpr(); 
    }

}
