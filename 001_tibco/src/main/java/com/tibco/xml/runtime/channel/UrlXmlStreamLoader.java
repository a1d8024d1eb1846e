/*
 * Loads XML for URLs that arrive on the input channel and turns the parsed content into an
 * XmlStream. Each URL's external form goes to the ContentProvider, which feeds the SAX events into
 * the "ContentHandler" channel of a SAXContent2XmlStream. The output channel and its type and mode
 * are all taken from that converter's "XmlStreamSupplier" channel. setContentProvider must be
 * called before the first URL arrives.
 */
package com.tibco.xml.runtime.channel;

import com.tibco.xml.channel.content.ContentConsumer;
import com.tibco.xml.channel.content.ContentProvider;
import com.tibco.xml.processor.SAXContent2XmlStream;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.data.UrlListener;

import java.net.URL;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class UrlXmlStreamLoader implements ChannelComponent, ContentConsumer {
	public static final String INPUT_CHANNEL = "input";

	public static final String OUTPUT_CHANNEL = "output";

	public Object getChannel(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return input;
		}
		// Output is delegated entirely to the converter, so consumers attach to its supplier.
		if (channelName.equals(OUTPUT_CHANNEL)) {
			return xmlStream.getChannel("XmlStreamSupplier");
		}

		throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
	}

	public String getChannelType(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return "com.tibco.xml.runtime.connector.UrlConnectionBuilder";
		}
		if (channelName.equals(OUTPUT_CHANNEL)) {
			return xmlStream.getChannelType("XmlStreamSupplier");
		}

		throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
	}

	public int getChannelMode(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return 1;
		}
		if (channelName.equals(OUTPUT_CHANNEL)) {
			return xmlStream.getChannelMode("XmlStreamSupplier");
		}

		throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
	}

	public String[] getChannelNames() {
		return new String[] {
			INPUT_CHANNEL, 
			OUTPUT_CHANNEL
		};
	}
	private ContentProvider provider = null;
	private UrlListener input = new UrlXmlStreamInput();
	/**
	 * A single converter is shared by every URL, so the content of successive URLs passes through
	 * the same instance.
	 */
	private ChannelComponent xmlStream = new SAXContent2XmlStream();

	class UrlXmlStreamInput implements UrlListener {
		public void onUrl(URL url) throws SAXException {
			// A URL that arrives before a provider is set fails with an unchecked
			// RuntimeException.
			if (provider == null) {
				throw new RuntimeException("provider is null");
			}
			// The cast expects the converter's "ContentHandler" channel to be a SAX
			// ContentHandler.
			provider.getContent(url.toExternalForm(), (ContentHandler) xmlStream.getChannel("ContentHandler"));
		}
	}

	public void setContentProvider(ContentProvider provider) {
		this.provider = provider;
	}
}
