package com.tibco.xml.helpers;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;

import java.util.Enumeration;

/**
 * Keeps namespace bindings as a stack in parallel arrays. Each context is a start offset into
 * them, and lookups scan newest first, so an inner declaration hides an outer one until its
 * context is popped.
 */
public class NamespaceSupport2 implements SerializationContext {
	public static final String XMLNS = "http://www.w3.org/XML/1998/namespace";
	private static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/";

	/**
	 * -1 means no context. The constructor and reset each push one, so it is 0 from then on.
	 */
	private int contextIndex = -1;

	private String[] prefixes = new String[8];

	private String[] uris = new String[8];
	private int mappingCount = 0;

	//The mappings for a single context start here
	private int[] contextStarts = new int[8];

	// The default namespace
	private String defaultUri;

	/** Clear all of the declared namespaces.
	 */
	public void reset() {
		contextIndex = -1;
		mappingCount = 0;
		// pushContext runs while mappingCount is 0, so the base context starts at slot 0. The two
		// kept mappings therefore count as declared in it.
		pushContext();
		//The first two slots keep the xml and xmlns mappings
		//declared by the constructor
		mappingCount = 2;

		defaultUri = null;
	}

	/** Get the prefix associated with a namespace.
	 */
	public String getPrefixForNamespaceURI(String uri)
			throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		String prefix = getPrefix(uri);
		if (prefix == null) {
			throw new NamespaceToPrefixResolver.NamespaceNotFoundException(uri);
		}
		return prefix;
	}


	public String getNamespaceURIForPrefix(String prefix)
			throws PrefixToNamespaceResolver.PrefixNotFoundException {
		String uri = getURIorNull(prefix);
		// An unbound empty prefix returns null (no default namespace) rather than throwing. Only
		// non-empty prefixes throw.
		if (uri == null && prefix.length() > 0) {
			throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
		} else {
			return uri;
		}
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
		int oldMappingCount = mappingCount;
		// Drops every mapping declared since the matching push. The slots are reused, not cleared.
		// Each pop must match an earlier push.
		mappingCount = contextStarts[contextIndex];
		contextIndex--;

		// The default URI is recomputed only when mappings were dropped, since the popped context
		// may have held an xmlns="" declaration.
		if (mappingCount != oldMappingCount) {
			defaultUri = getURIorNull("");
		}
	}

	/** Declare a Namespace prefix.
	 */
	public boolean declarePrefix(String prefix, String uri) {
		if (prefix == null) {
			throw new IllegalArgumentException("prefix is null");
		}
		if (uri == null) {
			throw new IllegalArgumentException("uri is null");
		}

		// Both arrays grow together so one index always pairs a prefix with its uri. For example,
		// the ninth mapping grows 8 slots to 16.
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
		// The newest mapping is scanned first, so this lookup yields the uri just added.
		if (prefix.length() == 0) {
			defaultUri = getURIorNull("");
		}
		return true;
	}

	/**
	 * Returns the innermost binding, or null if the prefix is unbound. A null prefix throws
	 * NullPointerException once any mapping exists.
	 */
	public String getURIorNull(String prefix) {
		for (int i = mappingCount-1; i >= 0; i--) {
			if (prefix == prefixes[i]) {
				return uris[i];
			}
			if (prefix.equals(prefixes[i])) {
				return uris[i];
			}
		}
		return null;
	}



	/** Look up a prefix and get the currently-mapped namespace URI.
	 */
	public String getURI (String prefix) {
		String uri = getURIorNull(prefix);
		// An unbound empty prefix means no namespace and gives "". Other unbound prefixes give
		// null.
		if (uri == null && prefix.length() == 0) {
			return "";
		} else {
			return uri;
		}
	}

	public boolean isDefaultNamespace(String uri) {
		return defaultUri != null && defaultUri.equals(uri);
	}

	public String getPrefix (String uri) {
		//Prefer the most recent non-empty prefix; fall back to ""
		//if only the default namespace maps to the uri
		boolean defaultInScope = false;
		for (int i = mappingCount-1; i >= 0; i--) {
			if (uri.equals(uris[i])) {
				String prefix = prefixes[i];
				if (prefix.length() != 0) {
					return prefix;
				} else {
					defaultInScope = true;
				}
			}
		}
		if (defaultInScope) {
			return "";
		}
		//The xml and xmlns namespaces are always bound
		if (XMLNS.equals(uri)) {
			return "xml";
		}
		if (XMLNS_URI.equals(uri)) {
			return "xmlns";
		}
		return null;
	}

	/** Return an enumeration of the prefixes declared in this context.
	 */
	public Enumeration getDeclaredPrefixes() {
		return new DeclaredPrefixEnumerator();
	}

	/** Are there any declared namespaces in this scope? Used to determine if
	 * this scope has any xmlns definitions.
	 */
	public boolean anyDeclaredPrefixes() {
		return contextStarts[contextIndex] < mappingCount;
	}


	class DeclaredPrefixEnumerator implements Enumeration {
		/**
		 * The start is fixed at creation, but mappingCount is read live, so declarations added
		 * afterwards are also enumerated.
		 */
		private int position = contextStarts[contextIndex];

		public boolean hasMoreElements () {
			return position < mappingCount;
		}

		public Object nextElement () {
			return prefixes[position++];
		}

	}

	public String getDefaultNamespaceForElementAndTypeNames() {
		return getURIorNull("");
	}

	public String getDefaultNamespaceForFunctionNames() {
		return getURIorNull("");
	}

	/** Creates a new instance of this class.
	 */
	public NamespaceSupport2 () {
		contextIndex = -1;
		mappingCount = 0;
		// Must run before declarePrefix so xml and xmlns land in slots 0 and 1 of the base
		// context, which reset relies on.
		pushContext();
		declarePrefix("xml", XMLNS);
		declarePrefix("xmlns", XMLNS_URI);
	}


}
