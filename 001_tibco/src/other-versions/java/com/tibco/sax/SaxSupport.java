package com.tibco.sax;

import com.tibco.io.uri.URI;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Utility class used to support the integration of Sax XMLReaders and 
 * the JAXP DocumentBuilder. 
 */
public class SaxSupport
{
	
	
	/**
	 * System property that, when "true", leaves the choice of the JAXP factories
	 * to the default lookup mechanism.
	 */
	public final static String USE_DEFAULT_FACTORY = "com.tibco.sax.SaxSupport.USE_DEFAULT_FACTORY";
    
    private static final String SAX_FACTORY_IMPL = "org.apache.xerces.jaxp.SAXParserFactoryImpl";
    private static final String DOCUMENT_BUILDER_FACTORY_IMPL = "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl";
	
	
	/**
	 * Get the Xerces SAX XMLReader.
	 * @return the XMLReader.
	 */
	public static XMLReader getXMLReader()
	{
		return getXMLReader(false);
	}

	/**
	 * Get the Xerces SAX XMLReader.
	 * @return the XMLReader.
	 */
	public static XMLReader getXMLReader(boolean validating)
	{
		XMLReader reader = null;
		try {
			javax.xml.parsers.SAXParserFactory pf = getSAXFactory();
			pf.setValidating(validating);
			// Namespace awareness is required, because RootElementHandler builds names from uri
			// and localName.
			pf.setNamespaceAware(true);
			javax.xml.parsers.SAXParser p = pf.newSAXParser();
			reader = p.getXMLReader();
		}
		catch (javax.xml.parsers.ParserConfigurationException x) {
			// On a configuration failure the trace is printed and null is returned.
			x.printStackTrace();
		}
		catch (org.xml.sax.SAXException x) {
			x.printStackTrace();
		}

		return reader;
	}
	
	public static SAXParserFactory getSAXFactory() throws FactoryConfigurationError
	{
        // Only fills the JVM-wide property when the caller has not opted out and nobody set it
        // already, so an explicit choice always wins. Setting it affects every later
        // SAXParserFactory.newInstance() in the process, not just this class.
        if(!"true".equals(System.getProperty(USE_DEFAULT_FACTORY))
            && System.getProperty("javax.xml.parsers.SAXParserFactory")==null) {
                
            System.setProperty("javax.xml.parsers.SAXParserFactory", SAX_FACTORY_IMPL);
        }

		return SAXParserFactory.newInstance(); 
	}
	
	public static DocumentBuilderFactory getDocumentBuilderFactory() throws FactoryConfigurationError
	{
        // Same rule as getSAXFactory: an existing property or USE_DEFAULT_FACTORY=true leaves the
        // default lookup alone.
        if(!"true".equals(System.getProperty(USE_DEFAULT_FACTORY))
            && System.getProperty("javax.xml.parsers.DocumentBuilderFactory")==null) {
                
            System.setProperty("javax.xml.parsers.DocumentBuilderFactory", DOCUMENT_BUILDER_FACTORY_IMPL);
        } 
		
		return DocumentBuilderFactory.newInstance();
	}
	

	/**
	 * Wraps the nested exception of the SAXException, or the SAXException itself
	 * if there is none, in a RuntimeWrapException.
	 */
	public static RuntimeException saxExceptionAsRuntime(String message, org.xml.sax.SAXException x)
	{ Exception xx = x;
		// Prefers the nested cause, so the wrapper carries the real error rather than the SAX
		// envelope.
		Exception e = x.getException();
		if (e != null) xx = e;
		return new RuntimeWrapException(message, xx);
	}
	
	/**
	 * Wraps the SAXException in a RuntimeWrapException without a message.
	 */
	public static RuntimeException saxExceptionAsRuntime(org.xml.sax.SAXException x)
	{
		return saxExceptionAsRuntime(null, x);
	}
	

