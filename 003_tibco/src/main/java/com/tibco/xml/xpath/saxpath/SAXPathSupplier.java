package com.tibco.xml.xpath.saxpath;

/**
 * Interface implemented by providers/suppliers of SAXPathHandler events (e.g. an xpath expression parser).
 */
public interface SAXPathSupplier {
	/**
	 * SAXPathTracer swaps a null handler for SAXPathTermination.
	 */
	public abstract void setSAXPathHandler(SAXPathHandler handler);
}
