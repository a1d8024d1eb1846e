package com.tibco.xml.adom;

import com.tibco.sax.SaxSupport;
import com.tibco.xml.adom.impl.AdomTemplateSource;
import com.tibco.xml.adom.impl.DOMElementAdom;
import com.tibco.xml.adom.impl.DefaultAdom;
import com.tibco.xml.adom.impl.MapAdom;
import com.tibco.xml.adom.impl.NamedContentIterator;
import com.tibco.xml.adom.impl.TemplateMapper;
import com.tibco.xml.adom.impl.XMLSourceDefault;
import com.tibco.xml.util.ContentException;
import com.tibco.xml.util.Context;
import com.tibco.xml.util.ContextSaxSink;
import com.tibco.xml.util.ContextSaxSinkAdapter;
import com.tibco.xml.util.DOMElementContext;
import com.tibco.xml.util.DefaultContext;
import com.tibco.xml.util.NamespaceMap;
import com.tibco.xml.util.SAX2SaxSink;
import com.tibco.xml.util.SXE;
import com.tibco.xml.util.SaxSink;
import com.tibco.xml.util.SimpleSaxSink;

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
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.AttributeList;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserFactory;

/**
 * Various generic utils for Adoms 
 */
public class Utilities {

	/**
	 * Create a non indexed context from an absolute path.
	 * @param absolutePath string (begins with "/")
	 * @param nsmap the namespace map at the top of the context hierarchy
	 * @return a Context at the end of the path
	 * @throws IllegalArgumentException
	 */ 
	public static Context createContext(String absolutePath, NamespaceMap nsmap) throws IllegalArgumentException {
		// A path "/" gives only the top context. "/a/b" gives the chain "/" → "a" → "b" and
		// returns "b".
		if(!absolutePath.startsWith("/")) throw new IllegalArgumentException("absolutePath must begin with \"/\"");
		DefaultContext cc=new DefaultContext(null, "/"); // generic top context
		cc.setNamespaceMap(nsmap);
		String cp=absolutePath.substring(1);
		if(cp.length()>0)
			return createContext(cc, cp);
		return cc;
	}

	/**
	 * Create a non indexed context from a relative path.
	 * @param parentContext to create the relative path from
	 * @param relativePath not beginning with "/"
	 * @return a Context at the end of the path
	 * @throws IllegalArgumentException
	 */
	public static Context createContext(Context parentContext, String relativePath)  throws IllegalArgumentException {
		if(relativePath.startsWith("/")) throw new IllegalArgumentException("relativePath must not begin with \"/\"");
		// A leading slash is rejected, so slashPos is -1 or positive. "a/b/c" creates a, b and c,
		// each a child of the previous one, and returns c.
		int slashPos=relativePath.indexOf("/");
		String name=relativePath;
		if(slashPos>0)
			name=relativePath.substring(0, slashPos);
		DefaultContext nc=new DefaultContext(parentContext, name);
		Context rc=nc;
		if(slashPos>0)
			rc=createContext(nc, relativePath.substring(slashPos+1));
		return rc;
	}

	/**
	 * Create a context from an Attributelist. The xmlns attribute are used to generate the namespace map.
	 * @param parentContext
	 * @param name
	 * @param attributes
	 * @return the resulting Context hierarchy
	 */
	public static Context createContext(Context parentContext, String name, final AttributeList attributes) {
		DefaultContext cc=new DefaultContext(parentContext, name);
		// Prefixes are looked up in this element's own xmlns:prefix attributes.
		cc.setNamespaceMap(new NamespaceMap() {
			public String getNamespace(String name) {
				return attributes.getValue("xmlns:"+name);
			}
			});
		return cc;
	}

	public static Context createContext(Element element) {
		return new DOMElementContext(element);
	}

	/**
	 * Convert a context hierarchy to a path string.
	 * @param context
	 * @return the path version of the context
	 */
	public static String contextToPath(Context context){
		StringBuffer sb=new StringBuffer();
		appendContextPath(context, sb);
		return sb.toString();
	}

	/**
	 * The parentless root adds nothing. A root alone gives "", and root → a (prefix p) → b gives
	 * "/p:a/b".
	 */
	private static void appendContextPath(Context context, StringBuffer sb) {
		Context parent=context.getParent();
		if(parent==null) return;
		appendContextPath(parent, sb);
		sb.append("/");
		String prefix=context.getPrefix();
		if(prefix!=null && !prefix.equals("")) {
			sb.append(prefix);
			sb.append(":");
		}
		sb.append(context.getName());
	}

