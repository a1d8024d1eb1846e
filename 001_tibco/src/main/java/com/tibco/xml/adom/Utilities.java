package com.tibco.xml.adom;

import com.tibco.sax.SaxSupport;
import com.tibco.xml.adom.impl.AdomCursor;
import com.tibco.xml.adom.impl.AdomIterator;
import com.tibco.xml.adom.impl.DefaultAdom;
import com.tibco.xml.adom.impl.ElementAdom;
import com.tibco.xml.adom.impl.MapAdom;
import com.tibco.xml.adom.impl.TemplateMapper;
import com.tibco.xml.adom.impl.XMLSourceImpl;
import com.tibco.xml.util.Context;
import com.tibco.xml.util.DomElementContext;
import com.tibco.xml.util.ElementAppender;
import com.tibco.xml.util.ElementEventHandler;
import com.tibco.xml.util.ElementSink;
import com.tibco.xml.util.NamespaceMap;
import com.tibco.xml.util.SAX2SaxSink;
import com.tibco.xml.util.SXE;
import com.tibco.xml.util.SaxSink;
import com.tibco.xml.util.ScopedContext;
import com.tibco.xml.util.ContentException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.AttributeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserFactory;

/**
 * Various utility methods for working with Adoms.
 */
public class Utilities {
	/**
	 * Creates a path on a context.
	 * @return a new context object
	 * @param absolutePath must start with "/" and continue with the path.
	 * @param nsmap used to resolve namespaces for each component of the path.
	 */
	public static Context createContext(String absolutePath, NamespaceMap nsmap) throws IllegalArgumentException {
		// The path is split on "/" and each segment becomes one nested context; "/" alone yields
		// just the root.
		if (!absolutePath.startsWith("/"))
			throw new IllegalArgumentException("absolutePath must begin with \"/\"");
		// The root context carries the namespace map; the nested contexts built below get none of
		// their own.
		ScopedContext context = new ScopedContext(null, "/");
		context.setNamespaceMap(nsmap);
		String relPath = absolutePath.substring(1);
		if (relPath.length() > 0)
			return createContext(context, relPath);
		else
			return context;
	}
	
	/**
	 * Creates a path on a context.
	 * @return a new context object
	 * @param realCtx The parent or base context
	 * @param relativePath must not start with "/" and continue with the path.
	 */
	public static Context createContext(Context realCtx, String relativePath) throws IllegalArgumentException {
		if (relativePath.startsWith("/"))
			throw new IllegalArgumentException("relativePath must not begin with \"/\"");
		// Splits off the first segment. "a/b/c" becomes a chain a -> b -> c, and the deepest
		// context is returned.
		int idx = relativePath.indexOf("/");
		String first = idx > 0 ? relativePath.substring(0, idx) : relativePath;
		ScopedContext context = new ScopedContext(realCtx, first);
		Context ctx = context;
		// Recursion builds one level per segment, with each new context parented on the previous
		// one.
		if (idx > 0)
			ctx = createContext(context, relativePath.substring(idx + 1));
		return ctx;
	}
	
	/**
	 * Creates a scoped context whose namespace map resolves prefixes
	 * from the xmlns attributes of the supplied attribute list.
	 */
	public static Context createContext(Context parent, String myName, final AttributeList attributes) {
		ScopedContext context = new ScopedContext(parent, myName);
		// Prefixes are looked up in the attribute list each time they are resolved. The list must
		// stay unchanged for as long as the context is used.
		context.setNamespaceMap(new NamespaceMap() {
			AttributeList alist = attributes;
			{ initialize(); }
			public String getNamespace(String prefix) {
				return alist.getValue("xmlns:"+prefix);
			}
			private final void initialize() {}
		});
		return context;
	}
	
	/**
	 * Create a context for an element in a DOM document.
	 * @return a new Context
	 * @param element The current document element.
	 */
	public static Context createContext(Element element) {
		return new DomElementContext(element);
	}

