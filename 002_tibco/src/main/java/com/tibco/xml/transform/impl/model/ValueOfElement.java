/*
 * Models a value-of instruction that carries a select expression, an optional separator template
 * and an optional disable-output-escaping flag, plus an owned body list for template-body
 * children. Only TmInsideTemplateBody children are accepted, and normalize tidies that body list.
 * getEffectiveDisableOutputEscaping turns the three-state flag into a plain boolean. serialize
 * writes a single empty element whose only possible attribute is disable-output-escaping.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmValueOf;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

public final class ValueOfElement extends MarkupExpr implements TmValueOf {

	private QmExprBundle select;
	/**
	 * Kept as a Boolean so that null can mean the attribute was not given, which serialize and
	 * getEffectiveDisableOutputEscaping treat differently from an explicit false.
	 */
	private Boolean disableOutputEscaping;
	/**
	 * Held as a TmAVT, an attribute value template that is stored here but not evaluated by this
	 * class.
	 */
	private TmAVT separator;
	private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();
	
	public ValueOfElement(TmNode parent) {
		super(parent);
	}	

	public ValueOfElement(TmNode parent, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}

	public ExpandedName getXmlName() {
		return XslConstants.XSL_VALUE_OF;	
	}

	public QmExprBundle getSelect() {
		return this.select;
	}
	
	public void setSelect(QmExprBundle select) {
		this.select = select;
	}
	
	public TmAVT getSeparator() {
		return this.separator;
	}
	
	public void setSeparator(TmAVT separatorAVT) {
		this.separator = separatorAVT;
	}

	/**
	 * @return Returns the disableOutputEscaping.
	 */
	public Boolean getDisableOutputEscaping() {
		return this.disableOutputEscaping;
	}

	/**
	 * @param disableOutputEscaping The disableOutputEscaping to set.
	 */
	public void setDisableOutputEscaping(Boolean disableOutputEscaping) {
		this.disableOutputEscaping = disableOutputEscaping;
	}
	
	/**
	 * Get the effective disable-output-escaping value.
	 * 
	 * @return The value.
	 */
	public boolean getEffectiveDisableOutputEscaping() {
		// A missing attribute counts as false, so null and Boolean.FALSE give the same effective
		// result.
		if (this.disableOutputEscaping != null) return this.disableOutputEscaping.booleanValue();		
		return false;
	}

	public TmInsideTemplateBodyList getTemplateBody() {
		return this.templateBody;
	}	
	
	@Override
	public void addChild(TmNode child) {
	    // Any other kind of child is refused with UnsupportedOperationException.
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
        // The element name is built from this class's name run through StripQualifiers.strip, not
        // from getXmlName.
        ExpandedName v = new ExpandedName(StripQualifiers.strip(this.getClass().getName()));
        xmlContentHandler.startElement(v, null, XSDL.UNTYPED_ANY);
        // The end element is sent in finally, so the start and end events stay paired even when
        // writing the attribute throws.
        try {
            // The attribute is written only when it was set explicitly, as "yes" or "no"; select
            // and separator are not written.
            if (disableOutputEscaping != null) {
                xmlContentHandler.attribute(
                        XslConstants.ATTR_DISABLE_OUTPUT_ESCAPING,
                        (disableOutputEscaping.booleanValue()) ? "yes" : "no",
                        null);
            }
        } finally {
            xmlContentHandler.endElement(v, null, XSDL.UNTYPED_ANY);
        }
    }
    
}
