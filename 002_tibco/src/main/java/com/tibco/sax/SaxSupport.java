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
import javax.xml.parsers.ParserConfigurationException;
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
 * SAX Utilities
 */
public class SaxSupport {

    /** Control flag for SAXParser factory loading.
     * If set to "true" the JAXP default factory of the
     * current JVM is used, otherwise Xerces is requested.
     */
    public static final String USE_DEFAULT_FACTORY =
        "com.tibco.sax.SaxSupport.USE_DEFAULT_FACTORY";
    
    /**
     * Used only when USE_DEFAULT_FACTORY does not resolve to "true" and no JAXP factory property
     * is set yet. This class must then be on the class path, or newInstance fails.
     */
    private static final String defaultSaxFactoryImpl =
        "org.apache.xerces.jaxp.SAXParserFactoryImpl";
    private static final String defaultDocBuilderFactoryImpl =
        "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl";
    
    /** Default factory flag. Set to "true" if running 1.5
     * or later with a factory other than 'crimson', otherwise 'false' */
    private static String defaultFactoryFlag;

    static {
        // Plain string comparison of the version: "1.4.2" sorts below "1.5.0", while "1.6.0_20"
        // and "11.0.2" sort at or above it. A missing property counts as "1.4".
        if (System.getProperty("java.version", "1.4").compareTo("1.5.0") >= 0) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Crimson is recognised only by its class name containing "crimson". Any other JVM
            // default factory is kept.
            if (factory != null && factory.getClass().toString().indexOf("crimson") < 0) {
                defaultFactoryFlag = "true";
            } else {
                defaultFactoryFlag = "false";
            }
        } else {
            defaultFactoryFlag = "false";
        }
    }
    
    /**
     * Get a vendor free, non-validating XML Reader instance.
     * Currently uses System property parser construction method
     * specified in JAXP.  
     * @return XMLReader instance.
     */  
    public static XMLReader getXMLReader() {
        return getXMLReader(false);
    }
    
    /**
     * Get a vendor free XML Reader instance.
     * Currently uses System property parser construction method
     * specified in JAXP.  
     * @param validating
     *  <p>TRUE: Validate against the DTD or the specified Schema</p>
     *  <p>FALSE: Don't validate</p>
     * @return XMLReader instance, or null if it could not be created.
     */  
    public static XMLReader getXMLReader(boolean validating) {
        try {
            // This can set a JVM-wide system property as a side effect; see getSAXFactory.
            SAXParserFactory saxFactory = getSAXFactory();
            saxFactory.setValidating(validating);
            // Namespace awareness is required so that startElement receives the namespace URI and
            // local name, which RootElementPeeker relies on.
            saxFactory.setNamespaceAware(true);
            // Each feature is optional. A parser that rejects one keeps its own default, and no
            // exception escapes.
            setFactoryFeature(saxFactory,
                    "http://xml.org/sax/features/external-general-entities", false);
            setFactoryFeature(saxFactory,
                    "http://xml.org/sax/features/external-parameter-entities", false);
            // A validating parse needs the external DTD, so loading it is switched off only when
            // not validating.
            if (!validating) {
                setFactoryFeature(saxFactory,
                        "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            
            return saxFactory.newSAXParser().getXMLReader();
            
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        
        // Reached only after a configuration or SAX failure has been printed. Callers receive
        // null, not an exception.
        return null;
    }

    /**
     * Set a feature on the factory, ignoring features the parser does not know.
     */
    private static void setFactoryFeature(SAXParserFactory saxFactory,
                                          String name, boolean value) {
        try {
            saxFactory.setFeature(name, value);
        } catch (ParserConfigurationException e) {
            // Feature not available for this parser
        } catch (SAXException e) {
            // Feature not recognized or not supported by this parser
        }
    }
    
    /**
     * Returns a new SAX parser factory via system property.  Unless the System
     * property USE_DEFAULT_FACTORY ("com.tibco.sax.SaxSupport.USE_DEFAULT_FACTORY")
     * is "true" (or defaults to it), and if the System property
     * "javax.xml.parsers.SAXParserFactory" is not already set, that property
     * is set to the Xerces SAX parser factory.
     * The real work is done by <code>SAXParserFactory.newInstance()</code>.
     * 
     * @return SAXParserFactory
     * @throws FactoryConfigurationError
     */
    public static SAXParserFactory getSAXFactory()
            throws FactoryConfigurationError  {
        final String factory =  "javax.xml.parsers.SAXParserFactory";
        // The System property overrides the startup default, and any value other than exactly
        // "true" selects Xerces. An existing javax.xml.parsers.SAXParserFactory property is never
        // overwritten. The property set here is global to the JVM and stays set for later callers.
        if ((!("true".equals(System.getProperty(USE_DEFAULT_FACTORY, defaultFactoryFlag))))
            && (  System.getProperty(factory) == null) ) {
            // Not defined in System properties
            System.setProperty(factory, defaultSaxFactoryImpl);
        }
        return SAXParserFactory.newInstance();
    }
    
    /**
     * Returns a new DOM document builder factory via system property.  Unless the System
     * property USE_DEFAULT_FACTORY ("com.tibco.sax.SaxSupport.USE_DEFAULT_FACTORY")
     * is "true" (or defaults to it), and if the System property
     * "javax.xml.parsers.DocumentBuilderFactory" is not already set, that property
     * is set to the Xerces document builder factory.
     * The real work is done by <code>DocumentBuilderFactory.newInstance()</code>.
     * 
     * @return DocumentBuilderFactory
     * @throws FactoryConfigurationError
     */
    public static DocumentBuilderFactory getDocumentBuilderFactory()
            throws FactoryConfigurationError  {
        final String factory =  "javax.xml.parsers.DocumentBuilderFactory";
        // Same rule as getSAXFactory, applied to the DOM factory property.
        if ((!("true".equals(System.getProperty(USE_DEFAULT_FACTORY, defaultFactoryFlag))))
            && (  System.getProperty(factory) == null) ) {
            // Not defined in System properties
            System.setProperty(factory, defaultDocBuilderFactoryImpl);
        }
        return DocumentBuilderFactory.newInstance();
    }

    
    /**
     * Convert a SAXException to a runtime exception.
     * If SAXException has a detail exception, that will be used.
     */
    public static RuntimeException saxExceptionAsRuntime(String msg, SAXException e) {
        Exception cause = e;
        // A wrapping SAXException is unwrapped one level so the underlying cause is reported. A
        // null detail keeps e itself as the cause.
        Exception detail = e.getException();
        if (null != detail) {
            cause = detail;
        }
        return new RuntimeWrapException(msg, cause);
    }

    /**
     * Convert a SAXException to a runtime exception.
     * If SAXException has a detail exception, that will be used.
     */
    public static RuntimeException saxExceptionAsRuntime(SAXException e) {
        return saxExceptionAsRuntime(null, e);
    }

    /** File extensions known not to be DTDs */
    static final Map knownExtensions = new HashMap();    
    static{
        // Only the presence of a key matters; the values are null. Suffixes are lower-cased before
        // lookup, so "XSD" also matches.
        knownExtensions.put("xml",null);
        knownExtensions.put("xsd",null);
        knownExtensions.put("sox",null);
        knownExtensions.put("xdr",null);
    }
    
    /** How much to look ahead for reader-based streams */
    static final int readerLookahead = 1000;

    /** How much to look ahead for byte-based streams */
    static final int streamLookahead = 2000;

    /* results of determineDTD() */
    /** result of searching for DTD/start of root element */
    protected static final int UNDETERMINED = 0;
    /** result of searching for DTD/start of root element */
    protected static final int IS_NOT_DTD = 1;
    /** Result of searching for DTD/start of root element */
    protected static final int IS_DTD = 2;

    /* Some simple strings needed for both char-based and byte-based lookahead */
    private static final String entityKeyword = "ENTITY";
    private static final String elementKeyword = "ELEMENT";
    private static final String notationKeyword = "NOTATION";
    private static final String doctypeKeyword = "DOCTYPE";
    private static final int entityKeywordLength = entityKeyword.length();
    private static final int elementKeywordLength = elementKeyword.length();
    private static final int notationKeywordLength = notationKeyword.length();
    private static final int doctypeKeywordLength = doctypeKeyword.length();

    private static final boolean debugEnabled =
            "true".equals(System.getProperty("com.tibco.xml.schema.debug"));
    
    /**
     * Simple validation to determine if the InputSource is a DTD.
     * <p>
     *    The extension of the <code>systemId</code> is examined first to make a 
     *    determination. If that fails, the stream
     *    is examined for ENTITY/ELEMENT/NOTATION or DOCTYPE declarations.
     *    If the stream is set (CharacterStream, ByteStream) that stream is
     *    examined, otherwise a new stream is opened and examined.
     * </p>
     * 
     * @param input The Input Source to validate.
     * @return true if the InputSource is a DTD.
     */
    public static boolean isDTDInputSource(InputSource input) {
        String systemId = input.getSystemId();
        
        // 1st check the extension of the file
        if (systemId != null) {
            // Example: "a/b.DTD" gives suffix "DTD" and returns true. "dir.v2/doc" contains a dot,
            // but its suffix "v2/doc" is unknown, so the stream is examined instead.
            int pos = systemId.indexOf(".");
            if (pos >=0) {
                String suffix = systemId.substring(systemId.lastIndexOf(".")+1);
                if (suffix.equalsIgnoreCase("dtd")) {
                    return true;
                } else if (knownExtensions.containsKey(suffix.toLowerCase())) {
                    return false;
                }
            }
        }
        
        // 2nd examine the stream.
        try {
            Reader re = input.getCharacterStream();
            if (re != null) {
                // The buffered wrapper replaces the stream in the InputSource, so the data read
                // ahead is still there for whoever parses the source afterwards.
                if (!re.markSupported()) {
                    re = new BufferedReader(re);
                    input.setCharacterStream(re);
                }
                return looksLikeDTD(re);
            } else {
                InputStream is = input.getByteStream();
                if (is != null) {
                    if (!is.markSupported()) {
                        is = new BufferedInputStream(is);
                        input.setByteStream(is);
                    }
                    return looksLikeDTD(is);
                } else {
                    // Didn't have anything to sniff on.
                    URI uri = new URI(systemId);
                    input.setCharacterStream( new BufferedReader(
                            uri.createXMLStreamReader()) );
                    return SaxSupport.isDTDInputSource(input);
                }
            }
        } catch (IOException ex) {
            // Read failures count as "not a DTD".
            return false;
        }
    }

    /**
     * Determine whether a DTD is likely to follow.
     * Skip PIs and comments until the first markup that must be
     * part of a DTD or of an XML document. A DOCTYPE or an element
     * start means the text is not a DTD.
     * @return true if the text starts with an ENTITY, ELEMENT or NOTATION declaration.
     */
    public static boolean looksLikeDTD(Reader r) throws IOException {
        
        // mark/reset is needed so the sniffed characters can be pushed back.
        if (!r.markSupported()) {
            r = new BufferedReader(r);
        }
        try {
            
            // The buffer doubles each round (1000, 2000, 4000 ... characters) until determineDTD
            // decides or the input ends. mark uses the same size so reset stays valid for the
            // whole read.
            int sniffSize = readerLookahead;
            while (true) {
                r.mark(sniffSize);
                char[] buf = new char[sniffSize];
                int chars = r.read(buf);
                if (chars <= 0) {
                    return false;
                }

                // Array slots past chars are still '\0'. determineDTD only acts on '<', so they
                // add no markup.
                int result = determineDTD(new String(buf));
                if (result != UNDETERMINED) {
                    return (result == IS_DTD);
                }
                
                // EOF within the buffer?
                if (chars < buf.length) {
                    // A short read need not mean end of input; one more read tells the two apart.
                    // The extra character is undone by reset.
                    int t = r.read();
                    if (t == -1) {
                        return false;   // Not going to find anything else
                    }
                }
    
                // Keep trying w/ a bigger buffer
                r.reset();
                sniffSize <<= 1;
            }
        } finally {
            // Discard any buffered data
            r.reset();
        }
    }
    
    /**
     * Determines likelihood an InputStream is a DTD. Otherwise
     * behaves much like looksLikeDTD(Reader)
     */
    public static boolean looksLikeDTD(InputStream in) throws IOException {
        
        // Same doubling scheme, counted in bytes: 2000, 4000, 8000 ...
        int sniffSize = streamLookahead;
        String enc = null;
        try {
            
            while (true) {
                
                in.mark(sniffSize);
                byte[] buf = new byte[sniffSize];
                int bytes = in.read(buf);
                if (bytes <= 0) {
                    return false;
                }
                // Guess the encoding once from the first buffer, so that
                // e.g. UTF-16 data isn't mistaken for 8-bit characters.
                if (enc == null) {
                    // The encoding is fixed from the first buffer. Later, larger buffers start at
                    // the same marked position, so the guess still applies.
                    enc = getEncodingFromXML(buf);
                }

                int result = determineDTD(new String(buf, enc));
                if (result != UNDETERMINED) {
                    return (result == IS_DTD);
                }
                
                // EOF within the buffer?
                if (bytes < buf.length) {
                    int t = in.read();
                    if (t == -1) {
                        return false;   // Not going to find anything else
                    }
                }
    
                // Keep trying w/ a bigger buffer
                in.reset();
                sniffSize <<= 1;
            }
        } finally {
            // Discard any buffered data
            in.reset();
        }
    }
    
    /**
     * Determine whether the text prefix indicates a DTD or the
     * "probable" start of an XML document
     */
    protected static int determineDTD(String text) {
        
        int offset = 0;
        
        while (true) {
            // Each pass looks at the next '<' from offset; any text before it is ignored.
            int t = text.indexOf('<', offset);
            if (-1 == t) {
                return UNDETERMINED;
            }
            // t now points just past '<'. A '<' as the last character cannot be classified yet.
            if (++t >= text.length()) {
                return UNDETERMINED;
            }

            switch (text.charAt(t)) {

            case '?': {   // processing instruction
                // Skip over it.
                offset = text.indexOf("?>", t+1);
                // offset is the position of "?>", so the next search starts from there.
                if (-1 == offset) {
                    if (debugEnabled) {
                        System.err.println("undetermined at PI "+
                                            t+" says UNDTERMINED");
                    }
                    return UNDETERMINED;   // forget test, don't know if PI continues
                }
                // else continue testing
            }
            break;

            case '!': {
                // This test is made at the '!' itself. Only when it fails does the ++t below move
                // past '!' for the keyword tests.
                if (text.regionMatches(t, "!--", 0, 3)) {
                    offset = text.indexOf("-->", t);
                    if (-1 == offset) {
                        if (debugEnabled) {
                            System.err.println("undetermined at Comment "+
                                                t+" says UNDTERMINED");
                        }
                        return UNDETERMINED;   // forget test, don't know if comment continues
                    }
                } else    
                if (text.regionMatches(++t, "DOCTYPE", 0, doctypeKeywordLength)) {
                    if (debugEnabled) {
                        System.err.println("DOCTYPE matched at "+t+" says NO");
                    }
                    // A DOCTYPE belongs to a document, never to a DTD.
                    return IS_NOT_DTD;  // Xml, or undetermined
                } else    
                if (text.regionMatches(t, "ENTITY", 0, entityKeywordLength)) {
                    if (debugEnabled) {
                        System.err.println("ENTITY matched at "+t+" says YES");
                    }
                    return IS_DTD;
                } else
                if (text.regionMatches(t, "ELEMENT", 0, elementKeywordLength)) {
                    if (debugEnabled) {
                        System.err.println("ELEMENT matched at "+t+" says YES");
                    }
                    return IS_DTD;
                } else
                if (text.regionMatches(t, "NOTATION", 0, notationKeywordLength)) {
                    if (debugEnabled) {
                        System.err.println("NOTATION matched at "+t+" says YES");
                    }
                    return IS_DTD;
                } else {
                    // Unknown declaration: continue after it
                    offset = t;
                }
                break;
            }
            
            // Any other character after '<', such as a name start or '/', is taken as element
            // markup.
            default:   // '<'
                if (debugEnabled) {
                    System.err.println("<"+text.charAt(t)+" at "+t+" says NO");
                }
                return IS_NOT_DTD;  // Xml, or undetermined
            }
        }
    }

    /** heuristic to find the encoding of an XML document */
    public static String getEncodingFromXML(byte[] buf) {
        String enc = "UTF-8";  // Default
        if (buf.length >= 2) {
            byte b1 = buf[0];
            byte b2 = buf[1];
            // Only a byte order mark, FE FF or FF FE, is recognised; the "UTF-16" decoder reads
            // that mark to pick the byte order. Everything else, including UTF-16 without a mark,
            // is decoded as UTF-8.
            if (b1 == (byte) 0xfe && b2 == (byte) 0xff || b1 == (byte) 0xff && b2 == (byte) 0xfe) {
                enc = "UTF-16";
            }
            // Can't do any more, 8bit encodings are variable, incl. UTF-8
        }
        return enc;
    }


    /** Key in the root attribute map for the detected document encoding */
    public static final String ENCODING = "[ENCODING]";

    /** Key in the root attribute map for the DTD public id */
    public static final String PUBLICID = "[PUBLICID]";

    /** Key in the root attribute map for the DTD system id */
    public static final String SYSTEMID = "[SYSTEMID]";
    
    /** Class that aborts SAX parse after 1st startElement event */
    private static class RootElementPeeker extends DefaultHandler
                                            implements LexicalHandler {
        /**
         * Holds the root element name under the null key and the root attributes under their
         * ExpandedName. PUBLICID and SYSTEMID are added when a DOCTYPE is reported. Stays null
         * until one of those events.
         */
        Map rootAttributes;
        
        /**
         * One shared instance aborts every parse. peekRootElementAttr tells it apart from real
         * errors only by whether rootAttributes is set.
         */
        private static final SAXException stopSignal = 
                new SAXException((String)null);

        public void startDocument()
        {
            // reset for a new parse
            rootAttributes = null;
        }

        public void startDTD(String name, String publicId, String systemId)
        {
            // startDTD arrives before the root element, so the map is created here and
            // startElement adds to it. Either id may be null.
            rootAttributes = new HashMap();
            rootAttributes.put(PUBLICID, publicId); 
            rootAttributes.put(SYSTEMID, systemId);
        }

        
        public void startElement(String namespaceURI, String localName,
                          String qName, Attributes atts)
            throws SAXException
        {
            // NoNamespace values become the null namespace, matching the contract of
            // peekRootElementAttr.
            namespaceURI = NoNamespace.normalizeSAX(namespaceURI);

            if (null == rootAttributes) {
                rootAttributes = new HashMap();
            }
            // Save document element name under the null key
            rootAttributes.put(null, ExpandedName.makeName(namespaceURI, localName));
            
            for (int i = 0; i < atts.getLength(); ++i) {
                ExpandedName name = ExpandedName.makeName(
                        NoNamespace.normalizeNamespaceURI(atts.getURI(i)),
                        atts.getLocalName(i));
                // A duplicate expanded name overwrites the earlier value.
                rootAttributes.put(name, atts.getValue(i));
            }
            // Stop right after the root start tag; nothing below it is parsed.
            throw stopSignal;
        }
        
//      ------------------------------------
//          LexicalHandler
//      ------------------------------------

        public void startEntity(String name) {}
        public void startCDATA() {}
        public void endDTD() {}
        public void endCDATA() {}
        public void endEntity(String name) {}
        public void comment(char[] ch, int start, int length) {}
    
    }
    
    /**
     * BufferedReader subclass that keeps its mark valid by growing
     * the mark limit in CHUNK_SIZE steps, so it can be reset after a
     * partial parse.
     */
    private static class LookaheadReader extends BufferedReader {
        
        /** default look-ahead length, in characters. */
        private static final int CHUNK_SIZE = 32*1024;
        
        // Whether close() closes the underlying reader
        private boolean closeUnderlying;

        /**
         * Rule: the underlying mark stays valid while charsConsumed is below markLimit. Any call
         * that would reach markLimit first grows it by CHUNK_SIZE (32768), e.g. 32768 to 65536.
         */
        private int markLimit = CHUNK_SIZE;
        private int charsConsumed = 0;

        public LookaheadReader(Reader r) {
            // The buffer size equals the first mark limit, so the first chunk fits in the buffer.
            super(r, CHUNK_SIZE);
            closeUnderlying = false;
            
            // Marking at construction lets reset return to the very first character, which is how
            // the caller rewinds after the peek.
            try {
                // It likes to blow up if we haven't marked already.
                super.mark(markLimit);
            } catch (IOException e) {
                throw new RuntimeWrapException(e);
            }            
        }

        void setCloseUnderlying(boolean doIt) {
            closeUnderlying = doIt;
        }
        
        /**
         * Until setCloseUnderlying(true) is called, closing leaves the underlying reader open, so
         * the document can still be reset and read again.
         */
        public  void close() throws IOException {
            charsConsumed = 0;
            if (closeUnderlying) {
                super.close();
            }
        }

        public long skip(long n) throws IOException {
            // The limit is grown before delegating, so the skipped characters stay inside the
            // mark.
            if (charsConsumed + n >= markLimit) {
                growMarkLimit();
            }

            long c = super.skip(n);
            if (c > 0) {
                charsConsumed += (int) c;
            }
            return c;
        }

        public void mark(int readAheadLimit) throws IOException {
            if (charsConsumed + readAheadLimit >= markLimit) {
                growMarkLimit();
            }
            super.mark(readAheadLimit);
            charsConsumed += readAheadLimit;
        }

        public void reset() throws IOException {
            // After reset the position is back at the mark, so nothing counts as consumed.
            charsConsumed = 0;
            super.reset();
        }

        public int read() throws IOException {
            if (charsConsumed + 1 >= markLimit) {
                growMarkLimit();
            }
            int c = super.read();
            if (c >= 0) {
                charsConsumed++;
            }
            return c;
        }
        
        private void growMarkLimit() throws IOException {
            // A new mark can only be set at the current position. So this goes back to the mark,
            // marks with the larger limit, then skips forward over the consumed characters.
            // Example: with 32767 consumed, the new mark covers 65536 and the position returns to
            // 32767.
            super.reset();
            int limit = markLimit + CHUNK_SIZE;
            super.mark(limit);
            super.skip(charsConsumed);
            markLimit = limit;
        }
        
        public int read(char[] cbuf, int off, int len) throws IOException {
            // The check uses the requested length, not the count actually read. Growth may come
            // early but never late.
            if (charsConsumed + len >= markLimit) {
                growMarkLimit();
            }
            int c = super.read(cbuf, off, len);
            if (c > 0) {
                charsConsumed += c;
            }
            return c;
        }
        
        public int read(char[] cbuf) throws IOException {
            return read(cbuf, 0, cbuf.length);
        }
        
        
        
        
    }
    

    /**
     * Determine the root element name and attributes of an XML doc.
     * Namespace values are normalized as if all NoNamespace values were
     * converted to null namespace.
     * <p>
     * The parse is aborted at the first element. If the input had a
     * stream, it is reset afterwards so it can be read again.
     * </p>
     *     
     * @param in Input source to inspect.
     * @param resolver SAX Entity resolver to use.
     * @param eh SAX Error handler to use (null if a SAXException 
     *      is to be thrown instead).
     *      
     * @return A Map which maps null to the root element name as an ExpandedName,
     *   and maps various attribute names to their values for that element. 
     *   If the document has a DTD, entries for both PUBLICID and SYSTEMID
     *   are also returned; if the encoding was detected, an ENCODING entry.
     *   
     * @throws SAXException if the document could not be parsed
     * @throws IOException native read problem
     */
    public static Map peekRootElementAttr(InputSource in,
          EntityResolver resolver, ErrorHandler eh)
      throws SAXException, IOException
    {
        String encoding = null;
        // Non-validating, so the external DTD is not fetched.
        XMLReader reader = getXMLReader(false);
        
        // When the caller supplies no handler, ErrorThrower.INSTANCE_EAT_WARNINGS is used.
        reader.setErrorHandler(
                eh != null
                ? eh
                : com.tibco.xml.channel.error.helpers.ErrorThrower.INSTANCE_EAT_WARNINGS);
        if (null != resolver) {
            reader.setEntityResolver(resolver);
        }
        
        LookaheadReader lookAhead = null;
        // A byte stream is decoded here so the detected encoding can be reported and the data read
        // through LookaheadReader. The byte stream is then cleared, so the parser reads characters
        // only.
        if  (in.getCharacterStream() == null && in.getByteStream()!= null)
        {
            // Convert the byte stream to a character stream
            XMLStreamReader sr = new XMLStreamReader(in.getByteStream());
            in.setCharacterStream(sr);
            encoding = sr.getEncoding();
            in.setByteStream(null);
        }
        if (in.getCharacterStream() != null) {
            // Wrapped so the stream can be rewound after the aborted parse.
            lookAhead = new LookaheadReader(in.getCharacterStream());
            in.setCharacterStream(lookAhead);
        }
        
        RootElementPeeker peeker = new RootElementPeeker();
        reader.setContentHandler(peeker);
        try {
            // The lexical handler is what delivers startDTD, and with it PUBLICID and SYSTEMID. If
            // the property is unsupported, the parse goes on without the DTD ids.
            reader.setProperty("http://xml.org/sax/properties/lexical-handler",
                               peeker);
        } catch (SAXNotRecognizedException e) {
            throw new RuntimeWrapException(e);
        } catch (SAXNotSupportedException e) {
            e.printStackTrace();
        }
          
        try {
            // Normally ends by RootElementPeeker throwing its stop signal, so the SAXException
            // catch is the usual path.
            reader.parse(in);
        } catch (SAXException e) {
            resetOrRethrow(peeker, lookAhead, in, e, null);
        } catch (IOException e) {
            resetOrRethrow(peeker, lookAhead, in, null, e);
        } finally {
            // From here on, closing the LookaheadReader also closes the reader beneath it.
            if (null != lookAhead) {
                lookAhead.setCloseUnderlying(true);
            }        
        }
        
        // If encoding is set, place value in the attributes
        if (null != encoding) {
            // Added after parsing, because the map only comes into being during the parse.
            peeker.rootAttributes.put(ENCODING, encoding);
        }
        
        return peeker.rootAttributes;
    }

    private static void resetOrRethrow (
          RootElementPeeker peeker,
          LookaheadReader lookAhead,
          InputSource in,
          SAXException e,
          IOException e2)
          throws IOException, SAXException {
        // If the parse failed before the root element, close and rethrow
        if (null == peeker.rootAttributes) {
            // No map means the parse failed before any root element or DOCTYPE. The caller gets no
            // result, so both streams are closed.
            if (null != lookAhead) {
                lookAhead.setCloseUnderlying(true);
            }        

            if (null != in.getCharacterStream()) {
                try {
                    in.getCharacterStream().close();
                } catch (IOException ex) {
                    // Ignore
                }
            }
            if (null != in.getByteStream()) {
                try {
                    in.getByteStream().close();
                } catch (IOException ex) {
                    // Ignore
                }
            }
            // Better to end up throwing _a_ real exception, than none at all.
            if (null != e) {
                throw e;
            } else if (null != e2) {
                throw e2;
            }  
            // Reached only if neither exception was passed in.
            throw new RuntimeException();
        } else {
            // Assume it stopped after the first element.
            
            if (null != in.getCharacterStream()) {
                // The character stream is the LookaheadReader, so this rewinds to the first
                // character of the document.
                in.getCharacterStream().reset();
            }
            if (null != in.getByteStream()) {
                in.getByteStream().reset();
            }
        }
    }

    /**
     * Determine the root element name of an XML doc.
     * @param in Input source to inspect.
     * @param resolver SAX Entity resolver to use.
     * @param eh SAX Error handler to use (null if a SAXException 
     *      is to be thrown instead).
     *      
     * @return The root element name as an ExpandedName.
     *   
     * @throws SAXException if the document could not be parsed
     * @throws IOException native read problem
     * @see #peekRootElementAttr
     */
    public static ExpandedName peekRootElement(InputSource in,
          EntityResolver resolver, ErrorHandler eh)
      throws SAXException, IOException
    {
        // Only the null key is read; attribute and DTD entries are dropped.
        return (ExpandedName)
            peekRootElementAttr(in,resolver,eh).get(null);
    }
    
    
}
