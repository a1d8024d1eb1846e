package com.tibco.xml.transform.impl.expr.number;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.helpers.TextEmitter;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xpath.expr.iter.IterableExprFocus;
import com.tibco.xml.xpath.expr.iter.IterablePrecedingSiblingAxis;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xpath.pattern.expr.DefaultXPathPatternExprFactoryFactory;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Extend this to implement node-counting section number expressions.
 */
public abstract class AbstractNodeCountExpr extends AbstractSectionNumberExpr {
    /**
     * When null, the context item is numbered instead.
     */
    private final Expr inputExpr;
    private final XPathPatternExpr countPattern;
    private final XPathPatternExpr fromPattern;

    public AbstractNodeCountExpr(Expr inputExpr,
            XPathPatternExpr countPattern, XPathPatternExpr fromPattern,
            SectionNumberTemplateExpr template) {
        super(template);
        this.inputExpr = inputExpr;
        this.countPattern = countPattern;
        this.fromPattern = fromPattern;
    }

    /**
     * Generate a value, to be converted into a section number.
     */
    protected abstract XmlTypedValue countNodes(XmlTreeNode node,
            XPathPatternExpr countPattern, XPathPatternExpr fromPattern,
            ExprContext context)
            throws ExprException;

    /**
     * Only the input expression takes part in linking here.
     */
    public void link(ExprLinkContext context) {
        if (inputExpr != null) {
            inputExpr.link(context);
        }
    }

    public void showplan(XmlContentHandler handler, ExprPlanFormat format) {
        throw new UnsupportedOperationException(this.getClass().getName());
    }

    public void execute(ExprFocus focus, ExprContext context,
            XmlSequenceHandler handler)
            throws ExprException, SAXException {

        // A context item that is not a node produces no output at all, not even template
        // separators.
        XmlTreeNode node = resolveContextNode(focus, context);
        if (node != null) {
            // The counts are computed before the template attributes are evaluated, and both use
            // the same focus.
            XmlTypedValue val = applyTemplate(countNodes(node, countPattern,
                    fromPattern, context), focus, context);
            TextEmitter.emitText(val, false, handler);
        }
    }

    /**
     * Resolve the node to number: the single node selected by the input
     * expression, or else the context item if it is a node.
     */
    private final XmlTreeNode resolveContextNode(ExprFocus focus,
            ExprContext context)
            throws ExprException {
        // The input expression must yield exactly one node. An empty result, several items, or an
        // atomic item all raise XT1000.
        if (inputExpr != null) {
            XmlSequence seq = inputExpr.execute(focus, context);
            if (1 == seq.size()) {
                XmlItem i = seq.getItem(0);
                if (i instanceof XmlTreeNode) {
                    return (XmlTreeNode) i;
                }
            }
            throw new ExprException("XT1000");
        }
        XmlItem i = focus.getContextItem();
        if (i instanceof XmlTreeNode) {
            return (XmlTreeNode) i;
        }
        return null;
    }

    /**
     * Find the number of preceding siblings matching the pattern, by default
     * those with the same kind and name as the participant node.
     * 
     * @param node
     *            participant node
     * @param pattern
     *            pattern to match (but not the participant node)
     * @return count
     * @throws ExprException
     */
    protected static int countSiblings(XmlTreeNode node, XPathPatternExpr pattern,
            ExprContext c)
            throws ExprException {
        // The participant node itself is never counted, so a first sibling gets 0.
        int count = 0;
        IterableExprFocus b = new IterableExprFocus(node,
                IterablePrecedingSiblingAxis.getInstance(), null);
        // The default pattern is built only when a preceding sibling exists. With none, the loop
        // never touches the null pattern and 0 is returned.
        if (b.hasNext() && pattern == null) {
            pattern = new DefaultXPathPatternExprFactoryFactory()
                    .newXPathPatternFactory()
                    .createNameStep(node.getNodeKind(), node.getName());
        }
        while (b.hasNext()) {
            b.next();
            // The pattern is tested against the focus positioned on the current sibling.
            if (pattern.matches(b, c)) {
                ++count;
            }
        }
        return count;
    }
}
