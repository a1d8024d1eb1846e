/*
 * Turns SAX parse events into calls on an XmlEmitter: prefix mappings become namespace
 * declarations, elements are opened and closed, and attributes, text and skipped entities are
 * forwarded. Each startElement reads the attributes twice. The first pass declares namespaces
 * before openElement, and the second emits ordinary attributes after it, once those declarations
 * are in effect. A NamespaceContext given to the constructor has its prefixes declared before any
 * event arrives.
 */
package com.tibco.xml.processor;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 * Helper class for creating XmlEmitter streams out of SAX ContentHandler
 * messages.
 */
public class SAXContent2XmlEmitter extends DefaultHandler {
    XmlEmitter emitter;

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        // The emitter takes the URI first and the prefix second, the reverse of the SAX order.
        emitter.declareNamespace(uri, prefix);
    }

    public void endPrefixMapping(String prefix) throws SAXException {
    }

    public void startElement(String namespaceURI, String qName, String localName, Attributes atts) throws SAXException {
        namespaceURI = NoNamespace.normalizeNamespaceURI(namespaceURI);

        //Process namespace decls and prefixed names first
        processAttributes(atts, true);
        // Following ContentHandler order, qName holds the SAX local name and localName the
        // qualified name. When the local name is empty, the qualified name is split into a prefix,
        // resolved through the emitter, and its unqualified part. An unknown prefix becomes a
        // SAXException.
        if (qName == null || qName.equals("")) {
            try {
                String prefix = XMLStringUtilities.getNamePrefix(localName);
                namespaceURI = emitter.getNamespaceURIForPrefix(prefix);
                qName = XMLStringUtilities.getUnqualifiedName(localName);
            }
            catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                throw new SAXException(e);
            }
        }
        emitter.openElement(ExpandedName.makeName(namespaceURI, qName));
        //And again for non xmlns attributes
        processAttributes(atts, false);
    }

    /**
     * With namespaces true only xmlns attributes are acted on, and with false only the others, so
     * each attribute is emitted exactly once across the two calls.
     */
    private void processAttributes(Attributes atts, boolean namespaces) throws SAXException {
        for (int i = 0; i < atts.getLength(); i++) {
            String ns = atts.getURI(i);
            String qn = atts.getQName(i);
            String localName = atts.getLocalName(i);

            if ("".equals(ns)) ns = null;
            String prefix = "";

            // When SAX supplies no local name, it comes from the qualified name. A bare "xmlns" or
            // an "xmlns:" prefix selects the XMLNS namespace, and an unprefixed name has none. Any
            // other prefix is resolved only in the second pass, after the declarations have been
            // made.
            if (localName == null || localName.equals("")) {
                try {
                    prefix = XMLStringUtilities.getNamePrefix(qn);
                    if (prefix.equals("")) {
                        if (qn.equals("xmlns")) {
                            ns = "http://www.w3.org/2000/xmlns/";
                        } else {
                            ns = null;
                        }
                    } else if (prefix.equals("xmlns")) {
                        ns = "http://www.w3.org/2000/xmlns/";
                    } else if (!namespaces) {
                        ns = emitter.getNamespaceURIForPrefix(prefix);
                    }

                    localName = XMLStringUtilities.getUnqualifiedName(qn);
                }
                catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    throw new SAXException(e);
                }
            }

            // An attribute counts as a declaration when its qualified name begins with "xmlns",
            // or, when that name is null, when its namespace is XMLNS.
            boolean nsAtt = (qn == null && "http://www.w3.org/2000/xmlns/".equals(ns)) || (qn != null && qn.startsWith("xmlns"));
            if (nsAtt && namespaces) {
                String nsuri = atts.getValue(i);
                if ("".equals(nsuri)) nsuri = null;
                String prf = localName;
                // A default declaration "xmlns" is declared with an empty prefix, and an empty
                // value becomes a null URI.
                if (localName.equals("xmlns")) prf = "";
                emitter.declareNamespace(nsuri, prf);
            } else if (!nsAtt && !namespaces) {
                emitter.attribute(ExpandedName.makeName(ns, localName), atts.getValue(i));
            }
        }
    }

    public void endElement(String namespaceURI, String qName, String localName) throws SAXException {
        emitter.closeElement();
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // Zero-length text is not forwarded.
        if (length != 0) emitter.text(new String(ch, start, length));
    }

    public void skippedEntity(String name) throws SAXException {
        emitter.entityRef(name);
    }

    public SAXContent2XmlEmitter(XmlEmitter emitter) {
        // Without a context, no namespaces are declared in advance.
        this(emitter, null);
    }

    public SAXContent2XmlEmitter(XmlEmitter emitter, NamespaceContext context) {
        super();
        this.emitter = emitter;

        //Declare the supplied namespace context's prefixes up front
        if (context != null) {
            try {
                Iterator prefixes = context.getPrefixes();

                while (prefixes.hasNext()) {
                    String prefix = (String) prefixes.next();

                    //declare the prefix/NS if it's *not* one of the illegals
                    if (!prefix.equals("") && !prefix.equals("xml") && !prefix.equalsIgnoreCase("xmlns")) {
                        this.emitter.declareNamespace(context.getNamespaceURIForPrefix(prefix), prefix);
                    }
                }
            }
            catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                // A context that lists a prefix it cannot resolve fails construction with
                // RuntimeWrapException.
                throw new RuntimeWrapException(e);
            }
        }
    }
}
