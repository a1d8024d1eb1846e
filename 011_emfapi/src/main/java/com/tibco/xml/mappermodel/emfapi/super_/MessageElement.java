/*
 * Builds a mapper element for a WSDL message. The element takes the message's qualified name and
 * gets one child PartElement for each part, each added with occurrence 1..1. The message itself is
 * the identity term.
 */
package com.tibco.xml.mappermodel.emfapi.super_;

import com.tibco.xml.xmodel.schema.MyElement;
import com.tibco.xml.xmodel.schema.MyExpandedName;

import java.util.Iterator;

import javax.xml.namespace.QName;

import org.eclipse.wst.wsdl.Message;
import org.eclipse.wst.wsdl.Part;

public class MessageElement extends MyElement {
    private Message message;
    private String targetPrefix; 

    public MessageElement(Message message, boolean buildPartElementHiearchy) {
        this.message = message;
        QName qn = message.getQName();
        mExpandedName = MyExpandedName.makeName(qn.getNamespaceURI(), qn.getLocalPart());
        if (message.getEnclosingDefinition() != null) {
            // The prefix is looked up for the message's own namespace in its enclosing definition;
            // a message with no enclosing definition has no prefix.
            this.targetPrefix = message.getEnclosingDefinition().getPrefix(qn.getNamespaceURI());
        } else {
            this.targetPrefix = null;
        }
        
        for (Iterator i = message.getEParts().iterator(); i.hasNext();) {
            Part part = (Part)i.next();
            // The flag becomes PartElement's naming argument; element declarations are not
            // resolved here, so element parts get an XsdElement child.
            PartElement partElement = new PartElement(part, buildPartElementHiearchy, false);
            addChild(partElement, 1, 1);
        }
    }

    public boolean isMessage() {
        return true;
    }

    public Object getIdentityTerm() {
        return message;
    }

	public String getTargetPrefix() {
		return targetPrefix;
	}
}
