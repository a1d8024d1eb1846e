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
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.AttributeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserFactory;

/** <p>
 * This class contains some useful static methods for:
 * <ul>
 *     <li>Creating and parsing Context-based paths</li>
 *     <li>Finding values of elements and attributes in XML/ADOMs</li>
 *     <li>Writing ADOMs as XML</li>
 *     <li>Creating ADOMs from other objects.</li>
 * </ul>
 * </p>
 * <p>
 * Some ambiguous terminology is used in this class. Here are the definitions of the
 * terms used:
 * <b>
 * <ul>
 *     <li>Uniquely-indexed value: the value of an element or attribute which is unique amongst a collection
 *         of, pictorially, <code>element[pos(0)] or element.../@attributeName</code>. In other words an XML
 *         element may be mixed v. simple content and include nested elements; it will have a unique text value
 *         if it has only one directly nested text element. The uniquely-indexed value of an attribute is simply
 *         the value of the attribute.</li>
 *     <li>Index-offset from uniquely-indexed value: the value of an element or attribute based on an ordering
 *         of all values with the same effective ADOM name. This is pictorially <code>element[pos(n)] or element.../@attributeName</code>
 *         (if the index is 1, and the effective name is <code>element</code>, the the second element of that name
 *         is referred to, if the index is 2 it refers to the third element, and so forth).</li>
 * </ul>
 * </b>
 * A Context can be turned into its path text with <code>contextToPath(Context ctx)</code>.
 * Methods which deal with writing ADOMs as XML assume that the ADOM is effectively a sequence of the following:
 * <ul>
 *     <li>Simple elements: Context name is the ADOM name, and the text value inside that element is the single
 *         ADOM value.</li>
 *     <li>Subtrees: Context name is the ADOM name, content is an Adom value.</li>
 *     <li>Attributes: ADOM name is '@' followed by the attribute name.</li>
 * </ul>
 * Non-uniquely-indexed values and simple elements can be mixed, but order is important.
 * </p>
 */

public class Utilities {

