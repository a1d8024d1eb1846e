package com.tibco.xml.datamodel.helpers;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.util.Debug;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.serialization.XmlContentSerializer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.xml.sax.SAXException;

/**
 * Commonly used utilities for XiNode Serialization.
 * 
 */
public class XiSerializer {
    /**
     * This is shared static state used by every overload that takes no encoding. After
     * setPreferredEncoding it holds the Java form of the name.
     */
    private static String preferredEncoding = "UTF-8"; //$NON-NLS-1$
    
    /**
     * Set the XML encoding to use when serializing, if not otherwise
     * specified (default UTF-8).
     * 
     * @param enc
     *            name of encoding that is supported by the JVM
     * @throws UnsupportedEncodingException
     *             if the encoding is not known or not supported
     */
    public static void setPreferredEncoding(String enc) throws UnsupportedEncodingException {
        // The name is converted to its Java form before the check, and that form is what gets
        // stored. This lets OutputStreamWriter accept it later. An unsupported name throws and
        // leaves the previous value in place.
        String javaEnc = XMLStreamReader.getJavaEncodingName(enc);

        if (!XMLStreamReader.supportsEncoding(javaEnc)) {
            throw new UnsupportedEncodingException(javaEnc);
        }

        preferredEncoding = javaEnc;
    }

    /**
     * Serialize an XiNode tree to an OutputStream, using the default encoding
     * (or the encoding declared with setPreferredEncoding)
     * 
     * @param tree
     *            root node of tree to write
     * @param out
     *            output stream to write the XML to
     * @param format
     *            whether the XML should be formatted nicely with
     *            newlines/indents
     * @throws IOException
     */
    public static void serialize(XiNode tree, OutputStream out, boolean format)
            throws IOException {
        serialize(tree, out, preferredEncoding, format);
    }

    /**
     * Serialize an XiNode tree to an OutputStream using a Writer.
     * 
     * @param tree
     *            root node of tree to write
     * @param out
     *            output stream to write the XML to
     * @param enc
     *            name of encoding to use (must be known to the JVM)
     * @param format
     *            whether the XML should be formatted nicely with
     *            newlines/indents
     * @throws IOException
     */
    public static void serialize(XiNode tree, OutputStream out, String enc, boolean format)
            throws IOException {
        // A null enc falls back to UTF-8, not to preferredEncoding.
        if (enc == null) {
            enc = "UTF-8"; //$NON-NLS-1$
        }

        // The same encoding goes to the writer and to the serializer, so the declared encoding
        // matches the bytes written. The method flushes but never closes, so out stays open for
        // the caller.
        Writer writer = new BufferedWriter(new OutputStreamWriter(out, enc));

        XmlContentSerializer visitor = new DefaultXmlContentSerializer(writer, enc);

        serializeTree(tree, visitor, format);

        // Without this flush, output held in the BufferedWriter would never reach out.
        writer.flush();
    }

    /**
     * Serialize an XiNode tree to a Writer.
     * 
     * @param tree root node of tree to write
     * @param writer output writer to write the XML to
     * @param format whether the XML should be formatted nicely with newlines/indents
     * @throws IOException
     */
    public static void serialize(XiNode tree, Writer writer, boolean format)
            throws IOException {
        serialize(tree, writer, preferredEncoding, format);
    }

    /**
     * Serialize an XiNode tree to a Writer.
     * 
     * @param tree root node of tree to write
     * @param writer output writer to write the XML to
     * @param encoding name of encoding to use for the output XML
     * @param format whether the XML should be formatted nicely with newlines/indents
     * @throws IOException
     */
    public static void serialize(XiNode tree, Writer writer, String encoding, boolean format)
            throws IOException {
        // Here the encoding is only passed to the serializer. The actual character encoding
        // belongs to the caller's writer, and nothing is flushed.
        XmlContentSerializer visitor = new DefaultXmlContentSerializer(writer, encoding);

        serializeTree(tree, visitor, format);
    }

    /**
     * Serialize an XiNode tree to a StringWriter.
     * 
     * @param tree
     *            root node of tree to write
     * @param writer
     *            output writer to write the XML to
     */
    public static void serialize(XiNode tree, StringWriter writer) {
        try {
            // A StringWriter does not throw IOException, so the checked exception is wrapped
            // rather than declared. This path always formats and declares UTF-8.
            serialize(tree, writer, "UTF-8", true); //$NON-NLS-1$
        } catch (IOException e) {
            // should never happen
            throw new RuntimeWrapException(e);
        }
    }

