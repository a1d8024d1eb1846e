/*
 * Loads XML content for URLs that arrive on the input channel and streams it to every connected
 * content handler. The UrlInput listener passes each URL's external form to the ContentProvider,
 * with the multicast helper as the target. That helper is returned directly as the output channel.
 * setContentProvider must be called before the first URL arrives.
 */
package com.tibco.xml.runtime.channel;

import com.tibco.xml.channel.content.ContentConsumer;
import com.tibco.xml.channel.content.ContentProvider;
import com.tibco.xml.channel.content.helpers.ContentMulticastHelper;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.data.UrlListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class UrlContentLoader implements ChannelComponent, ContentConsumer {
	public static final String INPUT_CHANNEL = "input";

	public static final String OUTPUT_CHANNEL = "output";

	/**
	 * Input returns the URL listener, and output returns the multicast helper itself. Any other
	 * name throws IllegalArgumentException.
	 */
	public Object getChannel(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return input;
		}
		if (channelName.equals(OUTPUT_CHANNEL)) {
			return output;
		}

		throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
	}

	public String getChannelType(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return "com.tibco.xml.runtime.connector.UrlConnectionBuilder";
		}
		if (channelName.equals(OUTPUT_CHANNEL)) {
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		}

		throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
	}

	/**
	 * The input reports mode 1 and the output mode 0, as in the other loaders.
	 */
	public int getChannelMode(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return 1;
		}
		if (channelName.equals(OUTPUT_CHANNEL)) {
			return 0;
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
	private UrlListener input = new UrlInput();
	private ContentMulticastHelper output = new ContentMulticastHelper();
	private List listeners = new ArrayList();

	class UrlInput implements UrlListener {
		public void onUrl(URL url) throws SAXException {
			// A URL that arrives before a provider is set fails with an unchecked
			// RuntimeException, not a SAXException.
			if (provider == null) {
				throw new RuntimeException("provider is null");
			}
			// The provider drives the parse and pushes its SAX events into the helper, which
			// repeats them to each listener.
			provider.getContent(url.toExternalForm(), output);
		}
	}

	public void setContentProvider(ContentProvider provider) {
		this.provider = provider;
	}
}
