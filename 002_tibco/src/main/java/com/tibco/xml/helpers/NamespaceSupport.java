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
 * This class provides namespace support.
 * <p>
 * It implmements the same API as the SAX2 NamespaceSupport class but isn't final
 * and implements NamespaceResolver.
 */
public class NamespaceSupport implements NamespaceResolver
{
  /** Utility method to perform conversion between URI and prefix. */
  public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
    // A null uri throws NullPointerException inside getPrefix. A result of "" counts as found, so
    // only null becomes the exception.
    String pf = getPrefix(uri);
    if (pf == null) {
      throw new NamespaceToPrefixResolver.NamespaceNotFoundException(uri);
    }
    return pf;
  }


  /** Utility method to perform conversion between URI and prefix. */
  public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
    // An unbound "" never throws here, since getURI maps it to "" (no namespace). "xml" and
    // "xmlns" resolve even when undeclared.
    String uri = getURI(prefix);
    if (uri == null) {
      throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
    }
    return uri;
  }

  /**
   * Constructor.  Clients should call reset() to reuse the object.
   */
  public NamespaceSupport() {
    // Leaves the object at depth 0 with "xml" bound, the same state reset() gives.
    reset();
  }


  /**
   * Current depth. All declared tables refer to parents in the current stack.
   * <p>depth of 0 is top of stack and implicitly has an empty binding i.e. "" -> ("" ,"")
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
   * Reset.  Needed so that the object can be reused.
   */
  public void reset() {
    // Starting from -1 lets pushContext() land on depth 0 with contextStarts[0] = 0, so the "xml"
    // entry belongs to the outermost context.
    depth = -1;
    declaredCount = 0;
    pushContext();
    // Only "xml" is stored; getURI and getPrefix answer "xmlns" through their fallbacks. After
    // reset, declaredCount is 1.
    declarePrefix("xml", XMLNS);
  }

  /**
   * Start a new Namespace context.
   */
  public void pushContext() {
    depth++;
    // Doubles on overflow: pushing the ninth context (depth 8) grows the array from 8 to 16.
    if (depth >= contextStarts.length) {
      // Expand the depth arrays
      int[] oldContextStarts = contextStarts;
      contextStarts = new int[contextStarts.length * 2];
      System.arraycopy(oldContextStarts, 0, contextStarts, 0, oldContextStarts.length);
    }
    // Every entry at or after this index belongs to the new context. popContext discards these
    // entries and getDeclaredPrefixes lists them.
    contextStarts[depth] = declaredCount;
  }

  /**
   * Revert to the previous Namespace context.
   */
  public void popContext() {
    // Only the count drops; old strings past declaredCount stay until a later declaration
    // overwrites them. Must pair with pushContext: popping at depth 0 leaves depth -1, and
    // anything then reading contextStarts[depth] throws.
    declaredCount = contextStarts[depth];
    depth--;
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
    // Stored prefixes must be non-null because getPrefix calls length() on them.
    if (prefix == null) {
      throw new IllegalArgumentException("prefix is null");
    }
    if (uri == null) {
      throw new IllegalArgumentException("uri is null");
    }
    // Duplicates are not checked. A redeclaration is appended, and the backward searches let the
    // newest entry shadow older ones.
    if (declaredCount >= prefixes.length) {
      // Expand the declared prefix lists
      String[] oldPrefixes = prefixes;
      // Both arrays grow together so one index keeps a prefix paired with its URI.
      prefixes = new String[prefixes.length * 2];
      System.arraycopy(oldPrefixes, 0, prefixes, 0, oldPrefixes.length);
      String[] oldUris = uris;
      uris = new String[uris.length * 2];
      System.arraycopy(oldUris, 0, uris, 0, oldUris.length);
    }
    prefixes[declaredCount] = prefix;
    uris[declaredCount] = uri;
    declaredCount++;
    return true;
  }

  /**
   * Look up a prefix and get the currently-mapped Namespace URI.
   * <p>
   * This method looks up the prefix in the current context or
   * ancestors. Use the empty string ("") for the default Namespace.
   * <p>
   * XMLNS and XML namespaces are always defined and are returned even if not declared
   *
   * @param prefix The prefix to look up.
   * @return The associated Namespace URI, or null if the prefix
   *         is undeclared in this context.
   */
  public String getURI(String prefix) {
    int i;
    // Searches newest first, so the innermost binding wins. A null prefix throws
    // NullPointerException, because "xml" is always stored.
    for (i = declaredCount - 1; i >= 0; i--) {
      if (prefix == prefixes[i] || prefix.equals(prefixes[i])) {
        return uris[i];
      }
    }
    // Can't have a null prefix
    int length = prefix.length();
    // An unbound default prefix means no namespace, reported as "" rather than null.
    if (0 == length) {
      // Return default namespace
      return "";
    }
    else if (3 == length) {
      if ("xml".equals(prefix)) {
        return XMLNS;
      }
      else {
        return null;
      }
    }
    else if (5 == length) {
      if ("xmlns".equals(prefix)) {
        return XMLNS_NAMESPACE_URI;
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
  }

  private static final String XMLNS_NAMESPACE_URI = "http://www.w3.org/2000/xmlns/";
  public static final String XMLNS = "http://www.w3.org/XML/1998/namespace";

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
    // A non-empty prefix is taken even if it was rebound later. After p->A and then p->B,
    // getPrefix(A) still returns "p".
    for (int i = declaredCount - 1; i >= 0; i--) {
      if (uri.equals(uris[i])) {
        if (prefixes[i].length() != 0) {
          // Return the prefix even if there is a newer declaration
          return prefixes[i];
        }
        // Mark if there is a default. Have to search for a newer declaration.
        hasDefault = true;
      }
    }
    // Set only when every matching entry used the default prefix; a prefixed match would already
    // have returned.
    if (hasDefault) {
      // Return default prefix
      return "";
    }
    else if (XMLNS.equals(uri)) {
      // Always defined if not declared
      return "xml";
    }
    else if (XMLNS_NAMESPACE_URI.equals(uri)) {
      // Always defined if not declared
      return "xmlns";
    }
    else {
      return null;
    }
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

  /**
   * Reads the outer arrays live, so declaring or popping during enumeration changes what it
   * yields.
   */
  class DeclaredPrefixEnumeration implements Enumeration {
    private int position;
    public DeclaredPrefixEnumeration() {
      // Only the start is fixed here; the end is read from declaredCount on each call.
      position = contextStarts[depth];
    }
    public boolean hasMoreElements() {
      return position < declaredCount;
    }
    public Object nextElement() {
      // Call only while hasMoreElements() is true; there is no bounds check.
      return prefixes[position++];
    }
  }

  /**
   * Determine if any prefixes have been declared in the current context (ie depth)
   * <p>
   * @return true if any prefixes were declared in this context.
   */
  public boolean anyDeclaredPrefixes() {
    // At depth 0 after reset this is true because of the stored "xml".
    if (contextStarts[depth] < declaredCount) {
      return true;
    }
    return false;
  }


  /**
   * Each endElement sits in a finally so start and end calls stay paired if the handler throws
   * part way.
   */
  public void serialize(XmlContentHandler handler) throws SAXException
  {
    ExpandedName root = ExpandedName.makeName("NamespaceSupport");
    ExpandedName mappings = ExpandedName.makeName("Mappings");
    ExpandedName.makeName("Mapping");
    ExpandedName countBox = ExpandedName.makeName("count");
    ExpandedName capacityBox = ExpandedName.makeName("capacity");
    ExpandedName.makeName("prefix");
    ExpandedName.makeName("uri");
    ExpandedName levels = ExpandedName.makeName("Levels");
    ExpandedName.makeName("Level");
    ExpandedName.makeName("start");
    ExpandedName.makeName("index");

    // Only the table sizes and the depth are written, not the individual mappings
    handler.startElement(root, null, null);
    try {
      handler.startElement(mappings, null, null);
      try {
        // Includes the stored "xml" entry, e.g. 1 right after reset. Capacity stays 8 until the
        // ninth declaration.
        handler.attribute(countBox, new XsInt(declaredCount), null);
        handler.attribute(capacityBox, new XsInt(prefixes.length), null);
      }
      finally {
        handler.endElement(mappings, null, null);
      }
      handler.startElement(levels, null, null);
      try {
        // Number of contexts on the stack, e.g. 1 after reset (depth 0).
        handler.attribute(countBox, new XsInt(depth + 1), null);
      }
      finally {
        handler.endElement(levels, null, null);
      }
    }
    finally {
      handler.endElement(root, null, null);
    }
  }
}