	/**
	 * Utility method. Returns a string path reproducing the nodes of the supplied
	 * context - without conversion of prefixed to namespace URIs.
	 * The context's namespace map is ignored.
	 */
	public static String contextToPath(Context context) {
		StringBuffer buffer = new StringBuffer();
		appendPath(context, buffer);
		return buffer.toString();
	}
	
	private static void appendPath(Context context, StringBuffer buffer) {
		// The root context has no parent and adds nothing, so a chain root -> p:a -> b gives
		// "/p:a/b".
		Context parent = context.getParent();
		if (parent == null)
			return;
		appendPath(parent, buffer);
		buffer.append("/");
		String prefix = context.getPrefix();
		if (prefix != null && !prefix.equals("")) {
			buffer.append(prefix);
			buffer.append(":");
		}
		buffer.append(context.getName());
	}

	/**
	 * Returns true if the supplied Adom is an xml mixed content adom.
	 */
	public static boolean isMixed(Adom adom) {
		// Content iterators return alternating key and value entries. Each pass reads a key, and
		// the second next() skips its value.
		for (Iterator i = adom.getContent(null); i.hasNext(); ) {
			Object k = i.next();
			if (k.equals("#text")) return true;
			i.next();
		}
		return false;			
	}
	
	/**
	 * Returns the number of child elements which match the
	 * supplied name.
	 */
	public static int getCount(Adom adom, String childName) {
		int count = 0;
		// Attribute keys carry an "@" prefix, so "@x" is never counted for childName "x".
		for (Iterator i = adom.getContent(null); i.hasNext(); ) {
			String k = (String)i.next();
			i.next();
			if (k.equals(childName))
				count++;
		}
		return count;
	}

	/**
	 * Gets a named child of an Adom which has a simple content value.
	 * @param adom The Adom to get the child from
	 * @param childName The name of the child
	 * @param ordinal The ordinal position of the child amongst other children with the same name
	 * @return a string, or null if no matching child is present or it does not have a simple value.
	 */
	public static String getText(Adom adom, String childName, int ordinal) {
		Object val = null;
		for (Iterator i = adom.getContent(null); i.hasNext() && val == null; ) {
			String k = (String)i.next();
			Object v = i.next();
			// The ordinal counts down only on name matches. Ordinal 1 skips the first "x" child
			// and takes the second.
			if (k.equals(childName) && ordinal-- == 0) {
				val = v;
			}
		}
		// A child Adom still counts as text when it has a "#value" entry.
		if (val instanceof Adom) val = ((Adom)val).getValue("#value");
		if (val instanceof String)
			return (String)val;
		else
			return null;		
	}

	/**
	 * Gets a named sub-Adom.
	 * @param adom The Adom to get the child from
	 * @param childName The name of the child
	 * @param ordinal The ordinal position of the child amongst other children with the same name
	 * @return the Adom, or null.
	 */
	public static Adom getChild(Adom adom, String childName, int ordinal) {
		Object val = null;
		for (Iterator i = adom.getContent(null); i.hasNext() && val == null; ) {
			String k = (String)i.next();
			Object v = i.next();
			if (k.equals(childName) && ordinal-- == 0) {
				val = v;
			}
		}
		return val instanceof Adom ? (Adom)val : null;		
	}
	
