/*
 * Applies an XSLT style sheet, loaded from a URI that arrives on the style channel, to each DOM
 * document that arrives on the data channel, and sends every result to the output multicaster.
 * StyleHandler loads the sheet through the document provider and keeps it, with its URI, in shared
 * fields, and TransformHandler builds a fresh transformer from those fields for each document.
 * setDocumentProvider must be called before a URI arrives, and a new URI replaces the sheet for
 * all later documents.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DocumentConsumer;
import com.tibco.xml.channel.dom.DocumentProvider;
import com.tibco.xml.channel.dom.helpers.DOMMulticastHelper;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.MissingConnectionException;
import com.tibco.xml.runtime.data.UriHandler;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Transforms DOM documents with a style sheet supplied on the style channel.
 */
public class DOMTransformDynamic
	implements DocumentConsumer, IBlackBox
{


public static final String CHANNEL_DATA = "data";

public static final String CHANNEL_STYLE = "style";

public static final String CHANNEL_OUTPUT = "output";

/**
 * Names the connection reported as missing when a style URI arrives without a document provider.
 */
public static final String CHANNEL_DOCUMENT_CONSUMER = "DocumentConsumer";

/**
 * data and style return the inner handlers; output returns the multicaster's supplier channel.
 */
public Object getChannel(String name) {
	if (name.equals(CHANNEL_DATA)) {
		return dataInput;
	} else if (name.equals(CHANNEL_STYLE)) {
		return styleInput;
	} else if (name.equals(CHANNEL_OUTPUT)) {
		return outputs.getChannel("DOMSupplier");
	}
	throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
}

public String getChannelType(String name) {
	if (name.equals(CHANNEL_DATA)) {
		return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
	} else if (name.equals(CHANNEL_STYLE)) {
		return "com.tibco.xml.runtime.connector.UriConnectionBuilder";
	} else if (name.equals(CHANNEL_OUTPUT)) {
		return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
	} 
	throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
}

public int getChannelMode(String name) {
	if (name.equals(CHANNEL_DATA)) {
		return 1;
	} else if (name.equals(CHANNEL_STYLE)) {
		return 1;
	} else if (name.equals(CHANNEL_OUTPUT)) {
		return 0;
	}
	throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
}

public String[] getChannelNames() {
	return new String[] {CHANNEL_DATA, CHANNEL_STYLE, CHANNEL_OUTPUT};
}

/**
 * Input channel DOM handler.
 */
class TransformHandler
	implements DOMHandler
{
	/**
	 * Transforms the document with the current style sheet, provided
	 * the factory supports DOM sources and results; otherwise the
	 * document is dropped.
	 */
	public void process(Document document, String systemId)
		throws SAXException
	{
		// A new factory and transformer are built for each document, so a new style sheet takes
		// effect at once, but the sheet is compiled again for every document.
		TransformerFactory factory = TransformerFactory.newInstance();

            boolean supportsDOM =
                factory.getFeature(DOMSource.FEATURE)
                && factory.getFeature(DOMResult.FEATURE);
            if (supportsDOM) {
        try {
            Transformer transformer =
            	factory.newTransformer(
            		new DOMSource(styleDocument, styleSystemId));

            DOMSource source = new DOMSource(document);
            // The system id becomes the source's base, so relative URIs met during the transform
            // resolve against the input's location.
            if (systemId != null) {
                source.setSystemId(systemId);
            }
            DOMResult result = new DOMResult();
            transformer.transform(source, result);
            // DOMResult was made without a node, so the processor creates a new Document, which is
            // sent on with a null system id.
            Document document2 = (Document)result.getNode();

            outputs.process(document2, null);
        } catch (TransformerConfigurationException e) {
			throw new SAXException(e);
        } catch (TransformerException te) {
			throw new SAXException(te);
        }
            }
	}
}

private DOMHandler dataInput = new TransformHandler();

/**
 * Style channel handler: loads the style sheet document.
 */
class StyleHandler
	implements UriHandler
{
	public void process(String uri)
		throws SAXException
	{
		// Without a provider this fails with a missing-connection error wrapped in SAXException,
		// and any sheet loaded earlier stays in place.
		if (documentProvider == null) {
			throw new SAXException(new MissingConnectionException(CHANNEL_DOCUMENT_CONSUMER));
		}
		// The URI is kept as the sheet's system id, so imports and includes in the sheet resolve
		// relative to it.
		styleDocument = documentProvider.getDocument(uri);
		styleSystemId = uri;
	}
}

private UriHandler styleInput = new StyleHandler();

/**
 * Some of our handlers need this
 */
private DocumentProvider documentProvider = null;

public void setDocumentProvider(DocumentProvider provider) {
	this.documentProvider = provider;
}

private DOMMulticastHelper outputs = new DOMMulticastHelper();

/**
 * Null until a style URI has been processed.
 */
private Document styleDocument = null;

private String styleSystemId = null;

}
