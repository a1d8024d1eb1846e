/*
 * Turns a stream of SAX-like content events into markup text on a Writer, using an output method
 * fixed by setMethod or, if none is set, chosen by OutputMethodRecognizer from the first element
 * or at the end of the document. Until that choice is made, text, comments and processing
 * instructions are held in an OutputBuffer. Once the choice is made, the buffer replays them
 * through this same writer, after the XML declaration. Start tags are left open so attribute and
 * namespace output can be appended, and the next content or end event closes them. Each
 * startElement adds one entry to the namespace scope, to the element-name stack and, when it
 * exists, to the CDATA stack, and endElement removes it, so every startElement needs a matching
 * endElement.
 */
package com.tibco.xml.serialization.impl;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.XMLSDKConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlAtomicValueSerializer;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.helpers.NamespaceSupport;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.serialization.XmlContentSerializer;
import com.tibco.xml.xpath.serialization.XPath10Serializer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Serializes XML content events as text to a writer or output stream.
 */
public final class XmlContentWriter implements XmlContentSerializer {

    /**
     * Holds the prefix mappings in scope, one context per open element; prefixMapping or
     * startElement pushes it and endElement pops it.
     */
    private final NamespaceSupport namespaceSupport = new NamespaceSupport();

    /**
     * True once prefixMapping has pushed the context for the element about to start, so
     * startElement does not push a second one.
     */
    private boolean contextPushed = false;

	/**
	 * Holds events that arrive before the output method is known, so they can be replayed into
	 * this writer once it is decided.
	 */
	private final OutputBuffer buffer = new OutputBuffer();

	/**
	 * While this reports undecided, text, comments and processing instructions are buffered rather
	 * than written.
	 */
	private final OutputMethodRecognizer methodRecognizer = new OutputMethodRecognizer();

    /**
     * Stays 0 unless setMethod gets a name other than DONT_ENCODE; writeText escapes unless it is
     * 4, and writeDoctype names HTML when it is 2.
     */
    private int outputMethodType;

	private String version;
   
    private String encodingName;

	private ExpandedName[] cdataElements = null;

	private boolean omitXmlDeclaration = false;
	
	private boolean abbreviateEmptyTags = true;
	
	private Boolean standalone;
    		
	private String doctypeSystemId;
	
	private String doctypePublicId;
	
    private XmlAtomicValueSerializer atomicValueSerializer = null;
    
    /**
     * Passed to the escaping routines; null in both constructors unless the unmappable-character
     * mode is 0.
     */
    private final CharsetEncoder charsetEncoder;
	
	/**
	 * Count of disable-output-escaping instructions minus enable ones; while positive, writeText
	 * writes text unescaped.
	 */
	private int outputEscapingDepth = 0;
	
	/**
	 * Charset.forName throws for an unknown or illegal name. Each thread keeps one encoder per
	 * Charset, because CharsetEncoder keeps state between calls. New encoders report unmappable
	 * and malformed input instead of replacing it.
	 */
	private static final CharsetEncoder createEncoder(String javaEncoding)
	{
	    Charset         cs    = Charset.forName(javaEncoding);
	    // encoders are cached per thread
        Map map = (Map) encoderCache.get();
        CharsetEncoder encoder = (CharsetEncoder) map.get(cs);
        if (encoder == null) {
	        encoder = cs.newEncoder();
	        encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
	        encoder.onMalformedInput(CodingErrorAction.REPORT);
	        map.put(cs, encoder);
	    }
	    return encoder;
	}

	// encoder cache thread local map
	private static final ThreadLocal encoderCache = new ThreadLocal() {
		// Each thread gets its own empty map, keyed by Charset, on its first get().
		protected Object initialValue() {
			return new HashMap();
		}
	};

	private static final char SPACE = ' ';

	private static final char LT = '<';

	private static final char GT = '>';

	private static final char SLASH = '/';

	private static final char EQUALS = '=';

	private static final char QUOTE = '"';

	private static final char QUESTION = '?';

	private static final char BANG = '!';