	/** 
	 * Write an Adom to a Sink
	 */
	public static void write(SXE sink, Adom adom) {
		for (Iterator i = adom.getContent(null); i.hasNext(); ) {
			String k = (String)i.next();
			Object v = i.next();
			// Key conventions: "@name" is an attribute, "#text" is mixed text, "#value" is simple
			// content, and any other key is a child element.
			if (k.charAt(0) == '@') {
				sink.writeAttr(k.substring(1), (String)v);
			}
			else if (k.equals("#text")) {
				sink.writeText((String)v);
			}
			else if (k.equals("#value")) {
				sink.writeText((String)v);
			}
			else { // Element
				// An empty string value is written as an empty element rather than as an
				// open/close pair with no text.
				if (v instanceof String) {
					if (v.toString().length() == 0)
						sink.writeElem(k, true); // EMPTY
					else {
						sink.writeElem(k, -1);
						sink.writeText((String)v);
						sink.flush(k);
					}
				}
				else if (v instanceof Adom) {
					// Recursive
					boolean oldAutoFormat = sink.getAutoFormat();
					// Auto-formatting is turned off inside mixed content so no whitespace is
					// inserted between text runs. The caller's setting is restored after the child
					// is flushed.
					boolean isMixed = isMixed((Adom)v);
					sink.writeElem(k, -1);
					sink.setAutoFormat(!isMixed);
					write(sink, (Adom)v);
					sink.flush(k);
					sink.setAutoFormat(oldAutoFormat);
				}
			}
		}
	}
	
	/**
	 * Writes the contents of an Adom to a Sink in an Element-by-Element
	 * style.
	 */
	public static void write(SXE sink, Adom adom, String nodeName) {
		boolean isMixed = isMixed(adom);
		sink.writeElem(nodeName, -1);
		sink.setAutoFormat(!isMixed);
		write(sink, adom);
		sink.flush(nodeName);
	}
	
	/**
	 * Utility method to parse a stream to an Adom using the parser from {@link #getParser()}.
	 * 
	 * @param source The stream to parse. Base URI information must be set if
	 *               there maybe relative URIs
	 * @return The parsed Adom.
	 * @throws IOException If there was an error creating the stream or on the parse.
	 * @throws SAXException Propagated from the underlying parser.
	 */
	public static Adom parse(InputSource source) throws IOException, SAXException {
		DefaultAdom adom = new DefaultAdom();
		parse(source, adom);
		return adom;
	}

	/**
	 * Get a new parser from the currently configured factory. If that fails, falls
	 * back to the IBM and then the Xerces SAX parser; returns null if none can be created.
	 */
	public static Parser getParser() {
		// Features must be set before newSAXParser(), because the factory applies its settings to
		// the parsers it creates.
		SAXParserFactory factory = SaxSupport.getSAXFactory();
		factory.setValidating(false);
		// External entities and external DTDs are switched off, so the parser does not load
		// outside resources.
		setFactoryFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
		setFactoryFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
		setFactoryFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {
			SAXParser parser = factory.newSAXParser();
			return parser.getParser();
		} catch (SAXException ex) {
			// Both exception paths try the same fallback order. null is returned only when all
			// three attempts fail.
			try {
				return ParserFactory.makeParser("com.ibm.xml.parsers.SAXParser");
			} catch (Exception ex2) {
				try {
					return ParserFactory.makeParser("org.apache.xerces.parsers.SAXParser");
				} catch (Exception ex3) {
					return null;
				}
			}
		} catch (ParserConfigurationException ex) {
			try {
				return ParserFactory.makeParser("com.ibm.xml.parsers.SAXParser");
			} catch (Exception ex2) {
				try {
					return ParserFactory.makeParser("org.apache.xerces.parsers.SAXParser");
				} catch (Exception ex3) {
					return null;
				}
			}
		}
	}

	/**
	 * Unsupported features are ignored, so parser creation still goes ahead on implementations
	 * that reject them.
	 */
	private static void setFactoryFeature(SAXParserFactory factory, String name, boolean value) {
		try {
			factory.setFeature(name, value);
		} catch (Exception ex) {
			// Feature not supported by this parser implementation
		}
	}

	/**
	 * Utility method to parse a stream.
	 * 
	 * @param source the stream to parse. Base URI information must be set if
	 *               there maybe relative URIs
	 * @param handler receiving callbacks
	 * @throws IOException If there was an error creating the stream or on the parse.
	 * @throws SAXException Propagated from the underlying parser.
	 */
	public static void parse(InputSource source, SaxSink handler) throws IOException, SAXException {
		Parser parser = getParser();
		parser.setDocumentHandler(new SAX2SaxSink(handler));
		// Every external entity resolves to empty text, so no entity or DTD content is fetched
		// during the parse.
		parser.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		// Propagate to the parser to resolve relative URIs.
		parser.parse(source);
	}

