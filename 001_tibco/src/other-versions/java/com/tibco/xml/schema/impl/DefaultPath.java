/*
 * Holds a parsed identity-constraint path as a sequence of namespace and local-name steps kept in
 * two parallel lists. It also has flags for a leading ".//" and a final attribute step, and a link
 * to the next alternative. parse splits the text on '|' and chains one term per alternative
 * through m_nextTerm, which nextTerm returns. parseTerm turns each alternative into steps,
 * resolving prefixes through the supplied resolver. An absent namespace is stored as a marker
 * string and turned back into null by getStepNamespace.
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
     * Marker stored in m_namespaces in place of a null or empty namespace.
     */
    protected static final String NULL_NAMESPACE = "##null";

    /**
     * Parallel to m_names: index i in both lists describes step i, so every step must be added to
     * both lists together.
     */
    protected List m_namespaces = new ArrayList();
    
    protected List m_names = new ArrayList();
    
    protected boolean m_isAttr;
    
    protected boolean m_relocatable;
    
    /**
     * The next '|' alternative, or null for the last one.
     */
    protected DefaultPath m_nextTerm;
    
    public void addStep(String namespace, String name) {
        // Null and empty namespaces both become the marker, so both read back as null.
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
    
    public void setRelocatable(boolean isRelocatable) {
        m_relocatable = isRelocatable;
    }
    
    public void setAttribute(boolean isAttr) {
        m_isAttr = isAttr;
    }

    public String getStepNamespace(int stepIx) {
        String namespace = (String) m_namespaces.get(stepIx);  
        // Identity comparison works here because addStep stores the constant object itself.
        if (namespace == NULL_NAMESPACE) {
            namespace = null;
        }
        return namespace;
    }
    
    public void changeNamespace(String prefix, String replaceWith) {
        // Replaces every step namespace equal to the first argument; marker entries are compared
        // exactly as stored.
        for (int i = 0; i < m_namespaces.size(); i++) {
           if (SmSupport.equalStrings((String)m_namespaces.get(i), prefix)) {
               m_namespaces.set(i, replaceWith);
           }
        }

    }

    public String getStepName(int stepIx) {
        return (String) m_names.get(stepIx);
    }

    public boolean isRelocatable() {
        return m_relocatable;
    }

    public boolean isAttribute() {
        return m_isAttr;
    }

    public int size() {
        // Step count; it matches the namespace count because addStep grows both lists.
        return m_names.size();
    }
    
    /**
     * 
     * @param path a path humanly comprehensible string
     * @param prefixResolver the resolver to get namespaces from a prefix
     * @return a Path instance representing the path
     * @throws PrefixToNamespaceResolver.PrefixNotFoundException
     * @throws RuntimeException if the path is malformed
     */
    public static DefaultPath parse(String path, PrefixToNamespaceResolver prefixResolver)
      throws PrefixToNamespaceResolver.PrefixNotFoundException {
        DefaultPath result = null;
        DefaultPath lastPath = null;
        // An empty string, or one made only of '|', yields no token, and nextToken then throws
        // NoSuchElementException.
        StringTokenizer sTok = new StringTokenizer(path, "|");
        // parse the first path
        lastPath = result = parseTerm(sTok.nextToken(), prefixResolver);
        // parse other paths if any
        while (sTok.hasMoreTokens()) {
            DefaultPath nextPath = parseTerm(sTok.nextToken(), prefixResolver);
            lastPath.m_nextTerm = nextPath;
            lastPath = nextPath;
        }
        return result;
    }
    

    
    /*
     * Terms may not be valid XPaths, they are mostly subsets like
     * <code><pre>
     *     Path := './/' Qname PathTail
     *     Path := '*' PathTail
     *     Path := '@'? Qname PathTail
     *     PathTail := (('/' Qname)|('/@' Qname))*
     *     Qname := NcName | (NcName ':' NcName) | ('*:' NcName) | '*'
     * </pre></code>
     *
     */
    protected static DefaultPath parseTerm(String path,
        PrefixToNamespaceResolver prefixResolver) 
        throws PrefixToNamespaceResolver.PrefixNotFoundException {
        
        DefaultPath result = new DefaultPath();
        // For ".//a" the path is marked relocatable, and the three leading characters are removed
        // before splitting into steps.
        boolean relocatable = path.startsWith(".//");
        result.setRelocatable(relocatable);
        if (relocatable) {
            path = path.substring(3);
        }
        StringTokenizer sTok = new StringTokenizer(path, "/");
        boolean isAttribute = false;
        // The loop ends after an attribute step, so any steps after "@x" are not added.
        while (!isAttribute && sTok.hasMoreTokens()) {
            String step = sTok.nextToken().trim();
            String name;
            String uri;
            if ("*".equals(step)) {
                name = "*";
                uri = "*";
            } else if (".".equals(step)) {
                // "." steps add nothing to the path.
                continue;
            } else {
                isAttribute = step.length() > 0 && step.charAt(0) == '@';
                if (isAttribute)
                {
                    step = step.substring(1).trim();
                }                    
                String prefix = XMLStringUtilities.getNamePrefix(step);
                uri = prefixResolver.getNamespaceURIForPrefix(prefix);
                // An unprefixed attribute is in no namespace, whereas an unprefixed element takes
                // whatever the resolver returns for the empty prefix.
                if (isAttribute && prefix.length() == 0)
                {
                    uri = null;
                }
                name = XMLStringUtilities.getUnqualifiedName(step);
            }
            // Example: "a:b/@c" with prefix a bound to U gives steps (U, b) and (marker, c), with
            // the attribute flag set.
            result.addStep(uri, name);
        }
        result.setAttribute(isAttribute);
        return result;
    }

    public SmIdentityConstraint.Path nextTerm() {
        return m_nextTerm;
    }
}
