/*
 * Name step that matches on local name alone. It iterates the configured axis from the focus and
 * keeps the nodes whose local name matches the one given at construction.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xpath.expr.axis.AxisExpression;
import com.tibco.xml.xpath.expr.axis.AxisFactory;
import com.tibco.xml.xquery.XPathAxis;

import java.util.Iterator;

class LocalNameStep extends NameStep {

    private final AxisExpression nodeSelector;

    protected XmlNodeList selectNodes(XmlTreeNode focus, ExpandedName name) {
        final Iterator result = this.nodeSelector.iterate(focus, null);
        return filterByLocalName(result, name.getLocalName());
    }

    /**
     * Returns the single node itself when exactly one matches, a NodeSequence when several match,
     * and NodeSequence.EMPTY when none match. The sequence is allocated only on the second match
     * and is seeded with the first match, so iteration order is kept.
     */
    private static XmlNodeList filterByLocalName(Iterator nodes,
                                                 String localName) {
        XmlTreeNode first = null;	//  On the common case, there is only a single match.
        NodeSequence seq = null;	//  On the uncommon case, we need to accumulate a sequence.
        while (nodes.hasNext()) {
            final XmlTreeNode node = (XmlTreeNode)nodes.next();
            final ExpandedName candidate = node.getName();
            // Nodes with no name are skipped.
            if (null != candidate && candidate.getLocalName() == localName) {
                if (null == first) {
                    first = node;
                } else {
                    if (null == seq) {
                        seq = new NodeSequence();
                        seq.add(first);
                    }
                    seq.add(node);
                }
            }
        }
        return null != seq ? seq : (null != first ? first : NodeSequence.EMPTY);
    }

    public LocalNameStep(String localName, XPathAxis axis) {
        // The superclass receives a name built from "*" and the local name.
        super(ExpandedName.makeName("*", localName));
        this.nodeSelector = AxisFactory.create(axis);
    }
}
