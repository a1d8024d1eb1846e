/*
 * Keeps prefix-to-namespace bindings as two parallel lists, where later entries shadow earlier
 * ones. A stack of offsets marks where each nested scope's bindings begin: pushing records the
 * current list length, and popping truncates both lists back to it. Lookups search from the end,
 * so the innermost binding wins. A parallel stack holds one cached read-only snapshot per scope,
 * which snapshot() reuses until a modification clears the top slot. On a read-only context, push
 * and pop work on a fresh writable copy instead of on this object.
 */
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
 * The default implementation of a MutableNamespaceContext.
 */
public class DefaultNamespaceContext
    implements MutableNamespaceContext, PrefixToNamespaceResolver2 {
	
	/**
	 * Parallel lists: index i of m_prefixes and index i of m_namespaces form one binding, so both
	 * must always change together.
	 */
	protected List m_prefixes = new ArrayList();
	protected List m_namespaces = new ArrayList();
	/**
	 * Each entry is the binding count at the moment a scope was pushed, i.e. the index of that
	 * scope's first binding.
	 */
	protected IntStack m_contextOffsets = new IntStack();
    protected boolean m_isReadOnly;
    /**
     * Holds one slot per pushed scope, containing either a read-only copy for snapshot() or null
     * when no valid copy exists.
     */
    protected StackLight m_cachedSnapshot = new StackLight();

	public void clear() {
		reset();
	}

	/**
	 * Restores the three built-in bindings, the empty prefix bound to no namespace among them. It
	 * then opens a scope at offset 3, so later declarations may reuse those prefixes without
	 * tripping the duplicate check. Throws if the context is read-only.
	 */
	public void reset() {
    	checkModification();
		m_prefixes.clear();
		m_namespaces.clear();
		m_contextOffsets.clear();
		m_cachedSnapshot.clear();
		add("xml","http://www.w3.org/XML/1998/namespace");
		add("xmlns","http://www.w3.org/2000/xmlns/");
		add("",null);
		pushNamespaceContext();
	}

	/**
	 * Normalizes a null prefix to "" and an empty namespace to null. When duplicates are rejected,
	 * a prefix already bound at or after the current scope's offset throws
	 * IllegalArgumentException. A prefix bound only in an outer scope is allowed and gets
	 * shadowed.
	 */
	public void add(String prefix,String namespace) {
    	checkModification();
        if (prefix==null) prefix="";
        if ("".equals(namespace)) namespace=null;
        if (rejectDuplicatePrefixes) {
            int lastIndexOf = m_prefixes.lastIndexOf(prefix);
            if (lastIndexOf==-1 || lastIndexOf<m_contextOffsets.peek()) {
                // ok
            }
            else {
                throw new IllegalArgumentException("Prefix \""+
                                                   prefix+
                                                   "\" is already declared in this scope to \""+
                                                   m_namespaces.get(lastIndexOf)+
                                                   "\""
                                                   );
            }
        }
		m_prefixes.add(prefix);
		m_namespaces.add(namespace);
	}

    /**
     * Applies the same scope check as add, but reports a duplicate by returning false instead of
     * throwing, whatever the constructor flag says.
     */
    public boolean declarePrefix(String prefix,String namespace) {
    	checkModification();
    	if (prefix==null) prefix="";
        if ("".equals(namespace)) namespace=null;
        int lastIndexOf = m_prefixes.lastIndexOf(prefix);
        if (lastIndexOf==-1 || lastIndexOf<m_contextOffsets.peek()) {
            // ok
        }
        else {
            return false;
        }
		m_prefixes.add(prefix);
		m_namespaces.add(namespace);
        return true;
    }

    /**
     * Assigned only after clear() has run in the constructors, so the built-in bindings added
     * there are not checked against it.
     */
    private final boolean rejectDuplicatePrefixes;
    
	public DefaultNamespaceContext() {
		clear();
        rejectDuplicatePrefixes = true;
	}

	public DefaultNamespaceContext(boolean allowDuplicatePrefixes) {
		clear();
        rejectDuplicatePrefixes = !allowDuplicatePrefixes;
	}
	/**
	 * Imports each map entry into the scope opened by clear(). Any prefix starting with "xml" is
	 * skipped so the built-ins are not redeclared; keys must be non-null Strings.
	 */
	public DefaultNamespaceContext(Map map) {
		clear();
		for(Iterator i = map.keySet().iterator(); i.hasNext(); ) {
			String prefix = (String) i.next();
			if (!prefix.startsWith("xml"))
				add(prefix,(String)map.get(prefix));
		}
        rejectDuplicatePrefixes = true;
	}

    /**
     * Copies the lists and both stacks so this copy can change independently of the source; the
     * read-only flag is copied as well.
     */
    public DefaultNamespaceContext(DefaultNamespaceContext namespaceContext) {
        this.m_contextOffsets = new IntStack(namespaceContext.m_contextOffsets);
        this.m_namespaces.addAll(namespaceContext.m_namespaces);
        this.m_prefixes.addAll(namespaceContext.m_prefixes);
        this.m_isReadOnly = namespaceContext.m_isReadOnly;
        this.m_cachedSnapshot = new StackLight(namespaceContext.m_cachedSnapshot); 
        rejectDuplicatePrefixes = true;
    }

    /**
     * Copies every visible prefix of ns except those starting with "xml". It then opens a new
     * scope, so later declarations may rebind the imported prefixes.
     */
    public DefaultNamespaceContext(NamespaceContext ns) {
        this();
        String prefix;
        try {
            for(Iterator i = ns.getPrefixes(); i.hasNext(); ) {
                prefix = (String) i.next();
                if (!prefix.startsWith("xml"))
                    add(prefix,ns.getNamespaceURIForPrefix(prefix));
            }
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            throw new RuntimeWrapException("defective NamespaceContext",e);
        }
        pushNamespaceContext();
    }

    /**
     * Unlike getNamespaceQuiet, maps an unbound default prefix to "" instead of null; other
     * unknown prefixes still give null.
     */
    public String getURI(String prefix) {
		if (prefix==null) throw new IllegalArgumentException("prefix is null");
		String result = getNamespaceQuiet(prefix);
        if (result==null && prefix.length()==0) return "";
        return result;
	}
    
	/**
	 * Removes only the newest binding of the prefix, which may lie in an outer scope; any earlier
	 * binding of that prefix becomes visible again.
	 */
	public void remove(String prefix) {
    	checkModification();
    	if (prefix==null) prefix="";
		int lastOffset = m_prefixes.lastIndexOf(prefix);
        if (lastOffset>=0) {
            m_prefixes.remove(lastOffset);
            m_namespaces.remove(lastOffset);
        }
	}

	/**
	 * Walks from the newest binding down, renaming each binding of oldNamespace, or deleting it
	 * when newNamespace is null. Walking backwards keeps the indices not yet visited valid after a
	 * removal.
	 */
	public void changeNamespace(String oldNamespace,String newNamespace) {
    	checkModification();
        if (oldNamespace==null) throw new RuntimeException();
		for(int i=m_namespaces.size()-1; i>=0; i--) {
            if (m_namespaces.get(i)==null) continue;
			if (m_namespaces.get(i).equals(oldNamespace)) {
                if (newNamespace!=null) m_namespaces.set(i,newNamespace);
                else {
                    m_prefixes.remove(i);
                    m_namespaces.remove(i);
                }
            }
		}
	}

    public boolean isReadOnly() {
		return m_isReadOnly;
	}
    
    public void setReadOnly(boolean isReadonly) {
		m_isReadOnly = isReadonly;
	}

	/**
	 * Drops each occurrence of a prefix except its last, so every prefix appears once at the
	 * position of its newest binding; e.g. [a, b, a] becomes [b, a].
	 */
	public Iterator getPrefixes() {
		List prefixes = new ArrayList(m_prefixes);
        for(int i=prefixes.size()-1; i>0; i--) {
            Object obj = prefixes.get(i);
            int j = prefixes.indexOf(obj);
            if (i!=j) {
                // the element at i moves down to i-1 and is checked again
                prefixes.remove(j);
            }
        }
		return prefixes.iterator();
	}
    
    private int getCurrentContextOffset() {
        return m_contextOffsets.peek();
    }

    /**
     * Yields only the prefixes declared since the last push, in declaration order.
     */
    public Iterator getLocalPrefixes() {
    	int offset = getCurrentContextOffset();
        if (offset==m_prefixes.size()) return Iterators.EMPTY;
		return m_prefixes.listIterator(offset);
	}

    /**
     * Prefers a non-empty prefix for the namespace, and throws when no visible prefix is bound to
     * it.
     */
    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
    	String prefix=getPrefixQuietNonEmpty1st(namespaceURI);
    	if(prefix==null)
    		throw new NamespaceToPrefixResolver.NamespaceNotFoundException(namespaceURI);
        return prefix;
	}
    
	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		String namespaceURI = NoNamespace.getNamespaceURIForPrefix(prefix,this);
        return namespaceURI;
	}

	/**
	 * Pops the snapshot slot first, so for a read-only context the copy is made from the
	 * already-popped stack. It then drops bindings from the end until both lists shrink to the
	 * saved offset; e.g. offset 3 with 5 bindings removes index 4, then index 3. Returns this, or
	 * the modified copy when read-only.
	 */
	public MutableNamespaceContext popNamespaceContext() {
		DefaultNamespaceContext result = this;
        m_cachedSnapshot.pop();
		if (m_isReadOnly) {
			result = new DefaultNamespaceContext(this); 
            result.setReadOnly(false);
        }
		final int offset = result.m_contextOffsets.pop();
		for(int i=result.m_prefixes.size(); i-offset > 0; i--) {
        	result.m_prefixes.remove(i-1);
			result.m_namespaces.remove(i-1);
		}
        return result;

	}

	/**
	 * Takes the same steps as popNamespaceContext without returning the context.
	 */
	public void pop() {
		DefaultNamespaceContext result = this;
        m_cachedSnapshot.pop();
		if (m_isReadOnly) {
			result = new DefaultNamespaceContext(this); 
            result.setReadOnly(false);
        }
		final int offset = result.m_contextOffsets.pop();
		for(int i=result.m_prefixes.size(); i-offset > 0; i--) {
			result.m_prefixes.remove(i-1);
			result.m_namespaces.remove(i-1);
		}
	}

	/**
	 * Records the current binding count as the new scope's offset, then gives the scope a snapshot
	 * slot. The parent's cached snapshot is reused when its innermost scope holds no bindings,
	 * since the new empty scope shows the same bindings; otherwise the slot starts null.
	 */
	public MutableNamespaceContext pushNamespaceContext() {
		DefaultNamespaceContext result = this;
		if (m_isReadOnly) {
			result = new DefaultNamespaceContext(this); 
            result.setReadOnly(false);
        }
		result.m_contextOffsets.push(m_prefixes.size());
        DefaultNamespaceContext cached = (m_cachedSnapshot.empty()) ? null : (DefaultNamespaceContext)m_cachedSnapshot.peek();
        if (cached!=null && cached.m_prefixes.size()==cached.getCurrentContextOffset()) {
            m_cachedSnapshot.push(cached);
        }
        else result.m_cachedSnapshot.push(null);
        return result;
	}

	/**
	 * Takes the same steps as pushNamespaceContext without returning the context.
	 */
	public void push() {
		DefaultNamespaceContext result = this;
		if (m_isReadOnly) {
			result = new DefaultNamespaceContext(this); 
            result.setReadOnly(false);
        }
		result.m_contextOffsets.push(m_prefixes.size());
        DefaultNamespaceContext cached = (m_cachedSnapshot.empty()) ? null : (DefaultNamespaceContext)m_cachedSnapshot.peek();
        if (cached!=null && cached.m_prefixes.size()==cached.getCurrentContextOffset()) {
            m_cachedSnapshot.push(cached);
        }
        else result.m_cachedSnapshot.push(null);
	}

	/**
	 * Unlike popNamespaceContext, throws on a read-only context instead of working on a copy, and
	 * clears the current snapshot slot first.
	 */
	public void popContext() {
		checkModification();
        popNamespaceContext();
	}

	public void pushContext() {
		checkModification();
        pushNamespaceContext();
	}
    
     /**
      * Returns the cached read-only copy for the current scope if there is one. Otherwise it
      * builds a copy and stores it in the top slot, so repeated calls with no modification in
      * between return the same object.
      */
     public NamespaceContext snapshot() {
        if (m_cachedSnapshot.peek()!=null) return (NamespaceContext)m_cachedSnapshot.peek();
        DefaultNamespaceContext current = new DefaultNamespaceContext(this);
        current.m_isReadOnly=true;
        m_cachedSnapshot.setTop(current);
        return current;    
    }

	/**
	 * Searches from the newest binding, so an inner declaration shadows an outer one. An unknown
	 * prefix, a null stored namespace and an empty stored namespace all yield null.
	 */
	protected String getNamespaceQuiet(String prefix) {
		String namespace = null;
        int lastOffset = m_prefixes.lastIndexOf(prefix);
        if (lastOffset==-1) return null;
        namespace=(String)m_namespaces.get(lastOffset);
		if ("".equals(namespace)) namespace=null;
		return namespace;
	}

	/**
	 * Finds the newest binding of the namespace whose prefix is not shadowed by a later binding,
	 * narrowing the search to earlier entries on each pass. E.g. with p bound to A and later
	 * rebound to B, looking up A skips the shadowed p and returns null. A null namespace gives ""
	 * only when the default prefix is unbound.
	 */
	protected String getPrefixQuiet(String namespace) {
    	if (namespace==null) {
            if (getNamespaceQuiet("") == null) return "";
            return null;
        }
        List subList=m_namespaces;
        while (true) {
            int lastOffset = subList.lastIndexOf(namespace);
            if (lastOffset < 0) return null;
            String prefix=(String) m_prefixes.get(lastOffset);
            if (m_prefixes.lastIndexOf(prefix)==lastOffset) return prefix;
            subList=subList.subList(0,lastOffset);
        }
	}

	// searches from the most recent declaration; a non-empty prefix is preferred,
    // the empty prefix is returned only if no other prefix is bound to the namespace
	protected String getPrefixQuietNonEmpty1st(String namespace) {
        if (namespace==null) {
            if (getNamespaceQuiet("") == null) return "";
            return null;
        }
        // Holds an unshadowed empty prefix found along the way; it is returned only if the search
        // ends without finding a non-empty one.
        String ret = null;
        List subList=m_namespaces;
        while (true) {
            int lastOffset = subList.lastIndexOf(namespace);
            if (lastOffset < 0) return ret;
            String prefix=(String) m_prefixes.get(lastOffset);
            if (m_prefixes.lastIndexOf(prefix)==lastOffset) {
                ret = prefix;
                if (ret.length() != 0) return ret;
            }
            subList=subList.subList(0,lastOffset);
        }
	}

    /**
     * Called first by add, declarePrefix, remove, changeNamespace, reset, pushContext and
     * popContext. It rejects changes to a read-only context with IllegalArgumentException and
     * drops the current scope's cached snapshot, which would no longer match.
     */
    protected void checkModification() {
    	if (m_isReadOnly) throw new IllegalArgumentException("no modification allowed");
        if (!m_cachedSnapshot.empty()) m_cachedSnapshot.setTop(null);
    }

	/**
	 * Lists each visible prefix with its namespace, numbered from 1,
	 * one per line, enclosed in "[(" and ")]".
	 */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[(");
        Iterator prefixes = getPrefixes();
        if (prefixes.hasNext()) {
            int i = 1;
            while (true) {
                String prefix = (String) prefixes.next();
                // Looked up per prefix, so an unbound default prefix prints its namespace as null.
                String namespace = getNamespaceQuiet(prefix);
                buffer.append(i++ + "\'" + prefix + "\'->\'" + namespace + "\'");
                if (prefixes.hasNext()) buffer.append(System.getProperty("line.separator"));
                else break;
            }
        }
        buffer.append(")]");
        return buffer.toString();
    }
}
