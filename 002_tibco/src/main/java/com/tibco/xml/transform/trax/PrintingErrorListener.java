package com.tibco.xml.transform.trax;

import java.io.PrintStream;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMLocator;

import org.xml.sax.SAXException;

/**
 * Prints warnings and errors without stopping; fatal errors are printed and rethrown.
 * 
 */
class PrintingErrorListener implements ErrorListener {

	/**
	 * Package-visible and not final, so it can be pointed at another stream.
	 */
	PrintStream out = System.err;

	/**
	 * Creates a new PrintingErrorListener object.
	 */
	public PrintingErrorListener() {
		super();
	}

	/**
	 * @see javax.xml.transform.ErrorListener#warning(javax.xml.transform.TransformerException)
	 */
	public void warning(TransformerException exception) throws TransformerException {
		String loc = describeLocation(exception);
		String msgs = collectMessages(exception);
		String fullMsg = "warning: " + loc + "; " + msgs;
		// A warning is only printed, and processing continues.
		out.println(fullMsg);
	}

	/**
	 * @see javax.xml.transform.ErrorListener#error(javax.xml.transform.TransformerException)
	 */
	public void error(TransformerException exception) throws TransformerException {
		String loc = describeLocation(exception);
		String msgs = collectMessages(exception);
		String fullMsg = "error: " + loc + "; " + msgs;
		// Like a warning, an error is only printed and does not stop processing.
		out.println(fullMsg);

	}

	/**
	 * @see javax.xml.transform.ErrorListener#fatalError(javax.xml.transform.TransformerException)
	 */
	public void fatalError(TransformerException exception) throws TransformerException {
		String loc = describeLocation(exception);
		String msgs = collectMessages(exception);
		String fullMsg = "fatalError: " + loc + "; " + msgs;
		out.println(fullMsg);
		// Only fatal errors are rethrown, which ends the transformation.
		throw exception;
	}

	/**
	 * Describes the location of the exception, as far as possible. If the location is a DOM location, it includes
	 * the name of the originating node.
	 * 
	 * @param exception
	 * @return a human readable string, like "at foo:bar on line 23 column 5 of foo.xsl:", or an empty string if
	 *         there is no locator.
	 */
	public static String describeLocation(TransformerException exception) {
		SourceLocator locator = exception.getLocator();
		if (locator == null) {
			return "";
		}
		String out = "";
		if (locator instanceof DOMLocator) {
			org.w3c.dom.Node originNode = ((DOMLocator) locator).getOriginatingNode();
			String nodeName = originNode.getNodeName();
			out += "at " + nodeName + " ";
		}
		out += "on line " + locator.getLineNumber() + " ";
		// A column of -1 means unknown, and the column is then left out.
		if (locator.getColumnNumber() != -1) {
			out += "column " + locator.getColumnNumber() + " ";
		}
		out += "of " + locator.getSystemId() + ":";
		return out;
	}

	/**
	 * Joins the messages of the exception and its nested causes with ": ", skipping repeated and generic ones.
	 * 
	 * @param exception
	 * @return the collected messages.
	 */
	public static String collectMessages(TransformerException exception) {
		// Walks the cause chain through TransformerException and SAXException. Any other throwable
		// ends the walk.
		String msgs = "";
		Throwable e = exception;
		while (e != null) {
			String m = e.getMessage();
			if (m == null) {
				m = "";
			}
			// An empty message always counts as already present, so null and empty messages add
			// nothing. For example, "x: y" wrapping "y" stays "x: y".
			boolean atEndAlready = msgs.endsWith(m);
			// This generic wrapper text is dropped so that only informative messages are joined.
			boolean tooSimple = m.equals("TRaX Transform Exception");
			if ( ! tooSimple && ! atEndAlready) {
				if (!msgs.equals("")) {
					msgs += ": ";
				}
				msgs += e.getMessage();
			}
			if (e instanceof TransformerException) {
				TransformerException te = (TransformerException) e;
				e = te.getException();
			}
			else if (e instanceof SAXException) {
				SAXException se = (SAXException) e;
				e = se.getException();
			}
			else {
				e = null;
			}
			
		}
		return msgs;
	}

}
