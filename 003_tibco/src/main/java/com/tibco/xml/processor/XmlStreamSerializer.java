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
 * A very simple XML stream writer
 * No pretty printing etc
 *
 */
public class XmlStreamSerializer implements XmlStreamHandler {
    /**
     * True while a start tag lacks its closing '>', so attributes and namespace declarations can
     * still be added. Any following content closes it first.
     */
    private boolean tagOpen;

    protected Writer mOut;

    protected boolean mWriteXML_PI;

    /**
     * Encoding of the stream writer, when built from an output stream.
     */
    private String mEncoding;

    protected XmlCursor mCursor;

    public XmlStreamSerializer(Writer pWriter) {
        mOut = pWriter;
        mWriteXML_PI = true;
    }

    /**
     * @throws UnsupportedEncodingException
     */
    public XmlStreamSerializer(OutputStream pOutStream, String pCharset) throws UnsupportedEncodingException {
        // A null charset means UTF-8.
        OutputStreamWriter osw = new OutputStreamWriter(pOutStream, (pCharset == null) ? "UTF-8" : pCharset);
        mEncoding = osw.getEncoding();
        mOut = new BufferedWriter(osw);
        mWriteXML_PI = true;
    }

    /**
     * Called at element start
     */
    @Override
    public void startElement() throws SAXException {
        try {
            // Finishes the parent's start tag before this child begins.
            closeTag();
            writeName("<", mCursor.getName(), null);
            tagOpen = true;
            // Namespace nodes are written as xmlns attributes. The node's local name is the
            // prefix, and it is empty for the default namespace.
            if (mCursor.moveToFirstNamespace()) {
                do {
                    writeNS(mCursor.getName().getLocalName(), mCursor.getStringValue());
                } while (mCursor.moveToNextNamespace());

                // Puts the shared cursor back on the element, so later reads see the element and
                // not a namespace node.
                mCursor.moveToParent();
            }
        }
        catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /**
     * Serializes an attribute, declaring a namespace prefix if needed.
     */
    protected void writeSpecialAtt(String pURI, String pLocalName, String value) throws IOException,
            NamespaceToPrefixResolver.NamespaceNotFoundException {
        // Reuses a prefix already in scope. Otherwise a new one is declared on this tag.
        String lQName = null;
        try {
            lQName = mCursor.getPrefixForNamespaceURI(pURI);
        }
        catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
            // write the namespace here

            // do some work to find a free prefix
            for (int r = pLocalName.hashCode(); r != 0; r++) {
                lQName = "ns" + r;
                try {
                    mCursor.getNamespaceURIForPrefix(lQName);
                }
                catch (PrefixToNamespaceResolver.PrefixNotFoundException e1) {
                    break;
                }
            }

            // A hash code of 0 skips the loop and leaves no prefix, so the namespace is reported
            // as not found.
            if (lQName == null) {
                throw new NamespaceToPrefixResolver.NamespaceNotFoundException(pURI);
            }
            else {
                writeNS(lQName, pURI);
            }
        }

        writeRawAttr(lQName, pLocalName, value);
    }

    /**
     * Write a namespace declaration to document.
     * 
     * @param pPrefix
     *            the namespace prefix.
     * @param pUri
     *            the namespace uri.
     * @throws IOException
     *             if a write error occurs.
     */
    protected void writeNS(String pPrefix, String pUri) throws IOException {
        // A null URI is written as an empty value.
        writeRawAttr("xmlns", pPrefix, (pUri == null) ? "" : pUri);
    }


    /**
     * Write an attribute to the document.
     * 
     * @param pPrefix
     *            attribute name prefix
     * @param pLocalName
     *            attribute name local name
     * @param pValue
     *            attribute value
     * @throws IOException
     *             if write error occurs.
     */
    protected void writeRawAttr(String pPrefix, String pLocalName, String pValue) throws IOException {
        mOut.write(' ');

        // An empty prefix writes an unprefixed name. An empty local name writes the prefix alone,
        // which turns a default namespace declaration into plain xmlns="...".
        if (!"".equals(pPrefix)) {
            mOut.write(pPrefix);
            if (pLocalName.length() != 0) {
                mOut.write(':');
            }
        }

        mOut.write(pLocalName);

        mOut.write("=\"");
        mOut.write(XMLStringUtilities.escapeAttChars(pValue));
        mOut.write('"');
    }

