/*
 * Turns SXEContentHandler calls into SAX events on a ParserAdapter whose ContentHandler is a
 * schema validator, so a document written through this class is validated as it is produced, with
 * errors printed to System.out. A start tag is held back (startPending) until the next call that
 * is not writeAttr, so the attributes gathered in the shared list go out with it. Text is gathered
 * in pendingText until the context changes. The element stack tracks the open elements. The
 * constructor starts the document and flush() ends it.
 */
package com.tibco.xml.util;

import com.tibco.util.Debug;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.remark.helpers.XmlRemarkTracer;
import com.tibco.xml.processor.SAXContent2XmlContent;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.validation.PrintWriterErrorHandler;
import com.tibco.xml.validation.helpers.Validator_SAX_Remark_ExternalCache;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributeListImpl;
import org.xml.sax.helpers.ParserAdapter;

/**
 * An SXEContentHandler whose elements get validated against the schema
 * from a <code>SchemaModelProvider</code>.<p>
 * 
 * The single most important call is writeElem, followed by writeAttr,
 * writeText, and flush.
 */
public class SXEValidator implements SXEContentHandler
{
	/** Streaming parser. */
	private ParserAdapter parser;
	/** Scratch area where incrementally attributes are added to so we
	 * can SAX holistically. */
	private AttributeListImpl attributes = new AttributeListImpl();
	
	/** When a stream of Char delivered, they're squirreled away
	 * until the context changes. at which point we write to the parser. */
	private String pendingText = ""; 
	/** Stream of element names maintained for pop/push efficiency.  This is
	 * the semi-canonical source of truth.  */
	private ElementStack elementStack = new ElementStack();
	
	/** when writeElem and no writeAttr's come in, we can be lazy and add
	 * the open tag to the parser cooperatively.  This flags when we need to
	 * actually do it. */
	private boolean startPending;
	
	
	public SXEValidator(final Writer writer, SchemaModelProvider schemaModelProvider) {
		// create a Validator version of ContentHandler
		Validator_SAX_Remark_ExternalCache esamp = new Validator_SAX_Remark_ExternalCache();
		esamp.setSchemaModelProvider(schemaModelProvider);
	
		// errors will be printed to System.out
		PrintWriterErrorHandler errorHandler = new PrintWriterErrorHandler(System.out);
		// Remarks from the validator go to an XmlRemarkTracer.
		esamp.setXmlRemarkHandler(new XmlRemarkTracer());
		
		SAXContent2XmlContent remarkHandler = new SAXContent2XmlContent();
	
		DefaultXmlContentSerializer serializer = new DefaultXmlContentSerializer(writer, null);
		remarkHandler.setXmlContentHandler(serializer);
	
		// ParserAdapter needs a Parser to wrap, but this one does nothing. Events reach the
		// validator only through the adapter's DocumentHandler methods (startElement, characters,
		// endElement) called directly below, which the adapter forwards to the ContentHandler set
		// here.
		Parser parser = new Parser()
		{
			public void setDocumentHandler(DocumentHandler handler) {}
			public void setDTDHandler(DTDHandler handler) {}
			public void setErrorHandler(ErrorHandler handler) {}
			public void parse(String systemID) throws SAXException, IOException { }
			@Override
			public void setEntityResolver(EntityResolver resolver) {}
			@Override
			public void parse(InputSource source) throws SAXException, IOException {}
			@Override
			public void setLocale(Locale locale) throws SAXException {}
		};
		this.parser = new ParserAdapter(parser);  
		this.parser.setErrorHandler(errorHandler);
		this.parser.setContentHandler(esamp);	
		try {
			// startDocument must come before any element event. The matching endDocument is sent
			// only by flush().
			this.parser.startDocument();
		} catch (SAXException e) {
			throw new RuntimeWrapException(e);
		}
	}
	/**
	 * Attributes pile up in the shared list until openPendingElement sends them with the start tag
	 * and clears the list. If no start is pending, they attach to the next element written.
	 */
	public void writeAttr(String name, String value) {
		attributes.addAttribute(name, "CDATA", value);
	}
	/**
	 * Unlike writeText, this does not open a pending start tag here. The next writeElem or flush
	 * opens it before sending the text, so the order of events is kept.
	 */
	public void writeCDATA(String text) {
		
		// CDATA is buffered as plain text.
		pendingText += text;
		
	}
	/**
	 * The previous element's start tag and any buffered text must go out before the new element is
	 * pushed, otherwise its text would be reported after the new start tag.
	 */
	public void writeElem(String elem) {
		if (startPending) {
			openPendingElement();
		}
		sendPendingText();
		startPending = true;
		elementStack.push(elem);
	}
	public void writeElem(String elem, int level) {
		if (startPending) {
			openPendingElement();
		}
		sendPendingText();
		// SIBLING ends the current element before the new one is pushed, for example stack [a, b]
		// plus "c" ends b and leaves [a, c]. Any other level, CHILD or a number, just nests.
		if (level == SIBLING) {
			flush(null);
		}
		startPending = true;
		elementStack.push(elem);
	}
	public void flushUpTo(String elem) {
		// Nothing happens when elem is already on top. If elem is not on the stack at all, the
		// loop ends every open element but sends no endDocument.
		if (! elem.equals(elementStack.peek())) {
			if (startPending) {
				openPendingElement();
			}
			try {
				if (pendingText.length() != 0) {
					parser.characters(pendingText.toCharArray(), 0, pendingText.length());
					pendingText = "";
				}
	
				for (;;) {
					String pendingElement = elementStack.pop();
					parser.endElement(pendingElement);
					if (elementStack.isEmpty() || elem.equals(elementStack.peek())) {
						break;
					}
				}
				
			} catch (SAXException e) {
				throw new RuntimeWrapException(e);
			}
		}
	}
	
