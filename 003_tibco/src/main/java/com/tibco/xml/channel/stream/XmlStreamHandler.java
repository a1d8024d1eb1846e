package com.tibco.xml.channel.stream;

import com.tibco.xml.data.cursor.XmlCursor;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A Handler for XML events from an xml stream supplier.
 * <p>
 * The following methods will be invoked in the following order during document streaming:
 * <ul>
 *  <li>the optional {@link #setDocumentLocator} method can be called at the beginning of streaming;
 *  <li>1 x {@link #startDocument}</li>
 *  <li>1..n x root nodes eg. {@link #processingInstruction}, {@link #startElement}, or
 *         {@link #comment};</li>
 *  <li>the {@link #endDocument} after all the root nodes have streamed;
 * </ul>
 * 
 * On startElement the child nodes will stream from within the startElement and endElement methods.
 */
public interface XmlStreamHandler {
	
	/**
	 *  The optional {@link #setDocumentLocator} method can be called at the beginning of streaming.
	 *  @param locator the SAX locator object.
	 */
	void setDocumentLocator(Locator locator);
	
	/**
	 *  The optional {@link #setDocumentCursor} method can be called at the beginning of streaming.
	 *  @param cursor a cursor.
	 */
	void setDocumentCursor(final XmlCursor cursor);
	
	/**
	 * Events carry no arguments. Node data is read from the cursor, as TextAccumulator does in
	 * text.
	 */
	void processingInstruction() throws SAXException;
	
	/**
	 *  Start document streaming.
	 *  <p>
	 *  This will stream:
	 *  <ol>
	 *  <li>start document</li>
	 *  <li>processing instructions</li>
	 *  <li>root element start element, higherarchy of children, root content</li>
	 *  <li>end document</li>
	 * @throws SAXException
	 */
	void startDocument() throws SAXException;
	
	/**
	 * Called once, after all root nodes have streamed.
	 */
	void endDocument() throws SAXException;
	
	/**
	 * Start an element.
	 * <p>
	 * Children will be streamed from within a start element to end element hierarchy.
	 * <br>
	 * 1. direct attributes and namespace definitions<br>
	 * 2. (text | start element (childdocument))<br>
	 * 3. end element
	 * <p>
	 * @throws SAXException 
	 */
	void startElement() throws SAXException;
	
	/**
	 * Attributes and namespace definitions come right after startElement, before any text or child
	 * element.
	 */
	void attribute() throws SAXException;
	void text() throws SAXException;
	/**
	 * Matches the most recent unmatched startElement.
	 */
	void endElement() throws SAXException;

	/**
	 * The shallow driver and the multicast helper both drop this event.
	 */
	void comment() throws SAXException;

}
