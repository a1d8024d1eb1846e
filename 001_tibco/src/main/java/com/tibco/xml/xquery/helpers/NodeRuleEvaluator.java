package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xpath.pattern.PatternFocus;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.NodeListMapper;
import com.tibco.xml.xquery.NodeSelectorFactory;
import com.tibco.xml.xquery.XQueryPatternRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Executes rules over a document and stores the results in a key-index.
 *
 */
class NodeRuleEvaluator implements NodeSelectorFactory {

    /**
     * Created on first use. It maps a rule name to an ArrayList of rules in registration order.
     */
    private HashMap rulesByName;

    /**
     * @see com.tibco.xml.xquery.NodeSelectorFactory#select(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTreeNode, com.tibco.xml.channel.variable.VariableContext, com.tibco.xml.xquery.ExprContext)
     */
    public NodeListMapper select(ExpandedName name, XmlTreeNode rootE, VariableContext vc, ExprContext ec) throws ExprException {
        // Also created here, so select before any rule is registered fails with
        // IllegalArgumentException rather than NullPointerException.
        if (rulesByName == null) {
            rulesByName = new HashMap();
        }

        ArrayList rules = (ArrayList)rulesByName.get(name);
        // A name with no registered rules is rejected.
        if (rules == null) {
            // TODO replace with XmlException
            throw new IllegalArgumentException("TODO");
        }

        final int s = rules.size();
        if (s == 0) {
            // TODO replace with XmlException
            throw new IllegalArgumentException("TODO");
        }

        // A new index is built on every call. Nothing is cached, so every select rescans the whole
        // document for each rule.
        AtomicNodeIndex index = new AtomicNodeIndex();
        // All rules sharing the name feed one index, applied in registration order.
        for (int i = 0; i < s; ++i) {
            matchDescendants(rootE, index, (XQueryPatternRule)rules.get(i), ec);
        }

        return index;
    }

    /**
     * Adds a rule to the rules registered under its name.
     */
    public void setSelectorFactory(XQueryPatternRule rule) {
        if (rulesByName == null) {
            rulesByName = new HashMap();
        }

        // Rules with the same name accumulate. Registering the same rule twice makes it run twice
        // per select.
        ArrayList rules = (ArrayList)rulesByName.get(rule.getName());
        if (rules == null) {
            rules = new ArrayList();
            rulesByName.put(rule.getName(), rules);
        }

        rules.add(rule);
    }

    /**
     * Applies the rule to each descendant of the node and to their attributes.
     * @param node
     * @param ni
     * @param rule
     */
    private void matchDescendants(XmlTreeNode node, AtomicNodeIndex ni, XQueryPatternRule rule, ExprContext ec)
    throws ExprException {
        XPathPatternExpr pattern = rule.getPattern();
        Expr expr = rule.getExpression();

        // this will match root and children/self nodes, but not attributeNodes, basically
        Iterator it = node.getDescendantAxis(ec.getLoadConfig());
        while (it.hasNext()) {
            XmlTreeNode child = (XmlTreeNode)it.next();
            matchNode(child, pattern, expr, ni, ec);
            // Attributes are not on the descendant axis, so each node's attributes are tested
            // separately.
            Iterator ait = child.getAttributes();
            while (ait.hasNext()) {
                XmlTreeNode attribute = (XmlTreeNode)ait.next();
                matchNode(attribute, pattern, expr, ni, ec);
            }
        }
    }

    /**
     * If the node matches the pattern, indexes it under each value the expression yields for it.
     * @param node
     * @param pattern
     * @param expr
     * @param ni
     */
    private void matchNode(XmlTreeNode node, XPathPatternExpr pattern, Expr expr, AtomicNodeIndex ni, ExprContext ec)
    throws ExprException {
        // Each node gets its own focus built from the pattern's focus test.
        PatternFocus focus = new PatternFocus(pattern.getFocusTest(), node);

        if (!pattern.matches(focus, ec)) {
            return;
        }

        // Evaluated with the matched node as the focus. Each resulting item becomes a key for this
        // node, and an empty result indexes nothing.
        XmlSequence iter = expr.execute(focus, ec);

        XmlAtomicValue value;
        XmlTreeNode n;

        final int s = iter.size();
        for (int i = 0; i < s; i++) {
            XmlItem item = iter.getItem(i);

            if (item instanceof XmlAtomicValue) {
                value = (XmlAtomicValue)item;
                ni.addNode(value, node);
            } else {
                // Any item that is not atomic is cast to a node. Its string value, computed with
                // the load config and legacy mode, becomes an xs:string key.
                n = (XmlTreeNode)item;
                value = new XsString(XmlTreeNodeSupport.getStringValue(n, ec.getLoadConfig(), ec.isLegacyMode()));
                ni.addNode(value, node);
            }
        }
    }

    public NodeRuleEvaluator() {
    }

}
