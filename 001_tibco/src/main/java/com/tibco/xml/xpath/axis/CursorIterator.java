package com.tibco.xml.xpath.axis;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

/**
 * Iterates over the nodes that follow the given cursor, returning a clone of the cursor at each position.
 */
public class CursorIterator implements Iterator {

	/**
	 * Null once nothing is left to visit. hasNext() reports exactly this, so next() must not be
	 * called after hasNext() returns false.
	 */
	private XmlCursor cursor;
	
    public static Iterator create(XmlCursor cursor, XmlNodeTest test) {
        return new CursorIterator(cursor, test);
    }
    
    public boolean hasNext() {
    	return cursor != null;
    }

    public Object next() {
    	// The clone is taken before the cursor moves, so it holds the position being returned
    	// rather than the next one.
    	XmlCursor result = (XmlCursor) cursor.clone();
    	cursor.getNodeKind();
    	// Moves go first child, then following sibling, then the nearest ancestor's following sibling.
    	if (!(cursor.moveToFirstChild() || cursor.moveToFollowingSibling())) {
        	if (cursor.moveToParent()) {
        		while (!cursor.moveToFollowingSibling()) {
        			if (!cursor.moveToParent()) {
        				/* nothing left to visit */
        				cursor = null;
        				break;
        			}
        		}
        	} else {
        		throw new RuntimeException();
        	}
    	}
    	return result;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
    
    private CursorIterator(XmlCursor cursor, XmlNodeTest test) {
    	this.cursor = (XmlCursor) cursor.clone();
    	// Iteration starts at the first following sibling. With none, the iterator is empty from
    	// the start.
    	if (!this.cursor.moveToFollowingSibling()) {
    		this.cursor = null;
    	}
    }
    
}
