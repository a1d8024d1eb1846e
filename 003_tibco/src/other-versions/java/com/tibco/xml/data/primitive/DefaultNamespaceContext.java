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
 * A basic default implementation of an XML Namespace context.
 */
public class DefaultNamespaceContext implements MutableNamespaceContext,PrefixToNamespaceResolver2 {

	/**
	 * m_prefixes and m_namespaces are parallel: index i binds prefix i to namespace i, and a later
	 * entry shadows an earlier one for the same prefix. m_contextOffsets holds the index where
	 * each scope starts. m_cachedSnapshot holds one entry per scope: a cached read-only snapshot
	 * or null.
	 */
	protected List          m_prefixes          = new ArrayList();
	protected List          m_namespaces        = new ArrayList();
	protected IntStack      m_contextOffsets    = new IntStack();
	protected boolean       m_isReadOnly;
	protected StackLight	m_cachedSnapshot	= new StackLight();
	private final boolean	preventRedeclaration;

    /**
     * Creates a new empty DefaultNamespaceContext that does not allow multiple bindings for the
     * same prefix within the same context.
     */
    public DefaultNamespaceContext() {
        // clear() runs before preventRedeclaration is assigned, so the field still reads false and
        // the built-in bindings are added without a duplicate check.
        clear();
        this.preventRedeclaration = true;
    }

    /**
     * Creates a new empty DefaultNamespaceContext which may allow multiple bindings for the same
     * prefix within the same context.
     * 
     * @param allowRedeclaration
     */
    public DefaultNamespaceContext(boolean allowRedeclaration) {
        clear();
        this.preventRedeclaration = !allowRedeclaration;
    }

	/**
	 * Creates a DefaultNamespaceContext from a Map.
	 * The map keys are prefixes and the values namespaces, both Strings;
	 * keys starting with "xml" are skipped.
	 * @param map Map
	 */
	public DefaultNamespaceContext(Map map) {
		clear();
		for (Iterator i = map.keySet().iterator(); i.hasNext(); ) {
			String key = (String) i.next();
            // Every key starting with "xml" is skipped, not only "xml" and "xmlns", which clear()
            // already binds. Values must be Strings or null. The duplicate check is off during
            // this loop.
            if (key.startsWith("xml")) {
                continue;
            }
			Object val = map.get(key);
			add(key, (String)val);
		}
		this.preventRedeclaration = true;
	}
	
	/**
	 * Creates a copy of DefaultNamespaceContext.
	 * @param ctx DefaultNamespaceContext
	 */
	public DefaultNamespaceContext(DefaultNamespaceContext ctx) {
		// The lists and stacks are copied, so the copy and the source change independently. The
		// copy always forbids redeclaration, whatever the source allowed.
		this.m_contextOffsets = new IntStack(ctx.m_contextOffsets);
		this.m_namespaces.addAll(ctx.m_namespaces);
		this.m_prefixes.addAll(ctx.m_prefixes);
		this.m_isReadOnly = ctx.m_isReadOnly;
		this.m_cachedSnapshot = new StackLight(ctx.m_cachedSnapshot);
		this.preventRedeclaration = true;
	}
	
    /**
     * Creates a new DefaultNamespaceContext from a {@link NamespaceContext}.
     * 
     * @param context
     */
    public DefaultNamespaceContext(NamespaceContext context) {
        // The source's prefixes are bound in the base scope, then a new scope is pushed so later
        // declarations may rebind them without a duplicate error.
        this();
        try {
            Iterator it = context.getPrefixes();
            while (it.hasNext()) {
                String p = (String) it.next();
                if (p.startsWith("xml")) {
                    continue;
                }
                
                add (p, context.getNamespaceURIForPrefix (p));
            }
        }
        catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            // A prefix the context listed but cannot resolve becomes an unchecked exception.
            throw new RuntimeWrapException("defective NamespaceContext",e);
        }
        
