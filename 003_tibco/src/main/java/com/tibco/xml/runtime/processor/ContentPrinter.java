package com.tibco.xml.runtime.processor;

import com.tibco.xml.runtime.IBlackBox;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * ContentPrinter is a content consumer blackbox that can write the
 * content to a Writer.
 */
public class ContentPrinter implements IBlackBox, ContentHandler {

    public static final String CHANNEL_INPUT  = "input";

    private Writer writer = null;

    private boolean defaultWriter = false;

    /**
     * Default constructor that outputs to System.out
     */
    public ContentPrinter() {
        // A null writer is replaced by standard output at startDocument.
        this(null);
    }

    /**
     * Use this flavor to pass an alternate Writer intance for the output.
     * @param writer
     */
    public ContentPrinter(Writer writer) {
        this.writer = writer;
    }

    public Object getChannel(String name) {
        if (name.equals(CHANNEL_INPUT))  return this;
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+name+"')");
    }
    public String getChannelType(String name) {
        if (name.equals(CHANNEL_INPUT))  return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+name+"')");
    }
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_INPUT))  return 1;
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+name+"')");
    }
    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT };
    }

    //-------------------------------------------
    // ContentHandler methods:
    //
    public void setDocumentLocator(Locator arg0) {}

    /**
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        try {
            if (writer==null) { // default to System.out
                // Created lazily, so a printer built without a writer always writes to System.out.
                // Output is buffered until endDocument flushes it.
                writer = new PrintWriter(System.out);
                defaultWriter = true;
            }
            // Text and attribute values are escaped to ASCII below, so no encoding is declared.
            writer.write("<?xml version='1.0'?>\n");
        } catch (IOException ioe) {
            throw new SAXException(ioe);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        try {
            writer.flush();
            // Closing ends the writer's use, so one printer handles one document. The default
            // writer is only flushed, so System.out stays open.
            if (!defaultWriter) {
                writer.close();
            }
        } catch (IOException ioe) {
            throw new SAXException(ioe);
        }
    }

    /**
     * Prefix mapping events are ignored.
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri)
        throws SAXException
    {
        // no-op
    }

    /**
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(String prefix) throws SAXException {
        // no-op
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
     *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String uri, String localName, String qName,
        Attributes attributes) throws SAXException
    {
        try {
            writer.write("<");
            // Names are written unescaped. Prefix mapping events are dropped, so namespace
            // declarations appear only if they arrive as attributes.
            writer.write(qName);
            int n = attributes.getLength();
            for (int i = 0; i < n; i++) {
                writer.write(" ");
                writeAttribute(attributes.getQName(i), attributes.getValue(i));
            }
            writer.write(">");
        } catch (IOException ioe) {
            throw new SAXException(ioe);
        }
    } // startElement

    private void writeAttribute(String name, String value)
        throws IOException
    {
        writer.write(name);
        // Values are single-quoted; escapeText turns both quote characters into references, so
        // either is safe inside.
        writer.write("='");
        char[] value_chars = value.toCharArray();
        // Eight output chars per input char covers the worst case, a reference up to "&#65535;".
        // The shift overflows past 2^28 chars, so values must stay below that.
        char[] escaped = new char[value.length()<<3];
        int n = escapeText(value_chars, 0, value.length(), escaped);
        writer.write(escaped, 0, n);
        writer.write("'");
    } // writeAttribute

    /**
     * Escape a string appropriately for an XML content or attribute value.
     * (use of escapeText() depends on every call having a relatively small
     * value for len).
     * @param ch     buffer containing characters to be written.
     * @param start  starting character position to be escaped.
     * @param length length of characters to be escaped.
     * @param escaped  expanded buffer with escaped characters.
     * @return  Number of characters escaped
     */
    private static int escapeText(char[] ch, int start, int length, char[] escaped) {
        // Writes from index 0 of escaped whatever start is, and returns how many chars were
        // written.
        int i = 0;
        for (int k = start; k < (start + length); k++) {
            char ach = ch[k];
            if (ach == '<') {
                "&lt;".getChars(0, 4, escaped, i);
                i += 4;
            } else if (ach == '>') {
                "&gt;".getChars(0, 4, escaped, i);
                i += 4;
            } else if (ach == '&') {
                "&amp;".getChars(0, 5, escaped, i);
                i += 5;
            } else if (ach == '\"') {
                "&#34;".getChars(0, 5, escaped, i);
                i += 5;
            } else if (ach == '\'') {
                "&#39;".getChars(0, 5, escaped, i);
                i += 5;
            } else if (ach < 0x7f) {
                escaped[i++] = ach;
            } else {
                int cp = ach;
                if (Character.isHighSurrogate(ach) && k + 1 < start + length
                        && Character.isLowSurrogate(ch[k + 1])) {
                    cp = Character.toCodePoint(ach, ch[++k]);
                }
                escaped[i++] = '&';
                escaped[i++] = '#';
                String s = Integer.toString(cp);
                int len = s.length();
                s.getChars(0, len, escaped, i);
                i += len;
                escaped[i++] = ';';
            }
        }//for
        return i;
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    public void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        try {
            writer.write("</" + qName + '>');
        } catch (IOException ioe) {
            throw new SAXException(ioe);
        }
    }

    /**
     * Char content will also be escaped as needed so the output should
     * be well formed.
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length)
        throws SAXException
    {
        // Empty chunks write nothing and skip the buffer allocation.
        if (length == 0) {
            return;
        }
        try {
            // Same worst-case sizing as writeAttribute: 8 chars per input char, so length must
            // stay below 2^28.
            char[] escaped = new char[length<<3];
            int n = escapeText(ch, start, length, escaped);
            writer.write(escaped, 0, n);
        } catch (IOException ioe) {
            throw new SAXException(ioe);
        }
    }//characters

    /**
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(char[] ch, int start, int length)
        throws SAXException
    {
        // Empty chunks write nothing and skip the buffer allocation.
        if (length == 0) {
            return;
        }
        try {
            char[] escaped = new char[length<<3];
            int n = escapeText(ch, start, length, escaped);
            writer.write(escaped, 0, n);
        } catch (IOException ioe) {
            throw new SAXException(ioe);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String,
     *      java.lang.String)
     */
    public void processingInstruction(String target, String data)
        throws SAXException
    {
        try {
            // Target and data are written unescaped, separated by one space.
            writer.write("<?" + target + ' ' + data + "?>");
        } catch (IOException ioe) {
            throw new SAXException(ioe);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(String name) throws SAXException {
    }

}