	/**
	 * These three methods always throw, so callers must not write entity references, DOCTYPE or
	 * comments through this class.
	 */
	public void writeEntityRef(String refName) {
		throw new RuntimeException("I don't know how to handle EntityRef-s");

	}
	public void writePI(String target, String instruction) {
		if (startPending) {
			openPendingElement();
		}
		sendPendingText();
		try {
			parser.processingInstruction(target, instruction);
		} catch (SAXException e) {
			throw new RuntimeWrapException(e);
		}
	}
	/**
	 * Raw and plain text are handled alike, because SAX characters carry no escaping. Consecutive
	 * calls merge, so "a" then "b" becomes a single characters event "ab".
	 */
	public void writeRawText(String text) {
		if (startPending) {
			openPendingElement();
		}
		pendingText += text;
	}
	public void writeText(String text) {
		if (startPending) {
			openPendingElement();
		}
		pendingText += text;
	}
	/**
	 * Sends any pending start tag and text, ends every open element from the innermost out, then
	 * ends the document.
	 */
	public void flush() {
		try {
			if (startPending) {
				openPendingElement();
			}
			if (pendingText.length() != 0) {
				parser.characters(pendingText.toCharArray(), 0, pendingText.length());
				pendingText = "";
			}
	
			while (! elementStack.isEmpty()) {
				String pendingElement = elementStack.pop();
				parser.endElement(pendingElement);	
			}
			parser.endDocument();		
		} catch (SAXException e) {
			throw new RuntimeWrapException(e);
		}
	
	}
	/**
	 * A null elem means the current top element. The loop ends elements from the top down and
	 * stops after ending elem, so elem must be on the stack. For [a, b, c] with "b", it ends c
	 * then b and leaves [a].
	 */
	public void flush(String elem) {
		try {
			if (elem == null) {
				elem = elementStack.peek();
			}
			if (startPending) {
				openPendingElement();
			}
			if (pendingText.length() != 0) {
				parser.characters(pendingText.toCharArray(), 0, pendingText.length());
				pendingText = "";
			}
	
			for (;;) {
				String pendingElement = elementStack.peek();
				parser.endElement(pendingElement);
				if (elem.equals(elementStack.pop())) {
					break;
				}
			}
		} catch (SAXException e) {
			throw new RuntimeWrapException(e);
		}
	
	}
	/**
	 * The version argument is not used. Encoding and standalone go out as a processing instruction
	 * with target "xml".
	 */
	public void writeHeader(String xmlVersion, String xmlEncoding, String xmlStandalone) {
		try {
			parser.processingInstruction("xml", "encoding=\"" + xmlEncoding + "\""
					+ "standalone=\"" + xmlStandalone + "\"");
		} catch (SAXException e) {
			throw new RuntimeWrapException(e);
		}
	}
	/**
	 * The count includes an element whose start tag is still pending.
	 */
	public int getDepth() {
		return elementStack.depth();
	}
	public void writeDocType(String rootElementName, String publicId, String systemId, String internalSubset) {
		throw new RuntimeException("we don't handle DOCTYPE.  Sorry.");
	}
	public void writeComment(String comment) {
		throw new RuntimeException("we don't handle comments, either.  Sorry.");
	}
	/**
	 * Line breaks carry no meaning for validation, so they are dropped.
	 */
	public void writeLineBreak() {
		// ignored.
	}
	
	// --------------------------------------------------------------------------
	// Own methods
	// --------------------------------------------------------------------------	
	
	private void openPendingElement()
	{
		try {
			// writeElem pushes the name before its start tag is sent, so the top of the stack is
			// the element being opened.
			parser.startElement(elementStack.peek(), attributes);
		} catch (SAXException e) {
			throw new RuntimeWrapException(e);
		} 
		// Clearing the list stops these attributes from also being sent with the next element.
		attributes.clear();
		startPending = false;
	}
	
	private void sendPendingText()
	{
		// The buffer is reset only after a successful send. If the send fails, the text stays
		// buffered.
		if (pendingText.length() != 0) {
			try {
				parser.characters(pendingText.toCharArray(), 0, pendingText.length());
			} catch (SAXException e) {
				throw new RuntimeWrapException(e);
			}
			pendingText = "";
		}
	}
	
	/**
	 * A list-backed stack of open element names. lastIndex is always items.size() - 1, and the
	 * Debug assertions check this. pop and peek assert that the stack is not empty.
	 */
	class ElementStack
	{
		private List items;
		private int lastIndex = -1;	
		
		public ElementStack() {
			items = new ArrayList(3);
		}
		void push(Object object) {
			items.add(object);
			lastIndex++;
		}
		String pop() {
			Debug.assertTrue(lastIndex >= 0);
			String result = (String) items.get(lastIndex);
			items.remove(lastIndex--);
			return result;
		}
		String peek() {
			Debug.assertTrue(lastIndex >= 0);
			return (String) items.get(lastIndex);
		}	
		int depth() {
			Debug.assertTrue(lastIndex + 1 == items.size());
			return lastIndex + 1;
		}
		boolean isEmpty() {
			Debug.assertTrue(lastIndex + 1 == items.size());
			if (-1 == lastIndex) return true;
			return false;
		}
	}
}
