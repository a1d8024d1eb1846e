package com.tibco.xml.channel.dom.helpers;

import com.tibco.xml.channel.dom.DOMHandler;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * DOM handler which keeps the last processed Document.
 */
public class DOMHolder implements DOMHandler {
	/**
	 * This is null until the first call to process.
	 */
	Document doc = null;
	
	public DOMHolder() {
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.channel.dom.DOMHandler#process(org.w3c.dom.Document, java.lang.String)
	 */
	public void process(final Document doc, final String type)
			throws SAXException {
		// Each call overwrites the previously held document. The type argument is not kept, and
		// nothing is forwarded.
		this.doc = doc;
	}

	/**
	 * Return the <code>Document</code> held by this holder.
	 * @return the document for this holder; possibly <code>null</code>
	 * if the document is not yet set.
	 */
	public Document getDocument() {
		return doc;
	}

}
