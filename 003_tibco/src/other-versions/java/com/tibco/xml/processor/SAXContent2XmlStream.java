/*
 * Accepts SAX content and lexical events and passes content events through a SOXContentNormalizer
 * into a SAXContent2XmlContent built on a shared XmlCursor. Once setXmlStreamHandler is called, a
 * ContentToStreamAdapter turns that content into argument-free calls on an XmlStreamHandler, which
 * reads details from the cursor. The object also serves as a black box with five named channels
 * and forwards schema providers, the remark handler and the fatalError through remark callbacks to
 * the same content handler. setContentHandler can add an outside SAX handler that receives the
 * normalized events alongside the internal one.
 */
package com.tibco.xml.processor;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.boundary.DocumentBoundarySupplier;
import com.tibco.xml.channel.content.ContentFilter;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.XmlRemarkFilter;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursor4Stream;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentConsumer;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceConsumer;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

public class SAXContent2XmlStream
    implements
        DocumentBoundarySupplier,
        ContentFilter,
        XmlRemarkFilter,
        XmlStreamSupplier,
        IBlackBox,
        SmComponentConsumer,
        SmNamespaceConsumer,
        SchemaModelConsumer,
        LexicalHandler {
    
	/**
	 * First stage for every ContentHandler event; its downstream handler is the internal content
	 * handler or a splitter that includes it.
	 */
	private final SOXContentNormalizer normalizer = new SOXContentNormalizer();
	
	/**
	 * Receives normalized content, schema providers, remarks and comments, and reports content
	 * onward to the stream adapter once one is set.
	 */
	private final SAXContent2XmlContent contentHandler;
	/**
	 * Shared position source: the content handler is built on it, and the adapter hands it to the
	 * stream handler at startDocument.
	 */
	private final XmlCursor cursor;
	/**
	 * Created on the first setXmlStreamHandler call and reused after that.
	 */
	private ContentToStreamAdapter streamAdapter;
	
	
	public static final String CHANNEL_CONTENT_HANDLER = "ContentHandler";
	public static final String CHANNEL_CONTENT_SUPPLIER = "ContentSupplier";
	public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";
	public static final String CHANNEL_BOUNDARY_SUPPLIER = "DocumentBoundarySupplier";
	public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";
	    

	
    /**
     * Without a supplied cursor, a new XmlCursor4Stream is used.
     */
    public SAXContent2XmlStream() {          
        this.cursor = new XmlCursor4Stream();     
        this.contentHandler = new SAXContent2XmlContent(cursor); 
        
        normalizer.setContentHandler(contentHandler);
        
	}
	
	public SAXContent2XmlStream(XmlCursor cursor) {
		this.cursor = cursor;
		contentHandler = new SAXContent2XmlContent(this.cursor);
        normalizer.setContentHandler(contentHandler);
	}


    /**
     * Each of the five known names returns this object. An unknown name throws
     * IllegalArgumentException quoting the name, and a null name throws NullPointerException from
     * equals.
     */
    public Object getChannel(String name) {
        if (name.equals(CHANNEL_CONTENT_HANDLER) ) {
            return this;
        } 
        if (name.equals(CHANNEL_CONTENT_SUPPLIER) ) {
            return this;
        }
        if (name.equals(CHANNEL_STREAM_SUPPLIER) ) {
            return this;
        } 
        if (name.equals(CHANNEL_BOUNDARY_SUPPLIER) ) {
            return this;
        }
        if (name.equals(CHANNEL_REMARK_SUPPLIER) ) {
            return this;
        }
        
        throw new IllegalArgumentException(this.getClass().getName() + ".getChannel('" + name + "')");
    }

    /**
     * Returns, as a class-name string, the connection builder used for each channel.
     */
    public String getChannelType(String name) {
        if (name.equals(CHANNEL_CONTENT_HANDLER) ) {
            return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        } 
        if (name.equals(CHANNEL_CONTENT_SUPPLIER) ) {
            return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        }
        if (name.equals(CHANNEL_STREAM_SUPPLIER) ) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        } 
        if (name.equals(CHANNEL_BOUNDARY_SUPPLIER) ) {
            return "com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder";
        } 
        if (name.equals(CHANNEL_REMARK_SUPPLIER) ) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
       
        throw new IllegalArgumentException(this.getClass().getName() + ".getChannelType('" + name + "')");
    }

    /**
     * The content handler channel alone reports mode 1, and each supplier channel reports 0.
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_CONTENT_HANDLER) ) {
            return 1;
        } 
        if (name.equals(CHANNEL_CONTENT_SUPPLIER) ) {
            return 0;
        }
        if (name.equals(CHANNEL_STREAM_SUPPLIER) ) {
            return 0;
        } 
        if (name.equals(CHANNEL_BOUNDARY_SUPPLIER) ) {
            return 0;
        } 
        if (name.equals(CHANNEL_REMARK_SUPPLIER) ) {
            return 0;
        } 
        
        throw new IllegalArgumentException(this.getClass().getName() + ".getChannelMode('" + name + "')");
    }

    /**
     * Lists the same five names that getChannel, getChannelType and getChannelMode accept.
     */
    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_CONTENT_HANDLER,
            CHANNEL_CONTENT_SUPPLIER,
            CHANNEL_STREAM_SUPPLIER,
            CHANNEL_BOUNDARY_SUPPLIER,
            CHANNEL_REMARK_SUPPLIER
        };
    }

    
    /**
     * The first call installs the adapter on the content handler; later calls only retarget it. A
     * null consumer leaves the adapter in place but makes every stream call a no-op.
     */
    public void setXmlStreamHandler(XmlStreamHandler consumer)  {
    	if (streamAdapter==null) {
    		streamAdapter = new ContentToStreamAdapter(consumer);
    		contentHandler.setXmlContentHandler(streamAdapter);
    	} else {
    		streamAdapter.setXmlStreamHandler(consumer);    		
    	}
    }
    
    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        contentHandler.setXmlRemarkHandler(remarkHandler);
    }
    
    public void setNamespaceProvider(SmNamespaceProvider provider)
    {                         
        contentHandler.setNamespaceProvider(provider);        
    }

    public void setComponentProvider(SmComponentProvider provider)
    {
        contentHandler.setComponentProvider(provider);
    }

    public void setSchemaModelProvider(SchemaModelProvider provider){
        contentHandler.setSchemaModelProvider(provider);
    }
    
    
    
    /**
     * Boundary handlers are accepted but neither stored nor called.
     */
    public void addDocumentBoundaryHandler(DocumentBoundaryHandler handler) {
    }
    
    public void removeDocumentBoundaryHandler(DocumentBoundaryHandler handler) {
    }
    
    public void setDocumentLocator(Locator locator) {      
        normalizer.setDocumentLocator(locator);
    }
    
    public void startDocument() throws SAXException {
        normalizer.startDocument();
    }

    public void endDocument() throws SAXException {
        normalizer.endDocument();
    }

    public void startPrefixMapping(String prefix, String uri)
        throws SAXException {
        normalizer.startPrefixMapping(prefix, uri);
    }

    public void endPrefixMapping(String prefix) throws SAXException {
        normalizer.endPrefixMapping(prefix);
    }

    public void startElement(
        String namespaceURI,
        String localName,
        String qName,
        Attributes atts)
        throws SAXException {

        normalizer.startElement(namespaceURI, localName, qName, atts);
    }

    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException {
        
        normalizer.endElement(namespaceURI, localName, qName);
    }

    public void characters(char[] ch, int start, int length)
        throws SAXException {
        
        // Empty character runs are not passed to the normalizer.
        if (length==0)
            return;

        normalizer.characters(ch, start, length);
    }

    public void ignorableWhitespace(char[] ch, int start, int length)
        throws SAXException {
        
        if (length==0)
            return;
        
        normalizer.ignorableWhitespace(ch, start, length);
    }

    public void processingInstruction(String target, String data)
            throws SAXException {
        // Same as in SAXContent2XiNode: the hex code becomes one character and goes through
        // characters, so it reaches the normalizer as text.
        if ("tibco-char".equals(target)) {
            characters(new char[] {(char) Integer.parseInt(data, 16)}, 0, 1);
            return;            
        }
        
        normalizer.processingInstruction(target, data);
    }


    public void skippedEntity(String name)
        throws SAXException {
        
        normalizer.skippedEntity(name);
    }

    /**
     * Sets the handler to delegate work to
     * 
     * @param contentHandler the handler
     */
    public void setContentHandler(ContentHandler contentHandler) {
    	//set an implementation that passes things out and into our own...
    	ContentHandler newHandler;
    	// With a non-null handler, a splitter sends each normalized event both to it and to the
    	// internal handler; null restores the internal handler alone. Each call replaces whatever
    	// the normalizer was feeding before.
    	if (contentHandler!=null) {
    		newHandler =new SAXContentSplitter(contentHandler, this.contentHandler);
    	} else {
    		newHandler = this.contentHandler;
    	}
        normalizer.setContentHandler(newHandler);
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#startDTD(java.lang.String, java.lang.String, java.lang.String)
     */
    public void startDTD(String name, String publicId, String systemId) {
    }
    /* (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#endDTD()
     */
    public void endDTD() {
    }
    /* (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#startEntity(java.lang.String)
     */
    public void startEntity(String name) {
    }
    /* (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#endEntity(java.lang.String)
     */
    public void endEntity(String name) {
    }
    /* (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#startCDATA()
     */
    public void startCDATA() {
    }
    /* (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#endCDATA()
     */
    public void endCDATA() {
    }
    /* (non-Javadoc)
     * @see org.xml.sax.ext.LexicalHandler#comment(char[], int, int)
     */
    public void comment(char[] ch, int start, int length)
        throws SAXException {
            
        // Comments skip the normalizer and any splitter and go straight to the internal content
        // handler, while the other lexical callbacks are ignored.
        contentHandler.comment(ch, start, length);
    }
    
    /**
     * Converts XmlContentHandler events into argument-free XmlStreamHandler calls, dropping names,
     * values and schema components. Ignorable whitespace, prefix mappings and skipped entities are
     * not forwarded, and every method does nothing while streamHandler is null.
     */
    class ContentToStreamAdapter implements XmlContentHandler, XmlStreamSupplier {
    	
        public ContentToStreamAdapter() {
            super();
        }

        public ContentToStreamAdapter(XmlStreamHandler streamHandler) {
            super();
            this.streamHandler = streamHandler;
        }
        
        public void setXmlStreamHandler(XmlStreamHandler streamHandler) {
            this.streamHandler = streamHandler;
        }
        
        private XmlStreamHandler streamHandler;    	
        
        /**
         * 
         * @see com.tibco.xml.channel.infoset.XmlContentHandler#setDocumentLocator(org.xml.sax.Locator)
         */
    	public void setDocumentLocator(Locator arg0) {
    		if (streamHandler!=null)
    			streamHandler.setDocumentLocator(arg0);
    	}

    	/**
    	 * 
    	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#startDocument()
    	 */
    	public void startDocument() throws SAXException {
    		if (streamHandler!=null) {
                // The cursor is handed over before startDocument so the handler can read positions
                // from the first event on.
                streamHandler.setDocumentCursor(cursor);
    			streamHandler.startDocument();
            }
    	}

    	/**
    	 * 
    	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#endDocument()
    	 */
    	public void endDocument() throws SAXException {
    		if (streamHandler!=null)
    			streamHandler.endDocument();    		
    	}

    	/**
    	 * 
    	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#startElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
    	 */
    	public void startElement(ExpandedName arg0, SmElement arg1, SmType arg2) throws SAXException {
    		if (streamHandler!=null)
    			streamHandler.startElement();   
    	}

    	/**
    	 * 
    	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#endElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
    	 */
    	public void endElement(ExpandedName arg0, SmElement arg1, SmType arg2) throws SAXException {
    		if (streamHandler!=null)
    			streamHandler.endElement();   
    	}

    	/**
    	 * 
    	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#attribute(com.tibco.xml.data.primitive.ExpandedName, java.lang.String, com.tibco.xml.schema.SmAttribute)
    	 */
    	public void attribute(ExpandedName arg0, String arg1, SmAttribute arg2) throws SAXException {
    		if (streamHandler!=null)
    			streamHandler.attribute();   
    	}

    	/**
    	 * Typed attribute values are reported the same way as string values.
    	 */
    	public void attribute(ExpandedName arg0, XmlTypedValue arg1, SmAttribute arg2) throws SAXException {
    		if (streamHandler!=null)
    			streamHandler.attribute();   
    	}


    	/**
    	 * 
    	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#text(java.lang.String, boolean)
    	 */
    	public void text(String arg0, boolean isCDATA) throws SAXException {
    		if (streamHandler!=null)
    			streamHandler.text();		
    	}
        
        /**
         * Typed text is reported the same way as string text, and the CDATA flag is not passed on.
         */
        public void text(XmlTypedValue arg0, boolean isCDATA) throws SAXException {
            if (streamHandler!=null)
                streamHandler.text();       
        }


    	/**
    	 * 
    	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#ignorableWhitespace(java.lang.String, boolean)
    	 */
    	public void ignorableWhitespace(String arg0, boolean isCDATA) throws SAXException {
    	}

    	/**
    	 * 
    	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#processingInstruction(java.lang.String, java.lang.String)
    	 */
    	public void processingInstruction(String arg0, String arg1) throws SAXException {
    		if (streamHandler!=null)
    			streamHandler.processingInstruction();   
    	}

    	/**
    	 * 
    	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#comment(java.lang.String)
    	 */
    	public void comment(String arg0) throws SAXException {
    		if (streamHandler!=null)
    			streamHandler.comment();   
    	}

    	/**
    	 * 
    	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#prefixMapping(java.lang.String, java.lang.String)
    	 */
    	public void prefixMapping(String arg0, String arg1) throws SAXException {
    	}

    	/**
    	 * 
    	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#skippedEntity(java.lang.String)
    	 */
    	public void skippedEntity(String arg0) throws SAXException {
    	}

    }
    
    /**
     * All five remark callbacks are delegated unchanged to the content handler.
     */
    public void fatalError(XmlContext arg0, Locator arg1, Exception arg2, String arg3) throws SAXException {
        contentHandler.fatalError( arg0, arg1, arg2, arg3);
    }

    public void error(XmlContext arg0, Locator arg1, Exception arg2, String arg3) throws SAXException {
        contentHandler.error( arg0, arg1, arg2, arg3);
    }

    public void warning(XmlContext arg0, Locator arg1, Exception arg2, String arg3) throws SAXException {
        contentHandler.warning( arg0, arg1, arg2, arg3);
    }

    public void info(XmlContext arg0, Locator arg1, Exception arg2, String arg3) throws SAXException {
        contentHandler.info( arg0, arg1, arg2, arg3);
    }

    public void remark(XmlContext arg0, Locator arg1, Exception arg2, String arg3) throws SAXException {
        contentHandler.remark( arg0, arg1, arg2, arg3);
    }

    
}
