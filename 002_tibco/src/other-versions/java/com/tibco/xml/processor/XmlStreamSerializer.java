/*
 * Turns a stream of XML events into markup text on a character writer. Each event method reads the
 * current node's name and value from the XmlCursor given to setDocumentCursor, so the cursor must
 * be set before the first event. startElement writes "<name" and its namespace declarations but
 * leaves the tag open. Later attribute writes can then append to it, and the next text, comment,
 * processing instruction, child start or end closes it with '>'. startDocument may write the XML
 * declaration, and endDocument flushes the writer. I/O failures are rethrown as SAXException.
 */
package com.tibco.xml.processor;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * The {@link XmlStreamHandler} which is responsible for serializing a stream of events.
 */
public class XmlStreamSerializer implements XmlStreamHandler {

    /**
     * The writer is used as given and mEncodingWriter stays null, so the declaration names an
     * encoding only if this writer is itself an OutputStreamWriter.
     */
    public XmlStreamSerializer(Writer out) {
        mOut = out;
        mWriteXML_PI = true;
    }

    /**
     * Construct a XmlStreamSerializer with the given stream
     * and the specified encoding.
     * 
     * @param out the output stream.
     * @param encoding the stream encoding, UTF-8 if null.
     */
    public XmlStreamSerializer(OutputStream out, String encoding) throws UnsupportedEncodingException {
        if (encoding == null) {
            encoding = "UTF-8";
        }
        // This writer is kept so startDocument can report its charset. Because of the buffer,
        // nothing reaches the stream until endDocument flushes it.
        mEncodingWriter = new OutputStreamWriter(out, encoding);
        mOut = new BufferedWriter(mEncodingWriter);
        mWriteXML_PI = true;
    }

    public void startElement() throws SAXException {
        try {
            // A parent start tag still waiting for its '>' is closed first, so the child's '<'
            // lands outside it.
            closeTag();
            writeElementName("<", mCursor.getName(), null);
            tagOpen = true;

            // Namespace declarations are reached by moving the shared cursor onto namespace nodes.
            // The node's local name is the prefix and its string value is the URI. moveToParent
            // puts the cursor back on the element for later handlers.
            if (mCursor.moveToFirstNamespace()) {
                do {
                    String nsPrefix = mCursor.getName().getLocalName();
                    writeNS(nsPrefix, mCursor.getStringValue());
                } while (mCursor.moveToNextNamespace());
                mCursor.moveToParent();
            }

        } catch (IOException ex) {
            throw new SAXException(ex);
        }
    }

    /**
     * Writes an attribute in namespace uri, declaring a generated prefix first if no prefix is in
     * scope for that URI.
     */
    protected void writeSpecialAtt(String uri, String local, String value) throws IOException,
        NamespaceToPrefixResolver.NamespaceNotFoundException {

        String prefix = null;
        try {
            prefix = mCursor.getPrefixForNamespaceURI(uri);

        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
            // Derive a prefix from the local name's hash until an unbound one is found.
            int hash = local.hashCode();
            // The prefix is "ns" plus the hash of local, and the hash is incremented while that
            // prefix is bound. If local.hashCode() is 0, as for an empty local name, nothing is
            // tried and prefix stays null.
            while (hash != 0) {
                prefix = "ns" + hash;
                try {
                    mCursor.getNamespaceURIForPrefix(prefix);
                    hash++;
                    continue;

                } catch (PrefixToNamespaceResolver.PrefixNotFoundException nfex) {
                    // OK.
                    break;
                }
            }
            if (prefix == null) {
                throw new NamespaceToPrefixResolver.NamespaceNotFoundException(uri);
            }
            // The generated prefix is declared on the open tag before the attribute that uses it.
            writeNS(prefix, uri);

        }
        writeRawAttr(prefix, local, value);
    }


    protected void writeNS(String nsPrefix, String namespaceName) throws IOException {
        // For the default namespace nsPrefix is "", so writeRawAttr skips the colon and writes
        // xmlns="uri". A null URI is written as xmlns="".
        writeRawAttr("xmlns", nsPrefix, namespaceName == null ? "" : namespaceName);
    }

    protected void writeRawAttr(String prefix, String local, String value) throws IOException {
        mOut.write(' ');
        // With an empty prefix only the local name is written. With an empty local name, as in a
        // default-namespace declaration, the prefix is written without a colon.
        if (!"".equals(prefix)) {
            mOut.write(prefix); // write prefix.
            if (local.length() != 0) // only write ':' if there is a local name
            {
                mOut.write(':'); // write separator.
            }
        }
        mOut.write(local);
        mOut.write("=\"");
        // Attribute values are escaped for quoted attribute context, while names are written
        // unchanged.
        mOut.write(XMLStringUtilities.escapeAttChars(value));
        mOut.write('\"');
    }

