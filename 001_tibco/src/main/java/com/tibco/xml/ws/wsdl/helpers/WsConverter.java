package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.ws.wsdl.WsWsdl;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;

/**
 * Builds the model from an already loaded document; failures are reported as SAXException rather
 * than WsException.
 */
public interface WsConverter {
	/**
	 * Converts the given WSDL document into a WsWsdl model.
	 * @param docRoot the document must be in some representation from which
	 * the entire document can be read.
	 * @return the converted model
	 * @throws SAXException if the document cannot be converted
	 */
    public WsWsdl convert(Object docRoot) throws SAXException;
    public void setErrorHandler(ErrorHandler errorHandler);
}
