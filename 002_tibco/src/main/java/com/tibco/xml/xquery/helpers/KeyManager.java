/*
 * Collects key definitions by name and, when asked, scans the tree below a start node to build a
 * value-to-node index for one key name. register appends each definition to a list in a lazily
 * created map keyed by definition name, so several definitions can share one name. buildIndex
 * fails unless register has run for that name first. buildIndex walks the start node's descendant
 * axis once per definition, and indexNode tests each descendant and each of its attributes against
 * the match pattern, adding one entry per value the use expression yields.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xpath.pattern.DefaultPatternFocus;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.KeyDefinition;
import com.tibco.xml.xquery.KeyIndex;
import com.tibco.xml.xquery.KeyManagementSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps the registered key definitions by name and builds value indexes from them.
 */
class KeyManager implements KeyManagementSystem {

    /**
     * Maps a key name to an ArrayList of KeyDefinition in registration order; null until the first
     * register or buildIndex call.
     */
    private HashMap definitions;

    public KeyManager() {
    }

    public KeyIndex buildIndex(ExpandedName key,
                               XmlTreeNode node,
                               VariableContext variables,
                               ExprContext context) throws ExprException {
        // Created here too, so asking for a key before any register ends in the
        // IllegalArgumentException below rather than a NullPointerException.
        if (definitions == null) {
            definitions = new HashMap();
        }
        final ArrayList defs
                = (ArrayList) definitions.get(key);
        if (defs == null) {
            throw new IllegalArgumentException("TODO");
        }
        if (defs.size() == 0) {
            throw new IllegalArgumentException("TODO");
        }
        // Every definition under the name rescans the whole subtree into this one index, so two
        // definitions mean two walks whose entries merge per key value.
        final ValueNodeIndex index
                = new ValueNodeIndex();
        for (int i = 0, size = defs.size(); i < size; i++) {
            indexDescendants(node,
                             index,
                             (KeyDefinition) defs.get(i),
                             context);
        }
        return index;
    }

    public void register(KeyDefinition definition) {
        if (definitions == null) {
            definitions = new HashMap();
        }
        ArrayList defs
                = (ArrayList) definitions.get(definition.getName());
        if (defs == null) {
            defs = new ArrayList();
            definitions.put(definition.getName(),
                            defs);
        }
        defs.add(definition);
    }

    private void indexDescendants(XmlTreeNode ancestorNode,
                                  ValueNodeIndex index,
                                  KeyDefinition def,
                                  ExprContext context) throws ExprException {
        final XPathPatternExpr match = def.getMatch();
        final Expr use = def.getUse();
        // The descendant axis is fetched with the context's load configuration; attributes are
        // visited separately by the inner loop over each child.
        for (Iterator children = ancestorNode.getDescendantAxis(context.getLoadConfig()); children.hasNext(); ) {
            final XmlTreeNode child = (XmlTreeNode) children.next();
            indexNode(child,
                      match,
                      use,
                      index,
                      context);
            for (Iterator attrs = child.getAttributes(); attrs.hasNext(); ) {
                final XmlTreeNode attr = (XmlTreeNode) attrs.next();
                indexNode(attr,
                          match,
                          use,
                          index,
                          context);
            }
        }
    }

    private void indexNode(XmlTreeNode node,
                           XPathPatternExpr match,
                           Expr use,
                           ValueNodeIndex index,
                           ExprContext context) throws ExprException {
        // The focus pairs the pattern's focus test with the candidate node and also serves as the
        // context item for the use expression.
        final DefaultPatternFocus pf = new DefaultPatternFocus(match.getFocusTest(),
                node);
        if (match.matches(pf, context)) {
            final XmlSequence values = use.execute(pf,
                    context);
            // Each item the use expression yields becomes its own key for this node, so three
            // values give three entries pointing to the same node; an empty result indexes
            // nothing.
            for (int j = 0, vsize = values.size(); j < vsize; j++) {
                final XmlItem newKey = values.getItem(j);
                if (newKey instanceof XmlAtomicValue) {
                    index.add((XmlAtomicValue) newKey,
                            node);
                }
                else {
                    // non-atomic keys are indexed by their string value
                    final XmlTreeNode keyElem = (XmlTreeNode) newKey;
                    // The cast expects every non-atomic item to be a tree node; its string value
                    // also depends on the context's legacy mode flag.
                    index.add(new XsString(XmlTreeNodeSupport.getStringValue(keyElem,
                                context.getLoadConfig(),
                                context.isLegacyMode())),
                            node);
                }
            }
        }
    }
}
