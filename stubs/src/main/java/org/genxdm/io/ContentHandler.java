// Stand-in for event handler of a streamed tree (not served): the events that
// Model.stream writes and the writers and filters of com.tibco.genxdm.extras.io receive.
package org.genxdm.io;

import java.io.IOException;

public interface ContentHandler {
    void startDocument(java.net.URI documentURI, String docTypeDecl);

    void endDocument();

    void startElement(String namespaceURI, String localName, String prefix);

    void namespace(String prefix, String namespaceURI);

    void attribute(String namespaceURI, String localName, String prefix, String value);

    void endElement();

    void text(String data);

    void comment(String value);

    void processingInstruction(String target, String data);

    void flush() throws IOException;

    void close() throws IOException;
}
