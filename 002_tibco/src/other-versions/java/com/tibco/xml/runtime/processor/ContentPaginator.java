/*
 * Splits one incoming SAX event stream into a series of output documents, each starting at an
 * element whose local name equals breakName, which setConfiguration reads from a configuration
 * document. The inner ConfigHandler stores the localName attribute of a break element, so
 * setContentProvider must be called before setConfiguration. While forwarding is false, events are
 * dropped, except prefix mappings, which prefixBuffer keeps so that a new document can begin with
 * the namespaces in scope at its break element. With no break name set, the whole input passes
 * through as one document.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.channel.content.ContentConsumer;
import com.tibco.xml.channel.content.ContentProvider;
import com.tibco.xml.channel.content.helpers.ContentMulticastHelper;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConfigurable;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A black box that breaks a document into a series of documents.
 */
public class ContentPaginator
	implements ContentConsumer, IBlackBox, IConfigurable, ContentHandler
{


public static final String CHANNEL_INPUT = "input";

public static final String CHANNEL_OUTPUT = "output";

/**
 * The input is this object as a ContentConsumer; the output is the multicaster's supplier channel,
 * where downstream handlers attach.
 */
public Object getChannel(String name) {
	if (name.equals(CHANNEL_INPUT)) {
		return (ContentConsumer)this;
	} else if (name.equals(CHANNEL_OUTPUT)) {
		return multicaster.getChannel("ContentSupplier");
	}
	throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
}

public String getChannelType(String name) {
	if (name.equals(CHANNEL_INPUT)) {
		return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
	} else if (name.equals(CHANNEL_OUTPUT)) {
		return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
	} 
	throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
}

/**
 * The input reports 1 and the output 0, the same modes the other boxes here give their inputs and
 * outputs.
 */
public int getChannelMode(String name) {
	if (name.equals(CHANNEL_INPUT)) {
		return 1;
	} else if (name.equals(CHANNEL_OUTPUT)) {
		return 0;
	}
	throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
}

public String[] getChannelNames() {
	return new String[] {CHANNEL_INPUT, CHANNEL_OUTPUT};

}

/**
 * Some of our handlers need this
 */
private ContentProvider contentProvider = null;

/**
 * Must be set before setConfiguration, which fetches the configuration document through this
 * provider.
 */
public void setContentProvider(ContentProvider provider) {
	this.contentProvider = provider;
}

private ContentMulticastHelper multicaster = new ContentMulticastHelper();

/**
 * Configuration file parser.
 */
class ConfigHandler
	implements ContentHandler
{
	
	private static final String PAGINATE_ELEMENT = "paginate";
	
	private static final String BREAK_ELEMENT = "break";
	
	private static final String LOCAL_NAME_ATTRIBUTE = "localName";
	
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
	
	/**
	 * Only local names are compared, so any namespace matches; with several break elements the
	 * last one wins, and one without the localName attribute sets breakName to null, which turns
	 * splitting off.
	 */
	public void startElement(String elementURI, String elementLocalName, String elementQName, Attributes attrs)
		throws SAXException
	{
		if (elementLocalName.equals(PAGINATE_ELEMENT)) {
			// ignore
		} else if (elementLocalName.equals(BREAK_ELEMENT)) {
			breakName = attrs.getValue(LOCAL_NAME_ATTRIBUTE);
		}
	}
	
	public void endElement(String elementURI, String elementLocalName, String elementQName) {
	}
	
	public void characters(char ch[], int start, int length) {
	}
	
	public void ignorableWhitespace(char ch[], int start, int length) {
	}
	
	public void processingInstruction(String target, String data) {
	}
	
	public void skippedEntity(String name) {
	}
	
}

/**
 * The provider sends the configuration's events to the inner handler, which sets breakName as a
 * side effect.
 */
public void setConfiguration(String uri)
	throws IOException, SAXException
{
	ConfigHandler configHandler = new ConfigHandler();
	contentProvider.getContent(uri, configHandler);
}

public void setDocumentLocator(Locator locator) {
	multicaster.setDocumentLocator(locator);
}

public void startDocument()
	throws SAXException
{
	// With a break name set, the outer document's start and end are swallowed, because each break
	// element opens and closes its own output document.
	if (breakName != null && breakName.length() > 0) {
		// ignore this event
	} else {
		multicaster.startDocument();
		forwarding = true;
	}
}

public void endDocument()
	throws SAXException
{
	if (breakName != null && breakName.length() > 0) {
		// ignore this event
	} else {
		forwarding = false;
		multicaster.endDocument();
	}
}

public void startPrefixMapping(String prefix, String uri)
	throws SAXException
{
	// Outside a document, mappings are recorded instead of sent, so flush can replay those still
	// in scope when the next break element starts a document.
	if (forwarding) {
		multicaster.startPrefixMapping(prefix, uri);
	} else {
		prefixBuffer.addMapping(prefix, uri);
	}
}

public void endPrefixMapping(String prefix)
	throws SAXException
{
	if (forwarding) {
		multicaster.endPrefixMapping(prefix);
	} else {
		prefixBuffer.removeMapping(prefix);
	}
}

private String breakName = null;

public static final String WILDCARD = "*";

private PrefixBuffer prefixBuffer = new PrefixBuffer();

/**
 * True while SAX events are forwarded to the output,
 * that is, inside a subdocument.
 */
private boolean forwarding = false;

/**
 * Example with breakName item: <list><item>a</item><item>b</item></list> yields two documents,
 * each holding one item element, and list is never forwarded. The break test precedes the
 * forwarding test so that the break element itself becomes the first element of its new document.
 */
public void startElement(String eluri, String elname, String elqname, Attributes attrs)
	throws SAXException
{
	if (elname.equals(breakName)) {
		// start a new document, passing the in-scope namespaces
		multicaster.startDocument();
		prefixBuffer.flush(multicaster);
		forwarding = true;
	}
	if (forwarding) {
		// pass the event to output
		multicaster.startElement(eluri, elname, elqname, attrs);
	}
}

public void endElement(String eluri, String elname, String elqname)
	throws SAXException
{
	// Forwarding is tested before the break check so the break element's end tag is sent before
	// its document is closed.
	if (forwarding) {
		// pass the event to output
		multicaster.endElement(eluri, elname, elqname);
	}
	if (elname.equals(breakName)) {
		// end document and stop forwarding all events
		forwarding = false;
		// The prefix buffer is reset against the multicaster before endDocument, the mirror of the
		// flush done when the document started.
		prefixBuffer.reset(multicaster);
		multicaster.endDocument();
	}
}

public void characters(char ch[], int start, int length)
	throws SAXException
{
	// Zero-length chunks are dropped even while forwarding, so outputs never receive empty
	// character events.
	if (length == 0) {
		// ignore this event
	} else {
		if (forwarding) {
			multicaster.characters(ch, start, length);
		} else {
			// ignore
		}
	}
}

public void ignorableWhitespace(char ch[], int start, int length)
	throws SAXException
{
	if (length == 0) {
		// ignore this event
	} else {
		if (forwarding) {
			multicaster.ignorableWhitespace(ch, start, length);
		} else {
			// ignore
		}
	}
}

public void processingInstruction(String target, String data)
	throws SAXException
{
	if (forwarding) {
		multicaster.processingInstruction(target, data);
	} else {
		// ignore
	}
}

public void skippedEntity(String name)
	throws SAXException
{
	if (forwarding) {
		multicaster.skippedEntity(name);
	} else {
		// ignore
	}
}


} // ContentPaginator