	/**
	 * Test whether the {@link InputSource} represents a DTD.
	 * Note that {@link InputSource} contents may be changed by this method
	 * because the InputSource is not reusable and this method can peek
	 * into the resources.
	 * @return whether the source represents a DTD
	 */
	public static boolean isDTDInputSource(InputSource source)
	{
		//try file extension first as it's easy
		String sourceId = source.getSystemId();
		if (sourceId != null && sourceId.indexOf(".") >= 0) {
			String e = sourceId.substring(sourceId.lastIndexOf(".") + 1);
			if(e.equalsIgnoreCase("dtd")) { // it actually is a dtd
				return true;
			} else if(NON_DTD_EXTENSIONS.containsKey(e.toLowerCase())) { // definitely not a dtd
				return false;
			}
			// Extension is unknown, inspect the content
		}
		try {
			Reader reader = source.getCharacterStream();
			if (reader != null) {
				//pushback marker needs mark support
				if(!reader.markSupported()) {
					// The buffered wrapper is stored back into the source so later readers see the
					// characters the probe rewinds to.
					reader = new BufferedReader(reader);
					source.setCharacterStream(reader);
				}
				return looksLikeDTD(reader);
			}
			InputStream istream = source.getByteStream();
			if (istream != null) {
				//pushback marker needs mark support
				if(!istream.markSupported()) {
					istream = new BufferedInputStream(istream);
					source.setByteStream(istream);
				}
				return looksLikeDTD(istream);
				
			}
			// With no stream present, the source is opened from its system id; the retry then
			// takes the reader branch, so it recurses only once.
			URI url = new com.tibco.io.uri.URI(sourceId);
			reader = new BufferedReader(url.createXMLStreamReader());
			source.setCharacterStream(reader);
			// retry
			return isDTDInputSource(source);
		} catch(IOException e) {
			// Any read failure while probing counts as "not a DTD".
			return false;
		}
	}
	
	//registry of non-dtd extensions
	static final Map NON_DTD_EXTENSIONS = new HashMap();
	static final int PROBE_SIZE_CHARS = 1000;
	static final int PROBE_SIZE_BYTES = 2000;
	static
	{
		NON_DTD_EXTENSIONS.put("xml",null);
		NON_DTD_EXTENSIONS.put("xsd",null);
		NON_DTD_EXTENSIONS.put("sox",null);
		NON_DTD_EXTENSIONS.put("xdr",null);
	}
	
	/**
	 * Determine whether the reader represents a DTD.
	 * The reader is reset to its starting mark afterwards.
	 */
	public static boolean looksLikeDTD(Reader reader) throws IOException
	{
		boolean rv = false;
		// The probe doubles after each undetermined chunk: 1000, 2000, 4000... chars, always
		// starting again from the same mark.
		int probeSize = PROBE_SIZE_CHARS;
		// Callers should pass a reader with mark support, as isDTDInputSource does; a wrapper made
		// here is local, so its reset does not rewind the caller's reader.
		if(!reader.markSupported()) {
			reader = new BufferedReader(reader);
		}
		try {
			scan_loop : for(;;) {
				reader.mark(probeSize);
				//scan a chunk for markup decls
				char[] chunk = new char[probeSize];
				int rb = reader.read(chunk);
				if(rb<=0) {
					break scan_loop;
				}
				switch(determineDTD(new String(chunk))) {
					case IS_DTD:
						rv = true;
						break scan_loop;
					case IS_NOT_DTD:
						rv = false;
						break scan_loop;
				}
				// A short read alone does not prove the end, so one more read() confirms it; that
				// extra char is undone by the reset in finally.
				if(rb<chunk.length && reader.read()==-1) {
					//we're at the end
					rv = false; // didn't find anything
					break scan_loop;
				} else {
					//move back to the mark and extract a bigger chunk
					reader.reset();
					probeSize <<= 1;
				}
			}
			return rv;
		} finally {
			// Rewinds to the last mark, which is always the starting position, so the caller can
			// read the whole content again.
			reader.reset();
		}
	}
	
