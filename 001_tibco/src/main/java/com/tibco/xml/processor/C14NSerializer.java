package com.tibco.xml.processor;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.sax.PrefixMap;
import com.tibco.sax.PrefixMapIntf;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xml.sax.SAXException;

/**
 * Serializes according to http://www.w3.org/TR/xml-c14n.
 * <p>
 * Namespace declarations are output sorted by prefix, followed by the
 * attributes sorted by name. A namespace declaration is not repeated on
 * a nested element if the prefix is already bound to the same namespace.
 */
public class C14NSerializer extends XmlStreamSerializer {

	/**
	 * Keys are kept in their natural order, which gives the sorted attribute output in closeTag.
	 */
	private SortedMap attributes = new TreeMap();
	private SortedMap /*<ExpandedName,String>*/ namespaceDecls = new TreeMap();

	private PrefixMapIntf prefixMap = new PrefixMap();

	private boolean elementSeen;
	private boolean withComments;
	/**
	 * Counts open elements. 0 means document level, which decides where newlines go around
	 * comments and processing instructions.
	 */
	private int depth;

	protected void writeSpecialAtt(String prefix, String localName, String value)
	throws IOException {
		//stash for sorting just before output
		attributes.put(ExpandedName.makeName(prefix, localName), value);
	}

	public void endElement() throws SAXException {
		depth--;
		super.endElement();
		// Popped after the end tag is written, so this element's bindings stay in scope until
		// then.
		prefixMap.popNamespaceContext();
	}

	public void startElement() throws SAXException {
		depth++;
		elementSeen = true;
		// Pushed before super.startElement so bindings added for this element are scoped to it and
		// dropped in endElement.
		prefixMap.pushNamespaceContext();
		super.startElement();
	}

	public void startDocument() throws SAXException {
		depth = 0;
		elementSeen = false;
		super.startDocument();
	}

	public void attribute() throws SAXException {
		attributes.put(mCursor.getName(), mCursor.getStringValue());
	}

	protected void writeNS(String prefix, String ns) throws IOException {
		boolean found = false;
		try {
			// "" is turned into NoNamespace.URI before both the comparison and the stored
			// declaration, so later compares see the same form.
			if ("".equals(ns)){
				ns = NoNamespace.URI;
			}
			if (SmSupport.equalStrings(prefixMap.getNamespaceURIForPrefix(prefix), ns)) {
				found = true;
			}
		} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
			//ok
		}
		if (!found) {
			ExpandedName name = ExpandedName.makeName(null, ("".equals(prefix))?"":prefix);
			namespaceDecls.put(name, ns);
			// Recorded so nested elements skip an identical redeclaration, and closeTag can find a
			// prefix for namespaced attributes.
			prefixMap.add(prefix, ns);
		}
	}

	protected void writeAttribute(String qname, String value)
	throws IOException {
		mOut.write(' ');
		mOut.write(qname);
		mOut.write("=\"");
		mOut.write(XMLStringUtilities.escapeAttChars(value));
		mOut.write('"');
	}

	protected void closeTag() throws IOException {
		// The do-while is safe only because emptiness was checked first.
		if (!namespaceDecls.isEmpty()) {
			Iterator it = namespaceDecls.entrySet().iterator();
			do {
				Map.Entry pair = (Map.Entry)it.next();
				ExpandedName name = (ExpandedName)pair.getKey();
				String uri = (String)pair.getValue();
				if (uri == null) {
					uri = "";
				}
				// All namespace declarations are written before any ordinary attribute.
				writeRawAttr("xmlns", name.getLocalName(), uri);
			} while (it.hasNext());
			namespaceDecls.clear();
		}
		if (!attributes.isEmpty()) {
			Iterator it = attributes.entrySet().iterator();
			do {
				Map.Entry pair = (Map.Entry)it.next();
				ExpandedName name = (ExpandedName)pair.getKey();
				String ns = name.getNamespaceURI();
				String prefix = "";
				if (ns != null) {
					try {
						// The lookup failure is rethrown unchecked because closeTag may only throw
						// IOException.
						prefix = prefixMap.getPrefixForNamespaceURI(ns);
					} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
						throw new RuntimeException(e.getMessage());
					}
				}
				writeRawAttr(prefix, name.getLocalName(), pair.getValue().toString());
			} while (it.hasNext());
			attributes.clear();
		}
		super.closeTag();
	}

	public void processingInstruction() throws SAXException {
		try {
			closeTag();
			//If after the root element, output a newline before
			if (elementSeen && depth == 0) {
				mOut.write('\n');
			}
			super.processingInstruction();
			//If before the root element, output a newline after
			if (!elementSeen && depth == 0) {
				mOut.write('\n');
			}
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	public void comment() throws SAXException {
		// When comments are off, nothing happens at all, not even closing a pending start tag.
		if (withComments) {
			try {
				closeTag();
				//If after the root element, output a newline before
				if (elementSeen && depth == 0) {
					mOut.write('\n');
				}
				super.comment();
				//If before the root element, output a newline after
				if (!elementSeen && depth == 0) {
					mOut.write('\n');
				}
			} catch (IOException e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * Create a canonical serializer.
	 * @param out Writer to write to.
	 * @param withComments whether comments are output.
	 */
	public C14NSerializer(Writer out, boolean withComments) {
		super(out);
		// Only an OutputStreamWriter can be checked. Its getEncoding reports UTF-8 under the
		// historical name "UTF8". Other writers are accepted as they are.
		if (out instanceof OutputStreamWriter) {
			String enc = ((OutputStreamWriter)out).getEncoding();
			if (!"UTF8".equalsIgnoreCase(enc)) {
				throw new RuntimeException("C14N requires a utf-8 writer");
			}
		}
		// Canonical output has no XML declaration.
		mWriteXML_PI = false;
		this.withComments = withComments;
	}

	/**
	 * Create a canonical serializer which omits comments.
	 * @param out Writer to write to.
	 */
	public C14NSerializer(Writer out) {
		this(out, false);
	}
}
