/*
 * Applies a stylesheet to DOM documents through the JAXP Transformer API and passes each result to
 * every DOM consumer on the output channel. The style channel takes a URI, loads that stylesheet
 * as a Document through the DocumentProvider and keeps it with its URI in shared fields. The data
 * channel handler reads those fields on each incoming document, transforms the document into a new
 * DOM and hands the result to the multicast helper. The provider must be set before a style URI
 * arrives, and a style URI should arrive before data documents.
 */
package com.tibco.xml.runtime.channel;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DocumentConsumer;
import com.tibco.xml.channel.dom.DocumentProvider;
import com.tibco.xml.channel.dom.helpers.DOMMulticastHelper;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.MissingConnectionException;
import com.tibco.xml.runtime.data.UriListener;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DocumentTransformer implements ChannelComponent, DocumentConsumer {
	public static final String DATA_CHANNEL = "data";

	public static final String STYLE_CHANNEL = "style";

	public static final String OUTPUT_CHANNEL = "output";

	public static final String DOCUMENT_CONSUMER = "DocumentConsumer";

	/**
	 * Maps each of the three channel names to the object that carries it; any other name throws
	 * IllegalArgumentException.
	 */
	public Object getChannel(String channelName) {
		if (channelName.equals(DATA_CHANNEL)) {
			return dataHandler;
		}
		if (channelName.equals(STYLE_CHANNEL)) {
			return styleInput;
		}
		if (channelName.equals(OUTPUT_CHANNEL)) {
			// The output endpoint is the multicast helper's own supplier channel, so consumers
			// attach to the helper directly.
			return output.getChannel("DOMSupplier");
		}

		throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
	}

	public String getChannelType(String channelName) {
		if (channelName.equals(DATA_CHANNEL)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		}
		if (channelName.equals(STYLE_CHANNEL)) {
			return "com.tibco.xml.runtime.connector.UriConnectionBuilder";
		}
		if (channelName.equals(OUTPUT_CHANNEL)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		}

		throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
	}

	/**
	 * Both inputs report mode 1 and the output reports mode 0, the same split the other components
	 * here use.
	 */
	public int getChannelMode(String channelName) {
		if (channelName.equals(DATA_CHANNEL)) {
			return 1;
		}
		if (channelName.equals(STYLE_CHANNEL)) {
			return 1;
		}
		if (channelName.equals(OUTPUT_CHANNEL)) {
			return 0;
		}

		throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
	}

	public String[] getChannelNames() {
		return new String[] {
			DATA_CHANNEL, 
			STYLE_CHANNEL, 
			OUTPUT_CHANNEL
		};
	}
	private DocumentProvider provider = null;
	private DOMHandler dataHandler = new DocumentTransformHandler();

	class DocumentTransformHandler implements DOMHandler {
		public void process(Document doc, String systemID) throws SAXException {
			// A new factory and transformer are built for each document, so a later style URI
			// takes effect on the next document.
			TransformerFactory tFactory = TransformerFactory.newInstance();
			// If the factory lacks DOM source or DOM result support, the document is dropped with
			// no error and nothing is output.
			if (tFactory.getFeature(DOMSource.FEATURE) && tFactory.getFeature(DOMResult.FEATURE)) {
				Transformer transform = null;
				try {
					// Uses the stylesheet and system id that the style channel stored last.
					transform = tFactory.newTransformer(new DOMSource(document, systemId));
				} catch (TransformerConfigurationException e) {
					throw new SAXException(e);
				}

				DOMSource in = new DOMSource(doc);
				// A non-null system id is attached so that relative references in the source
				// document resolve against it.
				if (systemID != null) {
					in.setSystemId(systemID);
				}
				DOMResult out = new DOMResult();
				try {
					transform.transform(in, out);
				} catch (TransformerException e) {
					throw new SAXException(e);
				}

				// The DOMResult was created without a node, so the transformer builds a new
				// Document, and the cast relies on that.
				Document result = (Document) out.getNode();
				output.process(result, null);
			}
		}
	}
	private UriListener styleInput = new DocumentUriInput();

	class DocumentUriInput implements UriListener {
		/**
		 * Without a provider no stylesheet can be loaded, so this fails with
		 * MissingConnectionException wrapped in a SAXException.
		 */
		public void onUri(String uri) throws SAXException {
			if (provider == null) {
				throw new SAXException(new MissingConnectionException("DocumentConsumer"));
			}
			document = provider.getDocument(uri);
			systemId = uri;
		}
	}
	/**
	 * Fans each transformed document out to every connected DOM consumer.
	 */
	private DOMMulticastHelper output = new DOMMulticastHelper();

	public void setDocumentProvider(DocumentProvider provider) {
		this.provider = provider;
	}
	// Stylesheet document and its system id, set through the style channel
	private Document document = null;
	private String systemId = null;
}
