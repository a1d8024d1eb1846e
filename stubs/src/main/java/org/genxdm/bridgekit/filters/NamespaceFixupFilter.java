// Stand-in for org.genxdm.bridgekit.filters.NamespaceFixupFilter (not served): passes
// tree events on and declares every namespace that an element or attribute name uses and the output
// has not bound yet, inventing a prefix for a namespaced attribute that has none.
package org.genxdm.bridgekit.filters;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;

import org.genxdm.io.ContentHandler;

public class NamespaceFixupFilter implements ContentHandler {
    private ContentHandler output;
    private final Deque<Map<String, String>> scopes = new ArrayDeque<Map<String, String>>();
    private String[] pendingElement;
    private final List<String[]> pendingAttributes = new ArrayList<String[]>();

    public void setOutputContentHandler(ContentHandler output) {
        this.output = output;
    }

    private String lookup(String prefix) {
        if (prefix.equals(XMLConstants.XML_NS_PREFIX)) {
            return XMLConstants.XML_NS_URI;
        }
        for (Map<String, String> scope : scopes) {
            if (scope.containsKey(prefix)) {
                return scope.get(prefix);
            }
        }
        return prefix.isEmpty() ? "" : null;
    }

    private void declare(String prefix, String namespaceURI) {
        scopes.peek().put(prefix, namespaceURI);
        output.namespace(prefix, namespaceURI);
    }

    /** Ends a start tag: writes the element, the namespaces its names need, then its attributes. */
    private void flushStartTag() {
        if (pendingElement == null) {
            return;
        }
        String ns = pendingElement[0];
        String prefix = pendingElement[2];
        if (!ns.equals(lookup(prefix))) {
            declare(prefix, ns);
        }
        for (String[] a : pendingAttributes) {
            if (!a[0].isEmpty() && (a[2].isEmpty() || !a[0].equals(lookup(a[2])))) {
                a[2] = a[2].isEmpty() ? "ns0" : a[2];
                for (int i = 1; lookup(a[2]) != null && !a[0].equals(lookup(a[2])); i++) {
                    a[2] = "ns" + i;
                }
                if (lookup(a[2]) == null) {
                    declare(a[2], a[0]);
                }
            }
            output.attribute(a[0], a[1], a[2], a[3]);
        }
        pendingElement = null;
        pendingAttributes.clear();
    }

    @Override
    public void startDocument(URI documentURI, String docTypeDecl) {
        output.startDocument(documentURI, docTypeDecl);
    }

    @Override
    public void endDocument() {
        flushStartTag();
        output.endDocument();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String prefix) {
        flushStartTag();
        pendingElement = new String[] { namespaceURI == null ? "" : namespaceURI, localName, prefix == null ? "" : prefix };
        scopes.push(new HashMap<String, String>());
        output.startElement(pendingElement[0], localName, pendingElement[2]);
    }

    @Override
    public void namespace(String prefix, String namespaceURI) {
        if (!namespaceURI.equals(lookup(prefix))) {
            declare(prefix, namespaceURI);
        }
    }

    @Override
    public void attribute(String namespaceURI, String localName, String prefix, String value) {
        pendingAttributes.add(new String[] { namespaceURI == null ? "" : namespaceURI, localName, prefix == null ? "" : prefix, value });
    }

    @Override
    public void endElement() {
        flushStartTag();
        scopes.pop();
        output.endElement();
    }

    @Override
    public void text(String data) {
        flushStartTag();
        output.text(data);
    }

    @Override
    public void comment(String value) {
        flushStartTag();
        output.comment(value);
    }

    @Override
    public void processingInstruction(String target, String data) {
        flushStartTag();
        output.processingInstruction(target, data);
    }

    @Override
    public void flush() throws IOException {
        output.flush();
    }

    @Override
    public void close() throws IOException {
        output.close();
    }
}