	/**
	 * Check an Adom for mixed content
	 * @param adom
	 * @return true if any content is #text
	 */
	public static boolean isMixed(Adom adom){
		for(Iterator it=adom.getContent(null); it.hasNext(); ){
			String key=(String)it.next();
			// Only TEXT counts as mixed. A VALUE entry does not.
			if(key.equals(Adom.TEXT))
				return true;
			// The value is read so that the next read is a name again.
			Object obj=it.next();
		}
		return false;
	}
	
	/**
	 * Count occurances of an element in an Adom
	 * @param adom parent Adom
	 * @param path name of the element to count
	 * @return number of occurances
	 */
	public static int getCount(Adom adom, String path) {
		int count=0;
		for(Iterator it=adom.getContent(null); it.hasNext();){
			String key=(String)it.next();
			// Skips the value so that names and values stay paired.
			it.next();
			if(key.equals(path))
				count++;
		}
		return count;
	}
	
	/**
	 * Return a simple text value at the indexed position. Attributes (but not mixed content) can be selected.
	 * @param adom
	 * @param path
	 * @param index
	 * @return null if not found
	 */
	public static String getText(Adom adom, String path, int index) {
		Object obj=null;
		// The index is zero-based among entries named path, and the loop stops once one is found.
		// A negative or too large index returns null.
		for(Iterator it=adom.getContent(null); it.hasNext() && obj==null;){
			String key=(String)it.next();
			Object next=it.next();
			if(key.equals(path)){
				if(index--==0)
					obj=next;
			}
		}
		// For an element child, its VALUE text is returned.
		if(obj instanceof Adom)
			obj=((Adom)obj).getValue(Adom.VALUE);
		if(obj instanceof String)
			return (String)obj;
		return null;
	}
	
	/**
	 * Indexed like getText, but only an Adom child is returned; a text child gives null.
	 */
	public static Adom getChild(Adom adom, String path, int index) {
		Object obj=null;
		for(Iterator it=adom.getContent(null); it.hasNext() && obj==null;){
			String key=(String)it.next();
			Object next=it.next();
			if(key.equals(path)){
				if(index--==0)
					obj=next;
			}
		}
		if(obj instanceof Adom)
			return (Adom)obj;
		return null;		
	}
	
	/**
	 * Names must be non-empty. "@" names become attributes, TEXT and VALUE become text, "" makes
	 * an empty element, and other strings make an element holding that text.
	 */
	public static void write(SXE out, Adom adom) {
		for(Iterator it=adom.getContent(null); it.hasNext();){
			String name=(String)it.next();
			Object value=(Object)it.next();
			if(name.charAt(0) =='@') {
				out.writeAttr(name.substring(1), (String)value);
			} else if(name.equals(Adom.TEXT)) {
				out.writeText((String)value);
			} else if(name.equals(Adom.VALUE)) {
				// value of holding element
				out.writeText((String)value);
			} else if(value instanceof String) {
				// just an empty element
				if(value.toString().length()==0){
					out.writeElem(name, true);				}
				else {
					// element containing just text
					out.writeElem(name, -1);
					out.writeText((String)value);
					out.flush(name);
				}
			} else if(value instanceof Adom) {
				// element containing an Adom, either mixed or not
				boolean format=out.getAutoFormat();
				boolean mixed=isMixed((Adom)value);
				out.writeElem(name, -1);
				out.setAutoFormat(!mixed);
				write(out, (Adom)value);
				out.flush(name);
				out.setAutoFormat(format);
			}
		}
	}
	
	/**
	 * Wraps adom in a new element called name, with auto format set from whether adom is mixed.
	 */
	public static void write(SXE out, Adom adom, String name) {
		boolean mixed=isMixed(adom);
		out.writeElem(name, -1);
		out.setAutoFormat(!mixed);
		write(out, adom);
		out.flush(name);
	}

	/**
	 * Parse an InputSource into an Adom
	 * @param in
	 * @return DefaultAdom
	 * @throws IOException
	 * @throws SAXException
	 */
	public static Adom parse(InputSource in) throws IOException, SAXException {
		DefaultAdom out=new DefaultAdom();
		parse(in, out);
		return out;
	}

	public static Parser getParser() {
		SAXParserFactory fac = com.tibco.sax.SaxSupport.getSAXFactory();
		// Non-validating. External entities are turned off where the factory supports it;
		// otherwise its defaults stay.
		fac.setValidating(false);
		try {
			// do not resolve external entities
			fac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			fac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// feature not supported by this factory
		}
		try {
		SAXParser parser = fac.newSAXParser();
			return parser.getParser();
		} catch (SAXException e) {
			// fall back to a named parser class
		} catch (ParserConfigurationException e) {
			// fall back to a named parser class
		}
		// If JAXP cannot supply a parser, named parser classes are tried in turn. The method
		// returns null when none can be made.
		try {
			return ParserFactory.makeParser("com.ibm.xml.parsers.SAXParser");
		} catch (Exception e) {
			try {
				return ParserFactory.makeParser("org.apache.xerces.parsers.SAXParser");
			} catch (Exception e1) {
				return null;
			}
		}
	}
	
