/*
 * Models a variable declaration holding a name, an optional select expression, an optional
 * declared sequence type and an owned body list of template-body children. TransformElement looks
 * variables up by getName to settle same-named top-level variables by module precedence. addChild
 * accepts only template-body instructions, and normalize tidies the body. serialize wraps the
 * body's events in one variable element.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmVariable;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

public final class VariableElement extends MarkupExpr implements TmVariable {

	/**
	 * Used by TransformElement.findVariable; a variable whose name is null never matches a lookup,
	 * so it is always appended as a new entry.
	 */
	private ExpandedName name;
	private QmExprBundle select;
	private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();
	/**
	 * Declared sequence type, passed in through setType; this class only stores and returns it.
	 */
	private SmSequenceTypeBundle type;

	public VariableElement(TmNode parent) {
	    super(parent);
	}	
	
	public VariableElement(TmNode parent, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}

	public ExpandedName getXmlName() {
		return XslConstants.XSL_VARIABLE;	
	}

	public ExpandedName getName() {
		return this.name;
	}
	
	public void setName(ExpandedName varName) {
		this.name = varName;
	}

	public QmExprBundle getSelect() {
		return this.select;
	}
	
	public void setSelect(QmExprBundle select) {
		this.select = select;
	}
	
	public TmInsideTemplateBodyList getTemplateBody() {
		return this.templateBody;
	}

    public SmSequenceTypeBundle getType() {
        return this.type;
    }
    
    public void setType(SmSequenceTypeBundle as) {
        this.type = as;
    }

	@Override
	public void addChild(TmNode child) {
	    // Any other kind of child is refused with UnsupportedOperationException, so the body list
	    // holds only TmInsideTemplateBody entries.
	    if (child instanceof TmInsideTemplateBody) {
	        this.templateBody.add((TmInsideTemplateBody)child);
	    } else throw new UnsupportedOperationException();
	}
	
	public boolean hasChildren() {
	    if (this.templateBody.size() > 0) return true;
	    return false;
	}
	
	public TmNode[] getChildren() {
        // Returns a new array of the body children, or the shared EMPTY_NODES when there are none.
        if (this.templateBody.size() != 0) return this.templateBody.toArray();
        return EMPTY_NODES;
    }
	
    // clean up the sequence constructors
    public void normalize() {
        this.templateBody.normalizeBodies();
    }
    
    public void serialize(XmlContentHandler xmlContentHandler) throws SAXException {
        ExpandedName nV = XslConstants.XSL_VARIABLE;
        xmlContentHandler.startElement(nV, null, XSDL.UNTYPED_ANY);
        // The body's events go between the start and end events, and the end is sent in finally so
        // the pair stays balanced even when sendEvents throws.
        try {
            if (templateBody != null) {
                this.templateBody.sendEvents(xmlContentHandler);
            }
        } finally {
            xmlContentHandler.endElement(nV, null, XSDL.UNTYPED_ANY);
        }   
    }
    
}