	// External entities and external DTD subsets resolve to empty input.
	private static final EntityResolver EMPTY_ENTITY_RESOLVER = new EntityResolver() {
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 *
	 * @param absolutePath a string containing a Context absolutePath
	 * @param nMap the NamespaceMap to use
	 * @return a new context
	 * @throws IllegalArgumentException if the supplied absolutePath is invalid (i.e. does not start with "/")
	 */

	public static Context createContext(final String absolutePath, final NamespaceMap nMap)
		throws IllegalArgumentException 
	{
		// Example: "/a/b" gives root "/" with child "a" and grandchild "b"; "/" alone returns the
		// root. Only the root gets the namespace map.
		if (!absolutePath.startsWith("/")) {
			throw new IllegalArgumentException("absolutePath must begin with \"/\"");
		}
		DefaultContext root = new DefaultContext(null, "/");
		root.setNamespaceMap(nMap);
		String relPath = absolutePath.substring(1);
		return relPath.length() > 0 ? Utilities.createContext(root, relPath) : root;
	}

	/**
	 * Creates a new context from a relative path and parent Context.
	 * @param parent a Context, sets as the parent of the constructed Context
	 * @param relativePath a simple path-name filter not starting with "/"
	 * @return a new context
	 * @throws IllegalArgumentException if the supplied relativePath starts with "/"
	 */

	public static Context createContext(final Context parent, final String relativePath)
		throws IllegalArgumentException 
	{
		if (relativePath.startsWith("/")) {
			throw new IllegalArgumentException("relativePath must not begin with \"/\"");
		}
		// Splits at the first "/" and recurses on the rest: "a/b/c" builds "a", then "b/c". A
		// trailing "/" leaves an empty remainder, which becomes a child named "".
		int pos = relativePath.indexOf("/");
		String name = pos > 0 ? relativePath.substring(0, pos) : relativePath;
		Context rtn = new DefaultContext(parent, name);
		return pos > 0 ? Utilities.createContext(rtn, relativePath.substring(pos + 1)) : rtn;
	}

	/**
	 * Creates a new context from a name and parent Context,
	 * together with prefix-to-namespace mappings from an AttributeList
	 * object.
	 * @param parent a Context, sets as the parent of the constructed Context
	 * @param relativePath the name of the constructed Context
	 * @param attrs the AttributeList to use as a NamespaceMap
	 * @return a new context
	 */

	public static Context createContext(final Context parent, final String relativePath,
										final AttributeList attrs)
	{
		DefaultContext rtn = new DefaultContext(parent, relativePath);
		// Prefixes resolve only through "xmlns:<prefix>" attributes in the given list, looked up
		// on each call.
		rtn.setNamespaceMap(new NamespaceMap() {
				AttributeList attributes = attrs;
				public String getNamespace(String prefix) {
					return attributes.getValue("xmlns:" + prefix);
				}
			});
		return rtn;
	}

	/**
	 *
	 * @param elem an Element to create a context for.
	 * @return a new context for `elem'. 
	 */

	public static Context createContext(Element elem) {
		return new DOMElementContext(elem);
	}
  
	/**
	 *
	 * @param ctx any Context
	 * @return a string containing the absolutePath of `ctx', with a leading "/".
	 */

	public static String contextToPath(Context ctx) {
		StringBuffer rtn = new StringBuffer();
		appendContextPath(ctx, rtn);
		return rtn.toString();
	}

	// Auxilliary method for public contextToPath(Context)

	private static void appendContextPath(Context ctx, StringBuffer out) {
		// The root, which has no parent, adds nothing, so root to "a" to "b" yields "/a/b" and the
		// root alone yields "". Every other level adds "/", an optional "prefix:" and the name.
		Context parent = ctx.getParent();
		if (parent == null) {
			return;
		}
		appendContextPath(parent, out);
		out.append("/");
		
		String prefix = ctx.getPrefix();
		if(prefix != null && !prefix.equals("")){
			out.append(prefix);
			out.append(":");
		}

		out.append(ctx.getName());

	}

	/**
	 *
	 * Checks whether the Adom `adom' has mixed text ADOM content.
	 * For example, the following ADOM is mixed:
	 * "fromstart":["#text", "foo", "elem", "a", "#text", "bar"]
	 * @return true if the Adom contains any "#text" content name,
	 * i.e. is mixed content.
	 */

	public static boolean isMixed(Adom adom) {
		// The iterator alternates name and value; the value must be consumed as well, or later
		// names and values are read out of step.
		for (Iterator i = adom.getContent(null); i.hasNext();) {
			String contentName = (String)i.next();
			if (contentName.equals("#text")) {
				return true;
			}
			// Everything needs to be consumed
			i.next();
		}
		return false;
	}

	/**
	 *
	 * @return the number of values whose Context name is `node', directly under `adom'.
	 */

	public static int getCount(Adom adom, String node) {
		int rtn = 0;
		for (Iterator i = adom.getContent(null); i.hasNext();) {
			String key = (String) i.next();
			i.next();
			if (key.equals(node)) {
				rtn++;
			}
		}
		return rtn;
	}

	/**
	 *
	 * @param relativePathOfPositionIndexedLeafOrElementText an index-offset relative path of a depth of one to find a
	 * value in, i.e. there may be more than one text value with this Context.
	 * @param positionIndex the index at which the matching <code>relativePathOfPositionIndexedLeafOrElementText</code> value occurs,
	 * using a zero-based index.
	 * @return the text value found at that position in document order; if the value found is an Adom,
	 * its "#value" is returned. Returns null if nothing matches or the result is not text.
	 */
	public static String getText(Adom adom, String relativePathOfPositionIndexedLeafOrElementText,
								 int positionIndex) {
		Object adomValue = null;
		for (Iterator i = adom.getContent(null); i.hasNext() && adomValue == null;) {
			String contentName = (String)i.next();
			Object contentValue = i.next();
			// Because of the &&, positionIndex counts down only on matching names. With names a,
			// b, a and index 1, the second "a" is chosen. A negative index never matches.
			if (contentName.equals(relativePathOfPositionIndexedLeafOrElementText) && positionIndex-- == 0) {
				adomValue = contentValue;
			}
		}
		if (adomValue instanceof Adom) {
			// A matching subtree yields its "#value" entry rather than the subtree itself.
			adomValue = ((Adom)adomValue).getValue("#value");
		}
		
		return (adomValue instanceof String) ? (String)adomValue : null;
	}
	
	/**
	 *
	 * @param relativePath an index-offset relative path of a depth of one to find the Adom in,
	 * i.e. there may be more than one Adom with this Context.
	 * @param positionIndex the index at which the matching relativePath occurs,
	 * using a zero-based index.
	 * @return the Adom value found at that position in document order, or null if
	 * nothing matches or the value found is not an Adom.
	 */
	public static Adom getChild(Adom adom, String relativePath, int positionIndex) {
		Object adomValue = null;
		for (Iterator i = adom.getContent(null);	i.hasNext() && adomValue == null;) {
			String contentName = (String)i.next();
			Object contentValue = i.next();
			if (contentName.equals(relativePath) && positionIndex-- == 0) {
				adomValue = contentValue;
			}
		}
		return (adomValue instanceof Adom) ? (Adom)adomValue : null; // Could be a text value
	}

	/**
	 *
	 * @param sxe the SXE to write to.
	 * @param adom the Adom to write
	 */

	public static void write(SXE sxe, Adom adom) {

		for (Iterator i = adom.getContent(null); i.hasNext();) {
			String contentName = (String)i.next();
			Object contentValue = i.next();

			if (contentName.charAt(0) == '@') {
				sxe.writeAttr(contentName.substring(1), (String)contentValue);
			} else if (contentName.equals("#text")) {
				sxe.writeText((String)contentValue);
			} else if (contentName.equals("#value")) {
				sxe.writeText((String)contentValue);
			} else if (contentValue instanceof String) {
				// An empty string value is written as a self-closed element.
				if (contentValue.toString().length() == 0) {
					sxe.writeElem(contentName, true);
				} else {
					sxe.writeElem(contentName, -1);
					sxe.writeText((String)contentValue);
					sxe.flush(contentName);
				}
			} else if (contentValue instanceof Adom) {
				// Auto-format is switched off for a child holding "#text" content. The caller's
				// setting is restored after the child is flushed, so siblings keep it.
				boolean am = sxe.getAutoFormat();
				boolean mixedAdom = isMixed((Adom)contentValue);
				sxe.writeElem(contentName, -1);
				sxe.setAutoFormat(!mixedAdom);

				write(sxe, (Adom)contentValue);
				sxe.flush(contentName);
				sxe.setAutoFormat(am);
			}
		}
	}

	/**
	 *
	 * @param sxe the SXE to write to.
	 * @param adom the (possibly mixed content) Adom
	 * @param nodeName the name of the element to term this Adom
	 */

	public static void write(SXE sxe, Adom adom, String nodeName) {
		// Unlike the nested case, auto-format is left as set for this element after the flush.
		boolean mixedAdom = isMixed(adom);
		sxe.writeElem(nodeName, -1);
		sxe.setAutoFormat(!mixedAdom);
		write(sxe, adom);
		sxe.flush(nodeName);
	}

	// Extract ADOM from an XML input source:

	public static Adom parse(InputSource in) throws IOException, SAXException {
		DefaultAdom adom = new DefaultAdom();
		parse(in, adom);
		return adom;
	}

	/**
	 * Prefers the JAXP factory with validation off. If that fails, named SAX1 parser classes are
	 * tried in turn, and null is returned when none can be made.
	 */
	public static Parser getParser() {
		Parser parser = null;

		SAXParserFactory factory = SaxSupport.getSAXFactory();
		factory.setValidating(false);
		try {
			parser = factory.newSAXParser().getParser();
		} catch (SAXException ex) {
			try {
				parser = ParserFactory.makeParser("com.ibm.xml.parsers.SAXParser");
			} catch (Exception ex2) {
            	try {
            		parser = ParserFactory.makeParser("org.apache.xerces.parsers.SAXParser");
            	} catch (Exception ex3) {
            		parser = null;
            	}
            }
        } catch (ParserConfigurationException ex) {
        		try
					{
        			parser = ParserFactory.makeParser("com.ibm.xml.parsers.SAXParser");
					}
				catch (Exception ex4)
					{
					try
						{
            			parser = ParserFactory.makeParser("org.apache.xerces.parsers.SAXParser");
						}
					catch (Exception ex5)
						{
						parser = null;
						}
					}
        }
	if (parser != null) {
		// External entities and DTD subsets are read as empty input, never fetched.
		parser.setEntityResolver(EMPTY_ENTITY_RESOLVER);
	}
	return parser;
	}

	public static void parse(InputSource in, SaxSink s) throws IOException, SAXException {
		Parser parser = getParser();
		// The SAX1 document events are adapted onto the SaxSink.
		parser.setDocumentHandler(new SAX2SaxSink(s));
		parser.parse(in);
	}


	public static void parse(InputSource in, SimpleSaxSink s) throws IOException, SAXException {
		parse(in, createSaxSink(s));
	}

	public static SaxSink createSaxSink(final SimpleSaxSink s) {
		return new SaxSink() {
			public SaxSink appendElement(String name, String value, boolean hasChild)
			throws ContentException {
				SimpleSaxSink r = s.appendContent(name, value, hasChild);

				// A SimpleSaxSink that returns itself keeps this wrapper. A null result is passed
				// back as null. Any other sink gets a new wrapper for its subtree.
				if (r == s) {
					return this;
				} else if (r == null) {
					return null;
				} else {
					return createSaxSink(r);
				}
			}
			public void appendAttribute(String name, String value)
			throws ContentException {
				s.appendContent("@" + name, value, false);
			}
			public void appendMixedText(String value)
			throws ContentException {
				s.appendContent("#text", value, false);
			}
			public void endElement(String name, String value) {
			}
		};
	}
  
	public static SaxSink createSaxSink(final ContextSaxSink s) {
		return new ContextSaxSinkAdapter(s);
	}
  
	/**
	 * Makes two passes over the content, because appendElement needs the "#value" text and the
	 * attribute flag before any content can be sent.
	 */
	public static void sendAdomToSaxSink(Adom src, String name, SaxSink sink) throws ContentException {
		int nAtts = 0;
		boolean hasChildren = false;
		String value = null;
		SaxSink childSink = null;

		Iterator content = src.getContent(null);
		// No content: send an empty element
		if (content == null) {
			childSink = sink.appendElement(name, null, false);
			if (childSink != null) {
				childSink.endElement(name, null);
			}
			return;
		}
	
		// Get the number of attributes and children
		for(Iterator i = content; i.hasNext();){
			String contentName = (String)i.next();
			Object contentValue = i.next();
			if(contentName.startsWith("@")){
				++nAtts;
			}else if(contentName.equals("#value")){
				value = (String)contentValue;
			}else{
				hasChildren = true;
			}
		}
	
		childSink = sink.appendElement(name, value, nAtts>0);
		if(childSink != null) {
			// The second pass runs only when there are attributes or non-attribute, non-"#value"
			// entries.
			if (hasChildren || (nAtts>0)) {
				for(Iterator i = src.getContent(null);i.hasNext();){
					String contentName = (String)i.next();
					Object contentValue = i.next();
					if(contentName.startsWith("@")){
						childSink.appendAttribute(contentName.substring(1), (String)contentValue);
					}else if(contentName.equals("#value")){
						// Already passed to appendElement above
					}else if(contentName.equals("#text")){
						childSink.appendMixedText((String)contentValue);
					}else if(contentValue instanceof Adom){
						sendAdomToSaxSink((Adom)contentValue, contentName, childSink);
					}else{
						childSink.appendElement(contentName, (String)contentValue, false);
					}
				}
			}
			childSink.endElement(name, value);
		}
	}

	/**
	 * src must hold exactly one entry, and its name becomes the element name. An empty Adom throws
	 * before the element is built; extra entries throw after it is built.
	 */
	public static Element createDOMElement(Adom src,Document d) throws ContentException {
		String name = null;
		Iterator i = src.getContent(null);
		if(!i.hasNext()){
			throw new ContentException("source Adom must have a single named child Adom");
		}else{
			name = (String)i.next();
			src = (Adom)i.next();
		}
		Element result = createDOMElement(src,name, d);
		
		if(i.hasNext()){
			throw new ContentException("source Adom must have a single named child Adom");
		}
		
		return result;
	}
	
	public static Element createDOMElement(Adom src, String name, Document document){
		if (src instanceof DOMElementAdom) {
			((DOMElementAdom) src).getElement();
    	}
		
		// The mapping: "@x" becomes attribute x, "#value" and "#text" become text nodes, a String
		// value becomes a child element with one text node, and anything else is built as a nested
		// subtree.
		Element result = document.createElement(name);
		
		Iterator i = src.getContent(null);
		// A null content iterator yields an empty element.
		if(i == null){
			return result;
		}
		
		while(i.hasNext()){
			String contentName = (String)i.next();
			Object value = i.next();
			if(contentName.startsWith("@")){
				result.setAttribute(contentName.substring(1),(String)value);
			}else if(contentName.equals("#value") || contentName.equals("#text")){
				result.appendChild(document.createTextNode((String)value));
			}else if(value instanceof String){
				Element childEle = document.createElement(contentName);
				Text textNode = document.createTextNode((String)value);
				childEle.appendChild(textNode);
				result.appendChild(childEle);
			}else{
				Element childEle = createDOMElement((Adom)value,contentName,document); 
				result.appendChild(childEle);
			}
		}
		
		return result;
	}
	
	public static Document createDOMDocument(Adom src) throws ContentException,  ParserConfigurationException {
		try{
			Document result = createDOMDocument();
			result.appendChild(createDOMElement(src,result));
			return result;
		}catch(ParserConfigurationException e){
			throw e;		
		}catch(Throwable e){
			throw new ContentException(e);
		}
	}

	public static Document createDOMDocument() throws ParserConfigurationException {
		DocumentBuilder builder = getDocumentBuilder();
		return builder.newDocument();
	}

	public static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory dbf = SaxSupport.getDocumentBuilderFactory();
		DocumentBuilder db = dbf.newDocumentBuilder();
		// The builder shares the resolver, so its external entities also read as empty.
		db.setEntityResolver(EMPTY_ENTITY_RESOLVER);
		return db;
	}

