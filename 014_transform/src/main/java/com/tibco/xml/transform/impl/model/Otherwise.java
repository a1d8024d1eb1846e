/*
 * Models an otherwise branch whose only content is a template body. addChild accepts
 * TmInsideTemplateBody nodes into a TemplateBodyList and throws UnsupportedOperationException for
 * any other node. The same list serves getTemplateBody, hasChildren and getChildren, and normalize
 * passes it to normalizeBodies.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmOtherwise;

public final class Otherwise extends AbstractTmMarkup implements TmOtherwise {

	private final TemplateBodyList templateBody = new TemplateBodyList();

	public Otherwise (TmNode parent, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}

	public TmInsideTemplateBodyList getTemplateBody () {
		return this.templateBody;
	}

	public ExpandedName getXmlName() {
		return ExprElementNames.OTHERWISE;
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
	 * Returns the shared EMPTY_CHILDREN when the body is empty, instead of a new zero-length
	 * array.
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