	private static final char DASH = '-';

	private static final char COLON = ':';

	private static final char NEWLINE = '\n';

	private static final String XML_VERSION = "1.0";

	/**
	 * Set by startDocument and cleared after the first startElement, so the doctype is written at
	 * most once, before the root's start tag.
	 */
	private boolean doctypePending;

	/**
	 * True while "<name" and its attributes are written but '>' is not; content events write '>'
	 * first, and endElement writes "/>" or "></name>".
	 */
	private boolean startTagOpen;

	private Writer out;

	/**
	 * Lets endElement write exactly the prefixed string used in the matching start tag.
	 */
	private StringStack elementNameStack = new StringStack();

	/**
	 * Null unless CDATA elements are configured; otherwise holds one entry per open element,
	 * saying whether text directly inside it is wrapped.
	 */
	private BooleanStack cdataStack = null;
	
	/**
	 * Set by setMethod(DONT_ENCODE); text is then escaped with escapeElementChars instead of
	 * writeEscaped.
	 */
	private boolean noEncoding = false;

    /**
     * Constructor for an XmlWriter to a java.io.Writer
     */
    public XmlContentWriter(Writer out, String encoding) {
        // The caller's Writer does its own character encoding, so encodingName only sets the
        // declaration and the encoder given to the escape routines.
        this.out = out;
        initEncoding(encoding);
        
        if (XMLSDKConfig.getIntProperty(XMLSDKConfig.KEY_HANDLE_UNMAPPABLE_CHARACTERS) == 0)
        {
            charsetEncoder = createEncoder(XMLStreamReader.getJavaEncodingName(encodingName));
        }
        else
        {
            charsetEncoder = null;
        }
    }

    /**
     * Constructor for an XmlWriter to a java.io.OutputStream.
     */
    public XmlContentWriter(OutputStream out, String encoding) throws UnsupportedEncodingException {
        // The encoding is first normalized for the declaration, then mapped back to a Java charset
        // name for the stream writer; an unsupported name throws UnsupportedEncodingException here
        // or an unchecked charset exception in createEncoder.
        initEncoding(encoding);
        encoding = XMLStreamReader.getJavaEncodingName(encodingName);
        
        int mode = XMLSDKConfig.getIntProperty(XMLSDKConfig.KEY_HANDLE_UNMAPPABLE_CHARACTERS);
        // With mode above 0, the stream writer is built from the charset name and replaces
        // characters it cannot map. With 0, one reporting encoder serves both the stream and the
        // escape routines. With a negative mode, the stream reports, but the escape routines get
        // no encoder.
        if ( mode > 0 )
       	{
        	charsetEncoder = null;
        	this.out = new BufferedWriter(new OutputStreamWriter(out, encoding));
        }
        else if ( mode == 0 )
       	{
       		charsetEncoder = createEncoder(encoding);
       		this.out = new BufferedWriter(new OutputStreamWriter(out, charsetEncoder));
        }
        else
        {
    		charsetEncoder = null;
    		this.out = new BufferedWriter(new OutputStreamWriter(out, createEncoder(encoding)));
        }
    }

    /**
     * @param encoding
     */
    private void initEncoding(String encoding) {
        // A null encoding becomes UTF-8 before it is converted to the name printed in the XML
        // declaration.
        encodingName = (encoding == null) ? "UTF-8" : encoding;
        encodingName = XMLStreamReader.getXMLEncodingName(encodingName);
    }