	public static Iterator getSimpleAdomContent(Adom sourceAdom, String[] contentNames, String name) {
		// With no name, the result iterates the content filtered to contentNames. With a name, it
		// holds at most one value.
		if (name == null) {
			return new NamedContentIterator(sourceAdom,Arrays.asList(contentNames));
		}

		Object val = null;
		// Anything getValue throws is ignored, and the lookup falls back to getAdom. If neither
		// finds a value, an empty iterator is returned.
		try {
			val = sourceAdom.getValue(name);
		} catch (Throwable t) {
		}
		if (val == null) {
			val = sourceAdom.getAdom(name);
		}

		if (val == null) {
			return (new ArrayList()).iterator();
		}
		
		return Collections.singleton(val).iterator();
	}

	/**
	 *
	 * @param pairs an array of two-element arrays, indexable as
	 * <code>[content name][value]</code>. The result contains the pairs
	 * in the order given in <code>pairs</code>.
	 * @exception ContentException the <code>pairs</code> argument contains an array
	 * of invalid length.
	 */

	public static Adom createAdom(Object[][] pairs)
		throws ContentException
	{
		if (pairs.length > 0 && pairs[0].length != 2) {
			throw new ContentException("Argument array must have rows of length two.");
		}
		// Rows are flattened into name, value order: {{"a","1"},{"@b","2"}} gives
		// ["a","1","@b","2"].
		List adomContent = new ArrayList(pairs.length * 2);
		for (int i = 0; i < pairs.length; i++) {
			for (int j = 0; j < 2; j++) {
				adomContent.add(pairs[i][j]);
			}
		}
		return new DefaultAdom(adomContent);
	}

