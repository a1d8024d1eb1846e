/*
 * Lets the expression engine load documents through a JAXP URIResolver: document asks the resolver
 * for a Source and replays its content into the given content handler. XiNode sources are
 * deep-copied into the handler, stream and SAX sources are parsed by an XmlContentParser that
 * feeds it, and any other kind of source fails. TransformerImpl builds one of these per run over
 * its active resolver, which is never null there.
 */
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

final class URIResolvingXmlResolver implements XmlResolver {
   private final URIResolver uriResolver;

   public URIResolvingXmlResolver(URIResolver uriResolver) {
      this.uriResolver = uriResolver;
   }

   public void document(String href, String base, XmlContentHandler contentHandler) throws SAXException, IOException {
      try {
         Source source = this.uriResolver.resolve(href, base);
         // A null Source emits nothing and returns normally, leaving the handler without a
         // document.
         if (source != null) {
            if (source instanceof XiNodeSource) {
               XmlTreeNodeSupport.deepCopy(((XiNodeSource)source).getNode(), true, null, true, contentHandler);
            } else if (source instanceof StreamSource) {
               StreamSource stream = (StreamSource)source;
               InputSource inputSource = StreamSourceConverter.toInputSource(stream);
               XmlContentParser parser = new XmlContentParser(contentHandler);
               parser.parse(inputSource);
            } else {
               if (!(source instanceof SAXSource)) {
                  throw new SAXException("" + source.getClass().getName() + " is not supported by " + this.getClass().getName());
               }

               SAXSource saxSource = (SAXSource)source;
               // Only the SAX source's InputSource is used; any XMLReader the source carries is
               // not consulted.
               InputSource inputSource = saxSource.getInputSource();
               XmlContentParser parser = new XmlContentParser(contentHandler);
               parser.parse(inputSource);
            }
         }

      } catch (TransformerException e) {
         // Resolver failures are wrapped as SAXException to fit the XmlResolver signature, while
         // runtime exceptions are printed and then rethrown unchanged.
         throw new SAXException(e);
      } catch (RuntimeException e) {
         e.printStackTrace();
         throw e;
      }
   }
}
