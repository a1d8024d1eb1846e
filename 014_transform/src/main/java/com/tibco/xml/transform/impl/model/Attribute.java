/*
 * Models an attribute instruction: a name and a namespace held as attribute value templates, plus
 * a template body that collects children through addChild and is read back by hasChildren,
 * getChildren and normalize.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmAttribute;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;

/**
 * This is the representation of the TM Attribute Element.
 */
public final class Attribute extends AbstractTmElement implements TmAttribute {
	private TmAVT name;
	private TmAVT namespace;
	private final TemplateBodyList templateBody = new TemplateBodyList();

	public Attribute(TmNode parent) {
		super(parent);
	}

	public Attribute(TmNode parent, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}

	@Override
	public ExpandedName getXmlName() {
		return ExprElementNames.ATTRIBUTE;
	}

	@Override
	public TmAVT getName() {
		return name;
	}

	@Override
	public void setName(TmAVT name) {
		this.name= name;
	}

	@Override
	public TmAVT getNamespace() {
		return namespace;
	}

	@Override
	public void setNamespace(TmAVT namespace) {
		this.namespace= namespace;
	}

	@Override
	public TmInsideTemplateBodyList getTemplateBody() {
		return templateBody;
	}

	@Override
	public void addChild(TmNode child) {
		// Only template-body nodes are accepted; anything else, including null, throws
		// UnsupportedOperationException.
		if (child instanceof TmInsideTemplateBody) {
			templateBody.add((TmInsideTemplateBody)child);
		} else {
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public boolean hasChildren() {
		if (templateBody.size() > 0) {
			return true;
		}

		return false;
	}

	@Override
	public TmNode[] getChildren() {
		// An empty body yields the shared EMPTY_CHILDREN array, so callers must not write into the
		// result.
		if (templateBody.size() == 0) {
			return EMPTY_CHILDREN;
		}
		return templateBody.toArray();
	}

	@Override
	public void normalize() {
		// Normalization is handed to the body list as a whole.
		templateBody.normalizeBodies();
	}

}
