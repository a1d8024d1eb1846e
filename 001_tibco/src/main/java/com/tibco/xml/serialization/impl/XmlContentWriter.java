/*
 * Serializes content-handler events as XML text to a Writer, tracking namespace declarations, open
 * tags and CDATA-section elements as it goes. Until the output method is decided, text,
 * whitespace, comments and processing instructions are held in deferredSink. Once the first
 * element, or endDocument, settles the method, the buffered events are replayed into this same
 * writer and written directly. A start tag is left open after its name and namespace declarations
 * so attribute calls can append to it; the next content, child or end tag closes it. The writer
 * also serves as the prefix and namespace resolver used when qualified names and typed values
 * become strings.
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
import com.tibco.xml.helpers.NamespaceSupport3;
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
import java.util.Enumeration;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A class that writes xml text with support for namespaces.
 */

public final class XmlContentWriter implements XmlContentSerializer
{
	private static final char SPACE = ' ';
	private static final char LT = '<';
	private static final char GT = '>';
	private static final char SLASH = '/';
	private static final char EQUALS = '=';
	private static final char QUOTE = '"';
	private static final char QUESTION = '?';
	private static final char BANG = '!';
	private static final char HYPHEN = '-';
	private static final char COLON = ':';
	private static final char NEWLINE = '\n';
	private static final String DEFAULT_XML_VERSION = "1.0";

	private final NamespaceSupport3 namespaces = new NamespaceSupport3();
	/**
	 * Set by prefixMapping once it has pushed a namespace context for the coming element, so
	 * startElement does not push a second one; startElement clears it again.
	 */
	private boolean contextPushed = false;

	//Buffer to store events till we know whether this is going to be XML or HTML.
	private final EventBuffer2 deferredSink = new EventBuffer2();

	//Decides the output method and whether output is still being deferred.
	private final OutputMethodDetector methodTracker = new OutputMethodDetector();

	//Private properties
	private int serializationMethod;
	private String version;
	private String encoding;
	private ExpandedName[] cdataElements = null;
	private boolean omitXmlDeclaration = false;
	private boolean abbreviateEmptyTags = true;
	private Boolean standalone;
	private String doctypeSystem;
	private String doctypePublic;
	private XmlAtomicValueSerializer atomicValueSerializer = null;

	//Holds the depth of the nested disable output escaping processing
	//instructions.  This supports nested pairs of disable and enable
	//output escaping PIs.
	private int disableEscapingDepth = 0;
	/**
	 * True from startDocument until the first start tag, where writeDoctype is called once.
	 */
	private boolean doctypePending;

	/**
	 * Passing this name to setMethod turns on dontEncode and leaves the output method as it was.
	 */
	public static final ExpandedName DONT_ENCODE =
		ExpandedName.makeName("http://xmlns.tibco.com/", "tibco-char");

	/**
	 * When true, escaped text is built as a string with escapeElementChars instead of being
	 * streamed with writeEscaped.
	 */
	private boolean dontEncode = false;

	private void initEncoding(String aEncoding)
	{
		// A null encoding means UTF-8; the normalized name is stored and is what the XML
		// declaration reports.
		if (aEncoding == null)	this.encoding = XMLStreamReader.getXMLEncodingName("UTF-8");
		else					this.encoding = XMLStreamReader.getXMLEncodingName(aEncoding);
		// an encoder is only used when the unmappable character handling property is 0
		if (XMLSDKConfig.getIntProperty(XMLSDKConfig.KEY_HANDLE_UNMAPPABLE_CHARACTERS) == 0)
			this.encoder = Charset.forName(XMLStreamReader.getJavaEncodingName(this.encoding)).newEncoder();
	}

	//State
	private boolean tagOpen;
	private Writer out;
	private CharsetEncoder encoder;
	/**
	 * Qualified names of the open elements, innermost on top, so endElement writes exactly the
	 * string the start tag used.
	 */
	private StringStack openElements = new StringStack();
	/**
	 * Null unless CDATA-section elements are configured; otherwise it holds one flag per open
	 * element, telling whether that element's text goes out as CDATA.
	 */
	private BooleanStack cdataStack = null;


