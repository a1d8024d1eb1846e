/*
 * Models a call-template instruction: the target template name plus a list of with-param children
 * collected through addChild. hasChildren, getChildren and normalize read that list, and serialize
 * writes a debug element carrying the name attribute and one empty with-param element per
 * parameter.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmCallTemplate;
import com.tibco.xml.transform.model.TmCharacters;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmWithParam;
import com.tibco.xml.transform.model.TmWithParamIterator;
import com.tibco.xml.transform.model.TmWithParamList;

import org.xml.sax.SAXException;

/**
 * Implements the Call template instruction.
 */
public final class CallTemplate extends AbstractTmElement implements TmCallTemplate {
	private ExpandedName name;
	private final WithParamListImpl withParams = new WithParamListImpl();

	public CallTemplate(TmNode parent, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}

	@Override
	public ExpandedName getXmlName() {
		return ExprElementNames.CALL_TEMPLATE;
	}

	@Override
	public ExpandedName getName() {
		return name;
	}

	@Override
	public void setName(ExpandedName name) {
		this.name = name;
	}

	@Override
	public TmWithParamList getWithParamList() {
		return withParams;
	}

	@Override
	public void addChild(TmNode child) {
		// Only with-param children are accepted. Character data is rejected with its text in the
		// message, so text abc gives chars='abc'; any other node gives its class name, and a null
		// child throws NullPointerException from getClass.
		if (child instanceof TmWithParam) {
			withParams.add((TmWithParam) child);
		} else if (child instanceof TmCharacters) {
			TmCharacters c = (TmCharacters)child;
			throw new IllegalArgumentException("chars='" + c.getStringValue() + "'");
		} else  {
			throw new IllegalArgumentException(child.getClass().getName());
		}
	}

	@Override
	public boolean hasChildren() {
		if (withParams.size() > 0) {
			return true;
		}

		return false;
	}

	@Override
	public TmNode[] getChildren() {
		return withParams.toArray();
	}

	@Override
	public void normalize() {
		TmWithParamIterator it = withParams.iterator();
		while (it.hasNext()) {
			it.next().normalize();
		}
	}
	
	public void serialize(XmlContentHandler handler) throws SAXException {
		handler.startElement(ExprElementNames.CALL_TEMPLATE, null, XSDL.UNTYPED_ANY);
		try {
			// The template name is written as an attribute of the call-template element.
			handler.attribute(ExprElementNames.NAME, name, null);
			// one empty element per with-param
			for (int i = 0; i < withParams.toArray().length; i++) {
				// Parameter content is not written; each element only marks that a with-param
				// exists, so three parameters give three empty elements.
				handler.startElement(ExprElementNames.WITH_PARAM, null, XSDL.UNTYPED_ANY);
				handler.endElement(ExprElementNames.WITH_PARAM, null, XSDL.UNTYPED_ANY);
			}
			
		} finally {
			// Closing in finally keeps start and end paired even if writing the attribute or the
			// parameters throws.
			handler.endElement(ExprElementNames.CALL_TEMPLATE, null, XSDL.UNTYPED_ANY);
		}
	}
}