	public static void parse(InputSource in, SaxSink saxSink) throws IOException, SAXException {
		Parser parser = getParser();
		// The SAX1 DocumentHandler events are adapted into SaxSink calls.
		parser.setDocumentHandler(new SAX2SaxSink(saxSink));
		parser.parse(in);
	}

	/**
	 * Setup a parser using an SimpleSaxSink
	 * @param in
	 * @param saxSink
	 * @throws IOException
	 * @throws SAXException
	 */
	public static void parse(InputSource in, SimpleSaxSink saxSink) throws IOException, SAXException {
		parse(in, createSaxSink(saxSink));
	}

	/**
	 * Create a SaxSink from a simple one. This is easier to write but will be a bit slower.
	 * @param s
	 * @return SaxSink with same functionality
	 *
	 */
	public static SaxSink createSaxSink(final SimpleSaxSink s) {
		// If appendContent returns s, this adapter is reused. A null result is passed through, and
		// any other sink is wrapped anew.
		return new SaxSink() {
			public SaxSink appendElement(String name, String prefix, boolean hasAttr) throws ContentException {
				SimpleSaxSink c = s.appendContent(name,prefix,hasAttr);
				if (c == s) {
					return this;
				}
				if (c == null) {
					return null;
				}
				return createSaxSink(c);
			}

			public void appendAttribute(String name, String value) throws ContentException {
				// Attributes reach the simple sink under their name with a leading "@".
				s.appendContent('@'+name, value, false);
			}

			public void appendMixedText(String values) throws ContentException {
				// Mixed text goes to the simple sink under the TEXT key.
				s.appendContent(Adom.TEXT, values, false);
			}

			public void endElement(String name, String prefix) {
			}
		};
	}

	public static SaxSink createSaxSink(ContextSaxSink cs) {
		return new ContextSaxSinkAdapter(cs);
	}

	public static void sendAdomToSaxSink(Adom adom, String name, SaxSink saxSink) throws ContentException {
		Iterator it = adom.getContent(null);
		// A null iterator means simple string content, sent as an element with no content.
		if(it == null) {
			// simple String content
			SaxSink sink = saxSink.appendElement(name,null,false);
			if (sink != null) {
				sink.endElement(name, null);
			}
			return;
		}
		// The first pass counts attributes, takes the VALUE text and notes any other entries, TEXT
		// included, before the element is opened.
		int zattrs = 0;
		boolean zelems = false;
		String txt = null;
		while(it.hasNext()) {
			String an = (String)it.next();
			Object av = it.next();
			if(an.startsWith("@")) {
				++zattrs;
			} else if(an.equals(Adom.VALUE)) {
				txt = (String)av;
			} else {
				zelems = true;
			}
		}
		SaxSink sink = saxSink.appendElement(name, txt, zattrs > 0);
		if (sink != null) {
			// Content is replayed only when the first pass found attributes or other entries.
			if(zelems || zattrs> 0) {
				it = adom.getContent(null);
				while(it.hasNext()) {
					String an = (String)it.next();
					Object av = it.next();
					if(an.startsWith("@")) {
						sink.appendAttribute(an.substring(1), (String)av);
					} else if(an.equals(Adom.TEXT)) {
						sink.appendMixedText((String)av);
					} else {
						if(av instanceof Adom) {
							sendAdomToSaxSink((Adom)av, an, sink);
						} else {
							sink.appendElement(an, (String)av, false);
						}
					}
				}
			}
			sink.endElement(name, txt);
		}
	}

	public static Element createDOMElement(Adom adom, Document doc) throws ContentException {
		Iterator it = adom.getContent(null);
		// The source must hold exactly one entry, and its value must be an Adom. Input that is
		// empty or has more entries throws.
		if(!it.hasNext()) {
			throw new ContentException("source Adom must have a single named child Adom");
		}
		String n = (String) it.next();
		Element e = createDOMElement((Adom)it.next(), n, doc);
		if(it.hasNext()) {
			throw new ContentException("source Adom must have a single named child Adom");
		}
		return e;
	}
	
	public static Element createDOMElement(Adom adom, String name, Document doc) {
		if(adom instanceof DOMElementAdom) {
			Element elem = ((DOMElementAdom) adom).getElement();
		}
		Element e = doc.createElement(name);	
		Iterator it = adom.getContent(null);
		// A null iterator means simple string content, so the element is left empty.
		if(it == null) return e;	// simple String content
		while(it.hasNext()) {
			String an = (String)it.next();
			Object av = it.next();
			if(an.startsWith("@")) {
				e.setAttribute(an.substring(1), (String)av);
			} else if(an.equals(Adom.VALUE) || an.equals(Adom.TEXT)) {
				// mixed content
				e.appendChild(doc.createTextNode((String)av));
			} else {
				// A string child becomes an element with one text node, even when the string is
				// empty.
				if(av instanceof String) {
					Element t=doc.createElement(an);
					t.appendChild(doc.createTextNode((String)av));
					e.appendChild(t);
				} else {
					e.appendChild(createDOMElement((Adom)av, an, doc));
				}
			}
		}
		return e;
	}

