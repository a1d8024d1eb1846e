/*
 * Holds a schema wildcard as optional lists of allowed and prohibited namespace strings plus a
 * processContents code, built up by add and set calls and read back through iterators. Each list
 * is created lazily, so null means nothing was ever added, and the getters then return an empty
 * iterator. assumeNamespace swaps the ##targetNamespace placeholder for a concrete URI. Two
 * formatters render the state: one as XSD namespace text and one as a readable string.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableWildcard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An implementation of a wildcard component.
 * 
 */
public class DefaultWildcard extends DefaultComponent implements MutableWildcard {
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponent#getComponentType()
	 */
	public int getComponentType() {
		return 7;
	}

	
    /**
     * If non-null it's a List of String.
     */
    protected List m_allowedNamespaces;
    /**
     * If non-null it's a List of String.
     */
    protected List m_prohibitedNamespaces;

	protected int m_processContents;
	
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmWildcard#getAllowedNamespaces()
	 */
	public Iterator getAllowedNamespaces() {
		if (m_allowedNamespaces == null) {
			return Iterators.EMPTY;
		}
        return m_allowedNamespaces.iterator();
	}

	/**
	 * Add an allowed namespace.
	 * Allowed namespaces are public xml namespace strings. <null> is allowed.
	 * See processContents.
	 * @param namespace
	 */
	public void addAllowedNamespace(String namespace) {
		if (m_allowedNamespaces == null) {
			// The list is created on the first add with capacity 1. The contains check drops
			// duplicates, including a repeated null, so each namespace appears once.
			m_allowedNamespaces = new ArrayList(1);
		}
		if (!m_allowedNamespaces.contains(namespace)) {
			m_allowedNamespaces.add(namespace);
		}
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmWildcard#getProhibitedNamespaces()
	 */
	public Iterator getProhibitedNamespaces() {
		if (m_prohibitedNamespaces == null) {
			return Iterators.EMPTY;
		}
		return m_prohibitedNamespaces.iterator();
	}

	/**
	 * Add a prohibitied namespace.
	 * Prohibited namespaces are public xml namespace strings. <null> is allowed.
	 * See processContents.
	 * @param namespace
	 */
	public void addProhibitedNamespace(String namespace) {
		if (m_prohibitedNamespaces == null) {
			m_prohibitedNamespaces = new ArrayList(1);
		}
		if (!m_prohibitedNamespaces.contains(namespace)) {
			m_prohibitedNamespaces.add(namespace);
		}
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmWildcard#getProcessContents()
	 */
	public int getProcessContents() {
		return m_processContents;
	}

	/**
	 * See processContents.
	 * @param processContents
	 */
	public void setProcessContents(int processContents) {
		m_processContents = processContents;
	}

	public void accept(SmVisitor visitor) throws SmException {
		visitor.visitWildcard(this);
	}

	public MutableComponent shallowClone() {
		DefaultWildcard clone = (DefaultWildcard)super.shallowClone();
		// The lists are copied, so adding to or substituting in the clone's namespaces leaves this
		// wildcard unchanged. The strings themselves are shared.
		clone.m_allowedNamespaces = m_allowedNamespaces == null ? null : new ArrayList(m_allowedNamespaces);
		clone.m_prohibitedNamespaces = m_prohibitedNamespaces == null ? null : new ArrayList(m_prohibitedNamespaces);
		clone.m_processContents = m_processContents;
		return clone;
	}

	public void assumeNamespace(String namespace) {
        replaceTargetNamespace(namespace, m_allowedNamespaces);
        replaceTargetNamespace(namespace, m_prohibitedNamespaces);
	}
	
	private static void replaceTargetNamespace(String targetNamespace, List namespaces) {
        if (namespaces != null) {
            // indexOf replaces only the first placeholder. Lists filled through the add methods
            // hold at most one.
            int index = namespaces.indexOf("##targetNamespace");
            if (index != -1) {
                namespaces.set(index, targetNamespace);
            }
        }
	}

	public String toStringXSD() {
		String targetNamespace = this.getSchema().getNamespace();
		
		StringBuffer buf = new StringBuffer();
		
		// perform namespace substitutions, including targetNamespace
		Iterator i = getProhibitedNamespaces();
		
		// With no prohibited namespaces, the allowed ones are joined by spaces. Null becomes
		// ##local, and the schema's own namespace becomes ##targetNamespace. Example: allowed
		// [null, urn:a] with target urn:a gives "##local ##targetNamespace".
		if (!i.hasNext()) {
			i = getAllowedNamespaces();
			int count = 0;
			for ( ; i.hasNext(); count++) {				
				if (count != 0) {
					buf.append(' ');
				}
				String ns = (String)i.next();
				
				if (ns == null) {
					ns = "##local";
				} else if (SmSupport.equalStrings(ns,targetNamespace)) {
					ns = "##targetNamespace";
				}
				
				buf.append(ns);
			}
		} else {
			// Only the first prohibited namespace is read. It must equal the schema's target
			// namespace, which is written as ##other; any other value throws a RuntimeException.
			String ns = (String) i.next();
			
			if (!SmSupport.equalStrings(ns,targetNamespace)) {
				throw new RuntimeException("Wildcard's prohibited ns \"" + ns +
						"\" doesn't match schema's ns \"" + targetNamespace + "\"");
			}
			
			buf.append("##other");
		}
		
		// An empty buffer, meaning no allowed and no prohibited namespaces (or an allowed list
		// that is empty), is written as ##any.
		if (buf.length() == 0) {
			buf.append("##any");
		}
		
		return buf.toString();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		Iterator i = getAllowedNamespaces();

		// Allowed namespaces take precedence over prohibited ones. Each is quoted and
		// comma-separated, with null shown as ##local, for example Any("##local", "urn:a"). The
		// loop breaks after the last entry, so separators appear only between entries.
		if (i.hasNext()) {
			StringBuffer buf = new StringBuffer("Any(");

			for (int count = 0; ; count++) {
				if (count != 0) {
					buf.append(", \"");
				} else {
					buf.append('"');
				}

				String ns = (String)i.next();
				buf.append(ns == null ? "##local": ns);
				buf.append('"');

				if (!i.hasNext()) {
					break;
				}
			}
			buf.append(')');
			return buf.toString();
		}
		
		i = getProhibitedNamespaces();

		if (i.hasNext()) {
			// Only the first prohibited namespace is shown, with null printed as an empty string.
			String ns = (String)i.next();
			if (ns == null) {
				ns = "";
			}
			return "Any(##other: \"" + ns + "\")";
		}

		return "Any(##any)";		
	}

	
}
