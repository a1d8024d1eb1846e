package com.tibco.xml.xpath.expr.iter;

import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodeIterator;
import com.tibco.xml.xquery.ExprFocus;

import java.util.Iterator;

/**
 * Implementation of ExprFocus interface over the nodes of an axis.
 */
public class IterableExprFocus implements XmlTreeNodeIterator, ExprFocus
{
    private final XmlTreeNode contextNode;
    private final XmlIterableAxis axis;
    private final XmlNodeTest test;
    private final Iterator iterator;
    private XmlTreeNode current;//current node
    /**
     * Counts calls to next, so it is 1-based once the first node has been taken.
     */
    private int position = 0;//this is initially 0, because we are before the first item
    /**
     * Computed lazily on the first getContextSize call, then reused.
     */
    private int size = -1;//-1 until the size has been computed

    public IterableExprFocus(XmlTreeNode contextNode, XmlIterableAxis axis,
        XmlNodeTest test)
    {
        this.contextNode = contextNode;
        this.axis = axis;
        this.test = test;
        // The iterator is opened at construction, so the axis must accept this node and test
        // immediately.
        this.iterator = axis.iterator(contextNode, test);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.ExprFocus#getContextItem()
     * Returns null if the focus is 'before' the first item.
     */
    public XmlItem getContextItem() {
        return current;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.ExprFocus#getContextPosition()
     * @throws IllegalStateException if focus is before the first node.
     */
    public int getContextPosition() {
        // Position 0 means next has not yet been called, so there is no context position to
        // report.
        if (position > 0) {
            return position;
        }
        throw new IllegalStateException();
    }
    
    /**
     * Counts on a second, fresh iterator from the same axis, node and test, leaving this focus's
     * own position untouched. For example, five matching nodes give 5, cached for every later
     * call.
     */
    public int getContextSize() {
        if (-1 == size) {
            //Obtain the total number of nodes using the axis.

            //to obtain max position, re-calculate the number of nodes first!
            size = 0;
            Iterator it = axis.iterator(contextNode, test);
            while (it.hasNext()) {
                size++;
                it.next();
            }
            //return the size
            return size;
        }
        return size;
    }
    
    public boolean hasNext() {
        return iterator.hasNext();
    }
    public XmlTreeNode next() {
         // The cast requires the axis to yield only XmlTreeNode; if next throws, position is not
         // advanced.
         current = (XmlTreeNode)iterator.next();
         position++;
         return current;
    }
    public void remove() {
        iterator.remove();
    }
}
