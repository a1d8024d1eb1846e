package com.tibco.xml.helpers;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;

import java.util.Enumeration;

/**
 * This class provides namespace support.
 * <p>
 * It implements the same API as the SAX2 NamespaceSupport class but
 * also implements SerializationContext.
 * <p>
 * Resetting discards previously stored declarations rather than reallocating them;
 * the xml and xmlns bindings are kept.
 */
public class NamespaceSupport2 implements SerializationContext 
{
 /** XML namespace constant */
  public static final String XMLNS = "http://www.w3.org/XML/1998/namespace";
  
  private static final String XMLNS_NAMESPACE_URI = "http://www.w3.org/2000/xmlns/";
  
  /**
   * Constructor.  Binds the xml and xmlns prefixes; clients should call reset() to reuse the object.
   */
  public NamespaceSupport2() {
    // Order matters: "xml" lands in slot 0 and "xmlns" in slot 1, which reset() keeps by count
    // alone. Both belong to depth 0 since contextStarts[0] = 0.
    depth = -1;
    declaredCount = 0;
    pushContext();
    declarePrefix("xml", XMLNS);
    declarePrefix("xmlns", XMLNS_NAMESPACE_URI);
  }

  /**
   * Current depth. All declared tables refer to parents in the current stack.
   * <p>depth of 0 is top of stack and implicitly has an empty binding i.e. "" -> ("" ,"")
   * <p>Depth of -1 == user (i.e. prior to first pushContext).
   */
  private int depth = -1;

  /**
   * Last prefix in each declared triple.
   */
  private String[] prefixes = new String[8];

  /**
   * Last URI in each declared triple.
   */
  private String[] uris = new String[8];

  /**
   * Number of declared prefixes.
   */
  private int declaredCount = 0;

  /**
   * Index into the declared prefix to start for each depth.
   * The depth for the current top of stack points to the end of the declared prefix list.
   */
  private int[] contextStarts = new int[8];

  /**
   * Cache URI for default namespace for faster access
   */
  private String defaultUri;
  
  /**
   * Reset.  Needed so that the object can be reused.
   */
  public void reset() {
    // Keeps slots 0 and 1 by setting the count rather than redeclaring, so those slots must still
    // hold the xml and xmlns bindings. That holds while depth 0 has not been popped. This bypasses
    // declarePrefix, so defaultUri has to be cleared by hand; slots 0 and 1 bind no default.
    depth = -1;

    // Data: just discard previously stored declarations
    declaredCount = 0;

    // depth = 0
    pushContext();
    // Keep the 2 bindings for xml and xmlns
    declaredCount = 2;

    // Cache URI
    defaultUri = null;
  }


