/*
 * Models a trace instruction whose children must all be template-body instructions, stored in an
 * owned body list that normalize tidies up. hasChildren and getChildren both read that list, and
 * getChildren gives the shared EMPTY_NODES array when nothing was added. serialize emits only an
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
import com.tibco.xml.transform.model.TmTrace;

import org.xml.sax.SAXException;

public final class TraceElement extends MarkupExpr implements TmTrace {

	private final TmInsideTemplateBodyListImpl templateBody = new TmInsideTemplateBodyListImpl();
	
	public TraceElement(TmNode parent, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}

	public ExpandedName getXmlName() {
		return XslConstants.XSL_TRACE;	
	}

	public TmInsideTemplateBodyList getTemplateBody() {
		return this.templateBody;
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
        // is empty, so callers never get null.
        if (this.templateBody.size() != 0) return this.templateBody.toArray();
        return EMPTY_NODES;
    }	
	
	// clean up the sequence constructors
    public void normalize() {
        this.templateBody.normalizeBodies();
    }
    
    public void serialize(XmlContentHandler xmlContentHandler) throws SAXException {
        ExpandedName traceName = XslConstants.XSL_TRACE;
        // The element is ended straight after it starts, with no attribute or body events in
        // between.
        xmlContentHandler.startElement(traceName, null, XSDL.UNTYPED_ANY);
        xmlContentHandler.endElement(traceName, null, XSDL.UNTYPED_ANY);
    }
    
}
