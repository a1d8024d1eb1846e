/*
 * Resolves href against base, parses the target document into an XiNode tree and returns it as an
 * XiNodeBucket source; TransformerImpl falls back to this resolver when no other is set. Parsing
 * runs through a remark-caching validator into a cursor that builds the node. Parse and I/O
 * failures are rethrown as TransformerException.
 */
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

class DefaultURIResolver2 implements URIResolver {
   private final DefaultTransformerFactory factory;

   public DefaultURIResolver2(DefaultTransformerFactory factory) {
      this.factory = factory;
   }

   public Source resolve(String href, String base) throws TransformerException {
      XmlContentParser parser = new XmlContentParser();
      XmlCursor4XiNode cursor = new XmlCursor4XiNode();
      parser.setXmlContentHandler(new Validator_XmlContent_Remark_ExternalCache(cursor));

      try {
         if (base != null) {
            // When a base is given, href is resolved against it, and the resulting full name is
            // used both as the parse location and as the node's base URI.
            URI uri = new URI(base);
            uri = new URI(uri, href);
            InputSource inputSource = new InputSource(uri.getFullName());
            parser.parse(inputSource);
            XiNode node = cursor.getNode();
            node.setBaseURI(inputSource.getSystemId());
            return new XiNodeBucket(node);
         } else {
            // Without a base, href is used as the system id exactly as given and also becomes the
            // node's base URI.
            parser.parse(new InputSource(href));
            XiNode node = cursor.getNode();
            node.setBaseURI(href);
            return new XiNodeBucket(node);
         }
      } catch (SAXException e) {
         throw new TransformerException(e);
      } catch (IOException e) {
         throw new TransformerException(e);
      }
   }
}
