package com.tibco.xml.xmodel;

import java.util.Iterator;

/**
 * This class manages a scoped data structure for mapping prefix to namespace.
 */
class NamespaceContext {

  /**
   * scopeIndex starts at -1 so that the constructor's pushScope puts the outermost scope at index
   * 0.
   */
  private int scopeIndex = -1;
  private String[] prefixes = new String[8];
  private String[] uris = new String[8];
  private int count = 0;
  /**
   * scopeStarts[k] is the count when scope k was pushed. Scope k owns entries from there up to the
   * next scope's start, or up to count for the innermost scope.
   */
  private int[] scopeStarts = new int[8];
  /**
   * Caches the innermost binding of the empty prefix. It is recomputed whenever such a binding is
   * added or popped away.
   */
  private String defaultUri; // could be null


  /**
   * Constructor.
   */
  public NamespaceContext() {
    scopeIndex = -1;  
    count = 0;
    pushScope();
  }

  /**
   * Pushes a scoping level. Items added after each call to this method are
   * added to that scope
   */
  public void pushScope() {
    // Grows by doubling, for example from 8 to 16 slots when the ninth scope is pushed.
    scopeIndex++;
    if (scopeIndex >= scopeStarts.length) {
      int[] tmp = scopeStarts;
      scopeStarts = new int[scopeStarts.length * 2];
      System.arraycopy(tmp, 0, scopeStarts, 0, tmp.length);
    }
    scopeStarts[scopeIndex] = count;
  }


  /**
   * Pops a scoping level. Items added between the prior call to pushScope()
   * and the matching call to popScope() are forgotten.
   */
  public void popScope() {
    int priorCount = count; 
    // Popping only moves count back, and no read goes past count. Every pop needs an earlier push:
    // popping at index -1 throws ArrayIndexOutOfBoundsException.
    count = scopeStarts[scopeIndex];
    scopeIndex--;
    // getUriForPrefix("") now finds the binding that was shadowed, or null.
    if (count != priorCount) {
      // something was removed
      // default ns might have changed
      defaultUri = getUriForPrefix("");
    }
  }

  /**
   * Add the given namespace mapping.
   * @param prefix The prefix.
   * @param uri The uri resource the prefix refers to.
   */
  public void addMapping(String prefix, String uri) {
    if (prefix == null) {
      throw new IllegalArgumentException("prefix is null");
    }
    if (uri == null) {
      throw new IllegalArgumentException("uri is null");
    }
    // Both arrays grow together, so a prefix and its uri keep the same index.
    if (count >= prefixes.length) {
      String[] tmpPrefixes = prefixes;
      prefixes = new String[prefixes.length * 2];
      System.arraycopy(tmpPrefixes, 0, prefixes, 0, tmpPrefixes.length);

      String[] tmpUris = uris;
      uris = new String[uris.length * 2];
      System.arraycopy(tmpUris, 0, uris, 0, tmpUris.length);
    }
    prefixes[count] = prefix;
    uris[count] = uri;
    count++;

    if (prefix.length() == 0) {
      defaultUri = getUriForPrefix("");
    }
  }

  /**
   * Returns the namespace URI that the given prefix maps to in the current context.
   * If there are multiple bindings for the prefix, the innermost binding is returned.
   * @param prefix
   * @return Can be null if the prefix is not set.
   */
  public String getUriForPrefix(String prefix) {
    // Scanning newest first lets inner scopes shadow outer ones. A null prefix throws
    // NullPointerException once any mapping exists.
    for (int i = count - 1; i >= 0; i--) {
      if ((prefix == prefixes[i]) ||
              prefix.equals(prefixes[i])) {
        return uris[i];
      }
    }
    return null;
  }

  public boolean isDefaultUri(String uri) {
    if (defaultUri != null && defaultUri.equals(uri)) { // could be null
      return true;
    }
    return false;
  }

  /**
   * Returns the prefix that maps to the given uri in the current context.
   * If there are multiple non-empty prefixes for this uri, the most recently added one is returned.
   * @param uri
   * @return The prefix, or empty string if the uri (of namespace) is not set to a prefix, but is present as some other uri setting. 
   * prefix like this will not be printed.
   *
   * Null is returned if the uri is not currently set to anything.
   */
  public String getPrefixForUri(String uri) {
    boolean unprefixedNamespaceFound = false;
    // A non-empty prefix from any scope beats a newer empty-prefix binding of the same uri. A null
    // uri throws once any mapping exists.
    for (int i = count-1; i >= 0; i--) {
      if (uri.equals(uris[i])) {
        String prefix = prefixes[i];
        if (prefix.length() == 0) {
          unprefixedNamespaceFound = true;
        }
        else if (uri.equals(getUriForPrefix(prefix))) {
          return prefix;
        }
      }
    }
    return unprefixedNamespaceFound ? "" : null;    
  }

  /**
   * Iterator on all prefixes in the current scope.
   * Order is less recently declared first, more recently declared last.
   * @return list of prefixes.
   */
  public Iterator<String> iterator() {
    return new PrefixIterator();
  }

  /**
   * Determines if there are namespace mappings in the current scope.
   * @return true if there are namespace mappings in the current scope.
   */
  public boolean hasMappingsInScope() {
    // True only when the innermost scope has added its own entries.
    return scopeStarts[scopeIndex] < count;
  }

  /**
   * Walks only the innermost scope. It reads count live, so mappings added during iteration are
   * returned too. remove() does nothing.
   */
  class PrefixIterator implements Iterator<String> {

    private int index;

    public PrefixIterator() {
      index = scopeStarts[scopeIndex]; // start at beginning of current scope
    }

    public boolean hasNext() {
      if (index < count) {
        return true;
      }
      return false;
    }

    public String next() {
      return prefixes[index++];
    }

    public void remove() {
    }
  }
}