    /**
     * META: Allow control over which methods Serializer obeys
     * 
     * @param outputMethod
     */
    public void setMethod(ExpandedName outputMethod) {
		// DONT_ENCODE only changes how text is escaped and leaves method detection alone; any
		// other name fixes the method so the recognizer no longer decides it.
		if (DONT_ENCODE.equals(outputMethod)) {
			this.noEncoding = true;
    	} else {
    		outputMethodType = OutputMethodRecognizer.getMethodType(outputMethod);
    		methodRecognizer.override(outputMethodType);
    	}
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setEncoding(String encoding) {
    }

    public void setOmitXmlDeclaration(Boolean omitXmlDeclaration) {
        // Null means the declaration is written.
        if (omitXmlDeclaration != null) {
            this.omitXmlDeclaration = omitXmlDeclaration.booleanValue();
        } else {
            this.omitXmlDeclaration = false;
        }
    }

    public void setStandalone(Boolean standalone) {
        this.standalone = standalone;
    }

    public void setDoctypeSystem(String systemId) {
        this.doctypeSystemId = systemId;
    }

    public void setDoctypePublic(String publicId) {
        this.doctypePublicId = publicId;
    }

    /**
     * Call before the first element: a new stack has no entries for elements already open, and
     * endElement's pop on an empty LinkedList throws NoSuchElementException. A null or empty array
     * turns wrapping off.
     */
    public void setCDATASectionElements(ExpandedName[] cdataElements) {
        if ((cdataElements != null) && (cdataElements.length > 0)) {
            this.cdataElements = cdataElements;
            cdataStack = new BooleanStack();
        } else {
            this.cdataElements = null;
            cdataStack = null;
        }
    }

    public void setIndent(Boolean indent) {
    }

    public void setIndentChars(String indentChars) {
    }

    public void setMediaType(String mediaType) {
    }
    
    public void setEscapeUriAttributes(Boolean escapeUriAttributes) {

    }

    public void setDocumentLocator(Locator locator) {
    }

    /**
     * META: Selects XPath 1.0 style serialization of atomic values
     * 
     * @param deprecatedMode 
     */
    public void setLegacyMode(boolean deprecatedMode) {
        // This and setAtomicValueSerializer share one field, so the last call wins; false also
        // clears a serializer set by the other method.
        if (deprecatedMode) {
            atomicValueSerializer = XPath10Serializer.getInstance();
        } else {
            atomicValueSerializer = null;
        }
    }

    /**
     * META: Sets the serializer used for atomic values.
     */
    public void setAtomicValueSerializer(XmlAtomicValueSerializer atomicValueSerializer) {
        this.atomicValueSerializer = atomicValueSerializer;
    }
    
    /**
     * META: Allow XmlSerializer to render empty elements as <foo></foo> rather 
     * than <foo/>
     */
	public void setAbbreviateEmptyXmlTags(boolean abbreviateEmptyTags) {
		this.abbreviateEmptyTags = abbreviateEmptyTags;
	}

    /**
     * The declaration is written here only if the method is already XML; otherwise the first
     * startElement or endDocument writes it once the method is decided.
     */
    public void startDocument() throws SAXException {
        namespaceSupport.reset();
        contextPushed = false;
        doctypePending = true;
        try {
        	if (methodRecognizer.isXML()){
        		writeXmlDeclaration();
        	}
        } catch (IOException ioe) {
            throw new SAXException(ioe);
        }
    }

    public void endDocument() throws SAXException {
        try {
        	if (methodRecognizer.isUndecided()){
        		// If we haven't written anything out (either because of an empty document or a pre-root comment or pi) write decl now.
				methodRecognizer.endDocument();	
        		// Here the declaration does not depend on isXML(): it is written whatever the
        		// recognizer settled on, unless it is omitted.
        		writeXmlDeclaration();
				buffer.replay(this);
			}
            // Pushes buffered output to the underlying writer or stream without closing it.
            out.flush();
        } catch (IOException ioe) {
            throw new SAXException(ioe);
        } finally {
            // Done in finally so that the namespace scope is cleared even when flushing fails.
            namespaceSupport.reset();
        }
    }

    public void prefixMapping(String prefix, String uri) {
        // Mappings arrive before the startElement they belong to, and the first of them opens that
        // element's context.
        if (!contextPushed) {
            namespaceSupport.pushContext();
            contextPushed = true;
        }
        // A refused declaration becomes an unchecked RuntimeException that names the prefix and
        // URI.
        if (!namespaceSupport.declarePrefix(prefix, NoNamespace.saxNormalize(uri))) {
            throw new RuntimeException("prefix=" + prefix + ", uri=" + uri);
        }
    }

    public void startElement(ExpandedName expandedName, SmElement elementDeclaration, SmType typeDeclaration) throws SAXException {
        // Either prefixMapping or this line pushes exactly one context per element, and endElement
        // pops it.
        if (!contextPushed) {
            namespaceSupport.pushContext();
        }
        // Cleared so that mappings for the next element open a context of their own.
        contextPushed = false;
        
        try {
            // A child element closes its parent's start tag, which is still open.
            if (startTagOpen) {
                out.write(GT);
                startTagOpen = false;
            }
            
            // if not determined yet what kind of serialization required...
            // see if we get from this startElement...
        	if ( methodRecognizer.isUndecided() ) {
        		// If nothing has fixed the method yet, the first element decides it.
        		methodRecognizer.startElement(expandedName);
        		if ( methodRecognizer.isXML() ) {// only XML needs the XML declaration
        			writeXmlDeclaration();
        		}
        		// replay calls back into this writer now that the method is decided, so
        		// buffered pre-root comments, PIs and text go straight out. They land after
        		// any declaration and before the doctype.
        		buffer.replay(this); 
        	}
            if (doctypePending) {
                try {
                    // The root's qualified name is resolved with this writer's current scope; a
                    // namespace with no prefix in scope becomes a RuntimeWrapException.
                    writeDoctype(QName.getElementQNameAsString(expandedName, this, this));
                } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                    throw new com.tibco.util.RuntimeWrapException(e);
                }
                doctypePending = false;
            }
            
            // The scope already holds this element's own declarations, so with prefixMapping("a",
            // "urn:a") an element in urn:a named x is written as "a:x".
            String prefix = resolvePrefix(expandedName);
            String elementNameString;
            if (prefix.length() > 0) {
                elementNameString = prefix + COLON + expandedName.getLocalName();
            } else {
                elementNameString = expandedName.getLocalName();
            }
            out.write(LT);
            out.write(elementNameString);
            startTagOpen = true;

            elementNameStack.push(elementNameString);
            
            // Each element's entry is what writeText peeks, so text inside a non-CDATA child of a
            // CDATA element is not wrapped.
            if (cdataStack != null) {
                /*
                 * Pollute stack even if no wrapCDATA , so that we don't need to
                 * test it again on endElement.
                 */
                cdataStack.push(isCdataElement(expandedName));
            }

            // collect the namespace declarations made for this element
            if (namespaceSupport.anyDeclaredPrefixes()) {
                // Copying into a HashMap keyed by prefix writes each prefix once, in hash order
                // rather than declaration order.
                Enumeration declaredPrefixes = namespaceSupport.getDeclaredPrefixes();
                HashMap declaredNamespaces = new HashMap();
                while (declaredPrefixes.hasMoreElements()) {
                    String p = (String) declaredPrefixes.nextElement();
                    String u = namespaceSupport.getURI(p);
                    declaredNamespaces.put(p, u);
                }
                
                /*
                 * Write out declared namespaces 
                 */
                for (Iterator it = declaredNamespaces.keySet().iterator(); it.hasNext();) {
                	String p = (String) it.next();
                    out.write(SPACE); // space
                    out.write("xmlns");
                    // The empty prefix is the default namespace and is written as plain
                    // xmlns="...".
                    if (!"".equals(p)) {
                        out.write(COLON); // colon
                        out.write(p);
                    }
                    String u = (String) declaredNamespaces.get(p);
                    out.write(EQUALS); // equals
                    out.write(QUOTE); // quote
                    // A null URI gives an empty value, for example xmlns:p="".
                    if (u != null) {
                		out.write(XMLStringUtilities.escapeAttChars(u, charsetEncoder));
            		}
                    out.write(QUOTE); // quote
                }
            }
        }catch (IOException ioe) {
            throw new SAXException(ioe);
        }
    }

