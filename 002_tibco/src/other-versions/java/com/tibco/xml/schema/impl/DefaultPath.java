/*
 * Parses and holds the restricted XPath form used by identity constraints. parse splits the text
 * on '|' into a chain of terms linked through m_nextTerm. Each term keeps its steps as two
 * parallel lists of namespace and local name, plus flags for a leading ".//", a lone "." and a
 * final "@" attribute step. A missing namespace is stored as the "##null" marker and turned back
 * into null when read.
 */
package com.tibco.xml.schema.impl;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class DefaultPath implements SmIdentityConstraint.Path {
	
	/**
	 * Marker stored for steps without a namespace; getStepNamespace compares against this exact
	 * instance.
	 */
	protected final static String NULL_NAMESPACE = "##null";
	
	/**
	 * Parallel to m_names: index i of both lists describes step i.
	 */
	protected List m_namespaces = new ArrayList();
	protected List m_names = new ArrayList();
	
	protected boolean m_isAttr;
	protected boolean m_relocatable;
	protected boolean m_isContextItem;
	
	/**
	 * Next '|' alternative, or null for the last one.
	 */
	protected DefaultPath m_nextTerm;
	
	public DefaultPath() {
		super();
	}
	
	public void addStep(String pNs, String pName) {
		String name = pName;
		String namespace = pNs;
		
		// Null and empty namespaces both become the marker, so the two cannot be told apart
		// afterwards.
		if (namespace == null || namespace.length() == 0) {
			namespace = NULL_NAMESPACE;
		}
		if ("*".equals(name)) {
			name = "*";
		}
		if ("*".equals(namespace)) {
			namespace = "*";
		}
		m_namespaces.add(namespace);
		m_names.add(name);
	}

	public void setRelocatable(boolean pRel) {
		m_relocatable = pRel;
	}

	public void setIsContextItem(boolean pValue) {
		m_isContextItem = pValue;
	}
	
	public void setAttribute(boolean pValue) {
		m_isAttr = pValue;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmIdentityConstraint.Path#getStepNamespace(int)
	 */
	public String getStepNamespace(int pStepIndex) {
		 String ns = (String)m_namespaces.get(pStepIndex);
		 // The reference comparison matches because addStep stores the constant itself.
		 ns = ((ns == NULL_NAMESPACE)?null:ns);
		 return ns;
	}

    /**
     * @param oldNs
     * @param newNs
     */
    public void changeNamespace(String oldNs, String newNs) {
        for( int i=0; i<m_namespaces.size(); i++) {
            if( SmSupport.equalStrings( (String)m_namespaces.get(i), oldNs)) {
                m_namespaces.set( i, newNs);
            }
        }
    }

	
	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmIdentityConstraint.Path#getStepName(int)
	 */
	public String getStepName(int pStepIndex) {
		return (String)m_names.get(pStepIndex);
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmIdentityConstraint.Path#isRelocatable()
	 */
	public boolean isRelocatable() {
		return m_relocatable;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmIdentityConstraint.Path#isAttribute()
	 */
	public boolean isAttribute() {
	    return m_isAttr;
	}
    
	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmIdentityConstraint.Path#isContextItem()
	 */
	public boolean isContextItem() {
		return m_isContextItem;
	}
    
	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmIdentityConstraint.Path#size()
	 */
	public int size() {
		return m_names.size();
	}
    
	
	/**
	 * Each '|'-separated part becomes a term; "a|b" yields the term for a, whose nextTerm is the
	 * term for b. The text must contain at least one token, because the first nextToken call is
	 * unguarded.
	 */
	public static DefaultPath parse(String pXPath, PrefixToNamespaceResolver pRes) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		StringTokenizer tk = new StringTokenizer(pXPath,"|");
		DefaultPath start = parseTerm(tk.nextToken(), pRes);
		DefaultPath last  = start;
		while (tk.hasMoreTokens()) {
			DefaultPath next =  parseTerm(tk.nextToken(), pRes);
			last.m_nextTerm = next;
			last = next;
		}
		return start;
	}

	protected static DefaultPath parseTerm(String pTerm, PrefixToNamespaceResolver pRes) throws PrefixToNamespaceResolver.PrefixNotFoundException {
	    
		DefaultPath term = new DefaultPath();
	    
		// A bare "." yields a context-item term with no steps.
		if (".".equals(pTerm)) {
			term.setIsContextItem(true);
			return term;
		}
		
		pTerm = pTerm.trim();
		// For example, ".//a:b/@c" sets relocatable and then parses "a:b/@c" into steps.
		boolean relocatable = pTerm.startsWith(".//");
	    term.setRelocatable(relocatable);
	    if (relocatable) {
	        // chop off .//
	        pTerm = pTerm.substring(3);
	    }

		StringTokenizer tk = new StringTokenizer(pTerm,"/");
		boolean lastStep = false;
		// The loop stops after an attribute step, so any steps after one such as "@c" are ignored.
		while (!lastStep && tk.hasMoreTokens()) {
			String subTerm = tk.nextToken();
			subTerm = subTerm.trim();
			String ns = null;
			String name = null;
			
			// "*" is a wildcard for both namespace and name, while a "." step adds nothing.
			if ("*".equals(subTerm)) {
			    name = "*";
			    ns = "*";
			} else if (".".equals(subTerm)) {
				continue;
			} else {
				lastStep = subTerm.length() > 0 && subTerm.charAt(0) == '@';
				if (lastStep) {
					// chop off @
					subTerm = subTerm.substring(1);
					subTerm = subTerm.trim();
				}

				String prefix = XMLStringUtilities.getNamePrefix(subTerm);
				// An unprefixed element name takes the resolver's namespace for the empty prefix,
				// but an unprefixed attribute gets none. For example, "a:b/@c" gives steps
				// (namespace of a, "b") and ("##null", "c"), with isAttribute true.
				ns = pRes.getNamespaceURIForPrefix(prefix);
				
				if (lastStep && (prefix.length() == 0)) {
				    ns = null;
				}
				
				name = XMLStringUtilities.getUnqualifiedName(subTerm);
			}
			
		    term.addStep(ns, name);
			
		}
		term.setAttribute(lastStep);
		return term;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmIdentityConstraint.Path#nextTerm()
	 */
	public SmIdentityConstraint.Path nextTerm() {
		return (SmIdentityConstraint.Path)m_nextTerm;
	}

}
