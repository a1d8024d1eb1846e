/*
 * Numbers nodes in document order as stream events arrive, writing each index onto whatever node
 * the cursor is on at that event. The document gets 1, each element gets the next number, and its
 * namespace nodes and then its attributes follow it. Text, comments and processing instructions
 * then take the next numbers as they come. The cursor must be set with setDocumentCursor before
 * startDocument.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * <p>A convenience class for indexing documents.  Indexes the document,
 * elements with their namespaces and attributes, text nodes, comments
 * and processing instructions.
 */
public class XmlCursorIndexer
	implements XmlStreamHandler
{
	/**
	 * Next index to hand out; each use post-increments it.
	 */
	private int position;
	private XmlCursor cursor;
	
	
	
	public XmlCursorIndexer() {
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void setDocumentCursor(XmlCursor cursor) {
		this.cursor = cursor;
	}
	
	public void startDocument() 
		throws SAXException
	{
		// make sure start at 1
		position=1;
		// Restarting at 1 makes every document's numbering independent of earlier ones.
		cursor.setIndex(position++);
	}
	
	public void endDocument()
		throws SAXException
	{
	}
	
	public void startElement()
		throws SAXException
	{
		// An element on 2 with two namespace nodes and one attribute gives them 3, 4 and 5, and
		// the next node gets 6.
		cursor.setIndex(position++);
		
		if(cursor.moveToFirstNamespace()){
			do{
				cursor.setIndex(position++);
			} while(cursor.moveToNextNamespace());
			// Returning to the element is needed so the attribute walk starts from it; failing to
			// get back throws RuntimeException.
			if (!cursor.moveToParent()) {
				throw new RuntimeException();
			}
		}
		
		if(cursor.moveToFirstAttribute()){
			do{
				cursor.setIndex(position++);
			} while(cursor.moveToNextAttribute());
			if (!cursor.moveToParent()) {
				throw new RuntimeException();
			}
		}
	}

	/**
	 * Attributes were already numbered in startElement, so this event assigns nothing.
	 */
	public void attribute()
		throws SAXException
	{
	}
	
	public void text()
		throws SAXException
	{
		cursor.setIndex(position++);
	}

	public void endElement()
		throws SAXException
	{
	}
	
	public void comment() 
		throws SAXException
	{
		cursor.setIndex(position++);
	}
	
	public void processingInstruction() 
		throws SAXException
	{
		cursor.setIndex(position++);
	}
	
	

}
