package com.tibco.xml.transform.trax;

import com.tibco.io.uri.URI;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.processor.XmlContentParser;
import com.tibco.xml.trax.XiNodeBucket;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;

import java.io.IOException;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A URIResolver that parses the referenced document into an XiNode.
 */
class TmURIResolver implements URIResolver {

  private final DefaultTransformerFactory factory;
  /**
   * Resolve an href, relative to a base URI if one is given, and parse it.
   * 
   * @param href
   *            A href value that is an IRI reference.
   * @param baseURI -
   *            base uri to resolve the above
   */
  public Source resolve(String href, String baseURI) throws TransformerException {
    // A new parser and tree builder are made on every call, so each resolved document is parsed
    // afresh.
    XmlContentParser parser = new XmlContentParser();
    XmlCursor4XiNode cursor = new XmlCursor4XiNode();
    parser.setXmlContentHandler(new 
    		Validator_XmlContent_Remark_ExternalCache(cursor));
    try {
      if (baseURI != null) {
        // href is resolved against baseURI, and the resolved full name becomes the document's base
        // URI, so its own relative references resolve from there.
        URI base = new URI(baseURI);
        URI uri = new URI(base,href);
        InputSource is = new InputSource( uri.getFullName());
        parser.parse(is);
        XiNode result = cursor.getNode();
        result.setBaseURI(is.getSystemId());
        return new XiNodeBucket(result);
      }
      else {
        // Without a base, href is used unchanged both as the system id and as the base URI.
        parser.parse(new InputSource(href));
        XiNode result = cursor.getNode();
        result.setBaseURI(href);
        return new XiNodeBucket(result);
      }
    } catch (SAXException e) {
      // Parse and I/O failures are both reported as TransformerException.
      throw new TransformerException(e);
    } catch (IOException e) {
      throw new TransformerException(e);
    }
  }
  
  public TmURIResolver(DefaultTransformerFactory tmTemplates) {
    this.factory = tmTemplates;
  }

}
