package com.tibco.xml.xpath.saxpath;

/**
 * An interface combining SAXPathHandler and SAXPathSupplier.
 * An SAXPathFilter consumes events from some other SAXPathSupplier
 * and produces events for some SAXPathHandler.
 */
public interface SAXPathFilter extends SAXPathHandler, SAXPathSupplier {
	// nothing to do - just inherits from SAXPathHandler and SAXPathSupplier.
}
