/*
 * Builds key indexes from registered key definitions. register groups definitions by their
 * expanded name. buildIndex later takes every definition under a name and walks the descendants of
 * a context node, testing each node and its attributes against the definition's match pattern. It
 * records the values of the use expression in one NodeKeyIndex, so definitions must be registered
 * before an index for their name is built.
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

class KeyManager implements KeyManagementSystem {
    /**
     * Maps a key name to the ArrayList of definitions registered under it, in registration order;
     * the map is created lazily by whichever of register or buildIndex runs first.
     */
    private HashMap definitionsByName;

    public KeyManager() {
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.KeyManagementSystem#buildIndex(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTreeNode, com.tibco.xml.channel.variable.VariableContext, com.tibco.xml.xquery.ExprContext)
     */
    public KeyIndex buildIndex(ExpandedName name, XmlTreeNode context,
            VariableContext vc, ExprContext ec) throws ExprException {
        if (definitionsByName == null) {
            definitionsByName = new HashMap();
        }
        ArrayList list = (ArrayList)definitionsByName.get(name);
        if (list == null) {
            throw new IllegalArgumentException("TODO");
        } else if (list.size() == 0) {
            throw new IllegalArgumentException("TODO");
        }
        // One index is shared by all definitions of the name, so a node matched by two definitions
        // is indexed under the values from both.
        NodeKeyIndex keyIndex = new NodeKeyIndex();
        for (int i = 0, size = list.size(); i < size; i++) {
            indexDescendants(context, keyIndex, (KeyDefinition)list.get(i), ec);
        }
        return keyIndex;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.KeyManagementSystem#register(com.tibco.xml.xquery.KeyDefinition)
     */
    public void register(KeyDefinition name) {
        if (definitionsByName == null) {
            definitionsByName = new HashMap();
        }
        // The map key is the definition's own name, the same ExpandedName that buildIndex is later
        // called with; registering twice under one name appends rather than replaces.
        ArrayList list = (ArrayList)definitionsByName.get(name.getName());
        if (list == null) {
            list = new ArrayList();
            definitionsByName.put(name.getName(), list);
        }
        list.add(name);
    }

    private void indexDescendants(XmlTreeNode node, NodeKeyIndex keyIndex, KeyDefinition definition, ExprContext ec) throws ExprException {
        XPathPatternExpr match = definition.getMatch();
        Expr use = definition.getUse();

        for (Iterator i = node.getDescendantAxis(ec.getLoadConfig()); i.hasNext(); ) {
            XmlTreeNode next = (XmlTreeNode)i.next();
            indexNode(next, match, use, keyIndex, ec);
            // Attributes are visited through getAttributes right after their owner, and each gets
            // the same match and use treatment as the element.
            for (Iterator j = next.getAttributes(); j.hasNext(); ) {
                XmlTreeNode attribute = (XmlTreeNode)j.next();
                indexNode(attribute, match, use, keyIndex, ec);
            }
        }
    }

    private void indexNode(XmlTreeNode node, XPathPatternExpr match, Expr use, NodeKeyIndex keyIndex, ExprContext ec) throws ExprException {
        //create a pattern focus and see if node matches
        DefaultPatternFocus dpf = new DefaultPatternFocus(match.getFocusTest(), node);
        if (match.matches(dpf, ec)) {
            XmlSequence result = use.execute(dpf, ec);
            for (int j = 0, size2 = result.size(); j < size2; j++) {
                XmlItem item = result.getItem(j);
                // Every result item becomes a key for the node: a use result of two atoms indexes
                // the node under both. A node item is first turned into an XsString of its string
                // value, read with the context's load configuration and legacy mode.
                if (item instanceof XmlAtomicValue) {
                    keyIndex.add2((XmlAtomicValue)item, node);
                } else {
                    XmlTreeNode tne = (XmlTreeNode)item;
                    keyIndex.add2(new XsString(XmlTreeNodeSupport.getStringValue(tne, ec.getLoadConfig(), ec.isLegacyMode())), node);
                }
            }
        }
    }
}