	/**
	 * Determine whether the stream represents a DTD by probing chunks of
	 * increasing size. The stream is reset to its starting mark afterwards.
	 * If nothing is determined by the end of the stream, it is not treated as a DTD.
	 */
	public static boolean looksLikeDTD(InputStream stream) throws IOException
	{
		boolean rv = false;
		int probeSize = PROBE_SIZE_BYTES;
		String encoding = null; //set by marker at start of doc
		try {
			scan_loop : for(;;) {
				stream.mark(probeSize);
				//scan a chunk for markup decls
				byte[] chunk = new byte[probeSize];
				int rb = stream.read(chunk);
				if(rb<=0) {
					break scan_loop;
				}
				// Every chunk starts at the same mark, so a byte order mark is always at chunk[0];
				// sniffing once is enough.
				if(encoding==null) {
					encoding = getEncodingFromXML(chunk);
				}
				switch(determineDTD(new String(chunk, encoding))) {
					case IS_DTD:
						rv = true;
						break scan_loop;
					case IS_NOT_DTD:
						rv = false;
						break scan_loop;
				}
				if(rb<chunk.length && stream.read()==-1) {
					//we're at the end
					rv = false; // didn't find anything
					break scan_loop;
				} else {
					//move back to the mark and extract a bigger chunk
					stream.reset();
					probeSize <<= 1;
				}
			}
			return rv;
		} finally {
			stream.reset();
		}
	}
	
	private static final String ENTITY_KEYWORD = "ENTITY";
	private static final String ELEMENT_KEYWORD = "ELEMENT";
	private static final String NOTATION_KEYWORD = "NOTATION";
	private static final String DOCTYPE_KEYWORD = "DOCTYPE";
	
	private static final int ENTITY_LENGTH = ENTITY_KEYWORD.length();
	private static final int ELEMENT_LENGTH = ELEMENT_KEYWORD.length();
	private static final int NOTATION_LENGTH = NOTATION_KEYWORD.length();
	private static final int DOCTYPE_LENGTH = DOCTYPE_KEYWORD.length();
	private static final boolean DEBUG_ENABLED =  "true".equals(System.getProperty("com.tibco.xml.schema.debug"));
	
	protected static final int
		UNDETERMINED = 0,
		IS_NOT_DTD = 1,
		IS_DTD = 2
	;
	/**
	 * Examines a String to determine whether it is a DTD.
	 * <P>The problem here is distinguishing between DTD's and instance documents
	 * with internal DTD's. A DOCTYPE or an element tag means it is not a DTD,
	 * an ENTITY, ELEMENT or NOTATION declaration means it is one.
	 * Processing instructions and comments are skipped; if one is not closed,
	 * or no marker is found, the result is UNDETERMINED.
	 */
	protected static int determineDTD(final String data)
	{
		int DEBUG = DEBUG_ENABLED ? 1 : 0;
		
		int linepos = 0;
		int open;
		while (-1 != (open = data.indexOf('<', linepos))) {
			int type = open+1; //type of tag
			// A '<' as the last char can't be classified yet; UNDETERMINED makes the caller retry
			// with a larger chunk.
			if (type >= data.length()) return UNDETERMINED;
			
			char ch = data.charAt(type);
			if (ch == '?') {
				//PI - skip it, or bail if it isn't closed in this data
				int close = data.indexOf("?>", type+1);
				if (-1 == close) {
					if (DEBUG != 0) System.err.println("undetermined at PI "+type+" says UNDTERMINED");
					return UNDETERMINED;
				} else {
					// Scanning resumes at "?>", so any '<' inside the PI is never seen as markup.
					linepos = close; 
					continue;								
				}
			} else if (ch == '!') {
				if (data.regionMatches(type, "!--", 0, 3)) {
					//comment
					int close = data.indexOf("-->", type);
					if (-1 == close) {
						if (DEBUG != 0) System.err.println("undetermined at Comment "+type+" says UNDTERMINED");
						return UNDETERMINED;
					} else {
						linepos = close; 
						continue;								
					}
				} else {
					//we should have a keyword now...
					if (data.regionMatches(type+1, DOCTYPE_KEYWORD, 0, DOCTYPE_LENGTH)) {
						if (DEBUG != 0) System.err.println(DOCTYPE_KEYWORD+" matched at "+(type+1)+" says NO");
						return IS_NOT_DTD;
					}
					if (data.regionMatches(type+1, ENTITY_KEYWORD, 0, ENTITY_LENGTH)) {
						if (DEBUG != 0) System.err.println(ENTITY_KEYWORD+" matched at "+(type+1)+" says YES");
						return IS_DTD;
					}
					if (data.regionMatches(type+1, ELEMENT_KEYWORD, 0, ELEMENT_LENGTH)) {
						if (DEBUG != 0) System.err.println(ELEMENT_KEYWORD+" matched at "+(type+1)+" says YES");
						return IS_DTD;
					}
					if (data.regionMatches(type+1, NOTATION_KEYWORD, 0, NOTATION_LENGTH)) {
						if (DEBUG != 0) System.err.println(NOTATION_KEYWORD+" matched at "+(type+1)+" says YES");
						return IS_DTD;
					}
					// search on immediately
					linepos = type+1;
				}
			} else {
				//anything else is an element tag
				if (DEBUG != 0) System.err.println("<"+data.charAt(type)+" at "+type+" says NO");
				return IS_NOT_DTD;
			}
		}
		return UNDETERMINED;
	}