	/**
	 * Utility method to parse a stream.
	 * 
	 * @param source the stream to parse
	 * @param contentHandler receiving callbacks
	 * @throws IOException If there was an error creating the stream or on the parse.
	 * @throws SAXException Propagated from the underlying parser.
	 */
	public static void parse(InputSource source, ElementAppender contentHandler) throws IOException, SAXException {
		parse(source, createSaxSink(contentHandler));
	}

	/**
	 * Wrap an ElementAppender in a SaxSink. 
	 * @return a SaxSink forwarding elements, attributes and mixed text to the appender
	 * @param simpleContentSink the appender receiving the events
	 */
	public static SaxSink createSaxSink(final ElementAppender simpleContentSink) {
		// Adapts appender results to the SaxSink contract: attributes arrive as "@name" elements
		// and mixed text as "#text" elements, matching the Adom key conventions.
		return new SaxSink() {
			{ initialize(); }
			public SaxSink appendElement(String type, String value, boolean hasAttributes) throws ContentException {
				ElementAppender sink = simpleContentSink.appendElement(type, value, hasAttributes);
				// When the appender returns itself, this same wrapper is returned rather than a
				// new one. null means the subtree is to be skipped.
				if (sink == simpleContentSink) return this;
				else if (sink == null) return null;
				return createSaxSink(sink);
			}
			public void appendAttribute(String name, String value) throws ContentException {
				simpleContentSink.appendElement("@"+name, value, false);
			}
			public void appendMixedText(String text) throws ContentException {
				simpleContentSink.appendElement("#text", text, false);
			}
			public void endElement(String name, String value) {
				// ignore
			}
			private final void initialize() {}
		};
	}

	/**
	 * Wrap an ElementEventHandler in a SaxSink. 
	 * @return a SaxSink delivering events to the listener
	 * @param listener the handler receiving the events
	 */
	public static SaxSink createSaxSink(final ElementEventHandler listener) {
		return new ElementSink(listener);
	}
	
	/**
	 * Send the contents of an Adom to a SaxSink. This is a canonical
	 * implementation for sending Adoms to a SaxSink.
	 * @param source in the form of a pure Adom
	 * @param name the name of the current element
	 * @param sink receiving the events
	 * @throws ContentException
	 */
	public static void sendAdomToSaxSink(Adom source, String name, SaxSink sink) throws ContentException {
		// The first pass collects the simple value and attribute presence, because appendElement
		// needs both before any content is sent.
		int attrCount = 0;
		boolean hasElements = false;
		String value = null;
		for (Iterator i = source.getContent(null); i != null && i.hasNext(); ) {
			String k = (String)i.next();
			Object v = i.next();
			if (k.startsWith("@")) {
				attrCount++;
			}
			else if (k.equals("#value")) {
				value = (String)v;
			} else
				hasElements = true;
		}
		SaxSink simple = sink.appendElement(name, value, attrCount > 0);
		// A null sink skips both the content and endElement for this element.
		if (simple == null) return; // Skip descent
		// When the only content is "#value", the value already went with appendElement and the
		// second pass is skipped.
		if (hasElements || attrCount > 0) {
			for (Iterator i = source.getContent(null); i.hasNext(); ) {
				String k = (String)i.next();
				Object v = i.next();
				if (k.startsWith("@")) {
					simple.appendAttribute(k.substring(1), (String)v);
				} else if (k.equals("#text")) {
					simple.appendMixedText((String)v);
				} else if (v instanceof Adom) { 
					// Recursive
					Adom sub = (Adom)v;
					sendAdomToSaxSink(sub, k, simple);
				} else if (!k.equals("#value")) // String value. Attributes and mixed content are handled above.
					simple.appendElement(k, (String)v, false);
			}
		}
		simple.endElement(name, value);
	}

