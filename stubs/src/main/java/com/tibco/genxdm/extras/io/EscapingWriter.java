// Stand-in for com.tibco.genxdm.extras.io.EscapingWriter, of an outside helper library for the org.genxdm
// library that is not in these parts and not served: writes tree events as XML text, escaping
// character data and attribute values.
package com.tibco.genxdm.extras.io;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.Deque;

import org.genxdm.io.ContentHandler;

public class EscapingWriter implements ContentHandler {
    private final Writer writer;
    private boolean declaration = true;
    private boolean startTagOpen;
    private final Deque<String> names = new ArrayDeque<String>();

    public EscapingWriter(Writer writer) {
        this.writer = writer;
    }

    public void suppressXmlDeclaration() {
        declaration = false;
    }

    private void write(String s) {
        try {
            writer.write(s);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void closeStartTag() {
        if (startTagOpen) {
            write(">");
            startTagOpen = false;
        }
    }

    private static String escape(String s, boolean attribute) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '\r': sb.append("&#13;"); break;
            case '"': sb.append(attribute ? "&quot;" : "\""); break;
            case '\n': sb.append(attribute ? "&#10;" : "\n"); break;
            case '\t': sb.append(attribute ? "&#9;" : "\t"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String qualified(String prefix, String localName) {
        return (prefix == null || prefix.isEmpty()) ? localName : prefix + ":" + localName;
    }

    @Override
    public void startDocument(URI documentURI, String docTypeDecl) {
        if (declaration) {
            write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        }
    }

    @Override
    public void endDocument() {
        closeStartTag();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String prefix) {
        closeStartTag();
        String name = qualified(prefix, localName);
        write("<" + name);
        names.push(name);
        startTagOpen = true;
    }

    @Override
    public void namespace(String prefix, String namespaceURI) {
        write(" " + qualified(prefix.isEmpty() ? null : "xmlns", prefix.isEmpty() ? "xmlns" : prefix) + "=\""
                + escape(namespaceURI, true) + "\"");
    }

    @Override
    public void attribute(String namespaceURI, String localName, String prefix, String value) {
        write(" " + qualified(prefix, localName) + "=\"" + escape(value, true) + "\"");
    }

    @Override
    public void endElement() {
        String name = names.pop();
        if (startTagOpen) {
            write("/>");
            startTagOpen = false;
        } else {
            write("</" + name + ">");
        }
    }

    @Override
    public void text(String data) {
        closeStartTag();
        write(escape(data, false));
    }

    @Override
    public void comment(String value) {
        closeStartTag();
        write("<!--" + value + "-->");
    }

    @Override
    public void processingInstruction(String target, String data) {
        closeStartTag();
        write("<?" + target + (data.isEmpty() ? "" : " " + data) + "?>");
    }

    @Override
    public void flush() throws IOException {
        writer.flush();
    }

    @Override
    public void close() throws IOException {
        writer.close();
    }
}
