package com.tibco.xml.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.values.XsInt;

import java.util.Enumeration;

import org.xml.sax.SAXException;

/**
 * Same stack of bindings as NamespaceSupport2. Here xmlns is never stored; it, and an unbound
 * empty prefix, are answered by fallbacks in lookupNamespaceURI.
 */
public class NamespaceSupport3 implements NamespaceResolver {

	public static final String XML_NAMESPACE_URI = "http://www.w3.org/XML/1998/namespace";

	private static final String XMLNS_NAMESPACE_URI = "http://www.w3.org/2000/xmlns/";

	private int contextIndex = -1;

	private String[] prefixes = new String[8];

	private String[] uris = new String[8];
	private int mappingCount = 0;

	//The mappings for a single context start here
	private int[] contextStarts = new int[8];

	/** Get the prefix associated with a namespace.
	 */
	public String getPrefixForNamespaceURI(String uri)
			throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		String prefix = lookupPrefix(uri);
		if (prefix == null) {
			throw new NamespaceToPrefixResolver.NamespaceNotFoundException(uri);
		}
		return prefix;
	}


	public String getNamespaceURIForPrefix(String prefix)
			throws PrefixToNamespaceResolver.PrefixNotFoundException {
		String uri = lookupNamespaceURI(prefix);
		// lookupNamespaceURI gives "" for an unbound empty prefix, so only unbound non-empty
		// prefixes other than xml and xmlns throw.
		if (uri == null) {
			throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
		} else {
			return uri;
		}
	}

	/** Clear all of the declared namespaces.
	 */
	public void reset() {
		contextIndex = -1;
		mappingCount = 0;
		pushContext();
		// Only xml is stored, in slot 0 of the base context, so enumerating the base context after
		// reset lists "xml".
		addPrefix("xml", XML_NAMESPACE_URI);
	}

	/** Start a new namespace context.
	 */
	public void pushContext() {
		contextIndex++;
		if (contextIndex >= contextStarts.length) {
			int[] old = contextStarts;
			contextStarts = new int[contextStarts.length * 2];
			System.arraycopy(old, 0, contextStarts, 0, old.length);
		}
		contextStarts[contextIndex] = mappingCount;
	}

	/** Revert to the previous namespace context.
	 */
	public void popContext() {
		// Drops every mapping declared since the matching push. Each pop must match an earlier
		// push, or contextIndex drops below 0.
		mappingCount = contextStarts[contextIndex];
		contextIndex--;
	}

	/**
	 * Declare a Namespace prefix. Always returns true.
	 */
	public boolean addPrefix(String prefix, String uri) {
		if (prefix == null) {
			throw new IllegalArgumentException("prefix is null");
		}
		if (uri == null) {
			throw new IllegalArgumentException("uri is null");
		}

		// Both arrays grow together so one index always pairs a prefix with its uri. For example,
		// 8 slots become 16.
		if (mappingCount >= prefixes.length) {
			String old[] = prefixes;
			prefixes = new String[prefixes.length * 2];
			System.arraycopy(old, 0, prefixes, 0, old.length);
			old = uris;
			uris = new String[uris.length * 2];
			System.arraycopy(old, 0, uris, 0, old.length);
		}
		prefixes[mappingCount] = prefix;
		uris[mappingCount] = uri;
		mappingCount++;
		return true;
	}


	/** Look up a prefix and get the currently-mapped namespace URI.
	 * An unmapped empty prefix gives "", and the xml and xmlns prefixes
	 * give their fixed namespaces.
	 * @param prefix
	 * @return the namespace URI, or null if the prefix is not mapped
	 */
	public String lookupNamespaceURI (String prefix) {
		for (int i = mappingCount-1; i >= 0; i--) {
			// Newest first, so the innermost binding wins. The identity test skips equals when the
			// same string object was stored.
			if (prefix == prefixes[i] || prefix.equals(prefixes[i])) {
				return uris[i];
			}
		}
		// Checking length first limits the equals calls to the two possible fixed prefixes.
		final int length = prefix.length();
		if (length == 0) {
			return "";
		}
		if (3 == length) {
			if ("xml".equals(prefix)) {
				return XML_NAMESPACE_URI;
			}
		} else if (5 == length) {
			if ("xmlns".equals(prefix)) {
				return XMLNS_NAMESPACE_URI;
			}
		}
		return null;
	}



	/** Look up a namespace uri and get the first prefix that is currently mapped to the uri.
	 */
	public String lookupPrefix (String uri) {
		//Prefer the most recent non-empty prefix; fall back to ""
		//if only the default namespace maps to the uri
		boolean defaultInScope = false;
		for (int i = mappingCount-1; i >= 0; i--) {
			// A null uri throws NullPointerException here once any mapping exists.
			if (uri.equals(uris[i])) {
				if (prefixes[i].length() != 0) {
					return prefixes[i];
				} else {
					defaultInScope = true;
				}
			}
		}
		if (defaultInScope) {
			return "";
		} else if (XML_NAMESPACE_URI.equals(uri)) {
			//The xml and xmlns namespaces are always bound
			return "xml";
		} else if (XMLNS_NAMESPACE_URI.equals(uri)) {
			return "xmlns";
		} else {
			return null;
		}
	}

	/** Return an enumeration of the prefixes declared in this context.
	 */
	public Enumeration getDeclaredPrefixes() {
		return new NamespaceSupportPrefixEnumerator();
	}

	/** Are there any declared namespaces in this scope? Used to determine if
	 * this scope has any xmlns definitions.
	 */
	public boolean anyDeclaredPrefixes() {
		return contextStarts[contextIndex] < mappingCount;
	}


	/** Gets an enumeration of the prefixes declared in the current context
	 */
	class NamespaceSupportPrefixEnumerator implements Enumeration {
		/**
		 * The start is fixed at creation, but mappingCount is read live, so later declarations in
		 * this context are also enumerated.
		 */
		private int position = contextStarts[contextIndex];

		public boolean hasMoreElements () {
			return position < mappingCount;
		}

		public Object nextElement () {
			return prefixes[position++];
		}

	}


	/**
	 * Writes only sizes: mapping count, array capacity and number of levels. The finally blocks
	 * keep every start matched by an end even if an attribute call throws.
	 */
	public void writeState(XmlContentHandler ch) throws SAXException {
		ExpandedName namespaceSupportEN = ExpandedName.makeName("NamespaceSupport");
		ExpandedName mappingsEN = ExpandedName.makeName("Mappings");
		ExpandedName mappingEN = ExpandedName.makeName("Mapping");
		ExpandedName countEN = ExpandedName.makeName("count");
		ExpandedName capacityEN = ExpandedName.makeName("capacity");
		ExpandedName prefixEN = ExpandedName.makeName("prefix");
		ExpandedName uriEN = ExpandedName.makeName("uri");
		ExpandedName levelsEN = ExpandedName.makeName("Levels");
		ExpandedName levelEN = ExpandedName.makeName("Level");
		ExpandedName startEN = ExpandedName.makeName("start");
		ExpandedName indexEN = ExpandedName.makeName("index");
		ch.startElement(namespaceSupportEN, null, null);
		try {
			ch.startElement(mappingsEN, null, null);
			try {
				ch.attribute(countEN, new XsInt(mappingCount), null);
				// This is the array length, not the count. For example, it is 8 until the ninth
				// mapping doubles it to 16.
				ch.attribute(capacityEN, new XsInt(prefixes.length), null);
			} finally {
				ch.endElement(mappingsEN, null, null);
			}
			ch.startElement(levelsEN, null, null);
			try {
				// contextIndex counts from 0, so one pushed context reports 1 level.
				ch.attribute(countEN, new XsInt(contextIndex+1), null);
			} finally {
				ch.endElement(levelsEN, null, null);
			}
		} finally {
			ch.endElement(namespaceSupportEN, null, null);
		}
	}

	/** Creates a new instance of this class.
	 */
	public NamespaceSupport3 () {
		reset();
		//contextIndex will be 0
	}


}
