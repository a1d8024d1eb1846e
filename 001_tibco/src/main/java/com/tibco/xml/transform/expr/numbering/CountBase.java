/*
 * Shared driver for node numbering. execute picks the node to number: either the single node from
 * the value expression, or the focus's context item. It asks the subclass's numberNode for the
 * number or numbers, formats them through the inherited formatValue and emits the result as text.
 * The count and from patterns are handed to numberNode unchanged, and countMatches gives
 * subclasses the count of matching preceding siblings. showplan is not supported and throws.
 */
package com.tibco.xml.transform.expr.numbering;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.helpers.TextEmitter;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xpath.expr.axis.AxisFocus;
import com.tibco.xml.xpath.expr.axis.PrecedingSiblingAxis;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xpath.pattern.impl.PatternFactoryProvider;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

public abstract class CountBase extends NumberExprBase {
    private final Expr valueExpr; // may be null
    private final XPathPatternExpr countPattern; // may be null
    private final XPathPatternExpr fromPattern; // may be null

    /**
     * Given a node and (optionally) some number(s), count the nodes.
     * @param fromNode Starting node
     */
    protected abstract XmlTypedValue numberNode(XmlTreeNode fromNode
            , XPathPatternExpr countPattern
            , XPathPatternExpr fromPattern
            , ExprContext context)
            throws ExprException;


    /**
     * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
     */
    public void link(ExprLinkContext fcr) {
        if (null != valueExpr)
            valueExpr.link(fcr);

        if (null != countPattern) {
        }

        if (null != fromPattern) {
        }
    }

    /**
     * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
     */
    public void showplan(XmlContentHandler showplan, ExprPlanFormat language) {
        throw new UnsupportedOperationException(this.getClass().getName());
    }

    /**
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    public void execute(ExprFocus focus, ExprContext executionContext, XmlSequenceHandler eventChannel) throws ExprException, SAXException {
        // A null node means the focus item is not a tree node; then nothing at all is emitted, not
        // even an empty string.
        final XmlTreeNode contextItem = getContextNode(focus, executionContext);
        if (null != contextItem) {
            final XmlTypedValue formattedValue = formatValue(numberNode(contextItem, countPattern, fromPattern, executionContext), focus,
                    executionContext);
            TextEmitter.emitText(formattedValue, false, eventChannel);
        }
    }

    /**
     * With a value expression, the result must be exactly one tree node: an empty sequence, two or
     * more items, or a single atomic value all raise ExprException. Without one, a non-node
     * context item gives null rather than an error.
     */
    private final XmlTreeNode getContextNode(ExprFocus focus, ExprContext context) throws ExprException {
        if (null != valueExpr) {
            final XmlSequence valueSequence = valueExpr.execute(focus, context);
            if (1 == valueSequence.size()) {
                final XmlItem item = valueSequence.getItem(0);
                if (item instanceof XmlTreeNode) {
                    return (XmlTreeNode) item;
                }
            }

            throw new ExprException("XT1000");
        } else {
            final XmlItem item = focus.getContextItem();
            if (item instanceof XmlTreeNode) {
                return (XmlTreeNode) item;
            } else {
                return null;
            }
        }
    }

    /**
     * @param countNode Starting node
     * @return Count total
     */
    protected static int countMatches(XmlTreeNode countNode, XPathPatternExpr countPattern, ExprContext context) throws ExprException {
        // Counts only preceding siblings, never the node itself, so callers add 1 to get its
        // position. For example, an item with two earlier siblings of the same name gives 2, and
        // the caller's +1 makes it 3.
        int total = 0;
        final AxisFocus countFocus = new AxisFocus(countNode, PrecedingSiblingAxis.getInstance(), null);
        // The default pattern is built only when a preceding sibling exists. With none, the loop
        // never runs, so a null pattern is never dereferenced and the result is 0.
        if (countFocus.hasNext() && countPattern == null) {
            // create a countPattern that matches the same nodes as countNode
            countPattern = new PatternFactoryProvider().getPattern().createPattern(countNode.getNodeKind(), countNode.getName());
        }

        while (countFocus.hasNext()) {
                countFocus.next();
            // The pattern is tested through countFocus after next has moved it onto the current
            // sibling.
            if (countPattern.matches(countFocus, context)) {
                total++;
            }
        }

        return total;
    }

    public CountBase(Expr valueExpr, XPathPatternExpr countPatternAttribute, XPathPatternExpr fromAttribute, NumberConfig config) {
        super(config);
        this.valueExpr = valueExpr;
        this.countPattern = countPatternAttribute;
        this.fromPattern = fromAttribute;
    }

}
