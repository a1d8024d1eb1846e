/*
 * Models an apply-templates instruction as a node holding a select expression bundle, an optional
 * mode name, and two child lists filled through addChild: with-param nodes and sort nodes.
 * getChildren, hasChildren and normalize all read those two lists, so a child only shows up there
 * after addChild has routed it. serialize writes a short debug element that does not include the
 * select, the mode or the children.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmApplyTemplates;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmSort;
import com.tibco.xml.transform.model.TmSortList;
import com.tibco.xml.transform.model.TmWithParam;
import com.tibco.xml.transform.model.TmWithParamIterator;
import com.tibco.xml.transform.model.TmWithParamList;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * Implements the Apply Templates instruction, which applies all templates that
 * match the selected nodes.
 */
public final class ApplyTemplates extends AbstractTmElement implements TmApplyTemplates {
	/**
	 * Select expression; null until setSelect is called.
	 */
	private QmExprBundle select;
	/**
	 * Template mode; null until setMode is called.
	 */
	private ExpandedName mode;
	private final WithParamListImpl withParamList = new WithParamListImpl();
	private final SortListImpl sortList = new SortListImpl();

	public ApplyTemplates(TmNode parent, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmApplyTemplates#getXmlName()
	 */
	@Override
	public ExpandedName getXmlName() {
		return ExprElementNames.APPLY_TEMPLATES;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmApplyTemplates#getSelect()
	 */
	@Override
	public QmExprBundle getSelect() {
		return select;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmApplyTemplates#setSelect(com.tibco.xml.xquery.model.QmExprBundle)
	 */
	@Override
	public void setSelect(QmExprBundle select) {
		this.select = select;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.impl.model.AbstractTmNode#addChild(com.tibco.xml.transform.model.TmNode)
	 */
	@Override
	public void addChild(TmNode child) {
		// Routing is by type alone: a TmWithParam goes to withParamList and a TmSort to sortList.
		// Any other node, and also null because instanceof is false for it, ends in
		// UnsupportedOperationException rather than the NullPointerException thrown by the base
		// addChild.
		if (child instanceof TmWithParam) {
			withParamList.add((TmWithParam) child);
		} else if (child instanceof TmSort) {
			sortList.add((TmSort) child);
		} else {
			throw new UnsupportedOperationException();
		}

	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#hasChildren()
	 */
	@Override
	public boolean hasChildren() {
		if (withParamList.size() > 0 || sortList.size() > 0) {
			return true;
		}

		return false;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#getChildren()
	 */
	@Override
	public TmNode[] getChildren() {
		// With-params always come first, then sorts, whatever order they were added in; for
		// example adding sort S and then param P gives [P, S]. When both lists are empty
		// concatChildren returns the shared EMPTY_CHILDREN array, which callers must not modify.
		return concatChildren(withParamList.toArray(), sortList.toArray());
	}

	@Override
	public TmSortList getSortList() {
		return sortList;
	}

	@Override
	public TmWithParamList getWithParamList() {
		return withParamList;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmApplyTemplates#getMode()
	 */
	@Override
	public ExpandedName getMode() {
		return mode;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmApplyTemplates#setMode(com.tibco.xml.data.primitive.ExpandedName)
	 */
	@Override
	public void setMode(ExpandedName mode) {
		this.mode = mode;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmNode#normalize()
	 */
	@Override
	public void normalize() {
		// Only with-param children are normalized here; sort children are left as they are.
		TmWithParamIterator it = withParamList.iterator();
		while (it.hasNext()) {
			it.next().normalize();
		}
	}

	/**
	 * Writes a debug view of this node, an element named after the class
	 * wrapping an empty select element.
	 */
	public void serialize(XmlContentHandler ch) throws SAXException{
		ExpandedName en = new ExpandedName(StripQualifiers.strip(getClass().getName()));
		ch.startElement(en, null, XSDL.UNTYPED_ANY);

		// The finally block closes the outer element even if writing the select element throws, so
		// start and end calls stay paired.
		try {
			ch.startElement(ExprElementNames.SELECT, null, XSDL.UNTYPED_ANY);
			ch.endElement(ExprElementNames.SELECT, null, XSDL.UNTYPED_ANY);
		} finally {
			ch.endElement(en, null, XSDL.UNTYPED_ANY);
		}
	}
}
