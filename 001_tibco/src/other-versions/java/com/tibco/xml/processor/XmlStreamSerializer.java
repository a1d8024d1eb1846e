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
 * A simple xml content serialiser. 
 * This serialiser does not provide pretty printing options.
 * The serialiser output encoding is defined by the encoding set for the java writer given.
 *
 */
public class XmlStreamSerializer implements XmlStreamHandler {

	/**
	 * State info.
	 */
	private boolean pendingTagClose;
	
	/**
	 * Output writer.
	 */
	protected Writer mOut;
	/**
	 * cursor on document we're serialising
	 */
	protected XmlCursor mCursor;
    /**
     * If true, write xml PI on start document event.
     */
    protected boolean mWriteXML_PI;
    /**
     * Encoding of the stream writer, when built from an output stream.
     */
    private String mEncoding;
    
	/**
	 * Constructor.
	 * @param writer Writer.
	 */
	public XmlStreamSerializer(Writer writer) {
		mOut = writer;
        mWriteXML_PI = true;
	}

	/**
	 * Constructor.
	 * @param outStream outStream.
	 * @param encoding Encoding to write.  If null, defaults to UTF-8.
	 * @throws UnsupportedEncodingException 
	 */
	public XmlStreamSerializer(OutputStream outStream, String encoding) throws UnsupportedEncodingException {
	    if (encoding == null) {
	        encoding = "UTF-8";
	    }
		// A null encoding means UTF-8. The stream is buffered, so output may not appear until
		// endDocument flushes it.
		OutputStreamWriter osw = new OutputStreamWriter(outStream, encoding);
		mEncoding = osw.getEncoding();
		mOut = new BufferedWriter(osw);
        mWriteXML_PI = true;
	}

	/** 
	 * Receive Location Handle
	 */
	public void setDocumentLocator(Locator l) {
	}

	/** 
	 * Receive Cursor Location Handle
	 */
	public void setDocumentCursor(XmlCursor cursor) {
	    this.mCursor = cursor;
	}
	