	/**
	 *
	 * @param contentName The Context to give to all Adoms in the result list
	 * @param adomList A list of Adoms
	 * @return The result is an Adom of multiple children with the same name, corresponding
	 * to the adom list.
	 */

	public static Adom createAdom(String contentName, List adomList) {
		if (adomList.isEmpty()) {
			return new DefaultAdom();
		}
		List adomContent = new ArrayList(adomList.size() * 2);
		for (Iterator i = adomList.iterator(); i.hasNext();) {
			adomContent.add(contentName);
			// Each list item goes through createAdom(Object), so items that are neither an Adom
			// nor an AsXML are stored as null values.
			adomContent.add(createAdom(i.next()));
		}
		return new DefaultAdom(adomContent);
		
	}

	/**
	 *
	 * @param thing an Object, probably null, Adom, or AsXML
	 * @return the argument if it is an Adom, the result of `toXML' if it is
	 * an AsXML, otherwise null.
	 */

	public static Adom createAdom(Object thing) {
		return (thing instanceof Adom) ? (Adom) thing :
			(thing instanceof AsXML) ? ((AsXML)thing).toXML() :
			null;
	}
	
	public static Adom createAdom(Map m){
		return new MapAdom(m);
	}

	/**
	 * Converts `template' with a TemplateMapper over the contents of `source'
	 * and parses the result.
	 * @param source the Adom supplying the template values
	 * @param template the template text
	 * @return the converted data as an Adom
	 * @throws ContentException when the conversion or parsing fails
	 */

	public static Adom transformAdom(Adom source, String template)
		throws ContentException
	{
		try {
			String result = new TemplateMapper().convert(
				template, new AdomTemplateSource(source));
			// The template output is parsed as XML text, so it must be a well-formed document;
			// every failure is wrapped in ContentException.
			return parse(new InputSource(new StringReader(result)));
		} catch (Exception ioe) {
			throw new ContentException(ioe);
		}
	}

	public static XMLSource createXMLSource(Document document, String baseuri) {
		return new XMLSourceDefault(document, baseuri);
	}

	public static XMLSource createXMLSource(Adom document, String baseuri) {
		return new XMLSourceDefault(document, baseuri);
	}

	public static XMLSource createXMLSource(Reader reader, String baseuri) {
		return new XMLSourceDefault(reader, baseuri);
	}

	public static XMLSource createXMLSource(final String text, String baseuri) {
		// A new StringReader is created on each getReader call, so the text can be read more than
		// once; the superclass is given no reader.
		return new XMLSourceDefault((Reader)null, baseuri) {
			@Override
			public Reader getReader()
			throws UnsupportedOperationException, Exception {
				return new StringReader(text);
			}
		};
	}

} // Utilities
