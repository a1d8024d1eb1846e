/*
 * Translates SAX events into calls on an XmlEmitter. startElement reads the attribute list twice:
 * the first pass declares namespaces from xmlns attributes before the element is opened, and the
 * second emits the ordinary attributes after openElement. When a parser reports no local names,
 * the prefix and local part are split from the qualified name, and the prefix is resolved through
 * the emitter's current namespace bindings. An optional NamespaceContext pre-declares its prefixes
 * on the emitter at construction.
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

public class SAXContent2XmlEmitter extends DefaultHandler {

    XmlEmitter emitter;

    public SAXContent2XmlEmitter(XmlEmitter emitter) {
        this(emitter, null);
    }

    /**
     * Every prefix from the context is declared except "", "xml" and "xmlns" in any letter case. A
     * lookup failure is rethrown unchecked as RuntimeWrapException.
     */
    public SAXContent2XmlEmitter(XmlEmitter emitter, NamespaceContext nsContext) {
        this.emitter = emitter;
        if (nsContext != null) {
            try {
                Iterator prefixes = nsContext.getPrefixes();
                while (prefixes.hasNext()) {
                    String prefix = (String) prefixes.next();
                    if (!prefix.equals("") && !prefix.equals("xml")
                            && !prefix.equalsIgnoreCase("xmlns")) {
                        this.emitter.declareNamespace(nsContext.getNamespaceURIForPrefix(prefix), prefix);
                    }
                }
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                throw new RuntimeWrapException(e);
            }

        }
    }

    /**
     * Declarations reach the emitter before the startElement they belong to, ahead of openElement.
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        emitter.declareNamespace(uri, prefix);
    }

    public void endPrefixMapping(String arg0) throws SAXException {
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        //uri can be "" so normalize it in case it is
        uri = NoNamespace.normalizeNamespaceURI(uri);

        // The first pass runs before openElement so this element's own namespace declarations are
        // in scope when its name is resolved.
        processAttributes(attributes, true);

        // Without a local name, the prefix of qName is resolved by the emitter, and an unknown
        // prefix surfaces as SAXException.
        if (localName == null || localName.equals("")) {
            try {
                String prefix = XMLStringUtilities.getNamePrefix(qName);
                uri = emitter.getNamespaceURIForPrefix(prefix);
                localName = XMLStringUtilities.getUnqualifiedName(qName);
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                // Something didn't map
                throw new SAXException(e);
            }
        }
        emitter.openElement(ExpandedName.makeName(uri, localName));

        // The second pass emits only the non-namespace attributes, now that the element is open.
        processAttributes(attributes, false);
    }

    /**
     * With doNamespaces true, only namespace attributes are acted on; with false, only the others.
     * The name recovery below runs in both passes.
     */
    private void processAttributes(Attributes attributes, boolean doNamespaces) throws SAXException {
        int attlen = attributes.getLength();
        for (int i = 0; i < attlen; i++) {
            String attURI = attributes.getURI(i);
            String attqName = attributes.getQName(i);
            String attlocalName = attributes.getLocalName(i);
            // normalize uri
            if ("".equals(attURI)) {
                // An empty attribute URI is treated as no namespace.
                attURI = null;
            }
            // when no local name is reported, recover the namespace URI and
            // local name from the qualified name, mapping the xmlns prefix
            // to the XMLNS URI
            if ((attlocalName == null || attlocalName.equals(""))) {
                try {
                    String attprefix = XMLStringUtilities.getNamePrefix(attqName);
                    if (attprefix.equals("")) {
                        if (attqName.equals("xmlns")) {
                            // xmlns= as attribute
                            attURI = "http://www.w3.org/2000/xmlns/";
                        } else {
                            // some other attribute no namespace
                            attURI = null;
                        }
                    } else {
                        if (attprefix.equals("xmlns")) {
                            attURI = "http://www.w3.org/2000/xmlns/";
                        } else if (!doNamespaces) {
                            attURI = emitter.getNamespaceURIForPrefix(attprefix);
                        }
                    }
                    // Use qname in the event of a missing local name
                    attlocalName = XMLStringUtilities.getUnqualifiedName(attqName);
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    // Something didn't map
                    throw new SAXException(e);
                }
            }
            // An attribute counts as a namespace declaration when its qName starts with "xmlns",
            // or when it has no qName but carries the XMLNS URI.
            boolean isNS = ((attqName == null && "http://www.w3.org/2000/xmlns/".equals(attURI)) || (attqName
                    != null && attqName.startsWith("xmlns")));
            if (isNS && doNamespaces) {
                // have to declare any namespace declarations BEFORE
                // the attributes
                String namespacePrefix;
                String namespaceURI;
                namespaceURI = attributes.getValue(i);
                if ("".equals(namespaceURI)) {
                    // An empty value is passed as a null URI.
                    namespaceURI = null;
                }
                namespacePrefix = attlocalName;
                // The local name is the declared prefix: "xmlns:p" gives "p", and a bare "xmlns"
                // gives the default prefix "".
                if (attlocalName.equals("xmlns")) {
                    namespacePrefix = "";
                }
                emitter.declareNamespace(namespaceURI, namespacePrefix);
            } else if (!isNS && !doNamespaces) {
                // now do the real attributes
                ExpandedName attName = ExpandedName.makeName(attURI, attlocalName);
                emitter.attribute(attName, attributes.getValue(i));
            }
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        emitter.closeElement();
    }

    public void characters(char[] data, int start, int extent) throws SAXException {
        // Empty character runs produce no text call.
        if (extent == 0)
            return;

        emitter.text(new String(data, start, extent));
    }

    /**
     * Skipped entities are passed on as entity references.
     */
    public void skippedEntity(String ename) throws SAXException {
        emitter.entityRef(ename);
    }
}