	public void startDocument() throws SAXException {
		try {
            if (mWriteXML_PI) {
                mOut.write("<?xml version=\"1.0\"");
                // The encoding attribute is written only when the encoding is known: either given
                // to the stream constructor or reported by an OutputStreamWriter.
                String enc = mEncoding;
                if (enc == null && mOut instanceof OutputStreamWriter) {
                    enc = ((OutputStreamWriter)mOut).getEncoding();
                }
                if (enc != null) {
                    mOut.write(" encoding=\"");
                    mOut.write(
                            XMLStreamReader.getXMLEncodingName(enc));
                    mOut.write('"');
                }
                mOut.write("?>\n");
            }
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	/* 
	 * @see org.xml.sax.ContentHandler.startElement(String, String, String, Attributes)
	 */
	public void startElement() throws SAXException {
		try {
			closeTag();
			// The start tag is left open, without its '>', so that namespace declarations and
			// attributes can still be added to it. The next content event closes it.
			writeQualifiedName("<", mCursor.getName(), null);
			pendingTagClose = true;
			// Each namespace node's local name is its prefix. An empty prefix gives xmlns="uri"
			// with no colon. The cursor is moved back to the element afterwards.
			if (mCursor.moveToFirstNamespace()) {
				do {
					// write the namespace declaration
					writeNS(mCursor.getName().getLocalName(), mCursor.getStringValue());
				} while (mCursor.moveToNextNamespace()) ;
				mCursor.moveToParent();
			}
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}
	/**
	 * Writes a special attribute for SAX writer feature.
	 * @param namespaceURI The namespace URI.
	 * @param qName The qName
	 * @param value The value to write.
	 */
	protected void writeSpecialAtt(String namespaceURI, String qName, String value) throws IOException, NamespaceToPrefixResolver.NamespaceNotFoundException {
		String prefix = null;
		try {
			prefix = mCursor.getPrefixForNamespaceURI(namespaceURI);
		}
		catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
			//if not found, then generate one
			int i = qName.hashCode();
			while (i != 0) {
				prefix = "ns" + i;
				try {
					mCursor.getNamespaceURIForPrefix(prefix);
				} 
				catch (PrefixToNamespaceResolver.PrefixNotFoundException pnfe) {
					break;
				}
				i++;
			}
			if (prefix == null) {
				throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
			}
			// The new prefix is declared on the currently open tag, ahead of the attribute that
			// uses it.
			writeNS(prefix, namespaceURI);
		}
		writeRawAttr(prefix, qName, value);
	}

	/**
	 * Write NS decl
	 * @param prefix
	 * @param namespaceURI
	 * @throws IOException
	 */
	protected void writeNS(String prefix, String namespaceURI) throws IOException {
		// A null namespace URI is written as an empty value, which undeclares the prefix.
		writeRawAttr("xmlns", prefix, (namespaceURI == null) ? "" : namespaceURI);
	}

	/**
	 * Writes the raw attribute.
	 * @param prefix Prefix/
	 * @param qName qName (the local name)
	 * @param value the value.
	 */
	protected void writeRawAttr(final String prefix, final String qName, final String value) throws IOException {
		mOut.write(' ');
		// An empty prefix writes the bare name, with no colon.
		if (!"".equals(prefix)) {
			mOut.write(prefix);
			if (qName.length() != 0) mOut.write(':');
		}
		mOut.write(qName);
		mOut.write("=\"");
        // Only attribute values and text are escaped. Comment and processing-instruction data are
        // written unchanged.
        mOut.write(XMLStringUtilities.escapeAttChars(value));
		mOut.write('"');
	}

	/**
	 * Writes a namespace-qualified name.
	 * @param prefix Any prefix to precede the name.
	 * @param name The expanded name to write.
	 * @param suffix Any suffix to follow the name.
	 */
	private void writeQualifiedName(String prefix, ExpandedName name, String suffix) throws IOException {
		if (prefix != null) mOut.write(prefix);
		try {
			// The prefix comes from the bindings in scope at the cursor. An unbound namespace ends
			// serialisation with an unchecked exception.
			String pf = mCursor.getPrefixForNamespaceURI(name.getNamespaceURI());
			if (!"".equals(pf)) {
				mOut.write(pf);
				mOut.write(':');
			}
			mOut.write(name.getLocalName());
			if (suffix != null) mOut.write(suffix);
		} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
			throw new RuntimeWrapException(e);
		}
	}

    /* 
     * @see org.xml.sax.ContentHandler.attribute
     */
    public void attribute() throws SAXException {
//      cursor is currently on attribute
        try {
            QName qName = mCursor.getName().getQName(mCursor, mCursor.getNodeKind());
            String prefix = qName.getPrefix();
            writeRawAttr(prefix,
                    qName.getLocalName(),
                    mCursor.getStringValue());
        }
        catch (IOException e) {
            throw new SAXException(e);
        }
    }
    
    /* 
     * @see org.xml.sax.ContentHandler.processingInstruction
     */
    public void processingInstruction() throws SAXException {
        try {
            closeTag();
            mOut.write("<?");
            mOut.write(mCursor.getName().getLocalName());
            String s = mCursor.getStringValue();
            // Empty data gives "<?target?>". Otherwise a single space separates the target from
            // its data.
            if(s.length() > 0) {
                mOut.write(' ');
                mOut.write(s);
            }
            mOut.write("?>");
        }
        catch (IOException e) {
            throw new SAXException(e);
        }
    }
  
    /* 
     * @see org.xml.sax.ext.LexicalHandler.comment
     */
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
    
	/* 
	 * @see org.xml.sax.ContentHandler#endDocument
	 */
	public void endDocument() throws SAXException {
		try {
			// The writer is flushed but not closed, so the caller keeps ownership of it.
			mOut.flush();
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	/* 
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void text() throws SAXException {
		try {
			if (pendingTagClose) {
				closeTag();
			}
			mOut.write(XMLStringUtilities.escapeElementChars(mCursor.getStringValue()));
		}
		catch (IOException e) {
			throw new SAXException(e);
		}
	}
	
	/* 
	 * @see org.xml.sax.ContentHandler#endElement(String, String, String)
	 */
	public void endElement() throws SAXException {
		try {
			// An element with no content is written as "<a></a>", never as "<a/>".
			if (pendingTagClose) {
				closeTag();
			}
			writeQualifiedName("</", mCursor.getName(), ">");
			pendingTagClose = false;
		}
		catch (IOException e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * Closes xml tag if pending.
	 */
	protected void closeTag() throws IOException {
		if (pendingTagClose) {
			mOut.write('>');
			pendingTagClose = false;
		}
	}
}