    // No implementation.
    public void setDocumentLocator(Locator locator) { }

    public void setDocumentCursor(XmlCursor documentCursor) {
        mCursor = documentCursor;
    }

    public void attribute() throws SAXException {
        try {
            // The prefix comes from the QName that the cursor's own in-scope namespaces resolve.
            // The attribute text lands inside whatever start tag is currently open.
            QName curName = mCursor.getName().getQName(mCursor, mCursor.getNodeKind());
            writeRawAttr(curName.getPrefix(), curName.getLocalName(), mCursor.getStringValue());

        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    public void processingInstruction() throws SAXException {
        try {
            closeTag();
            mOut.write("<?");
            mOut.write(mCursor.getName().getLocalName());
            String data = mCursor.getStringValue();
            // Target and data are separated by a space only when the data is non-empty. For
            // example, target "pi" with empty data gives "<?pi?>".
            if (data.length() > 0) {
                mOut.write(' ');
                mOut.write(data);
            }
            mOut.write("?>");

        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    public void comment() throws SAXException {
        try {
            closeTag();
            mOut.write("<!--");
            // Comment text is written without escaping.
            mOut.write(mCursor.getStringValue());
            mOut.write("-->");

        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    public void startDocument() throws SAXException {
        try {
            if (mWriteXML_PI) {
                mOut.write("<?xml version=\"1.0\"");
                // The encoding attribute is written only when mOut is itself an
                // OutputStreamWriter or wraps one built by this class, because only that writer
                // can report its charset. The Java charset name is converted to its XML name.
                OutputStreamWriter encWriter = mOut instanceof OutputStreamWriter
                    ? (OutputStreamWriter) mOut : mEncodingWriter;
                if (encWriter != null) {
                    mOut.write(" encoding=\"");
                    mOut.write(XMLStreamReader.getXMLEncodingName(encWriter.getEncoding()));
                    mOut.write('\"');
                }
                // The declaration ends with a newline before the root element.
                mOut.write("?>\n");
            }
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    public void endDocument() throws SAXException {
        try {
            mOut.flush();
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    //////
    //
    // XmlStreamHandler methods.
    //
    //////

    public void text() throws SAXException {
        try {
            if (tagOpen) {
                closeTag();
            }
            // Character data is escaped with the element-content rules, unlike attribute values.
            mOut.write(XMLStringUtilities.escapeElementChars(mCursor.getStringValue()));

        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    public void endElement() throws SAXException {
        try {
            // The open start tag is closed with '>' before the end tag is written, so an empty
            // element is written as "<a></a>", never self-closed.
            if (tagOpen) {
                closeTag();
            }
            writeElementName("</", mCursor.getName(), ">");
            tagOpen = false;
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    // protected

    protected void closeTag() throws IOException {
        if (tagOpen) {
            mOut.write('>');
            tagOpen = false;
        }
    }

    /**
     * Writes the element's qualified name between the given prefix and postfix.
     */
    private void writeElementName(String prefix, ExpandedName element, String postfix) throws IOException {
        if (prefix != null) {
            mOut.write(prefix);
        }

        try {
            // The prefix is whatever the cursor has in scope for the element's namespace. An empty
            // prefix means the default namespace, so the name is written unprefixed.
            String prefixLabel = mCursor.getPrefixForNamespaceURI(element.getNamespaceURI());
            if (!"".equals(prefixLabel)) {
                mOut.write(prefixLabel);
                mOut.write(':');
            }
            mOut.write(element.getLocalName());
    
            if (postfix != null) {
                mOut.write(postfix);
            }
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
            // Unlike I/O errors, an unresolvable namespace escapes as an unchecked
            // RuntimeWrapException rather than a SAXException.
            throw new RuntimeWrapException(ex);
        }
    }

    /**
     * Both constructors set this to true. It is protected, so a subclass can clear it to suppress
     * the declaration.
     */
    protected boolean                   mWriteXML_PI;
    protected Writer                    mOut;
    protected XmlCursor                 mCursor;
    /**
     * The charset-aware writer under the buffer, when built from an output stream.
     */
    private OutputStreamWriter          mEncodingWriter;
    /**
     * This is true from the moment a start tag's name is written until closeTag emits its '>'.
     */
    private boolean                     tagOpen;

}
