/*
 * Models a parameter element. It stores an ExpandedName, a select expression bundle and a sequence
 * type bundle, and it holds a TemplateBodyList for body content. addChild adds
 * TmInsideTemplateBody nodes to that list and throws UnsupportedOperationException for anything
 * else. getTemplateBody, hasChildren and getChildren all read the same list, and normalize passes
 * it to normalizeBodies.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmParam;
import com.tibco.xml.xquery.model.QmExprBundle;

public final class Param extends AbstractTmMarkup implements TmParam {

	private ExpandedName name;
	private QmExprBundle select;
	private SmSequenceTypeBundle type;
	private final TemplateBodyList templateBody = new TemplateBodyList();

	/**
	 * Uses the parent-only superclass constructor, without line and column numbers.
	 */
	public Param (TmNode parent) {
		super(parent);
	}

	public Param (TmNode parent,
				  int lineNumber,
				  int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}

	public ExpandedName getXmlName() {
		return ExprElementNames.PARAM;
	}

	public ExpandedName getName () {
		return this.name;
	}

	public void setName (ExpandedName name) {
		this.name = name;
	}

	public QmExprBundle getSelect () {
		return this.select;
	}

	public void setSelect (QmExprBundle select) {
		this.select = select;
	}

	public SmSequenceTypeBundle getType () {
		return this.type;
	}

	public void setType (SmSequenceTypeBundle type) {
		this.type = type;
	}

	public TmInsideTemplateBodyList getTemplateBody () {
		return this.templateBody;
	}

	public void addChild (TmNode child) {
		if (child instanceof TmInsideTemplateBody) {
			this.templateBody.add((TmInsideTemplateBody) child);
		} else {
			throw new UnsupportedOperationException();
		}
	}

	public boolean hasChildren () {
		if (this.templateBody.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the shared EMPTY_CHILDREN for an empty body, otherwise the array from the body
	 * list's toArray.
	 */
	public TmNode[] getChildren () {
		if (this.templateBody.size() != 0) {
			return this.templateBody.toArray();
		}
		return EMPTY_CHILDREN;
	}

	public void normalize() {
		templateBody.normalizeBodies();
	}

}