  /**
   * Utility method to perform conversion between URI and prefix.
   */
  public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
    String pf = getPrefix(uri);
    if (pf == null) {
      throw new NamespaceToPrefixResolver.NamespaceNotFoundException(uri);
    }
    return pf;
  }


  /**
   * Utility method to perform conversion between URI and prefix.
   */
  public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
    // Unlike getURI, an unbound default prefix returns null here, while any other unbound prefix
    // throws. A null prefix throws NullPointerException in getURIorNull.
    String uri = getURIorNull(prefix);
    if (uri == null && prefix.length() > 0) {
      throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
    }
    return uri;
  }

  /**
   * Start a new Namespace context.
   */
  public void pushContext() {
    depth++;
    // Pushing the ninth context (depth 8) doubles contextStarts from 8 to 16.
    if (depth >= contextStarts.length) {
      // Expand the depth arrays
      int[] oldContextStarts = contextStarts;
      contextStarts = new int[contextStarts.length * 2];
      System.arraycopy(oldContextStarts, 0, contextStarts, 0, oldContextStarts.length);
    }
    // Entries from this index on belong to the new context.
    contextStarts[depth] = declaredCount;
  }

  /**
   * Revert to the previous Namespace context.
   */
  public void popContext() {
    // Must pair with pushContext. Popping at depth 0 also removes slots 0 and 1 from scope and
    // leaves depth -1.
    int oldCount = declaredCount;
    declaredCount = contextStarts[depth];
    depth--;

    // Recalculate (default URI in scope) if some popped off
    // Cache the default URI to avoid searching in isDefaultNamespace().
    if (declaredCount != oldCount) {
      // Recomputed after the count drops, so the lookup sees the outer binding or null. If the
      // popped context declared nothing, the default cannot have changed.
      defaultUri = getURIorNull("");
    }
  }

  /**
   * Declare a Namespace prefix.  This method declares a prefix in
   * the current Namespace context; the prefix will remain in force
   * until this context is popped, unless it is shadowed in a
   * descendant context.
   *
   * <p>Note that to revert the prefix to a default mapping, the
   * following is required:</p>
   *
   * <pre>
   * declarePrefix(prefix, "");
   * </pre>
   *
   * or if default namespace
   *
   * <pre>
   * declarePrefix("", "");
   * </pre>
   *
   * @param prefix The prefix to declare, or the empty string for
   *        the default Namespace.
   * @param uri The Namespace URI to associate with the prefix,
   *        or the empty string to unset it.
   * @return always true
   * @throws IllegalArgumentException if prefix or uri is null
   */
  public boolean declarePrefix(String prefix, String uri) {
    if (prefix == null) {
      throw new IllegalArgumentException("prefix is null");
    }
    if (uri == null) {
      throw new IllegalArgumentException("uri is null");
    }
    // Both arrays double together, e.g. from 8 to 16 on the ninth entry, keeping each prefix and
    // URI at one index. Duplicates are appended and lookups take the newest.
    if (declaredCount >= prefixes.length) {
      // Expand the declared prefix lists
      String[] oldPrefixes = prefixes;
      prefixes = new String[prefixes.length * 2];
      System.arraycopy(oldPrefixes, 0, prefixes, 0, oldPrefixes.length);
      String[] oldUris = uris;
      uris = new String[uris.length * 2];
      System.arraycopy(oldUris, 0, uris, 0, oldUris.length);
    }
    prefixes[declaredCount] = prefix;
    uris[declaredCount] = uri;
    declaredCount++;
    // Check for default URI change, to cache its lookup
    if (prefix.length() == 0) {
      // Runs after the increment, so the cache holds the URI just stored. For example,
      // declarePrefix("", "") caches "", which makes isDefaultNamespace("") true.
      defaultUri = getURIorNull("");
    }
    return true;
  }

  /**
   * Look up a prefix and get the currently-mapped Namespace URI.
   * <p>
   * This method looks up the prefix in the current context or
   * ancestors. Use the empty string ("") for the default Namespace.
   *
   * @param prefix The prefix to look up.
   * @return The associated Namespace URI, or null if the prefix
   *         is undeclared in this context.
   */
  public String getURIorNull(String prefix) {
    int i;
    // Searches newest first, so the innermost binding wins. This loop finds xml and xmlns through
    // slots 0 and 1.
    for (i = declaredCount - 1; i >= 0; i--) {
      if (prefix == prefixes[i] || prefix.equals(prefixes[i])) {
        return uris[i];
      }
    }
    // Also null for an unbound "", unlike getURI.
    return null;
  }

  /**
   * Look up a prefix and get the currently-mapped Namespace URI.
   * <p>
   * This method looks up the prefix in the current context or
   * ancestors. Use the empty string ("") for the default Namespace.
   * <p>
   * The xml and xmlns prefixes are always bound.
   *
   * @param prefix The prefix to look up.
   * @return The associated Namespace URI, or null if the prefix
   *         is undeclared in this context.
   */
  public String getURI(String prefix) {
    String s = getURIorNull(prefix);
    // An unbound "" means no namespace and becomes ""; other unbound prefixes stay null.
    if (s == null && prefix.length() == 0) {
      // Return default namespace
      return "";
    }
    // Can't have a null prefix
    return s;
  }


  /** Test whether the URI equals the cached URI currently defined for the default namespace */
  public boolean isDefaultNamespace(String namespaceURI) {
    // Reads only the cache. With no default in scope the cache is null, so every argument, ""
    // included, gives false.
    if (defaultUri != null && defaultUri.equals(namespaceURI)) {
      return true;
    }
    return false;
  }

  /**
   * Return one of the prefixes mapped to a Namespace URI.
   * <p>
   * Note: if more than one prefix is currently mapped to the same
   * Namespace URI, this method will make an arbitrary selection.
   * <p>
   * If the URI is only mapped by the default Namespace, "" is returned.
   * <p>
   * If "xml" and "xmlns" namespaces are requested, their respective prefixes are returned if not declared
   *
   * @param uri The Namespace URI.
   * @return One of the prefixes currently mapped to the URI supplied,
   *         "" if only the default Namespace is mapped to it,
   *         or null if none is mapped.
   */
  public String getPrefix(String uri) {
    // Note the search is backwards
    boolean hasDefault = false;
    // A non-empty prefix is returned even if it was rebound later: after p->A then p->B,
    // getPrefix(A) is "p". A match on the default prefix returns "" only after the whole list is
    // searched.
    for (int i = declaredCount - 1; i >= 0; i--) {
      if (uri.equals(uris[i])) {
        String pf = prefixes[i];
        if (pf.length() != 0) {
          // Return the prefix even if there is a newer declaration
          return pf;
        }
        // Mark if there is a default. Have to search for a newer declaration.
        hasDefault = true;
      }
    }
    if (hasDefault) {
      // Return default prefix
      return "";
    }
    
    // Always defined if not declared
    if (XMLNS.equals(uri)) {
      // While slots 0 and 1 hold their bindings, the loop already finds these URIs. This fallback
      // is reached once depth 0 has been popped.
      return "xml";
    }
    if (XMLNS_NAMESPACE_URI.equals(uri)) {
      return "xmlns";
    }
    return null;
  }

  /**
   * Return an enumeration of all prefixes declared in this context.
   * <p>
   * The empty (default) prefix will be included in the
   * enumeration; note that this behaviour differs from that of
   * getPrefix().
   *
   * @return An enumeration of all prefixes declared in the
   *         current context.
   */
  public Enumeration getDeclaredPrefixes() {
    return new DeclaredPrefixEnumeration();
  }

  class DeclaredPrefixEnumeration implements Enumeration {
    private int position;
    public DeclaredPrefixEnumeration() {
      // The start is fixed here and the end is read live from declaredCount. At depth 0 after
      // reset this yields "xml" and "xmlns".
      position = contextStarts[depth];
    }
    public boolean hasMoreElements() {
      return position < declaredCount;
    }
    public Object nextElement() {
      // Call only while hasMoreElements() is true.
      return prefixes[position++];
    }
  }

  /**
   * Determine if any prefixes have been declared in the current context (ie depth)
   * <p>
   * @return true if any prefixes were declared in this context.
   */
  public boolean anyDeclaredPrefixes() {
    // True at depth 0 after reset because of the xml and xmlns entries.
    if (contextStarts[depth] < declaredCount) {
      return true;
    }
    return false;
  }
  
  // Implement SerializationContext
  
  /** For compliance XPath only */
  public String getDefaultNamespaceForElementAndTypeNames() {
    // Null when no default namespace is bound, not the "" that getURI returns.
    return getURIorNull("");
  }
  
  /** For compliance XPath only */
  public String getDefaultNamespaceForFunctionNames() {
    return getURIorNull("");
  }
}
