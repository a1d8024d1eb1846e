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

/**
 * A delegate to an {@link URIResolver}.
 *
 *
 */
public final class UriXmlResolver implements XmlResolver {

	/**
	 * Invoke {@link URIResolver#resolve(String, String)} to generate a {@link Source},
	 * and convert the output to a stream of SAX events.
	 *
	 * @see com.tibco.xml.data.primitive.XmlResolver#document(String, String, XmlContentHandler)
	 */
	public void document(String href, String base, XmlContentHandler output) throws SAXException, IOException {
		try {
			Source source = resolver.resolve(href, base);
			// A null source writes nothing and does not raise an error.
			if (source != null) {
				if (source instanceof XiNodeSource) {
					// An in-memory node is copied straight to the output without being parsed.
					XmlTreeNodeSupport.deepCopy(((XiNodeSource) source).getNode(), true, null, true, output);
				}
				else if (source instanceof StreamSource) {
					InputSource saxSource = toInputSource((StreamSource) source);
					new XmlContentParser(output).parse(saxSource);
				}
				else if (source instanceof SAXSource) {
                    // Only the InputSource is taken from the SAXSource. Parsing always goes
                    // through XmlContentParser.
                    InputSource saxSource = ((SAXSource) source).getInputSource();
                    new XmlContentParser(output).parse(saxSource);
				}
				else {
					throw new SAXException(source.getClass().getName()+" is not supported by "+getClass().getName());
				}
			}
		} catch (TransformerException e) {
			// Wrapped because the XmlResolver signature allows only SAXException and IOException.
			throw new SAXException(e);
        } catch (RuntimeException re) {
        	// Runtime exceptions are printed and then rethrown unchanged.
        	re.printStackTrace();
        	throw re;
        }
	}

	/**
	 * Create a SAX {@link InputSource} from a JAXP {@link StreamSource}.
	 *
	 * @param source Source to convert.
	 * @return A non-null instance.
	 */
	private static InputSource toInputSource(StreamSource source) {
		InputSource ret;
		// A byte stream is preferred over a reader when both are set.
		InputStream stream= source.getInputStream();
		if (stream != null) {
			ret= new InputSource(stream);
		} else {
			Reader reader= source.getReader();
			if (reader == null && source.getSystemId() == null) {
			    // neither stream, reader nor system ID available, fall back to a placeholder document.
			    reader = new StringReader("<foo/>");
			}
			ret= (reader != null) ? new InputSource(reader) : new InputSource();
		}
		// Keeps the IDs so the parser can resolve relative references against the system ID and
		// report locations.
		ret.setPublicId(source.getPublicId());
		ret.setSystemId(source.getSystemId());
		return ret;
	}

	/**
	 * @param resolver JAXP resolver.
	 */
	public UriXmlResolver(URIResolver resolver) {
		this.resolver = resolver;
	}

	private final URIResolver resolver;
}