	/**
	 * Creates a DOM element from the single named child of an Adom.
	 * @param source an Adom with exactly one named child Adom
	 * @param targetDoc the document creating the nodes
	 */
	public static Element createDOMElement(Adom source, Document targetDoc) throws ContentException { 
		// Get the single root element
		Iterator it = source.getContent(null);
		// The source must hold exactly one key/value pair, and that value must be an Adom. Empty
		// content, or a second pair, raises ContentException.
		if (!it.hasNext())
			throw new ContentException("source Adom must have a single named child Adom");
		String nodeName = (String)it.next();
		Adom child = (Adom)it.next();
		Element domChild = createDOMElement(child, nodeName, targetDoc);
		if (it.hasNext())
			throw new ContentException("source Adom must have a single named child Adom");
		return domChild;
	}

	/**
	 * Recursive
	 */
	public static Element createDOMElement(Adom source, String elementName, Document targetDoc) {
		Element domChild;
		if (source instanceof ElementAdom) {
			ElementAdom node = (ElementAdom)source;
			node.getElement();
		}
		domChild = targetDoc.createElement(elementName);
		Iterator it = source.getContent(null);
		// A null content iterator yields an empty element.
		if (it == null)
			return domChild;
		while (it.hasNext()) {
			String key = (String)it.next();
			Object value = it.next();
			if (key.startsWith("@")) {
				domChild.setAttribute(key.substring(1), (String)value);
			} else if (key.equals("#value") || key.equals("#text")) { // #value - simple element
				domChild.appendChild(targetDoc.createTextNode((String)value));
			} else if (value instanceof String) { // String element
				Element strChild = targetDoc.createElement(key);
				strChild.appendChild(targetDoc.createTextNode((String)value));
				domChild.appendChild(strChild);
			} else {  // Recursive
				domChild.appendChild(createDOMElement((Adom)value, key, targetDoc));
			}
		}
		return domChild;
	}
	
	/**
	 * Converts an Adom into a new DOM document with the Adom's single named
	 * child becoming the document's root element.
	 * @param source the Adom to convert.
	 * @return The new document.
	 */
	public static Document createDOMDocument(Adom source) throws ContentException, ParserConfigurationException {
		try {
			Document doc = createDOMDocument();
			Element elem = createDOMElement(source, doc);
			doc.appendChild(elem);
			return doc;
		} catch (ParserConfigurationException ex) {
			throw ex;
		} catch (Throwable th) {
			throw new ContentException(th);
		}
	}

	/**
	 * Create a new DOM document.
	 * @return a new empty document
	 * @throws ParserConfigurationException 
	 */
	public static Document createDOMDocument() throws ParserConfigurationException {
		DocumentBuilder builder = getDocumentBuilder();
		return builder.newDocument();
	}