    @Override
    public void setDocumentLocator(Locator pLocator) {
        // nop
    }

    @Override
    public void setDocumentCursor(XmlCursor pCursor) {
        mCursor = pCursor;
    }

    /**
     * Called at attribute start
     */
    @Override
    public void attribute() throws SAXException {
        try {
            // ask for the qname of this att
            QName qName = mCursor.getName().getQName(mCursor, mCursor.getNodeKind());

            writeRawAttr(qName.getPrefix(), qName.getLocalName(), mCursor.getStringValue());
        }
        catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /**
     * Called for processing instructions
     */
    @Override
    public void processingInstruction() throws SAXException {
        try {
            closeTag();
            mOut.write("<?");
            mOut.write(mCursor.getName().getLocalName());
            String data = mCursor.getStringValue();
            // Empty data gives "<?target?>" with no trailing space.
            if (data.length() > 0) {
                mOut.write(' ');
                mOut.write(data);
            }
            mOut.write("?>");
        }
        catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /**
     * Called for comments
     */
    @Override
    public void comment() throws SAXException {
        try {
            closeTag();
            mOut.write("<!--");
            mOut.write(mCursor.getStringValue());
            mOut.write("-->");
        }
        catch (IOException e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void startDocument() throws SAXException {
        try {

            if (mWriteXML_PI) {
                mOut.write("<?xml version=\"1.0\"");
                // The encoding is written only when known: given to the stream constructor or
                // reported by a writer that is itself an OutputStreamWriter.
                String enc = mEncoding;
                if (enc == null && mOut instanceof OutputStreamWriter) {
                    enc = ((OutputStreamWriter) mOut).getEncoding();
                }
                if (enc != null) {
                    mOut.write(" encoding=\"");
                    // getEncoding returns the Java charset name, which is mapped to the name used
                    // in XML.
                    mOut.write(XMLStreamReader.getXMLEncodingName(enc));
                    mOut.write('"');
                }
                mOut.write("?>\n");
            }
        }
        catch (IOException e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void endDocument() throws SAXException {
        try {
            // Flushes but does not close, so the writer stays with the caller.
            mOut.flush();
        }
        catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /**
     * Called at text event
     */
    @Override
    public void text() throws SAXException {
        try {
            if (tagOpen) {
                closeTag();
            }
            mOut.write(XMLStringUtilities.escapeElementChars(mCursor.getStringValue()));
        }
        catch (IOException e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void endElement() throws SAXException {
        try {
            // Empty elements come out as "<a></a>", never as "<a/>".
            if (tagOpen) {
                closeTag();
            }
            writeName("</", mCursor.getName(), ">");

            tagOpen = false;
        }
        catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /**
     * closes the last opened tag
     * 
     * @throws IOException
     */
    protected void closeTag() throws IOException {
        if (tagOpen) {
            mOut.write('>');
            tagOpen = false;
        }
    }

    /**
     * Writes an expanded name with an optional prefix and suffix.
     * 
     * @param pPrefix
     *            a <code>String</code> value
     * @param pName
     *            an <code>ExpandedName</code> value
     * @param pSuffix
     *            a <code>String</code> value
     * @throws IOException
     */
    private void writeName(String pPrefix, ExpandedName pName, String pSuffix) throws IOException {
        if (pPrefix != null) {
            mOut.write(pPrefix);
        }

        try {
            // An empty prefix means the default namespace, so the name is written unqualified.
            String prefix = mCursor.getPrefixForNamespaceURI(pName.getNamespaceURI());
            if (!"".equals(prefix)) {
                mOut.write(prefix);
                mOut.write(':');
            }

            mOut.write(pName.getLocalName());

            if (pSuffix != null) {
                mOut.write(pSuffix);
            }
        }
        catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
            // This method may throw only IOException, so a missing namespace binding is wrapped in
            // an unchecked exception.
            throw new RuntimeWrapException(e);
        }
    }
}
