/*
 * Receives SAX content and lexical events and copies each content event to an optional external
 * ContentHandler. It also feeds each content event through a fixed internal chain: normalizer,
 * then contentConverter, then a validator built over the shared cursor. Lexical events skip both
 * the external handler and the normalizer and go straight to contentConverter. Registered boundary
 * handlers are told when a document starts and ends. Once the internal chain has seen endDocument,
 * the cursor and the stream handler are passed to XmlCursorSupport.visit.
 */
package com.tibco.xml.processor;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.boundary.DocumentBoundarySupplier;
import com.tibco.xml.channel.boundary.helpers.DocumentBoundaryMulticastHelper;
import com.tibco.xml.channel.content.ContentFilter;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.channel.stream.helpers.XmlStreamTermination;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

public class SAXContent2XmlStreamInMemory implements
    DocumentBoundarySupplier,
    ContentFilter,
    XmlRemarkSupplier,
    XmlStreamSupplier,
    IBlackBox,
    LexicalHandler
{
    
    // CHECK THE SPELLING OF *ALL* THE ADDITIONAL CHANNEL CONSTANTS!!
    public static final String CHANNEL_CONTENT_HANDLER = "ContentHandler";
    public static final String CHANNEL_CONTENT_SUPPLIER = "ContentSupplier";

    public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";
    public static final String CHANNEL_BOUNDARY_SUPPLIER = "DocumentBoundarySupplier";
    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";

    // following methods are required by the IBlackBox interface:

    public Object getChannel(String channelName) {
        // Every known name maps to this same object, because the class itself implements each
        // role. An unknown name throws IllegalArgumentException, and a null name throws
        // NullPointerException from equals.
        if(channelName.equals(CHANNEL_CONTENT_HANDLER)) return this;
        if(channelName.equals(CHANNEL_CONTENT_SUPPLIER)) return this;
        if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) return this;
        if (channelName.equals(CHANNEL_BOUNDARY_SUPPLIER)) return this;
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) return this;

        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
    }

    public String getChannelType(String channelName) {
        // The two content channels share one builder type; each of the other three channels has
        // its own.
        if(channelName.equals(CHANNEL_CONTENT_HANDLER)) return  "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        if(channelName.equals(CHANNEL_CONTENT_SUPPLIER)) return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        if (channelName.equals(CHANNEL_BOUNDARY_SUPPLIER)) return "com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder";
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
    }

    public int getChannelMode(String channelName) {
        if(channelName.equals(CHANNEL_CONTENT_HANDLER)) return 1;
        if(channelName.equals(CHANNEL_CONTENT_SUPPLIER)) return 0;
        if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) return 0;
        if (channelName.equals(CHANNEL_BOUNDARY_SUPPLIER)) return 0;
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) return 0;
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    public String[] getChannelNames() {
        // This list must stay in step with the names accepted by getChannel, getChannelType and
        // getChannelMode, since those throw for any other name.
        return new String[] { CHANNEL_CONTENT_HANDLER, CHANNEL_CONTENT_SUPPLIER,
        		CHANNEL_STREAM_SUPPLIER,CHANNEL_BOUNDARY_SUPPLIER,CHANNEL_REMARK_SUPPLIER };
    }
    
    /**
     * Field initializers run before this body, so normalizer, contentConverter and validator
     * already exist here. These two links make normalizer output flow into contentConverter, and
     * contentConverter's XML content flow into validator.
     */
    public SAXContent2XmlStreamInMemory() {
        normalizer.setContentHandler(contentConverter);
        contentConverter.setXmlContentHandler(validator);
    }

    
    public void setXmlStreamHandler(XmlStreamHandler xmlStreamHandler) {
    	// A null handler is swapped for an XmlStreamTermination, so endDocument can always call
    	// visit with a non-null target.
    	if(xmlStreamHandler!=null) {
    		streamHandler = xmlStreamHandler;
    	} else {
    		streamHandler = new XmlStreamTermination();
    	}
    }

    public void addDocumentBoundaryHandler(DocumentBoundaryHandler documentBoundaryHandler) {
    	// Handlers are held by the multicast helper, which startDocument and endDocument notify in
    	// turn.
    	boundaryHandler.addDocumentBoundaryHandler(documentBoundaryHandler);
    }

    public void removeDocumentBoundaryHandler(DocumentBoundaryHandler documentBoundaryHandler) {
    	boundaryHandler.removeDocumentBoundaryHandler(documentBoundaryHandler);
    }


    
    
    
    ///////////////////////////////////////////////////////////////////////////////////
    // ContentHandler methods:

 	public void setDocumentLocator(Locator locator) {
  		// Only the internal chain gets the locator; the external ContentHandler set through
  		// setContentHandler never receives it.
  		normalizer.setDocumentLocator(locator);
	}

	public void startDocument() throws SAXException {
		// The external handler is notified first, then the boundary handlers, then the internal
		// chain. Every content event below keeps this external-handler-first order.
		contentHandler.startDocument();

		boundaryHandler.startDocument();
		
		normalizer.startDocument();
	}
	public void endDocument() throws SAXException {
		contentHandler.endDocument();

		// The internal chain finishes before boundary handlers hear of the end. Only after both is
		// the cursor that the validator was built over handed on.
		normalizer.endDocument();
		boundaryHandler.endDocument();

  		// The stream handler is called only here, so it gets nothing until the whole document has
  		// been read.
  		XmlCursorSupport.visit(cursor,streamHandler);
	}
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		contentHandler.startPrefixMapping(prefix, uri);

		normalizer.startPrefixMapping(prefix, uri);
	}
	public void endPrefixMapping(String prefix) throws SAXException {
		contentHandler.endPrefixMapping(prefix);

		normalizer.endPrefixMapping(prefix);
	}
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		contentHandler.startElement(uri, localName, qName, attributes);

		normalizer.startElement(uri, localName, qName, attributes);
	}
	public void endElement(String uri, String localName, String qName) throws SAXException {
		contentHandler.endElement(uri, localName, qName);

		normalizer.endElement(uri, localName, qName);
	}
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (length != 0) {	// avoid passing on empty events!
			contentHandler.characters(ch, start, length);

			normalizer.characters(ch, start, length);
		}
	}
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		if (length != 0) {	// avoid passing on empty events!
			contentHandler.ignorableWhitespace(ch, start, length);

			normalizer.ignorableWhitespace(ch, start, length);
		}
	}
	public void processingInstruction(String target, String data) throws SAXException {
		// A tibco-char instruction becomes one character and is sent through characters, so both
		// the external handler and the chain get text instead of the instruction. For example,
		// data "41" parses as hexadecimal 0x41 = 65, giving 'A'. Non-hex data makes parseInt throw
		// NumberFormatException, and the char cast keeps only the low 16 bits of values above
		// 0xFFFF.
		if ("tibco-char".equals(target)) {	// convert tibco-char entities to characters
			char[] ch = new char[] { (char) Integer.parseInt(data, 16 /* hexadecimal! */) };
			characters(ch, 0, 1);
			return;
		}

		// All other instructions, soxtype included, go to both the external handler and the
		// normalizer; the normalizer handles soxtype itself.
		contentHandler.processingInstruction(target, data);

		normalizer.processingInstruction(target, data);
	}
	public void skippedEntity(String name) throws SAXException {
		contentHandler.skippedEntity(name);

		normalizer.skippedEntity(name);
	}

	
	
    ///////////////////////////////////////////////////////////////////////////////////
    // LexicalHandler methods:
    
	public void startDTD(String name, String publicId, String systemId) throws SAXException {
		// Lexical events go only to contentConverter. Comments, CDATA bounds, DTD and entity
		// markers therefore never reach the external handler, the normalizer or the boundary
		// handlers.
		contentConverter.startDTD(name,publicId,systemId);
	}
	public void endDTD() throws SAXException {
		contentConverter.endDTD();
	}
	public void startEntity(String name) throws SAXException {
		contentConverter.startEntity(name);
	}
	public void endEntity(String name) throws SAXException {
		contentConverter.endEntity(name);
	}
	public void startCDATA() throws SAXException {
		contentConverter.startCDATA();
	}
	public void endCDATA() throws SAXException {
		contentConverter.endCDATA();
	}
	public void comment(char[] ch,int start, int length) throws SAXException {
		contentConverter.comment(ch,start,length);
	}
	
	
	

	
	
	
    ///////////////////////////////////////////////////////////////////////////////////
    // internal use methods:
    
	/**
	 * Set a ContentHandler instance. Events going into this processor will cause events
	 * to be sent to the specified ContentHandler.
	 * <p>
	 * Additionally, multiple calls to this method will replace the previous ContentHandler.
	 *
	 * @param contentHandler  a ContentHandler instance to be used; if this is specified
	 *                        as NULL (or if this method is not called) then the default
	 *                        ContentHandler used is an instance of ContentHandler 
	 *                        termination event-consumer.
	 */

	public void setContentHandler ( ContentHandler contentHandler) {
		if(contentHandler!=null) {
			this.contentHandler = contentHandler;
		} else {
			this.contentHandler = ContentTermination.getInstance();
		}
	}
		

	public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler) {
		// not used
	}
	
	
	
    ///////////////////////////////////////////////////////////////////////////////
    // data...
    
    private final ContentFilter normalizer = new SOXContentNormalizer();
    /**
     * contentConverter takes input from two sources: the normalizer's content events and,
     * directly, the lexical events above.
     */
    private final SAXContent2XmlContent contentConverter = new SAXContent2XmlContent();
    private final XmlCursor cursor  = new XmlCursor4XiNode();
    /**
     * This field is declared after cursor so that cursor is already set when this initializer
     * runs; the validator and endDocument both work on that one cursor.
     */
    private final Validator_XmlContent_Remark_ExternalCache validator = new Validator_XmlContent_Remark_ExternalCache(cursor);

    /**
     * This default is replaced by setXmlStreamHandler but never set to null, because a null
     * argument there is swapped for a termination.
     */
    private XmlStreamHandler streamHandler = new XmlStreamTermination();
    /**
     * The helper is final; setters add handlers to it and remove them from it rather than
     * replacing it.
     */
    private final DocumentBoundaryMulticastHelper boundaryHandler = new DocumentBoundaryMulticastHelper();
    private ContentHandler contentHandler = ContentTermination.getInstance(); // default ContentHandler
}
