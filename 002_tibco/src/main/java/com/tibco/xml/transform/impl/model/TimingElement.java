/*
 * Models a timing instruction whose children must all be template-body instructions, kept in an
 * owned body list that normalize tidies up. hasChildren and getChildren both read that list, and
 * getChildren returns the shared EMPTY_NODES array when it is empty. serialize writes only an
 * empty start and end element pair, with no attributes and none of the body list's children.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmTiming;

import org.xml.sax.SAXException;

public final class TimingElement extends MarkupExpr implements TmTiming {

	private final TmInsideTemplateBodyListImpl templateBody =
		new TmInsideTemplateBodyListImpl();
	
	public TimingElement(TmNode parent, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}

	public TmInsideTemplateBodyList getTemplateBody() {
		return this.templateBody;
	}
	
	public ExpandedName getXmlName() {
		return XslConstants.XSL_TIMING;	
	}

	@Override
	public void addChild(TmNode child) {
	    // Any other kind of child is refused with UnsupportedOperationException, so the body list
	    // only ever holds TmInsideTemplateBody entries.
	    if (child instanceof TmInsideTemplateBody) {
	        this.templateBody.add((TmInsideTemplateBody)child);
	    } else throw new UnsupportedOperationException();
	}	
	
	public boolean hasChildren() {
	    if (this.templateBody.size() > 0) return true;
	    return false;
	}
	
	public TmNode[] getChildren() {
        // toArray builds a new array on each call; EMPTY_NODES is returned instead when the list
        // is empty, so callers get a zero-length array rather than null.
        if (this.templateBody.size() != 0) return this.templateBody.toArray();
        return EMPTY_NODES;
    }	

	// clean up the sequence constructors
    public void normalize() {
        this.templateBody.normalizeBodies();
    }
    
    public void serialize(XmlContentHandler xmlContentHandler) throws SAXException {
        ExpandedName timingName = XslConstants.XSL_TIMING;
        // The element is started and ended straight away with no attributes and no body events in
        // between, so the output is always empty.
        xmlContentHandler.startElement(timingName, null, XSDL.UNTYPED_ANY);
        xmlContentHandler.endElement(timingName, null, XSDL.UNTYPED_ANY);
    }
    
}
