// Stand-in for com.tibco.genxdm.extras.io.PrettyPrintFilter, of an outside helper library for the
// org.genxdm library that is not in these parts and not served: indents element-only content by two
// spaces a level; whitespace between elements is replaced, mixed content is left as it is.
package com.tibco.genxdm.extras.io;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.Deque;

import org.genxdm.io.ContentHandler;

public class PrettyPrintFilter implements ContentHandler {
    private final ContentHandler output;
    /** Per open element: {has child elements, has non-whitespace text}. */
    private final Deque<boolean[]> open = new ArrayDeque<boolean[]>();
    private String pendingWhitespace = "";

    public PrettyPrintFilter(ContentHandler output) {
        this.output = output;
    }

    private boolean mixed() {
        return !open.isEmpty() && open.peek()[1];
    }

    /** Before a child element, comment or instruction: a new indented line, unless content is mixed. */
    private void indentChild() {
        if (mixed()) {
            flushWhitespace();
        } else if (!open.isEmpty()) {
            open.peek()[0] = true;
            output.text("\n" + "  ".repeat(open.size()));
        }
        pendingWhitespace = "";
    }

    private void flushWhitespace() {
        if (!pendingWhitespace.isEmpty()) {
            output.text(pendingWhitespace);
        }
    }

    @Override
    public void startDocument(URI documentURI, String docTypeDecl) {
        output.startDocument(documentURI, docTypeDecl);
    }

    @Override
    public void endDocument() {
        output.endDocument();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String prefix) {
        indentChild();
        open.push(new boolean[2]);
        output.startElement(namespaceURI, localName, prefix);
    }

    @Override
    public void namespace(String prefix, String namespaceURI) {
        output.namespace(prefix, namespaceURI);
    }

    @Override
    public void attribute(String namespaceURI, String localName, String prefix, String value) {
        output.attribute(namespaceURI, localName, prefix, value);
    }

    @Override
    public void endElement() {
        boolean[] element = open.pop();
        if (element[0] && !element[1]) {
            output.text("\n" + "  ".repeat(open.size()));
        } else {
            flushWhitespace();
        }
        pendingWhitespace = "";
        output.endElement();
    }

    @Override
    public void text(String data) {
        if (data.trim().isEmpty() && !mixed()) {
            pendingWhitespace += data;
            return;
        }
        if (!open.isEmpty()) {
            open.peek()[1] = true;
        }
        output.text(pendingWhitespace + data);
        pendingWhitespace = "";
    }

    @Override
    public void comment(String value) {
        indentChild();
        output.comment(value);
    }

    @Override
    public void processingInstruction(String target, String data) {
        indentChild();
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
