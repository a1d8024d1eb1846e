/*
 * Forwards each of the five XmlRemarkHandler callbacks to the matching method of a wrapped
 * RemarkHandler, passing the exception and message unchanged. Context and locator are replaced by
 * null before the call. An XmlBindingException from the target is rethrown inside a SAXException
 * so it fits the XmlRemarkHandler signature.
 */
package com.tibco.xml.validation.factory.remark;

import com.tibco.xml.binding.XmlBindingException;
import com.tibco.xml.channel.remark.RemarkHandler;
import com.tibco.xml.channel.remark.RemarkLocation;
import com.tibco.xml.channel.remark.RemarkValue;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An adapter to convert a RemarkHandler to a XmlRemarkHandler.
 */
class RemarkHandlerAdapter implements XmlRemarkHandler {
	/**
	 * Target of every callback. It is not checked for null, so a null handler fails with
	 * NullPointerException on the first remark.
	 */
	private final RemarkHandler remarkHandler;

	public void fatalError(XmlContext context, Locator locator, Exception e, String message) throws SAXException {
		try {
			this.remarkHandler.fatalError(toRemarkContext(context), toRemarkLocator(locator), e, message);
		} catch (XmlBindingException xbe) {
			// The binding exception becomes the SAXException's wrapped exception, so callers can
			// still reach it through getException.
			throw new SAXException(xbe);
		}
	}

	public void error(XmlContext context, Locator locator, Exception e, String message) throws SAXException {
		try {
			this.remarkHandler.error(toRemarkContext(context), toRemarkLocator(locator), e, message);
		} catch (XmlBindingException xbe) {
			throw new SAXException(xbe);
		}
	}

	public void warning(XmlContext context, Locator locator, Exception e, String message) throws SAXException {
		try {
			this.remarkHandler.warning(toRemarkContext(context), toRemarkLocator(locator), e, message);
		} catch (XmlBindingException xbe) {
			throw new SAXException(xbe);
		}
	}

	public void info(XmlContext context, Locator locator, Exception e, String message) throws SAXException {
		try {
			this.remarkHandler.info(toRemarkContext(context), toRemarkLocator(locator), e, message);
		} catch (XmlBindingException xbe) {
			throw new SAXException(xbe);
		}
	}

	/**
	 * Same conversion as the other four callbacks; only the target method differs.
	 */
	public void remark(XmlContext context, Locator locator, Exception e, String message) throws SAXException {
		try {
			this.remarkHandler.remark(toRemarkContext(context), toRemarkLocator(locator), e, message);
		} catch (XmlBindingException xbe) {
			throw new SAXException(xbe);
		}
	}

    // The context is not converted; always null.
	private static RemarkValue toRemarkContext(XmlContext context) {
		return null;
	}
    // The locator is not converted; always null.
	private static RemarkLocation toRemarkLocator(Locator locator) {
		return null;
	}

	/**
	 * The handler is stored as given; each instance adapts exactly one RemarkHandler for its whole
	 * life.
	 */
	public RemarkHandlerAdapter(RemarkHandler remarkHandler) {
		this.remarkHandler = remarkHandler;
	}
}
