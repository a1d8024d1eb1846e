/*
 * Adapts a javax URIResolver to XmlResolver by resolving href against base and replaying the
 * resulting document as events into the given XmlContentHandler. The Source type chooses the path:
 * an XiNodeSource's node tree is deep-copied into the handler, a StreamSource is converted to an
 * InputSource and parsed, and a SAXSource's InputSource is parsed. Any other Source type raises a
 * SAXException naming both classes.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.data.primitive.XmlTreeNode;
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
 * Turns a URIResolver into an XmlResolver. 
 */
public final class XmlResolverOnURIResolver implements XmlResolver {
  /**
   * 
   * @param uriResolver must not be null. 
   */
  public XmlResolverOnURIResolver(URIResolver uriResolver) {
    this.uriResolver = uriResolver;
  }
  /**
   * A null Source returns without sending any event to the handler. A TransformerException thrown
   * during resolution is wrapped in a SAXException, and runtime exceptions are printed and
   * rethrown unchanged.
   */
  public void document(String href, String base, XmlContentHandler xch)
      throws SAXException, IOException {
    try {
      Source src = uriResolver.resolve(href, base);
      if (src == null) {
        // Have whatever will happen if there is no document happen
      } else if (src instanceof XiNodeSource) {
        XiNodeSource nodeSrc = (XiNodeSource) src;
        XmlTreeNode doc = nodeSrc.getNode();
        XmlTreeNodeSupport.deepCopy(doc, true, null, true, xch);
      } else if (src instanceof StreamSource) {
        StreamSource streamSrc = (StreamSource)src;
        InputSource inputSrc = toInputSource(streamSrc);
        XmlContentParser parser = new XmlContentParser(xch);
        parser.parse(inputSrc);
      } else if (src instanceof SAXSource) {
        SAXSource saxSrc = (SAXSource) src;
        InputSource inputSrc = saxSrc.getInputSource();
        // The reader in saxSrc is ignored
        XmlContentParser parser = new XmlContentParser(xch);
        parser.parse(inputSrc);
      } else {
        final String msg = src.getClass().getName() + " is not supported by " + getClass().getName();
        throw new SAXException(msg);
      }
    } catch (TransformerException e) {
      throw new SAXException(e);
    } catch (RuntimeException e) {
      e.printStackTrace();
      throw e;
    }
  }
  private final URIResolver uriResolver;
  /**
   * The byte stream is preferred over the reader. When only a system id is present, the returned
   * InputSource has no stream or reader, so the parser must locate the document through the system
   * id. The public and system ids are copied in every case.
   */
  private static InputSource toInputSource(StreamSource streamSrc) {
    InputSource inputSrc;
    InputStream inputStream = streamSrc.getInputStream();
    if (inputStream != null) {
      inputSrc = new InputSource(inputStream);
    } else {
      Reader reader = streamSrc.getReader();
      // With neither a stream, a reader nor a system id, a fixed one-element document is parsed.
      if (reader == null && streamSrc.getSystemId() == null) {
        reader = new StringReader("<foo/>");
      }
      inputSrc = (reader != null) ? new InputSource(reader) : new InputSource();
    }
    inputSrc.setPublicId(streamSrc.getPublicId());
    inputSrc.setSystemId(streamSrc.getSystemId());
    return inputSrc;
  }
}
