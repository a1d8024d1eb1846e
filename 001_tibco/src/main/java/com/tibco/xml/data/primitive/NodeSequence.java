package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;

import org.xml.sax.SAXException;

/**
 * A growable sequence of tree nodes.
 */
public class NodeSequence implements XmlNodeList {

    /**
     * A empty node sequence.
     */
    public static final XmlNodeList EMPTY = EmptyNodeSequence.getInstance();
    
    /**
     * The default capacity.
     */
    private static final int DEFAULT_CAPACITY = 16;
    
    /**
     * The nodes.
     */
    private XmlTreeNode[] nodes = new XmlTreeNode[DEFAULT_CAPACITY];
    
    /**
     * Actual number of nodes added.
     */
    private int count = 0;
    
    
    /**
     * Adds a node to this sequence.
     * @param node The node to be added.
     */
    public void add( XmlTreeNode node ) {
        // Capacity doubles when full, so 16 slots become 32. A zero-length array, left after
        // copying an empty list, grows to 1 instead of staying at 0.
        if (count >= nodes.length) {
            XmlTreeNode[] temp = nodes;
            int newCapacity = nodes.length == 0 ? 1 : nodes.length * 2;
            nodes = new XmlTreeNode[ newCapacity ];
            // Every old slot is filled at this point, because count equals the old length.
            System.arraycopy( temp, 0, nodes, 0, temp.length );
        }
        nodes[ count++ ] = node;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNodeList#size()
     */
    public int size() {
        return count;
    }


    /**
     * @param i
     * @return the ith item.
     */
    public XmlItem getItem(int i) {
        // Only indices below size() hold added nodes; slots between size() and the capacity read
        // as null.
        return nodes[ i ];
    }
    
    /**
     * @param i
     * @return the ith node.
     */
    public XmlTreeNode getNode(int i) {
        return nodes[ i ];
    }

    /**
     * @return true if empty.
     */
    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * @return true is a singleton.
     */
    public boolean isSingleton() {
        return 1 == count;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNodeList#isNodeSet()
     */
    public boolean isNodeSet() {
        // An empty sequence is neither a node set nor an atom set.
        return count > 0;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNodeList#isAtomSet()
     */
    public boolean isAtomSet() {
        return false;
    }
    
    /**
     * @param handler
     * @throws SAXException
     */
    public void serialize( XmlSequenceHandler handler ) throws SAXException {
        // An empty sequence still emits a start/end pair, so the handler sees an empty sequence
        // rather than nothing.
        if (count == 0) {
            handler.startSequence();
            handler.endSequence();
        } else {
            // Every XmlSequenceHandler is an XmlContentHandler, so the cast below holds. As for
            // the empty sequence, the nodes are wrapped in startSequence and endSequence.
            handler.startSequence();
            for (int i=0; i<count; ++i) {
                // Transfer the nodes over as a flat sequence (instead of wrapping in document/element items).
                nodes[ i ].serialize( (XmlContentHandler) handler );
            }
            handler.endSequence();
        }
    }

    /**
     * Reverses this node sequence.
     */
    public void reverse() {
        // Swaps mirror pairs up to the midpoint. With count 5 it swaps 0 with 4 and 1 with 3, and
        // leaves 2 in place.
        int maxj = count / 2;                       
        for (int j = 0, k = count; j < maxj; ++j) {  //j grows forwards from 0, k grows backwards from cnt to cnt/2
            --k;                                    //decrement k before using it!
            //swap j and k...
            XmlTreeNode temp = nodes[ j ];          //save j                        
            nodes[ j ] = nodes[ k ];                //put lower half into higher half
            nodes[ k ] = temp;                      //put higher half into lower half
        }
    }

    /**
     * Concatenates adjacent adjacent text nodes.
     * @return the normalized sequence.
     */
    public XmlSequence normalize() {
        XiFactory xiFactory = XiFactoryFactory.newInstance();
        // Empty and singleton sequences come back as they are, a single text node included; only
        // longer sequences yield a new NodeSequence.
        if (isEmpty()) {
            return this;
        } else if (isSingleton()) {
            // Inclusive of singleton text node, we are still OK to return singleton.
            return getNode( 0 );
        } else {
            asSequence: {
                NodeSequence out = new NodeSequence();
                // j = count and k = -1 mark an empty window, since k > j is then false. Node kinds
                // [text, text, element, text] give [text(0..2), element, text(3..4)].
                int j = count, k = -1; // j is window start pos, k is window end pos
                for (int i=0; i<count; ++i) {
                    XmlTreeNode node = getNode( i );
                    if (node.getNodeKind().equals( XmlNodeKind.TEXT )) {
                        if (j > i) j = i;   // starting new text window?
                        k = i + 1;          // move window end forward
                    } else {
                        if (k > j) {
                            // we have text in the window, combine it into a single text node
                            out.add( xiFactory.createTextNode( concatenateText( this, j, k ) ) );
                            j = count; k = -1; // reset window control values for next time
                        }
                        out.add( node );
                    }
                }
                // Handle trailing text.
                if (k > j) out.add( xiFactory.createTextNode( concatenateText( this, j, k ) ) );    // concatenate last text window
                return out;
                
            }
        }
    }

    /**
     * Returns concatenation of specified items from node list as a String.
     * @param nodeList The list to extract text items from.
     * @param start The index of the first item.
     * @param end The ending index of item (exclusive)
     * @return the textual content.
     */
    private static String concatenateText( NodeSequence nodeList, int start, int end ) {
        StringBuffer buf = new StringBuffer();
        for (int i=start; i<end; ++i) {
            XmlNode node = (XmlNode) nodeList.getNode( i );
            if (node.getNodeKind() == XmlNodeKind.TEXT) {
                buf.append( node.getTypedValue().getSerializedForm(node) );
            } else {
                // normalize only passes ranges made entirely of text nodes, so any other kind here
                // ends the call.
                throw new RuntimeException( "node-kind=" + node.getNodeKind() );
            }
        }
        return buf.toString();
    }
    
    /**
     * Creates a new empty sequence.
     */
    public NodeSequence() {
    }

    /**
     * Creates a new sequence from existing node-list.
     * @param nodeList The node list.
     */
    public NodeSequence( XmlNodeList nodeList ) {
        count = nodeList.size();
        // The array is sized exactly to the list, so the first add after copying grows it.
        nodes = new XmlTreeNode[ count ];
        for (int i=0; i<count; ++i) {
            nodes[ i ] = nodeList.getNode( i );
        }
    }
}
