/*
 * Holds an ordered, growable list of tree nodes in an array with a separate count, and exposes it
 * as a node list and sequence. add appends and doubles the array when it is full, while the copy
 * constructor sizes the array exactly to its source. serialize emits every node between
 * startSequence and endSequence, and reverse swaps nodes in place. normalize builds a new sequence
 * in which each run of adjacent text nodes becomes one text node produced by joinTextNodes.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;

import org.xml.sax.SAXException;

/**
 * A NodeSequence is a list of tree nodes.
 *
 */
public class NodeSequence implements XmlNodeList {

    /** Empty list of nodes */
    public static final XmlNodeList EMPTY = EmptyNodeList.getInstance();

    private static final int INITIAL_CAPACITY = 16;
    /**
     * Only the first count slots hold nodes; the slots after them stay null until add fills them.
     */
    private XmlTreeNode[] nodes = new XmlTreeNode[INITIAL_CAPACITY];
    private int count = 0;

    /**
     * Constructor.
     */
    public NodeSequence() { /*empty*/ }

    /**
     * Constructor from a node-list.
     * @param source The node list
     */
    public NodeSequence(XmlNodeList source) {
        // Sizes the array to exactly count, which may be 0; add handles that zero-length array by
        // growing it to 1.
        count = source.size();
        nodes = new XmlTreeNode[count];
        for (int i = 0; i < count; i++) {
            nodes[i] = source.getNode(i);
        }
    }

    /**
     * Adds a node to the sequence.
     * @param node The node to add
     */
    public void add(XmlTreeNode node) {
        if (count >= nodes.length) {
            XmlTreeNode[] temp = nodes;
            // Doubles the capacity, so a full 16-slot array grows to 32. A zero-length array grows
            // to 1, because doubling 0 would stay 0.
            nodes = new XmlTreeNode[(nodes.length == 0) ? 1 : nodes.length * 2];
            System.arraycopy(temp, 0, nodes, 0, temp.length);
        }
        nodes[count++] = node;
    }

    public int size() {
        return count;
    }
    /**
     * Callers must keep i within 0 to size()-1. An index between count and the array length
     * returns null instead of throwing.
     */
    public XmlItem getItem(int i) {
        return nodes[i];
    }
    public XmlTreeNode getNode(int i) {
        return nodes[i];
    }

    public boolean isEmpty() {
        if (0 == count) {
            return true;
        } else {
            return false;
        }
    }
    public boolean isSingleton() {
        if (1 == count) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * True for any non-empty sequence; isAtomSet is false because only nodes are held.
     */
    public boolean isNodeSet() {
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }
    public boolean isAtomSet() {
        return false;
    }

    public void serialize(XmlSequenceHandler handler)
        throws SAXException {
        if (this.count == 0) {
            handler.startSequence();
            handler.endSequence();
            return;
        }
        // Every XmlSequenceHandler is an XmlContentHandler. As for the empty sequence, the nodes
        // are wrapped in startSequence and endSequence.
        XmlContentHandler sequenceHandler = (XmlContentHandler) handler;
        handler.startSequence();
        for (int i = 0; i < this.count; i++) {
            this.nodes[i].serialize(sequenceHandler);
        }
        handler.endSequence();
    }

    /**
     * Reverses the items in the sequence.
     */
    public void reverse() {
        // Swaps mirror pairs up to the middle. For a count of 5, count2 is 2, so slot 0 swaps with
        // 4 and slot 1 with 3, and slot 2 stays put.
        int count2 = count / 2;
        for (int i = 0; i < count2; i++) {
            int j = count - i - 1;
            XmlTreeNode n1 = nodes[i];
            XmlTreeNode n2 = nodes[j];

            nodes[j] = n1;
            nodes[i] = n2;
        }
    }

    /**
     * Normalizes the sequence, i.e. coalesces all adjacent text nodes into a
     * single text node.
     * @return The normalized sequence, as a node sequence.
     */
    public XmlSequence normalize() {
        XiFactory factory = XiFactoryFactory.newInstance();
        // An empty sequence returns this, and a single node returns that node itself; neither case
        // builds a new sequence.
        if (isEmpty()) {
            return this;
        } else if (isSingleton()) {
            return getNode(0);
        } else {
            NodeSequence result = new NodeSequence();
            int size = size();
            // textFrom = size and textTo = -1 mean no text run is pending; a pending run covers
            // the slots from textFrom up to, but not including, textTo.
            int textFrom = size;
            int textTo = -1;
            for (int i = 0; i < size; i++) {
                XmlTreeNode node = getNode(i);
                if (node.getNodeKind().equals(XmlNodeKind.TEXT)) {
                    // textFrom is set only at the first text node of a run, while textTo moves
                    // past each text node.
                    if (textFrom > i) {
                        textFrom = i;
                    }
                    textTo = i + 1;
                } else {
                    // A non-text node first flushes any pending run as one new text node, then is
                    // added unchanged.
                    if (textTo > textFrom) {
                        result.add(
                            factory.createTextNode(
                                joinTextNodes(this, textFrom, textTo)));
                        textFrom = size;
                        textTo = -1;
                    }
                    result.add(node);
                }
            }
            // Flushes a run that reaches the end. For kinds text, text, element, text the result
            // is text(0-1), element, text(3).
            if (textTo > textFrom) {
                result.add(
                    factory.createTextNode(
                        joinTextNodes(this, textFrom, textTo)));
            }

            return result;
        }
    }

    /** Joins the text nodes in a range */
    private static String joinTextNodes(
        NodeSequence source,
        int from,
        int to) {
        // Concatenates the serialized form of each node's typed value. The range must hold only
        // text nodes, as normalize ensures; any other kind throws RuntimeException.
        StringBuffer result = new StringBuffer();
        for (int i = from; i < to; i++) {
            XmlTreeNode node = source.getNode(i);
            if (node.getNodeKind() == XmlNodeKind.TEXT) {
                XmlAtomicValue value = node.getTypedValue();
                result.append(value.getSerializedForm(node));
            } else {
                throw new RuntimeException("node-kind=" + node.getNodeKind());
            }
        }
        return result.toString();
    }

}
