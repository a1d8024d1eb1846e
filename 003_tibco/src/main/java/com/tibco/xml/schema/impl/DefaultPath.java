package com.tibco.xml.schema.impl;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Represents some simple paths which can
 * appear in identity constraints.
 * Alternative terms (separated by '|') are chained through {@link #nextTerm()}.
 */
public class DefaultPath implements SmIdentityConstraint.Path {    

    /**
     * Sentinel stored in place of an absent namespace. getStepNamespace compares by identity, so
     * only this constant, not an equal string, reads back as null.
     */
    protected static final String NULL_NAMESPACE = "##null";
    
    /**
     * Parallel to m_names: index i in both lists describes step i.
     */
    protected List m_namespaces = new ArrayList();
    
    protected List m_names = new ArrayList();
    
    protected boolean m_isAttr;
    
    protected boolean m_relocatable;
    
    protected boolean m_isContextItem;
    
    /**
     * The alternative that followed a '|' in the parsed text. It is null on the last alternative.
     */
    protected DefaultPath m_nextTerm;
    
    public DefaultPath() {
    }

    /**
     * Add a step to the end of this term's path.
     * @param namespace the namespace of this step, or null if no namespace
     * @param name the name of this step, or '*' to mean any name
     */
    public void addStep(String namespace, String name) {
        // Both null and "" are stored as the sentinel.
        if (namespace == null || namespace.length() == 0) {
            namespace = NULL_NAMESPACE;
        }
        if ("*".equals(name)) {
            name = "*";
        }
        if("*".equals(namespace)) {
            namespace = "*";
        }
        m_namespaces.add(namespace);
        m_names.add(name);
    }

    /**
     * Set this path as relocatable.  
     * @param b true to set this path as relocatable, false to set non-relocatable
     */
    public void setRelocatable(boolean b) {
        m_relocatable = b;
    }
    
    /**
     * Set this path refers to the context item 
     * @param b indicate true if this path refers to the context item, false otherwise.
     * When it's set to true, the path should be simply "."
     */
    public void setIsContextItem(boolean b) {
        m_isContextItem = b;
    }

    /**
     * Set this path as an attribute in its last step.
     * @param b true to set this path as an attribute, false to set as element
     */
    public void setAttribute(boolean b) {
        m_isAttr = b;
    }

    /**
     * Return the namespace of a step in this path.
     * @param stepIndex the step index, from 0 to (size()-1)
     * @return the namespace of the given step
     */
    @Override
    public String getStepNamespace(int stepIndex) {
        String ns = (String)m_namespaces.get(stepIndex);
        // Identity comparison, so only the sentinel stored by addStep maps back to null.
        if (ns == NULL_NAMESPACE) {
            ns = null;
        }
        return ns;
    }

    /**
     * A step without a namespace holds NULL_NAMESPACE, not null, when it is compared with oldNS.
     * newNS is stored as given, with no mapping to the sentinel.
     */
    public void changeNamespace(String oldNS, String newNS){
        for(int i=0; i< m_namespaces.size(); i++){
            if(SmSupport.equalStrings((String)m_namespaces.get(i), oldNS)){
                m_namespaces.set(i, newNS);
            }
        }

    }
    
    /**
     * Return the name of a step in this path.
     * @param stepIndex the step index, from 0 to (size()-1)
     * @return the name of the given step
     */
    @Override
    public String getStepName(int stepIndex) {
        return (String)m_names.get(stepIndex);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRelocatable() {
        return m_relocatable;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAttribute() {
        return m_isAttr;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isContextItem() {
        return m_isContextItem;
    }
        
    /**
     * {@inheritDoc}
     */
    @Override
    public int size() {
        return m_names.size();
    }
    
    /**
     * Create a simple path from a string.  Alternative terms are separated
     * by '|'; each term is parsed by {@link #parseTerm(String, PrefixToNamespaceResolver)}.
     * 
     * @param pathDesc the textual path
     * @param prefixResolver resolver to resolve prefixes to namespace URIs
     * @return constructed simple path object
     * @throws com.tibco.xml.data.primitive.PrefixToNamespaceResolver.PrefixNotFoundException If a prefix was found unknown in <code>prefixResolver</code>.
     */
    public static DefaultPath parse(String pathDesc, PrefixToNamespaceResolver prefixResolver)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // An empty string or a bare "|" yields no token, and nextToken() throws
        // NoSuchElementException. For example, "a|b" returns term a, whose nextTerm() is b.
        StringTokenizer st = new StringTokenizer(pathDesc, "|");
        DefaultPath path = parseTerm(st.nextToken(), prefixResolver);
        DefaultPath lastPath = path;
        while(st.hasMoreTokens()) {
            DefaultPath nextPath = parseTerm(st.nextToken(), prefixResolver);
            lastPath.m_nextTerm = nextPath;
            lastPath = nextPath;
        }
        return path;
    }
    
    /**
     * Create a single simple path from a string which should not represent alternatives.
     * A leading './/' marks the path as relocatable; a step starting with '@'
     * is an attribute and ends the path.
     * Parsing of path alternatives is handled in {@link #parse(String, PrefixToNamespaceResolver)}.
     * 
     * @param pathDesc the textual path
     * @param prefixResolver resolver to resolve prefixes to namespace URIs
     * @return constructed simple path object
     * @throws com.tibco.xml.data.primitive.PrefixToNamespaceResolver.PrefixNotFoundException If a prefix was found unknown in <code>prefixResolver</code>.
     */
    protected static DefaultPath parseTerm(String pathDesc, PrefixToNamespaceResolver prefixResolver)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        DefaultPath path = new DefaultPath();
        // Only the exact text "." is the context item. It has no steps and is not relocatable.
        if (".".equals(pathDesc)) {
            path.setIsContextItem(true);
            return path;
        }
        pathDesc = pathDesc.trim();
        boolean relocPath = pathDesc.startsWith(".//");
        path.setRelocatable(relocPath);
        if (relocPath) {
            // Drops the three characters of ".//", so ".//a/b" parses as steps a and b.
            pathDesc = pathDesc.substring(3);
        }
        StringTokenizer st = new StringTokenizer(pathDesc, "/");
        boolean attr = false;
        // The loop ends after an attribute step, so any steps after "@x" are ignored.
        while(!attr && st.hasMoreTokens()) {
            // StringTokenizer skips empty tokens, so "a//b" parses like "a/b".
            String part = st.nextToken().trim();
            
            String name, ns;
            if ("*".equals(part)) {
                ns = name = "*";
            }
            else if (".".equals(part)) {
                // we ignore this step; it appears if user entered a path like
                // ./abc or some such
                continue;
            }
            else {
                // A leading '@' marks an attribute. The length check keeps an empty token away
                // from charAt.
                attr = part.length()>0 && part.charAt(0) == '@';
                if (attr) {
                    part = part.substring(1).trim();
                }
                
                String prefix = XMLStringUtilities.getNamePrefix(part);
                // An unknown prefix throws PrefixNotFoundException. An unprefixed element takes
                // whatever namespace the resolver gives the empty prefix.
                ns = prefixResolver.getNamespaceURIForPrefix(prefix);
                if (attr && prefix.length() == 0) {
                    ns = null;  // unprefixed attributes have no namespace
                }
                name = XMLStringUtilities.getUnqualifiedName(part); 
            }
            
            path.addStep(ns, name); 
        }
        // Only the last step can be an attribute, because the loop stops on it.
        path.setAttribute(attr);
        return path;
    }
    
    @Override
    public SmIdentityConstraint.Path nextTerm() {
        return m_nextTerm;
    }
    
} // end of class DefaultPath