    /**
     * Serialize an XiNode tree to a String.
     * 
     * @param tree root node of tree to write
     * @return the string representing the document as XML
     */
    public static String serialize(XiNode tree) {
        StringWriter writer = new StringWriter();
        serialize(tree, writer);

        return writer.getBuffer().toString();
    }

    /**
     * Serialize an XmlCursor tree to an OutputStream, using the default encoding
     * (or the encoding declared with setPreferredEncoding)
     * 
     * @param tree
     *            root node of tree to write
     * @param out
     *            output stream to write the XML to
     * @param format
     *            whether the XML should be formatted nicely with
     *            newlines/indents
     * @throws IOException
     */
    public static void serialize(XmlCursor tree, OutputStream out, boolean format)
            throws IOException {
        writeCursorToStream(tree, out, preferredEncoding, format);
    }

    /**
     * Serialize an XmlCursor tree to an OutputStream using a Writer.
     * 
     * @param tree
     *            root node of tree to write
     * @param out
     *            output stream to write the XML to
     * @param enc
     *            name of encoding to use (must be known to the JVM)
     * @param format
     *            whether the XML should be formatted nicely with
     *            newlines/indents
     * @throws IOException
     */
    public static void serialize(XmlCursor tree, OutputStream out, String enc, boolean format)
            throws IOException {
        writeCursorToStream(tree, out, enc, format);
    }

    private static void writeCursorToStream(XmlCursor tree, OutputStream out, String enc,
            boolean format) throws IOException {
        if (enc == null) {
            enc = "UTF-8"; //$NON-NLS-1$
        }

        // This is the same stream setup and flush as the XiNode stream overload, for cursors.
        Writer writer = new BufferedWriter(new OutputStreamWriter(out, enc));

        XmlContentSerializer visitor = new DefaultXmlContentSerializer(writer, enc);

        serializeTree(tree, visitor, format);

        writer.flush();
    }

    /**
     * Serialize an XmlCursor tree to a Writer.
     * 
     * @param tree root node of tree to write
     * @param writer output writer to write the XML to
     * @param format whether the XML should be formatted nicely with newlines/indents
     * @throws IOException
     */
    public static void serialize(XmlCursor tree, Writer writer, boolean format)
            throws IOException {
        writeCursorToWriter(tree, writer, preferredEncoding, format);
    }

    /**
     * Serialize an XmlCursor tree to a Writer.
     * 
     * @param tree root node of tree to write
     * @param writer output writer to write the XML to
     * @param enc name of encoding to use (must be known to the JVM)
     * @param format whether the XML should be formatted nicely with newlines/indents
     * @throws IOException
     */
    public static void serialize(XmlCursor tree, Writer writer, String enc, boolean format)
            throws IOException {
        writeCursorToWriter(tree, writer, enc, format);
    }

    private static void writeCursorToWriter(XmlCursor tree, Writer writer, String enc,
            boolean format) throws IOException {
        XmlContentSerializer visitor = new DefaultXmlContentSerializer(writer, enc);

        serializeTree(tree, visitor, format);
    }

    //////////////////// Private helpers ////////////////////

    private static void serializeTree(XmlTreeNode tree, XmlContentSerializer visitor, boolean format)
            throws IOException {
        // When format is false the visitor's indent setting is left untouched.
        if (format) {
            visitor.setIndent(Boolean.TRUE);
        }

        try {
            tree.serialize(visitor);
        } catch (SAXException e) {
            // Strip out any IOExceptions and propagate them up as-is

            Exception sub = e.getException();

            // An IOException wrapped inside the SAXException is rethrown as-is, so callers see the
            // same I/O failures as a direct write. Any other SAX error becomes an unchecked
            // RuntimeWrapException.
            if ((sub != null) && (sub instanceof IOException)) {
                throw (IOException) sub;
            }

            throw new RuntimeWrapException(Debug.getErrorMessage(e), e);
        }
    }

    /**
     * Private constructor: this class only has static methods.
     */
    private XiSerializer() { } // static class
}