	/**
	 * @return a document builder
	 * @throws ParserConfigurationException
	 */
	public static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = SaxSupport.getDocumentBuilderFactory();
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder;
	}
	
	/**
	 * Returns an iterator over the simple content of an Adom.
	 * 
	 * @param source the Adom to be read. 
	 * @param colNames the names of columns in this array.
	 * @param attrPrefix if null, the result iterates over the columns of the source;
	 *        otherwise the key whose value (or child Adom) is returned.
	 * @return an iterator over the columns, a single-element iterator over the
	 *         value found for the key, or an empty iterator if there is none.
	 */
	public static Iterator getSimpleAdomContent(Adom source, String[] colNames, String attrPrefix) {
		// With no key, the iteration runs over the columns of the source.
		if (attrPrefix == null) {
			return new AdomIterator(source, Arrays.asList(colNames));
		}
		Object firstChild = null;
		// getValue may throw when the entry is not simple, so the lookup falls back to getAdom.
		try {
			firstChild = source.getValue(attrPrefix);
		} catch (Throwable ex) {
			// Not simple
		}
		if (firstChild == null) { // As opposed to string
			firstChild = source.getAdom(attrPrefix);
		}
		if (firstChild == null)
			return new ArrayList().iterator();
		return Collections.singleton(firstChild).iterator();
	}
	
	/**
	 * Create a DefaultAdom from rows of name and value pairs.
	 * @param args the array of names and adoms representing the xml document.
	 * @return The now constructed Adom.
	 * @throws ContentException 
	 */
	public static Adom createAdom(Object[][] args) throws ContentException {
		// Only the first row's length is checked. Each row contributes its first two cells as one
		// name/value pair, e.g. {{"a","1"},{"b",x}} gives ["a","1","b",x].
		if (args.length > 0 && args[0].length != 2)
			throw new ContentException("Argument array must have rows of length two.");
		List initArgs = new ArrayList(args.length * 2);
		for (int i = 0; i < args.length; i++) {
			initArgs.add(args[i][0]);
			initArgs.add(args[i][1]);
		}
		return new DefaultAdom(initArgs);
	}

	public static Adom createAdom(String selfName, List children) {
		// An empty list gives an empty Adom with no selfName entries.
		if (children.isEmpty()) {
			return new DefaultAdom();
		}
		List args = new ArrayList(children.size()*2);
		for (Iterator i=children.iterator(); i.hasNext(); ) {
			Object o = i.next();
			// Every child is stored under the same name selfName, repeated once per child. A child
			// that is neither an Adom nor a ContentAdomProvider is stored as null.
			args.add(selfName);
			args.add(createAdom(o));
		}
		return new DefaultAdom(args);
	}

	/**
	 * Interprets the supplied object as an Adom. 
	 * @param inp Either an Adom or a ContentAdomProvider. 
	 * @return The Adom, or null for any other object.
	 */
	public static Adom createAdom(Object inp) {
		if (inp instanceof Adom) {
			return (Adom)inp;
		} else if (inp instanceof ContentAdomProvider) {
			return ((ContentAdomProvider)inp).toAdom();
		}
		return null;
	}
	
	/**
	 * Create a wrapper Adom instance which treats the Map as an Adom.
	 * @see MapAdom
	 * @param properties the map to wrap
	 * @return the wrapping Adom
	 */
	public static Adom createAdom(final Map properties) {
		return new MapAdom(properties);
	}

	/***************************************************************
	 * Adom processing stuff
	 */

/**
	 * Transforms the supplied source adom to a result adom according to the supplied behaviour template.
	 * @param srcAdom The source of information for the transformation.
	 * @param template A template defining the transformation.
	 * @return a (possibly new instance) of an adom which contains the result.
	 * @throws ContentException
	 */
	public static com.tibco.xml.adom.Adom transformAdom(Adom srcAdom, String template) throws ContentException {
		try {
			// The template is rendered to XML text, which is then reparsed into a new Adom. Any
			// failure in either step is wrapped in ContentException.
			String result = new TemplateMapper().render(template, new AdomCursor(srcAdom));
			return parse(new InputSource(new StringReader(result)));
		} catch (Exception ex) {
			throw new ContentException(ex);
		}
	}
	public static com.tibco.xml.adom.XMLSource createXMLSource(Document domDoc, String systemId) {
		return new XMLSourceImpl(domDoc, systemId);
	}
	
	public static com.tibco.xml.adom.XMLSource createXMLSource(com.tibco.xml.adom.Adom adom, String systemId) {
		return new XMLSourceImpl(adom, systemId);
	}
	public static com.tibco.xml.adom.XMLSource createXMLSource(final Reader reader, String systemId) {
		return new XMLSourceImpl(reader, systemId);
	}
	public static com.tibco.xml.adom.XMLSource createXMLSource(final String source, String systemId) {
		// No reader is held. Each getReader() call returns a fresh StringReader, so the source can
		// be read more than once.
		return new XMLSourceImpl((Reader)null, systemId) {
			{initialize((Reader)null,systemId);}
			public Reader getReader() throws UnsupportedOperationException, Exception {
				return new StringReader(source);
			}
			private final void initialize(final Reader reader,String systemId) {}
		};
}
}