        pushNamespaceContext();
    }

	/**
	 * Empties the DefaultNamespaceContext.
	 */
	public void clear() {
		reset();
	}
	
	
	/**
	 * Clear the context and reset the "well known" prefixes.
	 */
	public void reset () {
		// A read-only context throws here before anything is cleared.
		checkModification();
		m_prefixes.clear();
		m_namespaces.clear();
		m_contextOffsets.clear();
		m_cachedSnapshot.clear();
		add("xml", "http://www.w3.org/XML/1998/namespace");
		add("xmlns", "http://www.w3.org/2000/xmlns/");
		// The empty prefix starts unbound (null), meaning no default namespace. The push that
		// follows puts user declarations in a scope above the built-ins.
		add("", null);
		pushNamespaceContext();
	}
	
	
	/**
	 * Adds a namespace mapping, prefix -> uri.
	 * @param prefix null is treated as "". If the context doesn't allow redeclarations, must not already exist in the current scope
	 * @param uri can be null|""
	 */
	public void add (String prefix, String uri) {
		checkModification();
        if (prefix == null) { prefix = ""; }
		// An empty URI is stored as null, the unbound form.
		if ("".equals(uri)) { uri = null; }
		if (preventRedeclaration) {
    		// avoid duplicate declarations
    		int i = m_prefixes.lastIndexOf(prefix);
    		if (i > -1) { 
    			// peek() gives the start index of the current scope; a binding below it belongs to
    			// an enclosing scope and may be shadowed.
    			if (i >= m_contextOffsets.peek()) { // exists and in current scope
    				throw new IllegalArgumentException ("Prefix \""+prefix+"\" is already declared in this scope to \""+m_namespaces.get(i)+'"');
    			}
    		}
		}
		m_prefixes.add(prefix);
		m_namespaces.add(uri);
	}
	
	/**
	 * Adds a namespace mapping in the current scope, prefix -> uri.
	 * Contrary to add, redeclarations do not cause a failure.
	 * @param prefix null is treated as ""
	 * @param uri can be null|""
     * @return false if the prefix already exists in the current scope
	 */
	public boolean declarePrefix (String prefix, String uri) {
		checkModification();
        if (prefix == null) { prefix = ""; }
		if ("".equals(uri)) { uri = null; }
		// avoid duplicate declarations, return false if exists already in current scope
		int i = m_prefixes.lastIndexOf(prefix);
		// When the prefix is already bound in the current scope, this returns false and changes
		// nothing.
		if (i > -1 && i >= m_contextOffsets.peek()) {// exists and in current scope
		    return false;
		}
		m_prefixes.add(prefix);
		m_namespaces.add(uri);
		return true;
	}
	
	/**
	 * Returns the namespace mapped to prefix, null if no mapping, zero length string if prefix is zero-length and unmapped.
	 * @param prefix
	 * @return null | namespace
	 */
	public String getURI (String prefix) {
		if (prefix == null) {
			throw new IllegalArgumentException ("prefix is null");
		} else {
			String ns = getNamespaceQuiet(prefix);
			// Only the empty prefix falls back to ""; any other unbound prefix gives null.
			if (ns == null && prefix.length() == 0) { ns = ""; }
			return ns;
		}
	}
	
	/**
	 * Removes the last occurrence of the prefix <code>prefix</code>.
	 * This is a more general method than popping a context, but it may cause
	 * side-effects so should be used sparingly.
	 * @param prefix String
	 */
	public void remove (String prefix) {
		checkModification();
        if (prefix == null) { prefix = ""; }
        int i = m_prefixes.lastIndexOf(prefix);
		if (i >= 0) {
			// The latest binding is removed whatever scope it is in. Scope offsets are not
			// adjusted.
			m_prefixes.remove(i);
			m_namespaces.remove(i);
		}
	}
	
	public void changeNamespace (String from, String to) {
		checkModification();
		if (from == null){
			throw new RuntimeException();
		}
		// search backwards through context, replacing or removing every binding of the namespace
		for (int i=m_namespaces.size()-1;i>=0;i--) {
			if (m_namespaces.get(i) != null
				&& m_namespaces.get(i).equals(from))
			{
				if (to != null) {
					m_namespaces.set(i, to);
				} else {
					m_namespaces.remove(i);
					m_prefixes.remove(i);
				}
			}
		}
	}
	
    public boolean isReadOnly() {
        return m_isReadOnly;
    }
    
    public void setReadOnly(boolean readOnly) {
        m_isReadOnly = readOnly;
    }
    
	/**
	 * Returns an Iterator over all prefixes in this context.
	 * Returns prefix strings.
	 * @return Iterator
	 */
	public Iterator getPrefixes () {
        // remove any duplicate entries 
        List prefixes = new ArrayList (m_prefixes);

        // start at the end of the list
        int i = prefixes.size() - 1;
        // Only the last occurrence of each prefix is kept, e.g. [xml, xmlns, "", a, b, a] becomes
        // [xml, xmlns, "", b, a].
        while (i > 0) {
            int firstIndex = prefixes.indexOf(prefixes.get(i));
            if (i != firstIndex) {
                prefixes.remove(firstIndex);
                // After the removal, the entry at i has moved to i-1, so i follows it and that
                // entry is checked again.
                i--;
                // the entry moved down one place; check it again for further duplicates
                if (i > 0) {
                    continue;
                }
            }
            i--;
        }
        return prefixes.iterator();
	}

	private int currentContextOffset() {
		return m_contextOffsets.peek();
	}
	
    /**
     * Returns an Iterator over the prefixes declared in the current context.
     */
	public Iterator getLocalPrefixes () {
		int currentOffset = currentContextOffset();
        // length could be 0 ...
		if (currentOffset == m_prefixes.size()) {
			return Iterators.EMPTY;
		}
		return m_prefixes.listIterator(currentOffset);
	}
	
	/**
	 * Returns the most recently declared non-empty prefix mapped to the namespace,
	 * otherwise "" if only the empty prefix maps to it.
	 * Where ns==null, "" is returned if the default namespace is unbound.
	 */
	public String getPrefixForNamespaceURI (final String ns) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		final String prefix = getPrefixQuietNonEmpty1st (ns);
		if (prefix == null)
			throw new NamespaceToPrefixResolver.NamespaceNotFoundException(ns);
		else
			return prefix;
	}
	
	/**
	 * Resolves the prefix through {@link NoNamespace#getNamespaceURIForPrefix}.
	 * @param prefix must not be null, can be ""
	 * @return namespace
	 */
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return NoNamespace.getNamespaceURIForPrefix (prefix, this);
	}

	/**
	 * Pops the current namespace context.
	 * @return MutableNamespaceContext
	 */
	public MutableNamespaceContext popNamespaceContext() {
		// A read-only context is left unchanged: the pop, snapshot entry included, runs on a
		// writable copy, and that copy is returned.
		DefaultNamespaceContext ctx = this;
		if (this.m_isReadOnly) {
			ctx = new DefaultNamespaceContext(this);
			ctx.setReadOnly(false);
		}
		ctx.m_cachedSnapshot.pop();
		int start = ctx.m_contextOffsets.pop();
		// Entries are removed from the end back to the scope start, e.g. start 5 and size 7 remove
		// indices 6 and 5.
		for (int i = ctx.m_prefixes.size(); (i - start) > 0; i--) {
			ctx.m_prefixes.remove(i-1);
			ctx.m_namespaces.remove(i-1);
		}
		return ctx;
	}
	
	/**
	 * Pops the current namespace context.
	 */
	public void pop() {
        // Same steps as popNamespaceContext, but a copy made for a read-only context is not
        // returned.
        DefaultNamespaceContext ctx = this;
        if (this.m_isReadOnly) {
            ctx = new DefaultNamespaceContext(this);
            ctx.setReadOnly(false);
        }
        ctx.m_cachedSnapshot.pop();
        int start = ctx.m_contextOffsets.pop();
        for (int i = ctx.m_prefixes.size(); (i - start) > 0; i--) {
            ctx.m_prefixes.remove(i-1);
            ctx.m_namespaces.remove(i-1);
        }
    }
	
	public MutableNamespaceContext pushNamespaceContext() {
		DefaultNamespaceContext ctx = this;
		if (this.m_isReadOnly) {
			ctx = new DefaultNamespaceContext(this);
			ctx.setReadOnly(false);
		}
		// The new scope starts at the current binding count, so it holds no bindings yet.
		ctx.m_contextOffsets.push(m_prefixes.size());
		DefaultNamespaceContext snapshot = this.m_cachedSnapshot.empty() ? null
		        : (DefaultNamespaceContext)this.m_cachedSnapshot.peek();
		// If the enclosing snapshot's own current scope is empty, it has the same bindings as the
		// new empty scope and is reused. Otherwise null records that no snapshot is cached. Either
		// way there stays one entry per scope for pop to remove.
		if (snapshot != null && snapshot.m_prefixes.size() == snapshot.currentContextOffset()) {
			ctx.m_cachedSnapshot.push(snapshot);
		}
		else {
			ctx.m_cachedSnapshot.push(null);
		}
		return ctx;
	}
    
    /**
     * Pushes a namespace context
     */
    public void push() {
        // Same steps as pushNamespaceContext, without returning the context that was pushed.
        DefaultNamespaceContext ctx = this;
        if (this.m_isReadOnly) {
            ctx = new DefaultNamespaceContext(this);
            ctx.setReadOnly(false);
        }
        ctx.m_contextOffsets.push(m_prefixes.size());
        DefaultNamespaceContext snapshot = this.m_cachedSnapshot.empty() ? null
                : (DefaultNamespaceContext)this.m_cachedSnapshot.peek();
        if (snapshot != null && snapshot.m_prefixes.size() == snapshot.currentContextOffset()) {
            ctx.m_cachedSnapshot.push(snapshot);
        }
        else {
            ctx.m_cachedSnapshot.push(null);
        }
    }
    
	/**
	 * Pops the current namespace context.
	 */
	public void popContext() {
		checkModification();
		popNamespaceContext();
	}

	/**
	 * Push a new (empty) namespace context.
	 */
	public void pushContext() {
		checkModification();
		pushNamespaceContext();
	}
	
	/**
	 * Returns an immutable snapshot of current context.
	 */
	public NamespaceContext snapshot() {
	    // The snapshot cached for this scope is reused until checkModification clears it.
	    if (m_cachedSnapshot.peek() != null) {
	        return (NamespaceContext) m_cachedSnapshot.peek();
	    }
		DefaultNamespaceContext snapshot = new DefaultNamespaceContext(this);
		// The snapshot is read-only: modifying it throws, and push or pop on it work on a new
		// writable copy.
		snapshot.m_isReadOnly = true;
		m_cachedSnapshot.setTop(snapshot);
		return snapshot;
	}
    
    /**
     * Returns namespace mapped to prefix, null if no mapping
     */
    protected String getNamespaceQuiet (String prefix) {
		final int pos = m_prefixes.lastIndexOf(prefix);
		if (pos != -1) {
			String ns = (String) m_namespaces.get(pos);
			// A stored empty URI is treated as unbound.
			return "".equals(ns) ? null : ns;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns prefix for the given namespace, null if no prefix.  Will return
	 * "" for either unprefixed or default ns.
	 */
	protected String getPrefixQuiet (String uri) {
		if (uri == null) {
			// For a null URI, the empty prefix is the answer only if the default namespace is
			// unbound.
			return (getNamespaceQuiet("") == null) ? "" : null;
		} else {
			List namespaces = m_namespaces;
			for (;;) {
				int lastIndex = namespaces.lastIndexOf(uri);
				if (lastIndex >= 0) {
					String prefix = (String) m_prefixes.get(lastIndex);
					// A binding counts only if its prefix is not rebound later. For example, after
					// a->u1 and a->u2, the prefix a does not resolve u1.
					if (m_prefixes.lastIndexOf(prefix) == lastIndex) {
						return prefix;
					}
					// we have found the most recent mapping uri->prefix,
					// but prefix -> uri is invalid in the scope, so keep looking
					namespaces = namespaces.subList(0, lastIndex);
				} else {
					break;
				}
			}
			return null;
		}
	}
	
	/**
	 * Returns prefix for the given namespace, null if no prefix (unless the ns is the default).
	 * Will return "" for either unprefixed or default ns.
	 * Returns the most recent declared non-empty prefix, except if no non-empty prefix was declared
	 * at all, where it returns "" for the default prefix.
	 */
	protected String getPrefixQuietNonEmpty1st (String uri) {
		if (uri == null) {
			return (getNamespaceQuiet("") == null) ? "" : null;
		} else {
			String prefix1st = null;
			List namespaces = m_namespaces;
			for (;;) {
				int lastIndex = namespaces.lastIndexOf(uri);
				if (lastIndex >= 0) {
					String prefixCandidate = (String) m_prefixes.get(lastIndex);
					if (m_prefixes.lastIndexOf(prefixCandidate) == lastIndex) {
						prefix1st = prefixCandidate;
						// A non-empty prefix wins at once. An empty one is kept as the fallback
						// while earlier bindings are searched, e.g. p->u followed by ""->u yields
						// p.
						if (prefixCandidate.length() != 0) {
							return prefix1st;
						}
					}
					// we have found the most recent mapping uri->prefix, which is valid in the scope
					// if an empty prefix, only return it if there isn't any non-empty prefix for it
					// otherwise keep looking
					namespaces = namespaces.subList(0, lastIndex);
				} else {
					break;
				}
			}
			return prefix1st;
		}
	}
	
	protected void checkModification() {
		if (m_isReadOnly) {
			// A read-only context rejects every mutation.
			throw new IllegalArgumentException("no modification allowed");
		}
		if (!this.m_cachedSnapshot.empty()) {
			// Any change drops the snapshot cached for the current scope, so snapshot() builds a
			// fresh one.
			this.m_cachedSnapshot.setTop(null);
		}
	}

	public String toString(){
		StringBuffer s = new StringBuffer();
		s.append("[(");
	
		Iterator i = getPrefixes();
		if (i.hasNext()){
			int count = 1;
			for(;;) {
				String prefix = (String)i.next();
				String uri = getNamespaceQuiet(prefix);
				// Entries are numbered from 1 and separated by the platform line separator. An
				// unbound prefix shows as 'null'.
				s.append(count++);
				s.append("'"+prefix+"'->");
				s.append("'" + uri + '\'');
				if (!i.hasNext())
					break;
				s.append(System.getProperty("line.separator"));
			}
		}
		s.append(")]");
		return s.toString();
	}
}
