/*
 * Counts the XML nodes that pass through it and forwards every event unchanged to an optional
 * downstream handler. startDocument resets the counters. endDocument prints a summary to standard
 * output before forwarding. startElement reads namespace declarations through the cursor, so
 * setDocumentCursor must be called before the first element arrives. As a black box it exposes
 * handler and supplier channels, and both resolve to this object.
 */
package com.tibco.xml.channel.stream.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class XmlStreamProfiler
    implements        XmlStreamHandler
    ,                 XmlStreamSupplier
    ,                 IBlackBox
{
     

    /* *************************************************************************
       Constructor
    ************************************************************************* */
    
    public XmlStreamProfiler() {
    }


    /* *************************************************************************
       XmlStreamHandler methods
    ************************************************************************* */
    
    /**
     * 
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
        // The locator is only forwarded, not stored. A handler set later does not receive it until
        // the next call.
        if (m_handler != null) {
            m_handler.setDocumentLocator(locator);
        }
    }

    /**
     * 
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentCursor(com.tibco.xml.data.cursor.XmlCursor)
     */
    public void setDocumentCursor(XmlCursor cursor) {
        // Stored because startElement walks the namespaces through this cursor. Without it,
        // startElement throws NullPointerException.
        m_cursor = cursor;

        if (m_handler != null) {
            m_handler.setDocumentCursor(cursor);
        }
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#processingInstruction
     */ 
    public void processingInstruction() throws SAXException {
        // Counted even before startDocument, and startDocument then resets the count to zero.
        m_PIs += 1;
        
        if (m_handler != null) {
            m_handler.processingInstruction();
        }
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startDocument
     */ 
    public void startDocument() throws SAXException {
        // Set to 1, not incremented. The counters describe only the current document, and a new
        // startDocument throws away the previous counts.
        m_documents = 1;
        m_elements = 0;
        m_attributes = 0;
        m_namespaces = 0;
        m_PIs = 0;
        m_texts = 0;
        m_comments = 0;
        
        if (m_handler != null) {
            m_handler.startDocument();
        }
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endDocument
     */ 
    public void endDocument() throws SAXException {
        // The summary is printed before the downstream endDocument, so the figures appear even if
        // that handler then throws.
        System.out.println("");
        System.out.println("Summary:");
        System.out.println("--------");
        System.out.println("Documents  :   "+m_documents);
        System.out.println("Elements   :   "+m_elements);
        System.out.println("Attributes :   "+m_attributes);
        System.out.println("Namespaces :   "+m_namespaces);
        System.out.println("Text       :   "+m_texts);
        System.out.println("PIs        :   "+m_PIs);
        System.out.println("Comments   :   "+m_comments);
        System.out.println("               ======");
        // Sums every counter. For example, one document with 2 elements, 1 attribute, 0
        // namespaces, 3 texts, 0 PIs and 1 comment gives 1+2+1+0+3+0+1 = 8.
        System.out.println("Total Nodes:   "+(m_documents+m_elements+m_attributes+m_namespaces+m_texts+m_PIs+m_comments));
        
        if (m_handler != null) {
            m_handler.endDocument();
        }
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startElement
     */ 
    public void startElement() throws SAXException {
        // Elements are counted here only. endElement adds nothing, so each element counts once.
        m_elements += 1;

        // Moves the shared cursor onto the element's namespace nodes and counts each one. An
        // element with two namespace declarations adds 2.
        if (m_cursor.moveToFirstNamespace()) {
            do {
                m_namespaces += 1;
            } while (m_cursor.moveToNextNamespace());
            
            // The cursor must be back on the element before the downstream handler reads it. If it
            // cannot return to the parent, the stream cannot go on, so an unchecked exception
            // stops processing.
            if (!m_cursor.moveToParent()) throw new RuntimeException();
        }
        
        if (m_handler != null) {
            m_handler.startElement();
        }
    }
    
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#attribute
     */ 
    public void attribute() throws SAXException {
        m_attributes += 1;
        
        if (m_handler != null) {
            m_handler.attribute();
        }
    }
    
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#text
     */ 
    public void text() throws SAXException {
        m_texts += 1;
        
        if (m_handler != null) {
            m_handler.text();
        }
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endElement
     */ 
    public void endElement() throws SAXException {
        
        // Only forwarded. The element was already counted in startElement.
        if (m_handler != null) {
            m_handler.endElement();
        }
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#comment
     */ 
    public void comment() throws SAXException {
        m_comments += 1;
        
        if (m_handler != null) {
            m_handler.comment();
        }
    }

    
    /* *************************************************************************
       XmlStreamSupplier methods
    ************************************************************************* */
    
    public void setXmlStreamHandler(XmlStreamHandler handler) {
        // Unlike DefaultXmlStreamHandler, this does not replay the cursor or locator to the new
        // handler. It receives them only on the next setDocumentCursor or setDocumentLocator call.
        m_handler = handler;
    }
    

    /* *************************************************************************
       IBlackBox methods
    ************************************************************************* */
    /** Channel name for the {@link XmlStreamHandler} channel. */
    public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler";

    /** Channel name for the {@link XmlStreamSupplier} channel. */
    public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";
    
    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannel
     */ 
    public Object getChannel(String channelName) {
        // Both names resolve to this object. Any other name, including a misspelled one, throws
        // IllegalArgumentException, and null throws NullPointerException.
        if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
            return this;
        } else if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
            return this;
        } else {
            throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')");
        }
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelType
     */ 
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        } else if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        } else {
            throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
        }
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelMode
     */ 
    public int getChannelMode(String channelName) {
        // Returns the same mode pair as XmlStreamMulticastHelper: 1 for the handler channel and 0
        // for the supplier channel.
        if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
            return 1;
        } else if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
            return 0;
        } else {
            throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
        }
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames
     */ 
    public String[] getChannelNames() {
        return new String[] {
                CHANNEL_STREAM_HANDLER
            , CHANNEL_STREAM_SUPPLIER
        };
    }


    /* *************************************************************************
       Instance variables
    ************************************************************************* */
    
    private XmlStreamHandler       m_handler = null;
    private XmlCursor              m_cursor = null;
    
    /**
     * Holds 0 before the first startDocument and 1 afterwards.
     */
    private int                    m_documents;
    private int                    m_elements;
    private int                    m_attributes;
    private int                    m_namespaces;
    private int                    m_texts;
    private int                    m_PIs;
    private int                    m_comments;

}
