/*
 * Adapts a JAXP URIResolver to the XmlResolver interface: document resolves href against base and
 * streams the resulting source into the given content handler as XML events. Node sources are
 * deep-copied, stream and SAX sources are parsed, and any other kind of source is rejected with a
 * SAXException.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.processor.XmlContentParser;
import com.tibco.xml.trax.XiNodeSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlResolverOnURIResolver implements XmlResolver {
	private final URIResolver uriResolver;

	public XmlResolverOnURIResolver(URIResolver uriResolver) {
		this.uriResolver = uriResolver;
	}

	public void document(final String href, final String base, final XmlContentHandler xmlHandler)
	throws SAXException, IOException {
		final Source source;
		try {
			source = uriResolver.resolve(href, base);
			// A null source from the resolver produces no events and no error.
			if (source != null) {
				if (source instanceof XiNodeSource) {
					XiNodeSource xiNodeSource = (XiNodeSource) source;
					XmlTreeNodeSupport.deepCopy(xiNodeSource.getNode(), true, null, true, xmlHandler);
				} else if (source instanceof StreamSource) {
					final StreamSource streamSource = (StreamSource) source;
					final InputSource inputSource = toInputSource(streamSource);
					new XmlContentParser(xmlHandler).parse(inputSource);
				} else if (source instanceof SAXSource) {
					final SAXSource saxSource = (SAXSource) source;
					final InputSource inputSource = saxSource.getInputSource();
					new XmlContentParser(xmlHandler).parse(inputSource);
				} else {
					throw new SAXException(source.getClass().getName() + " is not supported by " + getClass().getName());
				}
			}
		} catch (TransformerException e) {
			throw new SAXException(e);
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		} 
	}
	private static InputSource toInputSource(final StreamSource source) {
		final InputSource inputSource;
        InputStream inputStream = source.getInputStream();
        // A byte stream takes precedence over a reader; otherwise the reader, possibly null, is
        // used, and the parser then opens the system id.
        if (inputStream != null) {
            inputSource = new InputSource(inputStream);
        } else {
        	Reader reader = source.getReader();
        	if (reader == null && source.getSystemId() == null) {
        		// Neither a stream, a reader nor a system id is available: parse an empty
        		// placeholder element instead.
        		reader = new StringReader("<foo/>");
        	}
    		inputSource = new InputSource(reader);
        }
        // Public and system ids are copied in every branch, so relative references in the parsed
        // document can resolve against the system id.
        inputSource.setPublicId(source.getPublicId());
        inputSource.setSystemId(source.getSystemId());
		return inputSource;
	}
}
