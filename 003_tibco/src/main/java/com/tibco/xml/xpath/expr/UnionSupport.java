package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNode2;

import java.util.HashMap;

/**
 * This class supports both the XPath and XQuery forms of the Union operator(s).
 * 
 */
public class UnionSupport {
    /**
     * Combine the input node sequences into a sorted union node sequence.
     * <p>
     * The combined sequences <b>MUST</b> be sorted in document order according to
     * section 3.3. Path Expressions, of XPath 2.0
     * 
     * @param left Left hand input node sequence.
     * @param right Right hand input node sequence.
     * @return The resultant sequence of the set operation.
     */
    public static XmlNodeList union(XmlNodeList left, XmlNodeList right) {
        XmlTreeNode li, ri;

        int llen = left.size();
        int rlen = right.size();

        // If either input is empty, the other is returned as it is, without building a new
        // sequence or removing duplicates within it.
        if (llen == 0) {
            if (rlen == 0) {
                return NodeSequence.EMPTY;
            }
            return right;
        } else {
            if (rlen == 0) {
                if (llen == 0) {
                    return NodeSequence.EMPTY;
                }
                return left;
            }
        }

        int lpos = 0;
        int rpos = 0;

        NodeSequence result = new NodeSequence();
        // The map records the nodes already added, so a node present in both inputs appears once.
        // This relies on the nodes' equals and hashCode.
        HashMap map = new HashMap();
        // Each pass advances exactly one of the two positions, so llen + rlen passes consume both
        // inputs completely.
        int tlen = llen + rlen;
        for (int i = 0; i < tlen; i++) {
            // load the nodes from the sequences 
            li = null;
            if (lpos < llen) {
                li = left.getNode(lpos);
            }
            ri = null;
            if (rpos < rlen) {
                ri = right.getNode(rpos);
            }

            if (li != null) {
                if (ri != null) {
                    // This is a merge step, so the lower node is taken first. On a tie the left
                    // node is taken, and the equal right node is later skipped through the map.
                    // For example, left [a, c] and right [b, c] give [a, b, c].
                    if (compareNodes(li, ri) <= 0) {
                        if (!map.containsKey(li)) {
                            result.add(li);
                            map.put(li, li);
                        }
                        lpos++;
                    } else {
                        if (!map.containsKey(ri)) {
                            result.add(ri);
                            map.put(ri, ri);
                        }
                        rpos++;
                    }
                } else {
                    if (!map.containsKey(li)) {
                        result.add(li);
                        map.put(li, li);
                    }
                    lpos++;
                }
            } else {
                if (ri != null) {
                    if (!map.containsKey(ri)) {
                        result.add(ri);
                        map.put(ri, ri);
                    }
                    rpos++;
                } else {
                    // This cannot be reached while the loop count is llen + rlen, since at least
                    // one side still has a node on every pass.
                    throw new RuntimeException();
                }
            }
        }
        return result;
    }

    /**
     * Combine the input item sequences into a sorted union sequence.
     * <p>
     * The combined sequences <b>MUST</b> be sorted in document order according to
     * section 3.3. Path Expressions, of XPath 2.0
     * 
     * @param left Left hand input sequence.
     * @param right Right hand input sequence.
     * @return The resultant sequence of the set operation.
     */
    public static XmlSequence evaluate(final XmlSequence left, final XmlSequence right) {
        XmlItem li, ri;

        int llen = left.size();
        int rlen = right.size();

        if (llen == 0) {
            if (rlen == 0) {
                return ItemSequence.EMPTY;
            }
            return right;
        } else {
            if (rlen == 0) {
                if (llen == 0) {
                    return ItemSequence.EMPTY;
                }
                return left;
            }
        }

        int lpos = 0;
        int rpos = 0;

        // This is the same merge as union, but over items that may not be nodes.
        ItemSequence result = new ItemSequence();
        HashMap map = new HashMap();
        int tlen = llen + rlen;
        for (int i = 0; i < tlen; i++) {
            // load the items from the sequences 
            li = null;
            if (lpos < llen) {
                li = left.getItem(lpos);
            }
            ri = null;
            if (rpos < rlen) {
                ri = right.getItem(rpos);
            }

            if (li != null) {
                if (ri != null) {
                    // Items that are not XmlTreeNode2 compare equal to each other, so among them
                    // the left items come first.
                    if (compareNodes(li, ri) <= 0) {
                        if (!map.containsKey(li)) {
                            result.add(li);
                            map.put(li, li);
                        }
                        lpos++;
                    } else {
                        if (!map.containsKey(ri)) {
                            result.add(ri);
                            map.put(ri, ri);
                        }
                        rpos++;
                    }
                } else {
                    if (!map.containsKey(li)) {
                        result.add(li);
                        map.put(li, li);
                    }
                    lpos++;
                }
            } else {
                if (ri != null) {
                    if (!map.containsKey(ri)) {
                        result.add(ri);
                        map.put(ri, ri);
                    }
                    rpos++;
                } else {
                    throw new RuntimeException();
                }
            }
        }
        return result;
    }

    /**
     * Return a less, equal or greater value depending on the comparison of the two nodes.
     * Which node is <b>less</b> than the other is specified according to section 
     * 3.3. Path Expressions, of XPath 2.0.
     */
    private static int compareNodes(final XmlItem a, final XmlItem b) {
        // Two XmlTreeNode2 nodes use their own document-order comparison. Any XmlTreeNode2 sorts
        // after an item that is not one, and two other items compare as equal.
        if (a instanceof XmlTreeNode2) {
            if (b instanceof XmlTreeNode2) {
                return ((XmlTreeNode2)a).compare((XmlTreeNode2)b);
            } else {
                return 1; // First item is greater
            }
        } else {
            if (b instanceof XmlTreeNode2) {
                return -1; // First item is less
            }
        }
        return 0;
    }
}