    public void endElement(ExpandedName expandedName, SmElement seType, SmType stType) throws SAXException {
        // The stacks are popped before writing, so they stay in step with element nesting even if
        // a write fails; popContext in finally does the same for the namespace scope.
        String elementNameString = elementNameStack.pop();
        if (cdataStack != null) {
            cdataStack.pop();
        }
        try {
            if (startTagOpen) {
                // For an empty element a, this writes "<a/>", or "<a></a>" when abbreviation is
                // off.
                if (abbreviateEmptyTags){
                	out.write(SLASH);
                	out.write(GT);
				} else {
					out.write(GT);
					out.write(LT);
					out.write(SLASH);
					out.write(elementNameString);
					out.write(GT);
				}
                startTagOpen = false;
            } else {
                out.write(LT);
                out.write(SLASH);
                out.write(elementNameString);
                out.write(GT);
            }
        } catch (IOException ioe) {
            throw new SAXException(ioe);
        }finally{
            namespaceSupport.popContext();
        }
    }

    public void attribute(ExpandedName an, String value, SmAttribute attribute) throws SAXException {
        // Appends to the open start tag, so it must follow startElement and come before any
        // content; the value is escaped for a double-quoted attribute.
        try {
            out.write(SPACE);
            try {
                /*
                 * Per recommendation 1.10, first arg to addAttribute needs to be the prefixed qname
                 */
                out.write(QName.getAttributeQNameAsString(an, this));
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                throw new RuntimeWrapException(e);
            }
            out.write(EQUALS);
            out.write(QUOTE);
            out.write(XMLStringUtilities.escapeAttChars(value, charsetEncoder));
            out.write(QUOTE);
        } catch (IOException e) {
                throw new SAXException(e);
        }

    }