	/* (non-Javadoc)
	 * @see com.tibco.xml.serialization.XmlContentSerializer#setMethod(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public void setMethod(ExpandedName method)
	{
		if (DONT_ENCODE.equals(method)) {
			dontEncode = true;
		}
		else {
			// Any other name is mapped to a numeric method, which writeText and writeDoctype read
			// and which also seeds the tracker's state.
			this.serializationMethod = OutputMethodDetector.detectOutputMethod(method);
			methodTracker.setState(serializationMethod);
		}
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.serialization.XmlContentSerializer#setVersion(java.lang.String)
	 */
	public void setVersion(String version)
	{
		this.version = version;
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.serialization.XmlContentSerializer#setEncoding(java.lang.String)
	 */
	public void setEncoding(String encoding)
	{
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.serialization.XmlContentSerializer#setOmitXmlDeclaration(java.lang.Boolean)
	 */
	public void setOmitXmlDeclaration(Boolean omitXmlDeclaration)
	{
		// A null argument means the declaration is written.
		if (omitXmlDeclaration != null) {
			this.omitXmlDeclaration = omitXmlDeclaration.booleanValue();
		}
		else {
			this.omitXmlDeclaration = false;
		}
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.serialization.XmlContentSerializer#setStandalone(java.lang.Boolean)
	 */
	public void setStandalone(Boolean standalone)
	{
		this.standalone = standalone;
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.serialization.XmlContentSerializer#setDoctypeSystem(java.lang.String)
	 */
	public void setDoctypeSystem(String doctypeSystem)
	{
		this.doctypeSystem = doctypeSystem;
	}
	/**
	 * @param doctypePublic The doctypePublic to set.
	 */
	public void setDoctypePublic(String doctypePublic)
	{
		this.doctypePublic = doctypePublic;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.serialization.XmlContentSerializer#setCDATASectionElements(com.tibco.xml.data.primitive.ExpandedName[])
	 */
	public void setCDATASectionElements(ExpandedName[] inputCdataElements)
	{
		// A non-empty list enables CDATA handling and starts a fresh, empty flag stack; null or
		// empty turns it off. Setting it before the document starts keeps the pushes in
		// startElement paired with the pops in endElement.
		if (inputCdataElements != null && inputCdataElements.length > 0)
		{
			this.cdataElements = inputCdataElements;
			this.cdataStack = new BooleanStack();
		}
		else
		{
			this.cdataElements = null;
			this.cdataStack = null;
		}
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.serialization.XmlContentSerializer#setIndent(java.lang.Boolean)
	 */
	public void setIndent(Boolean indent)
	{
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.serialization.XmlContentSerializer#setIndentChars(java.lang.String)
	 */
	public void setIndentChars(String indentChars)
	{
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.serialization.XmlContentSerializer#setMediaType(java.lang.String)
	 */
	public void setMediaType(String mediaType)
	{
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.serialization.XmlContentSerializer#setEscapeUriAttributes(java.lang.Boolean)
	 */
	public void setEscapeUriAttributes(Boolean escapeUriAttributes)
	{
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.serialization.XmlContentSerializer#setLegacyMode(boolean)
	 */
	public void setLegacyMode(boolean legacyMode)
	{
		// Legacy mode routes typed values through the XPath 1.0 serializer; turning it off clears
		// any serializer, including one set by setAtomicValueSerializer, so the later of the two
		// calls wins.
		if (legacyMode) {
			this.atomicValueSerializer = XPath10Serializer.getInstance();
		}
		else this.atomicValueSerializer = null;
	}

	public void setAtomicValueSerializer(XmlAtomicValueSerializer atomicValueSerializer)
	{
		this.atomicValueSerializer = atomicValueSerializer;
	}

	public void setAbbreviateEmptyXmlTags(boolean abbreviateEmptyTags)
	{
		this.abbreviateEmptyTags = abbreviateEmptyTags;
	}

	//### XmlContentHandler implementation ###
	public void setDocumentLocator(Locator locator){}
	/**
	 * Each document starts with empty namespace state; the XML declaration is written here only if
	 * the method is already XML, otherwise it waits for startElement or endDocument.
	 */
	public void startDocument() throws SAXException
	{
		namespaces.reset();
		this.contextPushed = false;
		doctypePending = true;
		try
		{
			if (this.methodTracker.isXmlMode())
			{
				writeXmlDeclaration();
			}
		}
		catch (IOException ex)
		{
			throw new SAXException(ex);
		}
	}

	public void endDocument() throws SAXException
	{
		try
		{
			// Still undecided at the end, so the method is committed as XML and the declaration
			// and all buffered events are written now.
			if (this.methodTracker.isUndecided())
			{
				methodTracker.commitAsXml();
				this.writeXmlDeclaration();
				this.deferredSink.replay(this);
			}
			// The writer is only flushed, never closed, so the caller keeps ownership of the
			// underlying writer or stream.
			this.out.flush();
		}
		catch (IOException ex)
		{
			throw new SAXException(ex);
		}
		finally
		{
			// Runs even when writing fails, so a reused writer starts with empty namespace state.
			namespaces.reset();
		}
	}

	public void prefixMapping(String prefix, String uri)
	{
		// Mappings arrive before the element they belong to; the first pushes that element's
		// context and later ones add to it. A prefix the namespace support refuses is reported as
		// a RuntimeException naming the prefix and URI.
		if (!contextPushed)
		{
			namespaces.pushContext();
			contextPushed = true;
		}
		if (!namespaces.addPrefix(prefix, NoNamespace.saxNormalize(uri)))
		{
            throw new RuntimeException("prefix="+prefix+", uri="+uri);
		}
	}

	public void startElement(ExpandedName name, SmElement element, SmType type) throws SAXException
	{
		// Each element gets exactly one context: pushed here unless prefixMapping already did it,
		// and popped in endElement.
		if (!contextPushed)
		{
			namespaces.pushContext();
		}
		contextPushed = false;
		try
		{
			// tagOpen means the previous start tag was written without its closing '>', so
			// attributes could still be appended; a child element closes it first.
			if (tagOpen){
				out.write(GT);
				this.tagOpen = false;
			}

			// The first element may decide the method. If it becomes XML, the declaration and then
			// the buffered events are written before this start tag, giving declaration, buffered
			// events, doctype, element. For any other decided method only the buffered events are
			// written first.
			if (this.methodTracker.isUndecided()){
				this.methodTracker.onElement(name);
				if (this.methodTracker.isXmlMode()) {
					this.writeXmlDeclaration();
					// Replay calls back into this writer's own handler methods, which now write
					// directly because the method is decided.
					this.deferredSink.replay(this);
				}
				else if (!this.methodTracker.isUndecided()) {
					this.deferredSink.replay(this);
				}
			}

			if (doctypePending){
				try
				{
					writeDoctype(QName.getElementQNameAsString(name, this, this));
				}
				catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex)
				{
					throw new RuntimeWrapException(ex);
				}
				doctypePending = false;
			}
			//
			String prefix = getElementPrefix(name);
			String qnameStr;
			if (prefix.length() > 0) {
				qnameStr = prefix + ":" + name.getLocalName();
			}
			else{
				qnameStr = name.getLocalName();
			}
			out.write(LT);
			out.write(qnameStr);
			tagOpen = true;
			//
			openElements.push(qnameStr);
			// The flag pushed here is what writeText peeks at for text directly inside this
			// element.
			if (this.cdataStack != null) this.cdataStack.push(isCDataElement(name));
			// Writes an xmlns attribute for each prefix declared in this element's context; the
			// empty prefix becomes a plain xmlns declaration, and the URI is escaped as an
			// attribute value.
			Enumeration declaredPrefixes = this.namespaces.getDeclaredPrefixes();
			while(declaredPrefixes.hasMoreElements()) {
				String declaredPrefix = (String) declaredPrefixes.nextElement();
				out.write(SPACE);

				out.write("xmlns");
				if (!"".equals(declaredPrefix))
				{
					out.write(':');
					out.write(declaredPrefix);
				}
				String uri = namespaces.lookupNamespaceURI(declaredPrefix);
				out.write('=');
				out.write('\"');
				if (uri != null) out.write(XMLStringUtilities.escapeAttChars(uri, encoder));
				out.write('\"');
			}
		}
		catch (IOException ex)
		{
			throw new SAXException(ex);
		}
	}

	public void endElement(ExpandedName name, SmElement element, SmType type) throws SAXException
	{
		// Both stacks are popped before writing, so they stay paired with the matching
		// startElement even if the write fails.
		String tagName = openElements.pop();
		if (this.cdataStack != null) this.cdataStack.pop();

		try
		{
			// No content followed the start tag: with abbreviation the element is closed as <a/>,
			// otherwise as <a></a>.
			if (tagOpen)
			{
				if (abbreviateEmptyTags)
				{
					out.write(SLASH);
					out.write(GT);
				}
				else
				{
					out.write(GT);
					out.write(LT);
					out.write(SLASH);
					out.write(tagName);
					out.write(GT);
				}
				this.tagOpen = false;
			}
			else
			{
				out.write(LT);
				out.write(SLASH);
				out.write(tagName);
				out.write(GT);
			}
		}
		catch (IOException ex)
		{
			throw new SAXException(ex);
		}
		finally
		{
			// Popped in finally so the context stack keeps matching element nesting even after an
			// I/O error.
			namespaces.popContext();
		}
	}

	public void attribute(ExpandedName name, String value, SmAttribute attribute) throws SAXException
	{
		// Must come while the start tag is still open, since the attribute is appended straight
		// after it without checking tagOpen; the name's prefix is resolved through this writer.
		try
		{
			out.write(SPACE);

			String qNameStr;
			try
			{
				qNameStr = QName.getAttributeQNameAsString(name, this);
			}
			catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex)
			{
				throw new RuntimeWrapException(ex);
			}

			out.write(qNameStr);
			out.write(EQUALS);
			out.write(QUOTE);
			out.write(XMLStringUtilities.escapeAttChars(value, encoder));
			out.write(QUOTE);
		}
		catch (IOException ex)
		{
			throw new SAXException(ex);
		}
	}

	public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attribute) throws SAXException
	{
		try
		{
			out.write(SPACE);
			String qNameStr;
			try
			{
				qNameStr = QName.getAttributeQNameAsString(name, this);
			}
			catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex)
			{
				throw new RuntimeWrapException(ex);
			}
			out.write(qNameStr);
			out.write(EQUALS);
			out.write(QUOTE);
			// Same as the string form, except the value is first turned into text by
			// serializeValue.
			String serializedForm = serializeValue(value);
			out.write(XMLStringUtilities.escapeAttChars(serializedForm, encoder));
			out.write(QUOTE);
		}
		catch (IOException ex)
		{
			throw new SAXException(ex);
		}
		catch (NullPointerException ex)
		{
			// A NullPointerException from name resolution or serialization is printed and then
			// rethrown unchanged.
			ex.printStackTrace();
			throw ex;
		}
	}

	public void text(String value, boolean isCDATA) throws SAXException
	{
		try
		{
			// While undecided, the text both feeds the detector and is buffered for replay;
			// nothing is written yet.
			if (this.methodTracker.isUndecided())
			{
				this.methodTracker.appendText(value, isCDATA);
				this.deferredSink.text(value, isCDATA);
			}
			else
			{
				// Null or empty text writes nothing and leaves an open start tag open, so an empty
				// element can still be abbreviated.
				if (value != null && value.length() > 0)
				{
					if (tagOpen)
					{
						out.write(GT);
						this.tagOpen = false;
					}
					writeText(value, false);
				}
			}
		}
		catch (IOException ex)
		{
			throw new SAXException(ex);
		}
	}

	public void text(XmlTypedValue value, boolean isCDATA) throws SAXException
	{
		try
		{
			if (this.methodTracker.isUndecided())
			{
				// The detector sees the serialized string, while the buffer keeps the typed value
				// so replay serializes it again through this same method.
				methodTracker.appendText(this.serializeValue(value), isCDATA);
				this.deferredSink.text(value, isCDATA);
			}
			else
			{
				String stringValue = this.serializeValue(value);
				if (stringValue != null && stringValue.length() > 0)
				{
					if (tagOpen)
					{
						out.write(GT);
						this.tagOpen = false;
					}
					writeText(stringValue, false);
				}
			}
		}
		catch (IOException ex)
		{
			throw new SAXException(ex);
		}
	}

	private String serializeValue(XmlTypedValue value)
	{
		// With an atomic value serializer each atom is serialized separately and joined by single
		// spaces: atoms 1, 2 and 3 give "1 2 3" and an empty sequence gives "". Without one, the
		// typed value serializes itself. This writer is passed as the resolver so QName values get
		// prefixes in scope.
		XmlTypedValue tVal = value;
		XmlContentWriter result = this;
		int sz = tVal.size();

		if (atomicValueSerializer != null)
		{
			//Delegate to the serializer
			if (sz == 0){
				return "";
			}
			if (sz == 1){
				return atomicValueSerializer.getSerializedForm(tVal.getAtom(0), result);
			}
			//Create a buffer in which to build the string.
			StringBuffer buff = new StringBuffer();
			//Loop through atoms in the sequence, creating the result.
			buff.append(atomicValueSerializer.getSerializedForm(tVal.getAtom(0), result));
			for (int i = 1; i < sz; i++){
				buff.append(SPACE);
				buff.append(atomicValueSerializer.getSerializedForm(tVal.getAtom(i), result));
			}
			return buff.toString();
		}
		else return tVal.getSerializedForm(result);
	}

	public void ignorableWhitespace(String ws, boolean isCDATA) throws SAXException
	{
		try
		{
			if (this.methodTracker.isUndecided())
			{
				this.methodTracker.appendText(ws, isCDATA);
				this.deferredSink.ignorableWhitespace(ws, isCDATA);
			}
			else
			{
				if (ws != null && ws.length() > 0)
				{
					if (tagOpen)
					{
						out.write(GT);
						this.tagOpen = false;
					}
					// The true flag keeps whitespace out of CDATA sections and unescaped.
					writeText(ws, true);
				}
			}
		}
		catch (IOException ex)
		{
			throw new SAXException(ex);
		}
	}

	public void processingInstruction(String target, String data) throws SAXException
	{
		try
		{
			if (this.methodTracker.isUndecided())
			{
				// Every instruction is buffered while undecided, including the escaping switches,
				// which take effect when replayed.
				this.deferredSink.processingInstruction(target, data);
			}
			else
			{
				// These two targets only change the escaping depth and write nothing; disable,
				// disable, enable leaves depth 1, so text is still written raw.
				if ("javax.xml.transform.disable-output-escaping".equals(target))
				{
					disableEscapingDepth++;
				}
				else if ("javax.xml.transform.enable-output-escaping".equals(target))
				{
					disableEscapingDepth--;
				}
				else
				{
					if (tagOpen)
					{
						out.write(GT);
						this.tagOpen = false;
					}
					out.write(LT);
					out.write(QUESTION);
					out.write(target);
					// Target and data are written as given, separated by one space only when data
					// is non-empty.
					if (data != null && data.length() > 0)
					{
						out.write(SPACE);
						out.write(data);
					}
					out.write(QUESTION);
					out.write(GT);
				}
			}
		}
		catch (IOException ex)
		{
			throw new SAXException(ex);
		}
	}

	public void comment(String data) throws SAXException
	{
		try
		{
			if (methodTracker.isUndecided())
			{
				this.deferredSink.comment(data);
			}
			else
			{
				if (tagOpen)
				{
					out.write(GT);
					this.tagOpen = false;
				}

				// The comment text is written verbatim between <!-- and -->.
				out.write(LT);
				out.write(BANG);
				out.write(HYPHEN);
				out.write(HYPHEN);
				out.write(data);
				out.write(HYPHEN);
				out.write(HYPHEN);
				out.write(GT);
			}
		}
		catch (IOException ex)
		{
			throw new SAXException(ex);
		}
	}

	public void skippedEntity(String name){}
	//### End XmlContentHandler implementation ###

	private String getElementPrefix(ExpandedName qnameName)
	{
		//### Get the namespace and find its prefix ###
		String prefix;
		// An element with no namespace, or in the namespace bound to the empty prefix, gets no
		// prefix; any other namespace needs a declared prefix in scope, else a RuntimeException is
		// thrown.
		String elementNamespace = qnameName.getNamespaceURI();
		if (elementNamespace == null || "".equals(elementNamespace))
		{
			prefix="";
		}
		else
		{
			String defDecl = namespaces.lookupNamespaceURI("");
			if (defDecl==null) defDecl = "";
			if (defDecl.equals(elementNamespace))
			{
				prefix = "";
			}
			else
			{
				prefix = namespaces.lookupPrefix(elementNamespace);
				if (prefix == null)
				{ //not found
					throw new RuntimeException("Namespace not found: "+qnameName.getNamespaceURI());
				}
			}
		}
		return prefix;
	}

	private void writeText(String val, boolean isWS) throws IOException
	{
		// Order of choice: CDATA wrapping for text directly in a CDATA-section element, then raw
		// output while escaping is disabled, then raw whitespace, raw text for method 4, and
		// escaped text otherwise.
		boolean isCDATAText = false;
		if (this.cdataStack != null && !isWS)
		{
			// The size check covers text arriving outside any element, when the stack is empty.
			if (this.cdataStack.size() > 0)
			{
				 isCDATAText = this.cdataStack.peek();
			}
		}
		if (isCDATAText)
		{
			this.writeCData(val);
		}
		else
		{
			if (this.disableEscapingDepth > 0)
			{
				this.out.write(val);
			}
			else
			{
				// Escaping depends on the decided method, so this point must not be reached while
				// output is still deferred.
				if (methodTracker.isUndecided()) throw new IllegalStateException();

				if (isWS)
				{ //Whitespace is never escaped
					this.out.write(val);
				}
				else if (serializationMethod != 4)
				{ //Not text output, the text must be escaped.
					if(dontEncode) this.out.write(XMLStringUtilities.escapeElementChars(val, encoder));
					else XMLStringUtilities.writeEscaped(val, out, encoder);
				}
				else
				{
					this.out.write(val);
				}
			}
		}
	}

	private void writeCData(String val) throws IOException
	{
		// Empty text writes no section at all.
		if (val.length() == 0){
			return;
		}

		int split = val.indexOf("]]>");
		if (split < 0){ //Shortcut for common case
			this.out.write("<![CDATA[");
			this.out.write(val);
			this.out.write("]]>");
		}
		else
		{
			char[] cArray = null;
			int begin = 0;
			// Example: "a]]>b" finds split 1, writes <![CDATA[a]]]]> using the three chars "a]]",
			// sets begin to 3, finds no further match, then writes <![CDATA[>b]]>; the "]]" and
			// ">" land in different sections, so no terminator appears inside one.
			do
			{ //Each "]]>" is split across two CDATA sections.
				this.out.write("<![CDATA[");
				if (cArray == null) cArray = val.toCharArray();
				this.out.write(cArray, begin, split - begin + 2);
				this.out.write("]]>");
				begin = split + 2;
				split = val.indexOf("]]>", begin);
			} while (split > 0);
			this.out.write("<![CDATA[");
			this.out.write(cArray, begin, cArray.length - begin);
			this.out.write("]]>");
		}
	}


	private void writeXmlDeclaration() throws IOException
	{
		// Example: with version unset, encoding UTF-8 and standalone TRUE this writes <?xml
		// version="1.0" encoding="UTF-8" standalone="yes"?> and a newline; a null standalone drops
		// that attribute.
		if (this.omitXmlDeclaration) return;
		String verStr;
		if (version == null) verStr = DEFAULT_XML_VERSION;
		else verStr = version;

		out.write(LT);
		out.write(QUESTION);
		out.write("xml");
		out.write(SPACE);
		out.write("version=\"" + verStr + "\"");
		if (encoding != null)
		{
			out.write(SPACE);
			out.write("encoding=\"" + encoding + "\"");
		}

		String standaloneValue;
		if (standalone == null) standaloneValue = null;
		else standaloneValue = standalone.booleanValue() ? "yes" : "no";

		if (standaloneValue != null)
		{
			out.write(SPACE);
			out.write("standalone=\"" + standaloneValue + "\"");
		}
		out.write(QUESTION);
		out.write(GT);
		out.write(NEWLINE);
	}

	private void writeDoctype(String name) throws IOException
	{
		// Written only when a system identifier is set: with a public one it reads <!DOCTYPE root
		// PUBLIC "pub" "sys">, otherwise <!DOCTYPE root SYSTEM "sys">. Method 2 writes HTML in
		// place of the root element's qualified name.
		if (this.doctypeSystem != null)
		{
			this.out.write(LT);
			this.out.write(BANG);
			this.out.write("DOCTYPE");
			this.out.write(SPACE);
			if (serializationMethod == 2)
			{
				out.write("HTML");
			}
			else
			{
				out.write(name);
			}
			if (this.doctypePublic != null)
			{
				this.out.write(SPACE);
				this.out.write("PUBLIC");
				this.out.write(SPACE);
				this.out.write(QUOTE);
				this.out.write(this.doctypePublic);
				this.out.write(QUOTE);
				this.out.write(SPACE);
				this.out.write(QUOTE);
				this.out.write(this.doctypeSystem);
				this.out.write(QUOTE);
			}
			else
			{
				this.out.write(SPACE);
				this.out.write("SYSTEM");
				this.out.write(SPACE);
				this.out.write(QUOTE);
				this.out.write(this.doctypeSystem);
				this.out.write(QUOTE);
			}
			this.out.write(GT);
			this.out.write(NEWLINE);
		}
	}

	//--StringResolver--
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.NamespaceToPrefixResolver#getPrefixForNamespaceURI(java.lang.String)
	 */
	public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException
	{
		// No-namespace URIs map to the empty prefix; otherwise a declared prefix wins, then a
		// match with the default namespace gives "", and anything else throws
		// NamespaceNotFoundException.
		if (NoNamespace.isNoNamespaceURI(namespaceURI)) return ("");

		String prefix = namespaces.lookupPrefix(namespaceURI);
		if (prefix != null) return prefix;
		String defNamespace = namespaces.lookupNamespaceURI("");
		if (defNamespace != null)
		{
			if (defNamespace.equals(namespaceURI)) return ("");
			throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
		}
		else
		{
			throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
		}
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getNamespaceURIForPrefix(java.lang.String)
	 */
	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException
	{
		return NoNamespace.getNamespaceURIForPrefix(prefix, this);
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getURI(java.lang.String)
	 */
	public String getURI(String prefix)
	{
		//Attempt to find the prefix.
		String uri = namespaces.lookupNamespaceURI(prefix);
		// An unbound empty prefix means no namespace and yields "", while any other unbound prefix
		// yields null.
		if (uri!=null) return uri;
		if (prefix.length()==0) return("");
		else return null;
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getDefaultNamespaceForElementAndTypeNames()
	 */
	public String getDefaultNamespaceForElementAndTypeNames()
	{
		// Unprefixed element and type names resolve to no namespace.
		return NoNamespace.URI;
	}
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getDefaultNamespaceForFunctionNames()
	 */
	public String getDefaultNamespaceForFunctionNames()
	{
		return "http://www.w3.org/2005/04/xpath-functions";
	}
	//--End StringResolver--

	//-- Helper methods --
	private boolean isCDataElement(ExpandedName elementName)
	{
		// Matches by identity first, then by equals; only reached while cdataStack exists, which
		// implies a non-empty list.
		int size = cdataElements.length;
		if (size > 0) {
			for (int i = 0 ; i < size ; i++) {
				ExpandedName cmp = cdataElements[i];
				if (cmp==elementName || cmp.equals(elementName)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}


	/**
	 * Creates a content writer that writes to the given Writer.
	 * @param writer
	 * @param encoding
	 */
	public XmlContentWriter(Writer writer, String encoding)
	{
		// The given writer is used as is, with no extra buffering.
		this.out = writer;
		initEncoding(encoding);
	}

	/**
	 * @param outputstream
	 * @param encoding
	 */
	public XmlContentWriter(OutputStream outputstream, String encoding) throws UnsupportedEncodingException
	{
		// The encoding is set up first because the stream writer's Java charset name is derived
		// from the normalized encoding; the result is wrapped in a BufferedWriter, which
		// endDocument flushes.
		initEncoding(encoding);
		this.out = new BufferedWriter(new OutputStreamWriter(outputstream, XMLStreamReader.getJavaEncodingName(this.encoding)));
	}

}