    // sniff the byte order mark for UTF-16, defaulting to UTF-8
    public static String getEncodingFromXML(byte[] chunk) {
        String encoding = "UTF-8";	
        if(chunk.length>=2) {
            final byte sniff1 = chunk[0];
            final byte sniff2 = chunk[1];
            // These are the UTF-16 byte order marks: FE FF gives "UTF-16", as does FF FE; anything
            // else, including a short array, stays UTF-8.
            if( (sniff1 == -2 && sniff2 == -1) || 
                    (sniff1 == -1 && sniff2 == -2) ) {
                  encoding="UTF-16";
            }
        }
        return encoding;
        
    }
    
	/**
	 * We use this key in the Map returned by {@link SaxSupport#peekRootElementAttr}
	 * to retrieve the encoding.
	 */
	public static final String ENCODING = "[ENCODING]";
	/**
	 * We use this key in the Map returned by {@link SaxSupport#peekRootElementAttr}
	 * to retrieve the PublicId. 
	 */
	public static final String PUBLICID = "[PUBLICID]";
	/**
	 * We use this key in the Map returned by {@link SaxSupport#peekRootElementAttr}
	 * to retrieve the SystemId. 
	 */
	public static final String SYSTEMID = "[SYSTEMID]";
	/**
	 * peek at the root element
	 * @return a {@link Map} whose null key points to the expanded name and other keys
	 * containing the attributes.
	 * @throws SAXException
	 * @throws IOException
	 */
	public static Map peekRootElementAttr(InputSource source, EntityResolver resolver, ErrorHandler xerrh) throws SAXException, IOException 
	{
		//yes... doing it with sax.
		String encoding = null;
		XMLReader reader = getXMLReader(false);
		// Only the root start tag is needed, so external entities and the external DTD are not
		// loaded; features a parser doesn't know are skipped.
		setFeatureIfSupported(reader, "http://xml.org/sax/features/external-general-entities", false);
		setFeatureIfSupported(reader, "http://xml.org/sax/features/external-parameter-entities", false);
		setFeatureIfSupported(reader, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		reader.setErrorHandler(xerrh != null ? xerrh : ErrorThrower.INSTANCE_EAT_WARNINGS);
		if(resolver != null) reader.setEntityResolver(resolver);
		MarkLimitedReader mlimit = null;
		// A byte stream is turned into a character reader so a character mark can hold the whole
		// document; its detected encoding is returned under ENCODING.
		if (source.getCharacterStream() == null) {			
			if (source.getByteStream() != null) {
				XMLStreamReader streamrdr = new XMLStreamReader(source.getByteStream());
				source.setCharacterStream(streamrdr);
				encoding = streamrdr.getEncoding();  //save it for later
				source.setByteStream(null);
			}
		}
		if (source.getCharacterStream() != null) {
			//make life easier by setting up a mark here using MarkLimitedReader
			mlimit = new MarkLimitedReader(source.getCharacterStream());
			//set it back in as the source's stream
			source.setCharacterStream(mlimit);
		}
		
		RootElementHandler rootElementHandler = new RootElementHandler();
		reader.setContentHandler(rootElementHandler);
		try
		{
			// The lexical handler is needed to receive startDTD, which supplies PUBLICID and
			// SYSTEMID; a parser that can't support it still yields the root name.
			reader.setProperty("http://xml.org/sax/properties/lexical-handler", rootElementHandler);
		}
		catch (SAXNotRecognizedException e)
		{
			throw new RuntimeWrapException(e);
		}
		catch (SAXNotSupportedException e)
		{
            e.printStackTrace();
		}
		
		try {
			reader.parse(source);
		} catch(SAXException x) {
			// The parse normally ends with STOP_SIGNAL from startElement, so this is the usual
			// path, not only a failure.
			handleParseFailure(rootElementHandler, mlimit, source, x,null);
		}
		catch(IOException x)
		{
			handleParseFailure(rootElementHandler,mlimit, source,null,x);
		}
		finally {
			// From here on, a close by the consumer reaches the wrapped reader; during the parse,
			// close only cleared the counter.
			if(mlimit != null) mlimit.setCloseUnderlying(true);
		}
		if(encoding != null) {
			rootElementHandler.rootAttributes.put(ENCODING,encoding);
		}
		
		return rootElementHandler.rootAttributes;
	}
	
	private static void setFeatureIfSupported(XMLReader reader, String feature, boolean value)
	{
		try {
			reader.setFeature(feature, value);
		} catch (SAXNotRecognizedException e) {
			// feature not known to this parser
		} catch (SAXNotSupportedException e) {
			// feature not supported by this parser
		}
	}

	private static void handleParseFailure(RootElementHandler handler,MarkLimitedReader characterStream,InputSource source,
            SAXException originalSaxException,IOException originalIOException) throws IOException, SAXException 
    {
        // rootAttributes is also created by startDTD, so a failure after a DOCTYPE is swallowed
        // too, and the map then has no null key.
        if(handler.rootAttributes == null) {
            //if parse fails before we can use the root info from
            //startElement, rethrow the original
            if(characterStream != null) characterStream.setCloseUnderlying(true);
            if(source.getCharacterStream() != null) {
                try {
                    source.getCharacterStream().close();
                } catch(IOException x){};
            }
            if(source.getByteStream() != null) {
                try {
                    source.getByteStream().close();
                } catch(IOException x){};
            }
        } else {
            // Rewinds the character stream to the mark set in MarkLimitedReader's constructor, so
            // the next parse starts at the document's first char.
            if(source.getCharacterStream() != null) source.getCharacterStream().reset();
            if(source.getByteStream() != null) source.getByteStream().reset();
            // ignore the exception since we got the root already.
            return;
        }
        if(originalSaxException != null) throw originalSaxException;
        if(originalIOException != null) throw originalIOException;
        throw new RuntimeException();
      
    }

    /**
	 * Use Sax to peek at the root element, leaving the InputSource intact for subsequent use.
	 * @return the Expanded name of the root element if there was one.
	 * @throws SAXException if no root was found.
	 */
	public static ExpandedName peekRootElement(InputSource source, EntityResolver resolver, ErrorHandler xerrh) throws SAXException, IOException 
	{
		//yes... doing it with sax.
		return (ExpandedName)peekRootElementAttr(source, resolver, xerrh).get(null);
	}
	
	private static class RootElementHandler extends DefaultHandler implements LexicalHandler
	{
		// thrown to stop parsing once the root element has been seen
		private static final SAXException STOP_SIGNAL = new SAXException((String)null);
		Map rootAttributes;

		public void startDocument() {
			rootAttributes = null;
		}
		
        public void startElement( final String uri, final String localName, String name, final Attributes a ) throws SAXException 
        { 
        	final String namespace = NoNamespace.normalizeSAX(uri);
			// Keeps a map already made by startDTD so the DTD ids and root attributes end up
			// together.
			if (rootAttributes == null) rootAttributes = new HashMap();
			
			// The null key holds the root's expanded name; attributes are keyed by their
			// ExpandedName.
			rootAttributes.put(null, ExpandedName.makeName(namespace,localName));
			
			for (int i = 0; i < a.getLength(); i++) {
				final ExpandedName n = ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(a.getURI(i)),a.getLocalName(i));
				rootAttributes.put(n, a.getValue(i));
			}
			throw STOP_SIGNAL;
        }
		
		// LexicalHandler
		public void startDTD(String name, String publicID, String systemID)  { 
			// A new map here drops anything from a previous parse with this handler.
			rootAttributes = new HashMap();
			rootAttributes.put(PUBLICID, publicID);
			rootAttributes.put(SYSTEMID, systemID);
		}
		public void endDTD() {}
		public void startEntity(String name) {}
		public void endEntity(String name) {}
		public void startCDATA() {}
		public void endCDATA() {}
		public void comment(char[] ch, int start, int length) {}
	}

