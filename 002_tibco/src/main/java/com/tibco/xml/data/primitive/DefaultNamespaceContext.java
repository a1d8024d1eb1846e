package com.tibco.xml.data.primitive;

import com.tibco.util.RuntimeWrapException;
import com.tibco.util.coll.IntStack;
import com.tibco.util.coll.Iterators;
import com.tibco.util.coll.StackLight;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of <code>NamespaceContext</code> to maintain a
 * stack of namespace mappings.
 */
public class DefaultNamespaceContext
implements MutableNamespaceContext, PrefixToNamespaceResolver2
{

  /** the declared prefixes, in declaration order; m_namespaces runs parallel */
  protected List m_prefixes = new ArrayList();
  /**
   * Parallel to m_prefixes, index for index; null means the prefix maps to no namespace.
   */
  protected List m_namespaces = new ArrayList();

  /** the offset of the current frame */
  protected IntStack m_contextOffsets = new IntStack();

  /**
   * While set, mutators throw via checkModification(), and push/pop act on a writable copy.
   */
  protected boolean m_isReadOnly;

  /** a slice for each nesting level, nested of course according to the nested frames */
  protected StackLight m_cachedSnapshot = new StackLight();

  /** a flag whether we should pro-actively verify prefixes before adding **/
  private final boolean checkDuplicates;

  public DefaultNamespaceContext()
  {
    // clear() runs before checkDuplicates is assigned, so the final field still reads false and
    // the default mappings skip the duplicate check.
    clear();
    checkDuplicates = true;
  }

  public DefaultNamespaceContext(boolean checkDuplicates)
  {
    clear();
    this.checkDuplicates = checkDuplicates;
  }

  // Adds every mapping of the map except those whose prefix starts with "xml".
  public DefaultNamespaceContext(Map map)
  {
    clear();
    for (Iterator iter = map.keySet().iterator(); iter.hasNext();)
    {
      String key = (String)(iter.next());
      // Skips every key starting with "xml", not just xml and xmlns. The remaining mappings land
      // in the frame that reset() opened.
      if (key.startsWith("xml"))
      {
        continue;
      }
      add(key, (String)map.get(key));
    }
    checkDuplicates = true;
  }

  /**
   * Copy constructor used by pushNamespaceContext/popNamespaceContext.
   *
   * @param that Source context.
   */
  public DefaultNamespaceContext(DefaultNamespaceContext that)
  {
    // The prefix and namespace lists are copied into this object's own lists, so later changes to
    // either context do not reach the other.
    m_contextOffsets = new IntStack(that.m_contextOffsets);
    m_namespaces.addAll(that.m_namespaces);
    m_prefixes.addAll(that.m_prefixes);
    m_isReadOnly = that.m_isReadOnly;
    m_cachedSnapshot = new StackLight(that.m_cachedSnapshot);
    checkDuplicates = true;
  }

  public DefaultNamespaceContext(NamespaceContext defaultContext)
  {
    this();
    try
    {
      for (Iterator it = defaultContext.getPrefixes();
           it.hasNext();)
      {
        String prefix = (String) it.next();
        if (prefix.startsWith("xml"))
        {
          continue;
        }
        // Mappings land in the frame opened by reset(), so a prefix repeated by the iterator would
        // be rejected as a duplicate.
        add(prefix, defaultContext.getNamespaceURIForPrefix(prefix));
      }
    }
    catch (PrefixToNamespaceResolver.PrefixNotFoundException ex)
    {
      throw new RuntimeWrapException("defective NamespaceContext", ex);
    }

    // open a new frame, so that getLocalPrefixes() does not return the
    // mappings copied from the input context
    pushNamespaceContext();
  }

  /**
   * Reset to the default prefix mappings; same as reset().
   */
  public void clear()
  {
    reset();
  }

  /**
   * Reset to the default prefix mappings (xml, xmlns and the empty default
   * namespace).
   */
  public void reset()
  {
    // Fails on a read-only context before anything is cleared.
    checkModification();
    m_prefixes.clear();
    m_namespaces.clear();
    m_contextOffsets.clear();
    m_cachedSnapshot.clear();
    add("xml", "http://www.w3.org/XML/1998/namespace");
    add("xmlns", "http://www.w3.org/2000/xmlns/");
    // The empty prefix maps to null, i.e. no default namespace.
    add("", null);
    // The defaults sit below the first frame, so getLocalPrefixes() omits them and add() may
    // redeclare them without the duplicate error.
    pushNamespaceContext();
  }

  /**
   * Explicitly add a prefix-namespace mapping.
   * @param prefix prefix
   * @param namespace namespace
   */
  public void add(String prefix, String namespace)
  {
    checkModification();
    if (prefix == null)
    {
      // A null prefix is stored as "" and an empty namespace as null, so both spellings of "none"
      // match in later lookups.
      prefix = "";
    }
    if ("".equals(namespace))
    {
      namespace = null;
    }

    // when dynamic, the prefix may be a duplicate
    if (checkDuplicates)
    {
      // Only a declaration at or above the current frame's start offset counts as a duplicate.
      // With frame offset 3, a prefix at index 4 is rejected, while "xml" at index 0 may be
      // shadowed.
      int lastPrefix = m_prefixes.lastIndexOf(prefix);
      // whatever was declared is above current stack frame
      if (lastPrefix > -1 && lastPrefix >= (m_contextOffsets).peek())
      {
        throw new IllegalArgumentException("Prefix \""+prefix+"\" is already "+
                 "declared in this scope to \""+m_namespaces.get(lastPrefix)+"\"");
      }
    }

    m_prefixes.add(prefix);
    m_namespaces.add(namespace);
  }

  /**
   * Declare a prefix in a context, if not duplicate in same context.
   * In other words, it can be used to override something from a parent
   * context, but not itself.
   *
   * @param prefix the prefix to add
   * @param namespace the namespace URI to map it to
   * @return false if the prefix was a duplicate for this context, true otherwise
   */
  public boolean declarePrefix(String prefix, String namespace)
  {
    checkModification();
    if (prefix == null)
    {
      prefix = "";
    }
    if ("".equals(namespace))
    {
      namespace = null;
    }

    // the prefix may be a duplicate
    int lastPrefix = m_prefixes.lastIndexOf(prefix);
    // whatever was declared is above current stack frame
    if (lastPrefix > -1 && lastPrefix >= (m_contextOffsets).peek())
    {
      // Same frame test as add(), but the duplicate is reported by the result instead of an
      // exception.
      return false;
    }

    m_prefixes.add(prefix);
    m_namespaces.add(namespace);
    return true;
  }

  public String getURI(String prefix)
  {
    if (prefix == null)
    {
      throw new IllegalArgumentException("prefix is null");
    }
    String namespace = getNamespaceQuiet(prefix);
    if (namespace == null && prefix.length() == 0)
    {
      // An unmapped or no-namespace default prefix yields "" here, whereas any other prefix yields
      // null.
      return "";
    }
    return namespace;
  }

  /**
   * Remove the most recent prefix-mapping from the list of prefixes.
   * Modifies the list in-place.
   *
   * @param prefix prefix to remove
   */
  public void remove(String prefix)
  {
    checkModification();
    if (prefix == null)
    {
      prefix = "";
    }
    // Frames are ignored: the latest mapping goes even if it belongs to an outer frame, and an
    // earlier mapping of the prefix becomes visible again. An unknown prefix is ignored.
    int offset = m_prefixes.lastIndexOf(prefix);
    if (offset >= 0)
    {
      m_prefixes.remove(offset);
      m_namespaces.remove(offset);
    }
  }

  /**
   * change namespace from current to new; a null new namespace removes the
   * mappings of the old one.
   *
   * @param newNS new namespace
   * @param oldNS old namespace
   */
  public void changeNamespace(String oldNS, String newNS)
  {
    checkModification();
    if (oldNS==null)
      throw new RuntimeException();

    // Walking from the end keeps removal from shifting indices not yet visited. Null entries are
    // skipped.
    for (int i=m_namespaces.size()-1; i>=0; i--)
    {
      if (m_namespaces.get(i)!=null && m_namespaces.get(i).equals(oldNS))
      {
        if (newNS==null)
        {
          m_namespaces.remove(i);
          m_prefixes.remove(i);
        }
        else
        {
          m_namespaces.set(i, newNS);
        }
      }
    }
  }

  public boolean isReadOnly()
  {
    return m_isReadOnly;
  }
  public void setReadOnly(boolean flag)
  {
    m_isReadOnly = flag;
  }

  /**
   * Return an iterator over the context's prefixes, without duplicates;
   * of each duplicated prefix only the last occurrence is kept.
   *
   * @return Iterator of Strings which are prefixes.
   */
  public Iterator getPrefixes()
  {
    // The copy leaves m_prefixes untouched. Earlier duplicates are removed, so each prefix stays
    // at its last position: [a, b, a] gives [b, a].
    List l = new ArrayList(m_prefixes);

    int cnt = l.size() -1;
    while (cnt>0)
    {
      int idx;
      while (true)
      {
        idx = l.indexOf(l.get(cnt));
        if (cnt==idx)
        {
          break;
        }
        l.remove(idx);

        if (--cnt<=0)
        {
          break;
        }
      }
      --cnt;
    }
    return l.iterator();
  }

  private int getContextOffset()
  {
    return m_contextOffsets.peek();
  }

  /**
   * Return an iterator over the context's prefixes for the current frame.
   *
   * @return Iterator of Strings which are prefixes.
   */
  public Iterator getLocalPrefixes()
  {
    int currentContextOffset = getContextOffset();
    if (currentContextOffset==m_prefixes.size())
    {
      return Iterators.EMPTY;
    }
    // The iterator is a live view of m_prefixes from the frame start, not a copy.
    return m_prefixes.listIterator(currentContextOffset);
  }

  /**
   * Returns the prefix the given namespace is mapped to in the current scope.
   *
   * @param namespaceURI namespace
   * @return prefix string
   *
   * @throws NamespaceNotFoundException if no mapping is found
   */
  public String getPrefixForNamespaceURI(String namespaceURI)
  throws NamespaceToPrefixResolver.NamespaceNotFoundException
  {
    // A non-empty prefix is preferred; "" is returned only when no non-empty prefix is in scope.
    String prefix = getPrefixQuietNonEmpty1st(namespaceURI);
    if (prefix == null)
    {
      throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
    }
    return prefix;
  }

  /**
   * Returns the namespace the given prefix is mapped to in the current scope.
   *
   * @param prefix prefix string, may be null
   * @return namespace string - may be null
   *
   * @throws PrefixNotFoundException if not declared in current scope
   */
  public String getNamespaceURIForPrefix(String prefix)
  throws PrefixToNamespaceResolver.PrefixNotFoundException
  {
    return NoNamespace.getNamespaceURIForPrefix(prefix, this);
  }

  /**
   * Remove the last-pushed context.
   * Complemented by a corresponding pushNamespaceContext().
   */
  public MutableNamespaceContext popNamespaceContext()
  {
    DefaultNamespaceContext instance = this;

    // A read-only context keeps its prefixes, frame offsets and snapshots; the frame is dropped
    // from a writable copy, which is returned instead.
    if (m_isReadOnly)
    {
      instance = new DefaultNamespaceContext(this);
      instance.setReadOnly(false);
    }
    (instance.m_cachedSnapshot).pop();

    int offset = (instance.m_contextOffsets).pop();
    int cnt = instance.m_prefixes.size();
    // Removes entries from the end back to the frame start, e.g. offset 3 and size 5 remove
    // indices 4 and 3.
    while (cnt - offset > 0)
    {
      instance.m_prefixes.remove(cnt-1);
      instance.m_namespaces.remove(cnt-1);
      --cnt;
    }

    return instance;
  }

  public void pop()
  {
    DefaultNamespaceContext instance = this;

    if (m_isReadOnly)
    {
      instance = new DefaultNamespaceContext(this);
      instance.setReadOnly(false);
    }
    (instance.m_cachedSnapshot).pop();

    int offset = (instance.m_contextOffsets).pop();
    int cnt = instance.m_prefixes.size();
    while (cnt - offset > 0)
    {
      instance.m_prefixes.remove(cnt-1);
      instance.m_namespaces.remove(cnt-1);
      --cnt;
    }
  }

  /**
   * Opens a new frame; a read-only context is copied first.
   * Complemented by a corresponding popNamespaceContext().
   */
  public MutableNamespaceContext pushNamespaceContext()
  {
    DefaultNamespaceContext instance = this;
    if (m_isReadOnly)
    {
      instance = new DefaultNamespaceContext(this);
      instance.setReadOnly(false);
    }
    (instance.m_contextOffsets).push(m_prefixes.size());
    DefaultNamespaceContext cachedSnapshot = m_cachedSnapshot.empty()
                                             ? null
                                             : (DefaultNamespaceContext)(m_cachedSnapshot.peek());
    if (cachedSnapshot != null && cachedSnapshot.m_prefixes.size() == cachedSnapshot.getContextOffset())
    {
      // the cached snapshot has no additions beyond its base frame, so it stays valid
      instance.m_cachedSnapshot.push(cachedSnapshot);
    }
    else
    {
      // push a void, as the cached snapshot is stale or absent
      instance.m_cachedSnapshot.push(null);
    }

    return instance;
  }

  public void push()
  {
    DefaultNamespaceContext instance = this;
    if (m_isReadOnly)
    {
      instance = new DefaultNamespaceContext(this);
      instance.setReadOnly(false);
    }
    (instance.m_contextOffsets).push(m_prefixes.size());
    DefaultNamespaceContext cachedSnapshot = m_cachedSnapshot.empty()
                                             ? null
                                             : (DefaultNamespaceContext)(m_cachedSnapshot.peek());
    if (cachedSnapshot != null && cachedSnapshot.m_prefixes.size() == cachedSnapshot.getContextOffset())
    {
      // the cached snapshot has no additions beyond its base frame, so it stays valid
      instance.m_cachedSnapshot.push(cachedSnapshot);
    }
    else
    {
      // push a void, as the cached snapshot is stale or absent
      instance.m_cachedSnapshot.push(null);
    }
  }

  /**
   * Same as popNamespaceContext(), after checking that modification is allowed.
   */
  public void popContext()
  {
    checkModification();
    popNamespaceContext();
  }

  /**
   * Same as pushNamespaceContext(), after checking that modification is allowed.
   */
  public void pushContext()
  {
    checkModification();
    pushNamespaceContext();
  }

  public NamespaceContext snapshot()
  {
    // Each frame caches its own snapshot, and checkModification() clears it, so a cached snapshot
    // is never returned after a change.
    if (m_cachedSnapshot.peek() != null)
    {
      return (NamespaceContext)(m_cachedSnapshot.peek());
    }
    DefaultNamespaceContext lastSnapshot = new DefaultNamespaceContext(this);
    // The snapshot is read-only, so push/pop on it hand back writable copies rather than changing
    // the shared instance.
    lastSnapshot.m_isReadOnly = true;
    m_cachedSnapshot.setTop(lastSnapshot);
    return lastSnapshot;
  }

  /**
   * Returns the namespace the given prefix is mapped to in the current scope,
   * all the way up the stack.
   * This is a quiet form, mainly used for non-caller-exception cases.
   *
   * @param prefix string, or null for being unprefixed
   * @return the namespace string, or null if prefix unmapped
   */
  protected String getNamespaceQuiet(String prefix)
  {
    // lastIndexOf makes the innermost declaration win across all frames.
    int cnt = m_prefixes.lastIndexOf(prefix);
    if (cnt==-1)
    {
      return null;
    }

    String ns = (String)(m_namespaces.get(cnt));
    if ("".equals(ns))
    {
      ns = null;
    }
    return ns;
  }

  /**
   * Returns the prefix the given namespace is mapped to in the current scope.
   *
   * @param ns the namespace URI
   * @return prefix name, null none, or empty string for the default one
   */
  protected String getPrefixQuiet(String ns)
  {
    if (ns == null)
    {
      // For no namespace, the unprefixed form works only while the default prefix is not mapped to
      // a namespace. Otherwise no prefix can express it.
      if (getNamespaceQuiet("") == null)
      {
        return "";
      }
      return null;
    }
    List list = m_namespaces;
    while (true)
    {
      int cnt = list.lastIndexOf(ns);
      if (cnt < 0)
      {
        return null;
      }
      String prefix = (String)(m_prefixes.get(cnt));
      // The prefix must still mean ns. With prefixes [a, a] and namespaces [X, Y], a search for X
      // finds index 0, but "a" now means Y, so the scan moves to the entries below and ends with
      // null.
      if (m_prefixes.lastIndexOf(prefix) == cnt)
      {
        return prefix;
      }
      // the prefix found is shadowed by a later declaration, so continue
      // the scan below the current entry
      list = list.subList(0, cnt);
    }
  }

  /**
   * Returns the prefix the given namespace is mapped to in the current scope,
   * like getPrefixQuiet, but preferring a non-empty prefix over the default
   * (empty) one.
   *
   * @param ns the namespace URI
   * @return prefix name or null none
   */
  protected String getPrefixQuietNonEmpty1st(String ns)
  {
    if (ns == null)
    {
      if (getNamespaceQuiet("") == null)
      {
        return "";
      }
      return null;
    }
    String prefix = null;
    List list = m_namespaces;
    while (true)
    {
      int cnt = list.lastIndexOf(ns);
      if (cnt < 0)
      {
        // nothing more to be found
        return prefix;
      }
      String p = (String)(m_prefixes.get(cnt));
      if (m_prefixes.lastIndexOf(p) == cnt)
      {
        // remember the prefix, an empty one serves as fallback
        prefix = p;
        if (prefix.length() != 0)
        {
          // a non-empty prefix takes precedence over the default one
          break;
        }
      }
      // the prefix found is shadowed or empty, so continue the scan below
      // the current entry
      list = list.subList(0, cnt);
    }
    return prefix;
  }

  /**
   * Every mutator calls this first. Clearing the top snapshot slot makes the next snapshot()
   * reflect the change.
   */
  protected void checkModification()
  {
    if (m_isReadOnly)
    {
      throw new IllegalArgumentException("no modification allowed");
    }
    if (!m_cachedSnapshot.empty())
    {
      m_cachedSnapshot.setTop(null);
    }
  }

  /**
   * Debugging string representation.
   */
  @Override
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("[(");
    int i = 1;
    for (Iterator it = getPrefixes(); it.hasNext(); i++)
    {
      String prefix = (String)(it.next());
      String namespace = getNamespaceQuiet(prefix);
      // Entries are numbered from 1, and a prefix mapped to no namespace prints as 'null'.
      sb.append(i+"'"+prefix+"'->'"+namespace+'\'');
      if (it.hasNext())
      {
        sb.append(System.getProperty("line.separator"));
      }
    }
    sb.append(")]");
    return sb.toString();
  }

}