	public static Document createDOMDocument(Adom adom) throws ContentException, ParserConfigurationException {
		try {
			Document doc = createDOMDocument();
			doc.appendChild(createDOMElement(adom, doc));
			return doc;
		} catch(ParserConfigurationException e) {
			throw e;
		} catch(Throwable t) {
			throw new ContentException(t);
		}
	}

	public static Document createDOMDocument() throws ParserConfigurationException {
		return getDocumentBuilder().newDocument();	
	}
	
	/**
	 * get an instance of the default DocumentBuilder.
	 * A new instance is created each time.
	 * @return the builder
	 * @throws ParserConfigurationException
	 */
	public static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
		return SaxSupport.getDocumentBuilderFactory().newDocumentBuilder();
	}

	/**
	 * Without a type attribute name, iteration is handed to a NamedContentIterator over
	 * acceptedTypes. Otherwise the iterator yields at most the one type object.
	 */
	public static Iterator getSimpleAdomContent(Adom input, final String[] acceptedTypes, String typeAttrName) {
		if (typeAttrName == null) {
			return new NamedContentIterator(input,Arrays.asList(acceptedTypes));
		}
		Object type = null;
		try {
			// A failing getValue counts as no value, and the lookup falls back to getAdom.
			type = input.getValue(typeAttrName);
		} catch (Throwable e) {
			// getValue may fail for some Adom implementations
			type = null;
		}
		if (type == null) {
			type = input.getAdom(typeAttrName);
		}
		// No type found gives an empty iterator.
		if (type == null) {
			// no specified type, nothing to iterate
            return new ArrayList().iterator();
		}
		return Collections.singleton(type).iterator();
	}

	public static Adom createAdom(Object[][] row) throws ContentException {
		// Only the first row's length is checked, but every row needs two entries. For example,
		// {{"a","1"},{"@id","2"}} gives the pairs a, 1, @id, 2.
		if(row.length > 0 && row[0].length != 2) {
			throw new ContentException("Argument array must have rows of length two.");
		}
		List l = new ArrayList(row.length * 2);
		for(int i = 0; i < row.length; ++i) {
			l.add(row[i][0]);
			l.add(row[i][1]);
		}
		return new DefaultAdom(l);
	}

	public static Adom createAdom(String name, List items) {
		// An empty list gives an Adom with no content.
		if(items.isEmpty()) {
			return new DefaultAdom();
		}
		List l = new ArrayList(items.size() * 2);
		for(Iterator it = items.iterator(); it.hasNext();) {
			Object obj = it.next();
			l.add(name);
			// Each item becomes a child called name. An item that is neither Adom nor AsXML
			// becomes a null value.
			l.add(createAdom(obj));
		}
		return new DefaultAdom(l);
	}

	public static Adom createAdom(Object obj) {
		if(obj instanceof Adom) {
			return (Adom)obj;
		}
		if(obj instanceof AsXML) {
			return ((AsXML)obj).toXML();
		}
		// Null for any other object, and for null.
		return null;
	}

	public static Adom createAdom(Map input) {
		return new MapAdom(input);
	}

	public static Adom transformAdom(Adom input, String mapping) throws ContentException {
		try {
			// The mapping template is filled from the input, and its text output is parsed again
			// into a new Adom. Any failure is wrapped in a ContentException.
			String out = new TemplateMapper().convert(mapping, new AdomTemplateSource(input));
			return Utilities.parse(new InputSource(new StringReader(out)));
		} catch(Exception e) {
			throw new ContentException(e);
		}
	}

	public static XMLSource createXMLSource(Document doc, String origin) {
		return new XMLSourceDefault(doc, origin);
	}
	
	public static XMLSource createXMLSource(Adom adom, String origin) {
		return new XMLSourceDefault(adom, origin);
	}

	public static XMLSource createXMLSource(Reader r, String origin) {
		return new XMLSourceDefault(r, origin);
	}

	public static XMLSource createXMLSource(final String xmltext, String origin) {
		// No reader is stored. Each getReader call returns a new StringReader over xmltext.
		return new XMLSourceDefault((Reader)null, origin) { 
			public Reader getReader() throws UnsupportedOperationException, Exception {
				return new StringReader(xmltext);
			}
		};
	}
}
