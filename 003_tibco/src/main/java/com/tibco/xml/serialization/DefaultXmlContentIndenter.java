package com.tibco.xml.serialization;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.util.XmlWhitespaceRecognizer;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Text events are buffered until the next structural event, because only then is it known whether
 * they are layout whitespace. Whitespace-only runs between elements are replaced by a newline plus
 * indent. Any other text is replayed unchanged, so mixed content is never reflowed.
 */
public final class DefaultXmlContentIndenter implements XmlContentHandler {
	
	private static final String DEFAULT_INDENT = "    ";
	
	// Precomputed newline + default indent strings for depths 0 to 10
	private static final String[] NEWLINE_INDENTS = {
		"\n", 
		"\n" +DEFAULT_INDENT, 
		"\n" +DEFAULT_INDENT+DEFAULT_INDENT, 
		"\n" +DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT,
		"\n" +DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT,
		"\n"+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT,
		"\n" +DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT, 
		"\n" +DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT,
		"\n" +DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT,
		"\n" +DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT,
		"\n" +DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT+DEFAULT_INDENT
	};

	/**
	 * Always whitespace, because the setter rejects anything else. Any value other than
	 * DEFAULT_INDENT bypasses the NEWLINE_INDENTS table.
	 */
	private String indentChars = DEFAULT_INDENT;
	private int depth = 0;

	/**
	 * True right after a start tag, so an element holding only text keeps that text inline, e.g.
	 * <a>x</a>.
	 */
	private boolean lastEventWasStart = false;
	
	/**
	 * Set by the first prefixMapping of an element so that its startElement does not prepare a
	 * second time and write a second newline.
	 */
	private boolean namespacesDeclared = false;
	/**
	 * True until the first start tag; it keeps the root from being preceded by a newline.
	 */
	private boolean atDocumentStart;
	/**
	 * Set when depth returns to 0, so later comments and PIs go on new lines.
	 */
	private boolean rootClosed;
	
	private ContentBuffer buffer = new ContentBuffer();

	private XmlContentHandler downstream;

	/**
	 * Leaves downstream null; setXmlContentHandler must be called before any event is forwarded.
	 */
	public DefaultXmlContentIndenter() {
	} 

	/**
	 * @param downstream the XmlContentHandler to send lexical events to (downstream)
	 */
	public DefaultXmlContentIndenter(XmlContentHandler downstream) {
		super();
		this.downstream = downstream;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setDocumentLocator(Locator locator) {
		downstream.setDocumentLocator(locator);
	}

	/**
	 * @param downstream the XmlContentHandler to send lexical events to
	 */
	public void setXmlContentHandler(XmlContentHandler downstream) {
		this.downstream = downstream;
	} 
	
	/**
	 * @param indentChars whitespace used for one level of indentation
	 * @throws IllegalArgumentException if indentChars is not whitespace
	 */
	public void setIndentChars(String indentChars) {
		// Non-whitespace indentation would insert character data into the document.
		if (!XmlWhitespaceRecognizer.isWhiteSpace(indentChars)) {
			throw new IllegalArgumentException(indentChars);
		}
		this.indentChars = indentChars;
	} 

	public void startDocument() throws SAXException {
		atDocumentStart = true;
		// depth is not reset here.
		rootClosed = false;
		downstream.startDocument();

	} 

	public void endDocument() throws SAXException {
		// Flushes text still buffered after the last end tag.
		buffer.replay(downstream); // in case not prettified
		downstream.endDocument();
	} 

	public void startElement(ExpandedName name, SmElement element, SmType type) throws SAXException {
		if(namespacesDeclared) {
			// Already prepared for start element in prefixMapping
			namespacesDeclared = false;
		} else {
			prepareForStartElement();
		}
		
		downstream.startElement(name, element, type);
		depth++;
		lastEventWasStart = true;
	} 

	public void endElement(ExpandedName name, SmElement element, SmType type) throws SAXException {
		// Decrement first so the end tag aligns with its start tag, e.g. closing the root goes
		// from 1 to 0 and writes a bare "\n".
		if (-- depth == 0) {
			rootClosed = true;
		}
		if (lastEventWasStart) {
			buffer.replay(downstream);
		} else {
			// Whitespace between the last child and this end tag is replaced with an indent at the
			// parent's level.
			if (buffer.isAllWhitespace()) {
				// It's all whitespace - dump it and replace it with newline
				// indented to current depth
				buffer.clear();
				writeNewlineIndent();
			} else {
				// It's some other characters - dump them, but don't do any
				// prettification
				buffer.replay(downstream);
			}
		}
		downstream.endElement(name, element, type);
		lastEventWasStart = false;
	} 

	public void attribute(ExpandedName name, String value, SmAttribute attribute) throws SAXException {
		downstream.attribute(name, value, attribute);
	} 
	
	public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attribute) throws SAXException {
		downstream.attribute(name, value, attribute);
	} 