    /**
     * Buffers a Reader and keeps a mark on it, growing the marked region as needed,
     * so the buffer contents can be reused by resetting.
     */
    private static class MarkLimitedReader extends BufferedReader {
        private static final int DEFAULT_BUFFER_SIZE=32768;
        
        private int bufferLimit=DEFAULT_BUFFER_SIZE;
        private int consumed=0;
        private boolean closeUnderlying;
        
        void setCloseUnderlying(boolean closeUnderlying)    {
            this.closeUnderlying = closeUnderlying;
        }
        /* (non-Javadoc)
         * @see java.io.BufferedReader#close()
         */
        public void close() throws IOException {
            // The parser closes its input at the end; keeping the underlying reader open lets the
            // source be reset and read again.
            consumed=0;
            if(closeUnderlying) super.close();
        }

        /* (non-Javadoc)
         * @see java.io.BufferedReader#skip(long)
         */
        public long skip(long arg0) throws IOException {
            if(consumed + arg0 >= bufferLimit) growMarkBuffer();
            long skipped = super.skip(arg0);
            if(skipped > 0) consumed += (int)skipped;
            return skipped;
        }

        /* (non-Javadoc)
         * @see java.io.BufferedReader#mark(int)
         */
        public void mark(int arg0) throws IOException {
            // consumed counts chars since the mark; before it would pass bufferLimit the mark
            // region is enlarged.
            if(consumed + arg0 >= bufferLimit) growMarkBuffer();
            super.mark(arg0);
            consumed += arg0;
        }

