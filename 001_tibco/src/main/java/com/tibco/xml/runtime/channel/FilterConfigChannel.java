/*
 * Turns property puts into boolean signals, using a filter configuration to pick which property
 * counts. load() asks the ContentProvider to stream the config into a SAX handler. Each pass
 * element read there overwrites the shared uri field, so the last one wins. putValue, called
 * through the input channel, forwards a Boolean value to the wrapped BooleanChannel only when its
 * property name equals that uri. setContentProvider must come before load, and load before any
 * putValue that should match.
 */
package com.tibco.xml.runtime.channel;

import com.tibco.xml.channel.content.ContentConsumer;
import com.tibco.xml.channel.content.ContentProvider;
import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.Loadable;
import com.tibco.xml.runtime.channel2.BooleanChannel;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class FilterConfigChannel implements ChannelComponent, PropertyHandler, Loadable, ContentConsumer {
	public static final String INPUT_CHANNEL = "input";

	public static final String BOOLEAN_CHANNEL = "boolean";

	public static final String STRING_CHANNEL = "string";

	public static final String NUMBER_CHANNEL = "number";

	/**
	 * The input channel is this object itself, acting as the PropertyHandler.
	 */
	public Object getChannel(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return this;
		}
		if (channelName.equals(BOOLEAN_CHANNEL)) {
			// The boolean channel, along with its type and mode below, is delegated to the wrapped
			// BooleanChannel's "output" channel.
			return booleanChannel.getChannel("output");
		}

		throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
	}

	public String getChannelType(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
		}
		if (channelName.equals(BOOLEAN_CHANNEL)) {
			return booleanChannel.getChannelType("output");
		}

		throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
	}

	public int getChannelMode(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return 1;
		}
		if (channelName.equals(BOOLEAN_CHANNEL)) {
			return booleanChannel.getChannelMode("output");
		}

		throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
	}

	public String[] getChannelNames() {
		return new String[] {
			INPUT_CHANNEL, 
			BOOLEAN_CHANNEL
		};
	}
	private static final String FILTER_ELEMENT = "filter";

	private static final String PASS_ELEMENT = "pass";

	private static final String URI_ATTRIBUTE = "uri";

	public static final String WILDCARD = "*";
	private ContentProvider provider = null;
	private BooleanChannel booleanChannel = new BooleanChannel();

	public FilterConfigChannel() {
	}

	/**
	 * A fresh handler is used on each load. It fills the uri field as a side effect, and a later
	 * load replaces the value.
	 */
	public void load(String config) throws IOException, SAXException {
		FilterConfigHandler consumer = new FilterConfigHandler();
		provider.getContent(config, consumer);
	}

	public void setContentProvider(ContentProvider provider) {
		this.provider = provider;
	}

	/**
	 * While uri is null, equals returns false, so nothing is forwarded. Values that are not
	 * Boolean are also ignored.
	 */
	public void putValue(String propertyName, Object value) throws SAXException {
		if (propertyName.equals(uri) && value instanceof Boolean) {
			booleanChannel.onBoolean((Boolean) value);
		}
	}

	class FilterConfigHandler implements ContentHandler {
		public void setDocumentLocator(Locator arg0) {
		}

		public void startDocument() {
		}

		public void endDocument() {
		}

		public void startPrefixMapping(String prefix, String uri) {
		}

		public void endPrefixMapping(String prefix) {
		}

		public void startElement(String ns, String localName, String qName, Attributes attr) throws SAXException {
			// The filter element is accepted but has no effect; only pass elements change state.
			if (localName.equals(FILTER_ELEMENT)) {
			} else if (localName.equals(PASS_ELEMENT)) {
				// SAX returns null for a missing attribute, so a pass element with no uri
				// attribute clears the match.
				uri = attr.getValue(URI_ATTRIBUTE);
			}
		}

		public void endElement(String ns, String localName, String qName) {
		}

		public void characters(char[] chars, int start, int length) {
		}

		public void ignorableWhitespace(char[] chars, int start, int length) {
		}

		public void processingInstruction(String target, String data) {
		}

		public void skippedEntity(String name) {
		}
	}
	// Property name taken from the uri attribute of the last pass element
	private String uri = null;
}
