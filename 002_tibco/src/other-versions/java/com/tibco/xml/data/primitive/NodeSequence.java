package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;

import org.xml.sax.SAXException;

/**
 * An XPath 2.0 sequence of nodes.
 * 
 * This is not synchronized.
 */
public class NodeSequence implements XmlNodeList
{
    public static final XmlNodeList EMPTY = EmptyNodeList.getInstance();
    
	private static final int INITIAL_CAPACITY = 16;
    private XmlTreeNode[] items;
    private int count;

    public NodeSequence()
    {
        this.items = new XmlTreeNode[INITIAL_CAPACITY];
    }

    /**
     * Construct from an existing list of nodes.
     * @param nl the list of nodes to be added
     */
    public NodeSequence(XmlNodeList nl)
    {
        // Sized exactly to the source, so copying an empty list leaves a zero-length array; add()
        // handles that case by growing to length 1.
        count = nl.size();
        items = new XmlTreeNode[count];
        for (int i = 0; i < count; i++) {
            items[i] = nl.getNode(i);
    	}
    }

    /**
     * Adds a new node to the list.
     * @param n the node to add to the list.
     */
    public void add(XmlTreeNode n)
    {
        if (count >= items.length) {
            XmlTreeNode[] old = items;
            // Capacity doubles when full, for example 16 to 32; a zero-length array grows to 1,
            // since doubling 0 would stay 0.
            items = new XmlTreeNode[items.length==0 ? 1 : items.length*2];
            System.arraycopy(old, 0, items, 0, old.length);
        }
        items[count++] = n;
    }

    /**
     * The number of nodes in this list.
     * @return number of nodes in this list
     */
    public int size()
    {
        return count;
    }

    /**
     *
     * @return XmlItem
     */
    public XmlItem getItem(int i)
    {
        return items[i];
    }

    /**
     *
     * @param i int
     * @return XmlTreeNode
     */
    public XmlTreeNode getNode(int i)
    {
        return items[i];
    }

    /**
     * True is the count is zero.
     * @return boolean - true if the count is zero
     */
    public boolean isEmpty()
    {
        if (count==0) {
            return true;
    	}

        return false;
    }

    /**
     * True if the count is one.
     * @return boolean - true if the count is one
     */
    public boolean isSingleton()
    {
        if (1==count) {
            return true;
    	}

        return false;
    }

    /**
     * True if the count greater than zero,
     * @return boolean - true if the count greater than zero
     */
    public boolean isNodeSet()
    {
        if (count>0) {
            return true;
    	}

        return false;
    }

    /**
     *
     * @return boolean - returns false always
     */
    public boolean isAtomSet()
    {
        return false;
    }

    /**
     * Serializes each node in turn; an empty sequence is written as an
     * empty start/end sequence pair.
     *
     * @param h XmlSequenceHandler
     * @throws org.xml.sax.SAXException
     */
    public void serialize(XmlSequenceHandler h) throws SAXException
    {
        if (count==0) {
            h.startSequence();
            h.endSequence();
        } else {
            XmlSequenceHandler ch = h;
            for (int i=0; i<count; i++) {
                // Each node is written through the handler cast to XmlContentHandler, so a
                // non-empty sequence needs a handler that implements both interfaces, or a
                // ClassCastException is thrown.
                items[i].serialize((XmlContentHandler) ch);
            }
        }
    }

    /**
     * Reverses the order of the nodes.
     */
    public void reverse()
    {
        // Swaps pairs from both ends toward the middle; with an odd count the middle node stays
        // put. For example, count 5 swaps 0 with 4 and 1 with 3.
        int n2 = count/2;
        for (int i=0; i<n2; i++) {
            int j = count-i-1;

            XmlTreeNode di = items[i];
            XmlTreeNode dj = items[j];

            items[j] = di;
            items[i] = dj;
        }
    }

    /**
     * Merges each run of adjacent text nodes into one new text node and keeps other nodes in
     * order. For example, [t1, t2, e, t3] becomes [text(t1+t2), e, text(t3)]. An empty sequence
     * returns this, and a single node is returned as is, even if it is text.
     */
    public XmlSequence normalize() {
    	XiFactory factory = XiFactoryFactory.newInstance();
    	
    	if (isEmpty()) return this;
    	if (isSingleton()) return getNode(0);
        
    	NodeSequence result = new NodeSequence();
    	
    	int sz = size();	
    	// minTextIndex == sz and maxTextIndex == -1 mean no text run is pending; maxTextIndex is
    	// the exclusive end of the current run.
    	int minTextIndex = sz, maxTextIndex = -1;
    	for (int i = 0; i < sz; i++) {
    		XmlTreeNode node = getNode(i);
    		if (node.getNodeKind().equals(XmlNodeKind.TEXT)) {
    			if (minTextIndex > i) minTextIndex = i;
    			maxTextIndex = i + 1;
    			continue;
    		}
    		
    		// output any text
    		if (maxTextIndex > minTextIndex) { 
    			result.add(factory.createTextNode(concatenateText(this, minTextIndex, maxTextIndex))); 
    			// reset for the next run of text
    			maxTextIndex = -1;	
    			minTextIndex = sz;
    		}
    		
    		// output this node
    		result.add(node);
    	}
    	
		// output any left over text
		if (maxTextIndex > minTextIndex) { 
			result.add(factory.createTextNode(concatenateText(this, minTextIndex, maxTextIndex))); 
		}

    	return result;
    }

    /**
     * Joins the serialized typed values of nodes min (inclusive) to max (exclusive); every node in
     * that range must be text or a RuntimeException is thrown.
     */
    private static String concatenateText(NodeSequence nodes, int min, int max) {
    	StringBuffer sb = new StringBuffer();
    	
    	for (int i = min; i < max; i++) {
    		XmlTreeNode t = nodes.getNode(i);
    		if (t.getNodeKind() != XmlNodeKind.TEXT) throw new RuntimeException("node-kind=" + t.getNodeKind());

    		sb.append(t.getTypedValue().getSerializedForm(t));
    	}
    	
    	return sb.toString();
    }

}
