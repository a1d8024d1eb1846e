/*
 * Splits a stream of SAX events into separate documents, one for each element whose local name
 * matches a name read from a rules document. When no name is set, it passes the whole stream
 * through as one document. Events arrive on the input channel, which is this object, and reach the
 * multicast helper behind the output channel only while the active flag is set. Namespace mappings
 * seen outside a matched element are kept in a prefix stack and replayed around each emitted
 * document, so each fragment carries the mappings in scope. Call setContentProvider first and then
 * load, before any input arrives, because the split name decides how startDocument behaves.
 */
package com.tibco.xml.runtime.channel;

import com.tibco.xml.channel.content.ContentConsumer;
import com.tibco.xml.channel.content.ContentProvider;
import com.tibco.xml.channel.content.helpers.ContentMulticastHelper;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.Loadable;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Emits each element with the configured local name as a separate document;
 * with an empty name the whole input is passed through.
 */
public class ContentFilter2 implements ChannelComponent, ContentHandler, Loadable, ContentConsumer {
	public static final String INPUT_CHANNEL = "input";
	public static final String OUTPUT_CHANNEL = "output";

	public static final String WILDCARD = "*";

	/**
	 * Must be set before load runs, or load throws NullPointerException.
	 */
	private ContentProvider contentProvider = null;
	private ContentMulticastHelper multicast = new ContentMulticastHelper();
	/**
	 * Local name of the element to split on; null or empty means pass-through mode. Only load
	 * changes it, through the rules reader.
	 */
	private String elementName = null;
	/**
	 * Holds prefix mappings declared while inactive, so they can be replayed at the start of a
	 * later fragment.
	 */
	private PrefixStack prefixStack = new PrefixStack();
	/**
	 * True while events are copied to the output: for the whole document in pass-through mode, or
	 * from a matched element's start to its end in split mode.
	 */
	private boolean active = false;

	public Object getChannel(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return this;
		}
		else if (channelName.equals(OUTPUT_CHANNEL)) {
			return multicast.getChannel("ContentSupplier");
		}
			throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
	}

	public String getChannelType(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		}
		else if (channelName.equals(OUTPUT_CHANNEL)) {
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		}
		throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
	}

	public int getChannelMode(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return MODE_INPUT;
		}
		else if (channelName.equals(OUTPUT_CHANNEL)) {
			return MODE_OUTPUT;
		}
		throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
	}

	public String[] getChannelNames() {
		return new String[] {INPUT_CHANNEL, OUTPUT_CHANNEL,};
	}

	/**
	 * Reads the rules document during load. Each break element sets the split name from its
	 * localName attribute, so the last break wins, and a break without that attribute resets the
	 * name to null. Every other event is ignored.
	 */
	class BreakNameReader implements ContentHandler {
		private final static String PAGINATE_NAME = "paginate";
		private final static String BREAK_NAME = "break";
		private final static String LOCAL_NAME_ATTR = "localName";

		public void setDocumentLocator(Locator locator) {
		}

		public void startDocument() {
		}

		public void endDocument() {
		}

		public void startPrefixMapping(String prefix, String uri) {
		}

		public void endPrefixMapping(String prefix) {
		}

		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
			if (localName.equals(PAGINATE_NAME)) {
				//do nothing
			}
			else if (localName.equals(BREAK_NAME)) {
				elementName = atts.getValue(LOCAL_NAME_ATTR);
			}
		}

		public void endElement(String namespaceURI, String localName, String qName) {
		}

		public void characters(char[] ch, int start, int length) {
		}

		public void ignorableWhitespace(char[] ch, int start, int length) {
		}

		public void processingInstruction(String target, String data) {
		}

		public void skippedEntity(String name) {
		}
	}

	/**
	 * @see com.tibco.xml.runtime.Loadable#load(java.lang.String)
	 */
	public void load(String target) throws IOException, SAXException {
		ContentHandler ruleReader = new BreakNameReader();
		contentProvider.getContent(target, ruleReader);
	}

	public void setContentProvider(ContentProvider contentProvider) {
		this.contentProvider = contentProvider;
	}

	/**
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator) {
		multicast.setDocumentLocator(locator);
	}

	/**
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		// In pass-through mode the whole input becomes one output document. In split mode
		// documents are opened for each matched element instead, so the input's own start and end
		// are not forwarded.
		if (elementName == null || elementName.length() <= 0) {
			multicast.startDocument();
			active = true;
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		if (elementName == null || elementName.length() <= 0) {
			active = false;
			multicast.endDocument();
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
	 */
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		// Mappings inside an active region go straight to the output. Others are remembered so
		// they can be replayed when a fragment starts.
		if (active) {
			multicast.startPrefixMapping(prefix, uri);
		}
		else {
			prefixStack.push(prefix, uri);
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
		if (active) {
			multicast.endPrefixMapping(prefix);
		}
		else {
			// Drops the newest remembered mapping, which keeps the stack in step with the input's
			// scopes.
			prefixStack.pop(prefix);
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// The match is checked before forwarding, so the matched element itself becomes the root
		// of the new document. Example: with the name item, the input <list><item/><item/></list>
		// produces two documents, each holding one item element. A null name never matches.
		if (localName.equals(elementName)) {
			multicast.startDocument();
			prefixStack.emitStartMappings(multicast);
			active = true;
		}
		if (active) {
			multicast.startElement(namespaceURI, localName, qName, atts);
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (active) {
			multicast.endElement(namespaceURI, localName, qName);
		}
		// The end tag is forwarded first so that it is included; then the replayed mappings are
		// closed and the document is ended.
		if (localName.equals(elementName)) {
			active = false;
			prefixStack.emitEndMappings(multicast);
			multicast.endDocument();
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Zero-length text chunks are dropped.
		if (length != 0 && active) {
			multicast.characters(ch, start, length);
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		if (length != 0 && active) {
			multicast.ignorableWhitespace(ch, start, length);
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String target, String data) throws SAXException {
		if (active) {
			multicast.processingInstruction(target, data);
		}
	}

	/**
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String name) throws SAXException {
		if (active) {
			multicast.skippedEntity(name);
		}
	}
}