        /* (non-Javadoc)
         * @see java.io.BufferedReader#reset()
         */
        public void reset() throws IOException {
            consumed=0;
            super.reset();
        }

		/* (non-Javadoc)
		 * @see java.io.Reader#read()
		 */
		public int read() throws IOException {
			if(consumed+1 >= bufferLimit) growMarkBuffer();
			int rb=  super.read();
			if(rb >= 0) consumed++;
			return rb; 
		}
		
        private void growMarkBuffer() throws IOException {
            // Rewinds, marks with a bigger limit and skips back to the same position; for example
            // limit 32768 and consumed 32000 becomes limit 65536, skipping 32000.
            super.reset();
            int newSize = bufferLimit + DEFAULT_BUFFER_SIZE;
            super.mark(newSize);
            super.skip(consumed);
            bufferLimit = newSize;
        }
		
		/* (non-Javadoc)
		 * @see java.io.Reader#read(char[], int, int)
		 */
		public int read(char[] cbuf, int off, int len) throws IOException {
			if(consumed + len >= bufferLimit) growMarkBuffer();
			int rb = super.read(cbuf,off,len);
			if(rb>0) consumed += rb;
			return rb;
		}
		
		/* (non-Javadoc)
		 * @see java.io.BufferedReader#read(char[])
		 */
		public int read(char[] arg0) throws IOException {
			return read(arg0,0,arg0.length);
		}

        public MarkLimitedReader(Reader arg0) {
            //this buffer basically just makes sure it's really marked
            super(arg0, DEFAULT_BUFFER_SIZE); 
            closeUnderlying=false;
            try
			{
				// The mark sits at the very first char, which is where every reset returns.
				super.mark(bufferLimit);
			}
			catch (IOException e)
			{
				throw new RuntimeWrapException(e);
			}
        }        
    }
    
}