    public void attribute(ExpandedName an, XmlTypedValue value, SmAttribute attribute) throws SAXException {
        // Same as the string form, but the value is first turned into text by serializeValue; a
        // NullPointerException is printed and then rethrown.
        try {
            out.write(SPACE);
            try {
                /*
                 * Per recommendation 1.10, first arg to addAttribute needs to be the prefixed qname
                 */
                out.write(QName.getAttributeQNameAsString(an, this));
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                throw new com.tibco.util.RuntimeWrapException(e);
            }
            out.write(EQUALS);
            out.write(QUOTE);
            String s =  serializeValue(value);
            out.write(XMLStringUtilities.escapeAttChars(s, charsetEncoder));
            out.write(QUOTE);
        } catch (IOException e) {
          throw new SAXException(e);
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void text(String s, boolean ignorableWhitespace) throws SAXException {
        try {
            // While undecided, text is shown to the recognizer and buffered for replay, and
            // nothing is written.
            if (methodRecognizer.isUndecided()){ 
    			methodRecognizer.text(s, ignorableWhitespace);
                buffer.text(s, ignorableWhitespace);
            }else if ((s != null) && (s.length() > 0)) {
                if (startTagOpen) { // if we're not yet beyond startTag
                    out.write(GT);
                    startTagOpen = false;
                }
                writeText(s, false);
            }
        } catch (IOException ioe) {
            throw new SAXException(ioe);
        }
    }

    public void text(XmlTypedValue v, boolean ignorableWhitespace) throws SAXException {
        try {
   			if (methodRecognizer.isUndecided()){ 
   		       	// The recognizer sees the serialized string, while the buffer keeps the typed
   		       	// value and serializes it again on replay.
   		       	methodRecognizer.text(serializeValue(v), ignorableWhitespace);
                buffer.text(v, ignorableWhitespace);
			}else{
				String s = serializeValue(v);
				if ((s != null) && (s.length() > 0)) {
					if (startTagOpen) { // if we're not yet beyond startTag
						out.write(GT);
						startTagOpen = false;
					}
					writeText(s, false);
				}
			}
        } catch (IOException ioe) {
            throw new SAXException(ioe);
        }
    }

    /**
     * With a serializer set, atoms are joined by single spaces: atoms 1, 2, 3 give "1 2 3", and
     * zero atoms give "". Otherwise the value serializes itself, with this writer passed in for
     * namespace lookups.
     */
    private String serializeValue(XmlTypedValue value) {
        String v;
        XmlAtomicValueSerializer avs = atomicValueSerializer;

        if (avs != null) {
            int s = value.size();
            if (s == 0)
                v = "";
            else if (s == 1)
                v = avs.getSerializedForm(value.getAtom(0), this);
            else { // 2 or more
                StringBuffer sb = new StringBuffer();
                sb.append(avs.getSerializedForm(value.getAtom(0), this));
                for (int i = 1; i < s; i++) {
                    sb.append(' ');
                    sb.append(avs.getSerializedForm(value.getAtom(i), this));
                }
                v =  sb.toString(); 
            }
        } else {
            v = value.getSerializedForm(this);
        }
        return v;
    }

    public void ignorableWhitespace(String text, boolean filter) throws SAXException {
        try {
   			if (methodRecognizer.isUndecided()){ 
   		       	methodRecognizer.text(text, filter);
                buffer.ignorableWhitespace(text, filter);
			}else{
				if ((text != null) && (text.length() > 0)) {
					if (startTagOpen) {
						out.write(GT);
						startTagOpen = false;
					}
					// Passing true writes the whitespace raw and never wraps it in CDATA.
					writeText(text, true);
				}
			}
        } catch (IOException ioe) {
            throw new SAXException(ioe);
        }
    }

    public void processingInstruction(String target, String data) throws SAXException {
        try {
   			// All instructions, including the two escaping switches, are buffered while undecided
   			// and are handled by the branches below on replay.
   			if (methodRecognizer.isUndecided()){ 
                buffer.processingInstruction(target, data);
   			}else if ("javax.xml.transform.disable-output-escaping".equals(target)) {
				outputEscapingDepth++;
			} else if ("javax.xml.transform.enable-output-escaping".equals(target)) {
				outputEscapingDepth--;
			} else {
				if (startTagOpen) { // if we're not yet beyond startTag
					out.write(GT);
					startTagOpen = false;
				}
				out.write(LT);
				out.write(QUESTION);
				out.write(target);
				// Data follows a single space; null or empty data gives "<?target?>".
				if ((data != null) && (data.length() > 0)) {
					out.write(SPACE);
					out.write(data);
				}
				out.write(QUESTION);
				out.write(GT);
			}
        } catch (IOException ioe) {
            throw new SAXException(ioe);
        }
    }

    public void comment(String comment) throws SAXException {
        try {
   			if (methodRecognizer.isUndecided()){ 
                buffer.comment(comment);
   			}else{
				if (startTagOpen) { // if we're not yet beyond startTag
					out.write(GT);
					startTagOpen = false;
				}
				// The comment text is written between "<!--" and "-->" as given, without escaping.
				out.write(LT);
				out.write(BANG);
				out.write(DASH);
				out.write(DASH);
				out.write(comment);
				out.write(DASH);
				out.write(DASH);
				out.write(GT);
			}
        } catch (IOException ioe) {
            throw new SAXException(ioe);
        }
    }

    public void skippedEntity(String entityName) {
    }

    /**
     * Returns the prefix which has been mapped to the given namespace.
     */
    private String resolvePrefix(ExpandedName name) {
        // A name with no namespace, or one matching the default namespace, gets no prefix;
        // otherwise a declared prefix is required, or RuntimeException is thrown. So with
        // xmlns="urn:a" and b bound to urn:a, an element in urn:a is written unprefixed.
        String namespaceName = name.getNamespaceURI();

        if ((namespaceName == null) || ("".equals(namespaceName))) {
            return "";
        }

        // check to see if defaulting is possible
        String defaultPrefixUri = namespaceSupport.getURI("");
        if (defaultPrefixUri == null) {
            defaultPrefixUri = "";
        }

        if (defaultPrefixUri.equals(namespaceName)) {
            return "";
        }

        // Look for the URI to prefix map.
        String prefix = namespaceSupport.getPrefix(namespaceName);

        if (prefix == null) {
            throw new RuntimeException("Namespace not found: " + name.getNamespaceURI());
        }
        return prefix;
    }

    /**
     * Writes text, wrapped in CDATA when the enclosing element asks for it, otherwise escaped as the output method requires.
     */
    private void writeText(String str, boolean ignorableWhitespace) throws IOException {

        // The size check covers text with no open element, such as replayed pre-root text, where
        // peek on the empty stack would throw.
        boolean useCdata = (cdataStack != null)  
                    && (!ignorableWhitespace)  
                    && (cdataStack.size() > 0)
                    && cdataStack.peek();   
        
        if (useCdata) {
            writeCdata(str);
        } else {
           // While disable-output-escaping is in effect, text is written raw whatever the method.
           if (0 < outputEscapingDepth) {
               out.write(str);
           } else {
            // Every caller in this class buffers text instead while undecided, so this branch is
            // reached only if that order is broken.
            if (methodRecognizer.isUndecided()){
            	throw new IllegalStateException();
            }
            else if (ignorableWhitespace){ 
 				out.write(str);
			}else if ( outputMethodType != 4) {
				// Both paths escape with charsetEncoder, which may be null: one builds an escaped
				// string and writes it, the other streams escaped text into out.
				if (noEncoding){
		            out.write(XMLStringUtilities.escapeElementChars(str, charsetEncoder));
				} else {
					XMLStringUtilities.writeEscaped(str, out, charsetEncoder);
				}
			}else{
				// text output method: written unescaped
	            out.write(str);
			}
           }
        }
    }
    
    /**
     * Writes out any number of strings inclosed in CDATA sections. CDATA sections are exited and reentered whenever the
     * string "]]>" is encountered in the input String.
     */
    private void writeCdata(String str) throws IOException {

        /*
         * Shortcut the empty string case.
         */
        if (str.length() == 0) {
            return;
        }

        // start is the index of the first character not yet written.
        int start = 0;
        int openBracket = str.indexOf("]]>");

        /*
         * If the special "]]>" sequence is not encountered, wrap the String in a single CDATA section pair and get out.
         */
        if (openBracket < 0) {
            out.write("<![CDATA[");
            out.write(str);
            out.write("]]>");
            return;
        }

        /*
         * Otherwise we have to break the string into pieces around "]]>". E.g. "bob]]>alice" => "<![CDATA[bob]]]]><![CDATA[>alice]]>"
         */
        char[] buff = str.toCharArray();

        // Each pass ends a section between "]]" and ">", so no section contains "]]>". For
        // example, "a]]>b]]>c" becomes sections "a]]", ">b]]" and ">c". A match searched from
        // start is never at index 0, since start is at least 2.
        do {
            /*
             * Write out CDATA start.
             */
            out.write("<![CDATA[");

            /*
             * Write out character data from start upto and including "]]" (not "]]>").
             */
            out.write(buff, start, (openBracket - start + 2));

            /*
             * Write out CDATA end.
             */
            out.write("]]>");

            /*
             * Continue from "]]>".
             */
            start = openBracket + 2;

        } while ((openBracket = str.indexOf("]]>", start)) > 0);

        /*
         * Write out CDATA start.
         */
        out.write("<![CDATA[");

        /*
         * Write out character data from start upto end of string.
         */
        out.write(buff, start, buff.length - start);

        /*
         * Write out CDATA end.
         */
        out.write("]]>");
    }

    private void writeXmlDeclaration() throws IOException {
    	
        // When the declaration is omitted, nothing is written, not even the newline.
        if (omitXmlDeclaration) {
            return;
        }
        
        String xmlVersion;
        if (version == null) {
            xmlVersion = XML_VERSION;
        } else {
            xmlVersion = version;
        }
        
        out.write(LT);
        out.write(QUESTION);
        out.write("xml");
        out.write(SPACE);
        // Version defaults to 1.0; for example, with standalone true this writes <?xml
        // version="1.0" encoding="UTF-8" standalone="yes"?> and a newline, and it drops standalone
        // when that is null.
        out.write("version=\"" + xmlVersion + '"');

        if (encodingName != null) {
            out.write(SPACE);
            out.write("encoding=\"" + encodingName + '"');

        }
        String standaloneString;
        if (standalone == null) {
            standaloneString = null;
        } else if (standalone.booleanValue()) {
            standaloneString = "yes";
        } else {
            standaloneString = "no";
        }
        if (standaloneString != null) {
            out.write(SPACE);
            out.write("standalone=\"" + standaloneString + '"');
        }
        out.write(QUESTION);
        out.write(GT);
        out.write(NEWLINE);
    }

    private void writeDoctype(String rootElementQname) throws IOException {
        // A doctype is written only when a system ID is set; a public ID alone is ignored, and
        // with both set the result is PUBLIC "pub" "sys".
        if (doctypeSystemId != null) {

            out.write(LT);
            out.write(BANG);
            out.write("DOCTYPE");
            out.write(SPACE);
			if (outputMethodType == 2){
            	out.write("HTML");
			}else{
            	out.write(rootElementQname);
			}
            if (doctypePublicId != null) {
                out.write(SPACE);
                out.write("PUBLIC");
                out.write(SPACE);
                out.write(QUOTE);
                out.write(doctypePublicId);
                out.write(QUOTE);
                out.write(SPACE);
                out.write(QUOTE);
                out.write(doctypeSystemId);
                out.write(QUOTE);
            } else {
                out.write(SPACE);
                out.write("SYSTEM");
                out.write(SPACE);
                out.write(QUOTE);
                out.write(doctypeSystemId);
                out.write(QUOTE);
            }
            out.write(GT);
            out.write(NEWLINE);
        }
    }

    public String getPrefixForNamespaceURI(String namespaceName)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // A prefix declared in scope is preferred over the default namespace, which is the reverse
        // of resolvePrefix. An unmatched URI throws NamespaceNotFoundException whether or not a
        // default is declared.
        if (NoNamespace.isNoNamespaceURI(namespaceName)) {
            return "";
        }
        /*
         * Look for a prefix for the specified namespaceName in the current scope.
         */
        String prefix = namespaceSupport.getPrefix(namespaceName);

        if ((prefix != null)) {
            return prefix;
        }

        /*
         * Check to see whether the default namespace is mapped to the specified namespace.
         */
        String rv = namespaceSupport.getURI(""); // null means NO default, not no NS
        if (rv != null) {
            if (rv.equals(namespaceName)) {
                return "";
            } else {
                throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceName);
            }
        } else {
            throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceName);
        }
    }

    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return NoNamespace.getNamespaceURIForPrefix(prefix, this);
    }

    /**
     * With no mapping, getURI("") gives "" (no namespace), while any other unmapped prefix gives
     * null.
     */
    public String getURI(String prefix) {
        // Look for a mapping of prefix to namespace.
        String rc = namespaceSupport.getURI(prefix);

        if (rc != null) {
            return rc;
        }

        return (prefix.length() == 0) ? "" : null;
    }
    
    public String getDefaultNamespaceForElementAndTypeNames() {
        return NoNamespace.URI;
    }

    public String getDefaultNamespaceForFunctionNames() {
        return "http://www.w3.org/2005/04/xpath-functions";
    }
    
	/**
	 * A name that setMethod treats as a switch to escapeElementChars rather than as an output
	 * method.
	 */
	public static final ExpandedName DONT_ENCODE = ExpandedName.makeName(
			"http://xmlns.tibco.com/", "tibco-char");

    private boolean isCdataElement(ExpandedName name) {
        // This is reached only when cdataStack exists, which means cdataElements is non-null; the
        // identity check is tried before equals.
        int l = cdataElements.length;
        if (l > 0) {
            for (int i = 0; i < l; i++) {
                ExpandedName e = cdataElements[i];
                if ((e == name) || (e.equals(name))) {
                    return true;
                }
            }
        }
        return false;
    }

}
