/*
 * Mutable schema wildcard that reports component type 7 and holds a list of allowed namespace
 * URIs, a list of prohibited namespace URIs and a process-contents setting. Each list is created
 * on its first add and keeps out duplicates. assumeNamespace replaces the ##targetNamespace token
 * in both lists with a real URI. toStringXSD writes the wildcard back in schema
 * namespace-attribute syntax, relative to the owning schema's namespace, while toString gives a
 * short readable form.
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

public class DefaultWildcard extends DefaultComponent implements MutableWildcard {
	/**
	 * Null until the first addAllowedNamespace call; while it is null, getAllowedNamespaces
	 * returns an empty iterator.
	 */
	protected List m_allowedNamespaces;
	protected List m_prohibitedNamespaces;
	protected int m_processContents;
	
	public int getComponentType() {
        return 7;
	}
	
    public Iterator getAllowedNamespaces() {
        return m_allowedNamespaces == null ? Iterators.EMPTY : m_allowedNamespaces.iterator();
    }

    public void addAllowedNamespace(String namespace) {
        if(m_allowedNamespaces == null) {
            m_allowedNamespaces = new ArrayList(1);
        }
        // Duplicates are dropped, so adding the same URI twice leaves one entry; this also holds
        // for null entries.
        if(!m_allowedNamespaces.contains(namespace)) {
            m_allowedNamespaces.add(namespace);
        }
    }

    public Iterator getProhibitedNamespaces() {
        return m_prohibitedNamespaces == null ? Iterators.EMPTY : m_prohibitedNamespaces.iterator();
    }

    public void addProhibitedNamespace(String namespace) {
        if(m_prohibitedNamespaces == null) {
            m_prohibitedNamespaces = new ArrayList(1);
        }
        if(!m_prohibitedNamespaces.contains(namespace)) {
            m_prohibitedNamespaces.add(namespace);
        }
    }
    
	public int getProcessContents() {
		return m_processContents;
	}

	public void setProcessContents(int processContents) {
		m_processContents = processContents;
	}

	public void accept(SmVisitor visitor) throws SmException {
		visitor.visitWildcard(this);
	}
	
	/**
	 * The clone gets the same list objects, not copies, so a later add or assumeNamespace on
	 * either wildcard is seen by both.
	 */
	public MutableComponent shallowClone() {
		DefaultWildcard clone = (DefaultWildcard)super.shallowClone();
		clone.m_allowedNamespaces = m_allowedNamespaces;
		clone.m_prohibitedNamespaces = m_prohibitedNamespaces;
		clone.m_processContents = m_processContents;
		return clone;
	}

	/**
	 * Only the first ##targetNamespace entry in each list is replaced, because indexOf stops at
	 * the first match.
	 */
	public void assumeNamespace(String namespace) {
		replaceTargetNamespaceToken(namespace, m_allowedNamespaces);
		replaceTargetNamespaceToken(namespace, m_prohibitedNamespaces);
	}

	private static void replaceTargetNamespaceToken(
			String namespace,
			List list) {
		if (list != null) {
			int indexOfToken = list.indexOf("##targetNamespace");
			if (indexOfToken != -1) {
				list.set(indexOfToken,namespace);
			}
		}
	}


    /**
     * A wildcard with a prohibited entry is written as ##other. Otherwise the allowed URIs are
     * joined with spaces, with null written as ##local and the schema namespace written as
     * ##targetNamespace. For example, allowed entries [null, tns, "urn:a"] give "##local
     * ##targetNamespace urn:a", and no entries give "##any".
     */
    public String toStringXSD() {
        String tns = getSchema().getNamespace();
        StringBuffer sb = new StringBuffer();
        Iterator i = getProhibitedNamespaces();
        // Only the first prohibited entry is checked. It must equal the schema namespace, because
        // in schema syntax ##other can only exclude the target namespace; a mismatch throws.
        if(i.hasNext()) {
            String ns = (String)i.next();
            if(!SmSupport.equalStrings(ns,tns)) {
                throw new RuntimeException("Wildcard's prohibited ns \""+ns+"\" doesn't match schema's ns \""+tns+'"');
            }
            sb.append("##other");
        } else {
        	boolean isNamespaceListAppearedBefore=false;
            Iterator ii = getAllowedNamespaces();

            // Fast exit if not any namespaces.
            if(!ii.hasNext()) {
            	sb.append("##any");
            }
            else {
            	while (ii.hasNext()) {
	            	if(isNamespaceListAppearedBefore) {
	            			sb.append(' ');
	            	}
	            	else
	            		isNamespaceListAppearedBefore=true;
	                String ns = (String)ii.next();
	                if(ns==null) {
	                    ns = "##local";
	                } else if(SmSupport.equalStrings(ns,tns)) {
	                    ns = "##targetNamespace";
	                }
	                sb.append(ns);
            	}
            	
            }
        }
        if(sb.length()==0) {
            sb.append("##any");
        }
        return sb.toString();
    }

    /**
     * Allowed URIs are quoted and comma separated inside Any(...), for example Any("urn:a",
     * "##local"). With no allowed URIs, the first prohibited URI is shown as Any(##other: "...")
     * with null as empty. A wildcard with neither list gives Any(##any).
     */
    public String toString() {
        Iterator i = getAllowedNamespaces();
        if(i.hasNext()) {
            boolean first = true;
            StringBuffer sb = new StringBuffer("Any(");
            while(true) {
                if(!first) {
                    sb.append(", \"");
                } else {
                    sb.append('"');
                    first = false;
                }
                String ns = (String)i.next();
                if(ns==null) {
                    ns = "##local";
                }
                sb.append(ns).append('"');
                // The exit test comes after the append, which works because the loop is entered
                // only when the iterator already had a first element.
                if(!i.hasNext()) {
                    break;
                }
            }
            sb.append(')');
            return sb.toString();
        }
        i = getProhibitedNamespaces();
        if(i.hasNext()) {
            String ns = (String)i.next();
            if(ns==null) {
                ns = "";
            }
            return "Any(##other: \""+ns+"\")";
        }
        return "Any(##any)";
    }
}
