/*
 * Reports the namespace and local name of a DOM document's element, joined through ExpandedName,
 * as a type URI. The report goes to every TypeURIHandler registered on an internal multicast
 * helper. Unlike the SAX-based extractor it keeps no state, since each process call sees the whole
 * document at once. This object serves as both its input and its output channel, while the output
 * channel's type and mode are taken from the helper.
 */
package com.tibco.xml.channel.typeuri.helpers;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.channel.typeuri.TypeURISupplier;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.IBlackBox;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/*
Extracts the type URI from the document element of a DOM and passes it on
to the registered TypeURIHandlers.
*/
public class DOMTypeURIExtractor implements DOMHandler, TypeURISupplier, IBlackBox {

	public static final String CHANNEL_INPUT = "DOMHandler";
	public static final String CHANNEL_OUTPUT = "TypeURISupplier";

	private TypeURIMulticastHelper multicastHelper = new TypeURIMulticastHelper();

	//
	// DOMHandler methods
	//
	
	public void process(Document document, String publicId) throws SAXException {
        Element docElem = document.getDocumentElement();
        // getNamespaceURI and getLocalName are DOM Level 2 methods; an element created without
        // namespace support gives null for them.
        String namespaceUri = docElem.getNamespaceURI();
        String localPart = docElem.getLocalName();
        final String typeURI = ExpandedName.makeName(namespaceUri, localPart).toString(); 
        try {
			multicastHelper.setTypeURI(typeURI);
		} catch (IOException e) {
			// Handler IOExceptions are rethrown wrapped in SAXException, the only checked
			// exception process declares.
			throw new SAXException(e);
		}
	}

	//
	// TypeURISupplier methods
	// 
	
	public void addTypeURIHandler(TypeURIHandler tuh) {
		multicastHelper.addTypeURIHandler(tuh);
	}

	public void removeTypeURIHandler(TypeURIHandler tuh) {
		multicastHelper.removeTypeURIHandler(tuh);
	}

	//
	// IBlackBox methods
	// 
	
	public Object getChannel(String id) {
		// Both ids return this object; its add and remove calls forward to the helper.
		if (id.equals(CHANNEL_INPUT)) {
			return this;
		} else if (id.equals(CHANNEL_OUTPUT)) {
			return this;
		}

		throw new IllegalArgumentException();
	}

	public String getChannelType(String id) {
		if (id.equals(CHANNEL_INPUT)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		} else if (id.equals(CHANNEL_OUTPUT)) {
			return multicastHelper.getChannelType(TypeURIMulticastHelper.CHANNEL_OUTPUT);
		}

		throw new IllegalArgumentException();
	}

	public int getChannelMode(String id) {
	    if (id.equals(CHANNEL_INPUT)) {
	        return 1;
	    } 
	    if (id.equals(CHANNEL_OUTPUT)) {
	        return multicastHelper.getChannelMode(TypeURIMulticastHelper.CHANNEL_OUTPUT);
	    }
	    throw new IllegalArgumentException(this.getClass().getName()+".getChannelMode('"+id+"')");
	}
	
	public String[] getChannelNames() {
		return new String[] {CHANNEL_INPUT, CHANNEL_OUTPUT};
	}
	
}
