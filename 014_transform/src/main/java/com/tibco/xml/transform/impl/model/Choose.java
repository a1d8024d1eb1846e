/*
 * Models a choose instruction: an ordered list of when branches plus at most one otherwise branch,
 * both filled through addChild. getChildren and normalize walk the whens in insertion order and
 * then the otherwise, so the otherwise always comes last. serialize writes nothing for this node.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmChoose;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmOtherwise;
import com.tibco.xml.transform.model.TmWhen;
import com.tibco.xml.transform.model.TmWhenIterator;
import com.tibco.xml.transform.model.TmWhenList;

import org.xml.sax.SAXException;

/**
 * TM Choose implemenation class.
 * Presents conditional processing instructions with optional default.
 */
public class Choose extends AbstractTmElement implements TmChoose {
	private final WhenListImpl whenList = new WhenListImpl();
	/**
	 * Single default branch; null until an otherwise child is added.
	 */
	private TmOtherwise otherwise;
	
	
	public Choose(TmNode parent, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmChoose#getXmlName()
	 */
	@Override
	public ExpandedName getXmlName() {
		return ExprElementNames.CHOOSE;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmChoose#getWhenList()
	 */
	@Override
	public TmWhenList getWhenList() {
		return whenList;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmChoose#getOtherwise()
	 */
	@Override
	public TmOtherwise getOtherwise() {
		return otherwise;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.impl.model.AbstractTmNode#addChild(com.tibco.xml.transform.model.TmNode)
	 */
	@Override
	public void addChild(TmNode child) {
		if (child instanceof TmWhen) {
			whenList.add((TmWhen) child);
		} else if (child instanceof TmOtherwise) {
			// A later otherwise replaces an earlier one rather than being kept beside it, so only
			// the last one added remains.
			otherwise = (TmOtherwise) child;
		} else {
			// Any other node throws IllegalArgumentException with its class name; a null child
			// throws NullPointerException from getClass.
			throw new IllegalArgumentException(child.getClass().getName());
		}
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#hasChildren()
	 */
	@Override
	public boolean hasChildren() {
		if (whenList.size() > 0 || otherwise != null) {
			return true;
		}
		
		return false;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#getChildren()
	 */
	@Override
	public TmNode[] getChildren() {
		TmNode[] children;
		if (otherwise != null) {
			// The otherwise is appended after all whens; for example two whens and an otherwise
			// give a three-element array with the otherwise at index 2.
			children = concatChildren(whenList.toArray(), new TmNode[] {otherwise});
		} else {
			children = whenList.toArray();
		}
		return children;
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#normalize()
	 */
	@Override
	public void normalize() {
		TmWhenIterator it = whenList.iterator();
		while (it.hasNext()) {
			it.next().normalize();
		}
		// The null check is needed because a choose may have whens and no otherwise.
		if (otherwise != null) {
			otherwise.normalize();
		}
	}

	/**
	 * Writes nothing for this node.
	 */
	public void serialize(XmlContentHandler ch) throws SAXException {
	}

}
