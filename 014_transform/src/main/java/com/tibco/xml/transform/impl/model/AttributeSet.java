/*
 * Models a named attribute set: its name, the names of other sets it uses, and a body that,
 * through addChild, holds only attribute instructions. The body feeds hasChildren, getChildren and
 * normalize, and serialize writes it inside a debug element named after the class.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmAttribute;
import com.tibco.xml.transform.model.TmAttributeSet;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

/**
 * TM Attribute Set Element inplementation.
 */
public final class AttributeSet extends AbstractTmElement implements TmAttributeSet {
	private final TemplateBodyList templateBody = new TemplateBodyList();
	private ExpandedName name;
	/**
	 * Stored and returned as the same array reference, with no copy; null until
	 * setUseAttributeSets is called.
	 */
	private ExpandedName[] useAttributeSets;

	public AttributeSet(TmNode parent, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}

	@Override
	public ExpandedName getXmlName() {
		return ExprElementNames.ATTRIBUTE_SET;
	}

	@Override
	public ExpandedName getName() {
		return this.name;
	}

	@Override
	public void setName(ExpandedName name) {
		this.name= name;
	}

	@Override
	public ExpandedName[] getUseAttributeSets() {
		return useAttributeSets;
	}

	@Override
	public void setUseAttributeSets(ExpandedName[] useAttributeSets) {
		this.useAttributeSets = useAttributeSets;
	}

	@Override
	public TmInsideTemplateBodyList getTemplateBody() {
		return templateBody;
	}

	@Override
	public void addChild(TmNode child) {
		// Only TmAttribute children are added; any other node throws UnsupportedOperationException
		// carrying its class name, and a null child throws NullPointerException from the getClass
		// call.
		if (child instanceof TmAttribute) {
			templateBody.add((TmAttribute)child);
		} else {
			throw new UnsupportedOperationException(child.getClass().getName());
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
		// An empty body returns the shared EMPTY_CHILDREN array, which must not be modified.
		if (templateBody.size() == 0) {
			return EMPTY_CHILDREN;
		}
		return templateBody.toArray();
	}

	@Override
	public void normalize() {
		templateBody.normalizeBodies();
	}

	/**
	 * Writes a debug view of this node, an element named after the class
	 * wrapping the template body.
	 */
	public void serialize(XmlContentHandler ch) throws SAXException {
		ExpandedName en = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
		ch.startElement(en, null, XSDL.UNTYPED_ANY);
		// The end element is written in finally so the element is closed even when emitting the
		// body fails.
		try {
			templateBody.emitBodies(ch);
		} finally {
			ch.endElement(en, null, XSDL.UNTYPED_ANY);
		}
	}
}
