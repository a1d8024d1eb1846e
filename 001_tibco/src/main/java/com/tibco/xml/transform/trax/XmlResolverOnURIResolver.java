package com.tibco.xml.transform.trax;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.processor.XmlContentParser;
import com.tibco.xml.trax.XiNodeSource;

import java.io.IOException;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;


/**
 * Use a {@link URIResolver} to resolve documents. Use an {@link XmlContentHandler} 
 * to transfer Xml.
 * No caching is added. No new remarks are noticed.
 * 
 * @see URIResolver
 * @see XmlContentHandler
 */
final class XmlResolverOnURIResolver implements XmlResolver {

	// 
	//	Private data
	//
	
	private final URIResolver uriResolver;
	
	//
	//	XmlResolver methods
	//

	/**
	 * Resolve a document.
	 * @param systemId uri.
	 * @param baseURI base uri.
	 * @param xmlContentHandler to which Xml is output.
	 */
	public void document(String systemId, String baseURI, XmlContentHandler xmlContentHandler)
		throws SAXException, IOException {
		try {
			final Source s = uriResolver.resolve(systemId, baseURI);
			// A null Source from the resolver writes nothing to the handler and raises no error.
			if (s != null) {
				// Node sources are copied as a tree. Stream and SAX sources are parsed into the
				// same handler.
				if(s instanceof XiNodeSource) {
					final XiNodeSource xns = (XiNodeSource)s;
					XmlTreeNodeSupport.deepCopy(
							xns.getNode()
							, true, null, true, xmlContentHandler);
				}
				else if(s instanceof StreamSource) {
					final InputSource is = SourceConverter.getInputSource((StreamSource)s);
					final XmlContentParser parser = new XmlContentParser(xmlContentHandler);
					parser.parse(is);
				}
				else if(s instanceof SAXSource) {
					final SAXSource saxs = (SAXSource)s;
					// Only the InputSource is taken. Any XMLReader held by the SAXSource is not
					// used, because a new XmlContentParser does the parsing.
					final InputSource is = saxs.getInputSource();
					final XmlContentParser parser = new XmlContentParser(xmlContentHandler);
					parser.parse(is);
				}
				else {
					// Any other Source type is rejected rather than skipped.
					throw new SAXException(s.getClass().getName() 
						+ " is not supported by " + getClass().getName());
				}
			}
		}
		catch (TransformerException e) {
			// The method may only throw SAXException or IOException, so a resolver failure is
			// wrapped.
			throw new SAXException(e);
		}
		catch (RuntimeException e) {
		    // Runtime exceptions are printed and then rethrown unchanged.
		    e.printStackTrace();
		    throw e;
		}
	}

	//
	//	Public API
	//

	/**
	 * Create a resolver based on the specified URIResolver.
	 * @param uriResolver used to resolve documents.
	 */
	public XmlResolverOnURIResolver(URIResolver uriResolver) {
		this.uriResolver = uriResolver;
	}

}