	/**
	 * Buffered rather than forwarded: whether this is layout whitespace is known only at the next
	 * element, comment or PI event.
	 */
	public void text(String text, boolean isCDATA) {
		buffer.add(text); // Don't add these right away
	} 
	
	public void text(XmlTypedValue value, boolean isCDATA) {
		buffer.add(value); // Don't add these right away
	} 

	public void ignorableWhitespace(String text, boolean isCDATA) {
		buffer.add(text); // Don't add these right away
	} 

	public void processingInstruction(String target, String data) throws SAXException {
		boolean indentLikeElement;
		if (rootClosed) {
			// PIs outside the document element start on a new line.
			indentLikeElement = true;
		} else {
			// No indent if the buffer holds only whitespace, since that whitespace already
			// positions the node, or if the node precedes the root. An empty buffer does get an
			// indent.
			indentLikeElement = !((!buffer.isEmpty() && buffer.isAllWhitespace()) || atDocumentStart);
		}

		// Replay buffered content as-is
		buffer.replay(downstream);

		if (!indentLikeElement) {
			// Buffered whitespace was replayed, or this is the document start.
			// Send it off as-is.
		} else {
			// Start on a new line, indented to the current depth.
			writeNewlineIndent();
		}

		downstream.processingInstruction(target, data);

		// atDocumentStart stays true until the root starts, so every PI in the prolog gets its own
		// trailing newline.
		if (atDocumentStart) {
			/*
			 * A PI before the root element is followed by a newline so that
			 * it isn't written on the same line as the root element.
			 */
			downstream.ignorableWhitespace("\n", false);
		}
	} 

	public void comment(String text) throws SAXException {
		boolean indentLikeElement;
		if (rootClosed) {
			// Comments outside the document element start on a new line.
			indentLikeElement = true;
		} else {
			indentLikeElement = !((!buffer.isEmpty()&& buffer.isAllWhitespace()) || atDocumentStart);
		}

		buffer.replay(downstream);

		if (!indentLikeElement) {
			// Buffered whitespace was replayed, or this is the document start.
			// Send it off as-is.
		} else {
			// Start on a new line, indented to the current depth.
			writeNewlineIndent();
		}

		downstream.comment(text);

		if (atDocumentStart) {
			/*
			 * A comment before the root element is followed by a newline so
			 * that it isn't written on the same line as the root element.
			 */
			downstream.ignorableWhitespace("\n", false);
		}
	} 

	/**
	 * Prefix mappings arrive before their startElement, so the first one does the element's layout
	 * work and later ones skip it.
	 */
	public void prefixMapping(String prefix, String nsuri) throws SAXException {
		if(!namespacesDeclared) {
			prepareForStartElement();
			namespacesDeclared = true;
		}
		
		downstream.prefixMapping(prefix, nsuri);
	} 
	
	private void prepareForStartElement() throws SAXException {
		// Whitespace before a start tag is replaced by a newline and indent at the current depth.
		// For a child of the root, depth 1 gives "\n" plus one indent.
		if (buffer.isAllWhitespace()) {
			// Lose the whitespace
			buffer.clear();

			if (!atDocumentStart) {
				writeNewlineIndent();				
			}
		} else {
			// Replay the buffered content
			buffer.replay(downstream);
		}

		// Cleared on the first start tag, so only the root's start tag is left unindented.
		atDocumentStart = false;
	}	

	public void skippedEntity(String name) throws SAXException {
		downstream.skippedEntity(name);
	} 

	// -- Private methods -----------------------------

	private void writeNewlineIndent() throws SAXException {
		// The table covers depths 0 to 10 with the default indent only. Anything else is built per
		// call, e.g. depth 3 with "\t" gives "\n\t\t\t".
		if(depth > 10 || !indentChars.equals(DEFAULT_INDENT)) {
			StringBuffer sb = new StringBuffer();
			sb.append('\n');
			for (int idx = 0; idx < depth; idx++) {
				sb.append(indentChars);
			} 
			downstream.ignorableWhitespace(sb.toString(), false);
		} else {
			downstream.ignorableWhitespace(NEWLINE_INDENTS[depth], false);
		}
	}
}
