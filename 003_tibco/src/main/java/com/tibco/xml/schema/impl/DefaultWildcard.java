/*
 * Holds a schema wildcard's allowed and prohibited namespace lists plus a process-contents value,
 * and renders them as an XSD namespace attribute value or as a debug string. Both lists are
 * created lazily on the first add, so an untouched list and an empty iterator look the same to
 * readers, and a null entry stands for no namespace. assumeNamespace replaces the literal
 * "##targetNamespace" token with a concrete URI in both lists, and shallowClone copies the lists
 * so a clone can be rewritten independently. toStringXSD reads the owning schema's namespace, so
 * getSchema must return a schema before it is called.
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
     * Namespaces the wildcard accepts, kept in insertion order without duplicates; stays null
     * until the first addAllowedNamespace.
     */
    protected List       m_allowedNamespaces;
    /**
     * Namespaces the wildcard rejects, with the same lazy creation and duplicate rule; toStringXSD
     * and toString only ever read its first entry.
     */
    protected List       m_prohibitedNamespaces;
    /**
     * Stored and returned as given; no range is checked here.
     */
    protected int        m_processContents;

    public int getComponentType() {
        return 7;
    }

    public Iterator getAllowedNamespaces() {
        // Falls back to the shared empty iterator when nothing was added, so callers never need a
        // null check.
        return (m_allowedNamespaces == null) ? Iterators.EMPTY : m_allowedNamespaces.iterator();
    }

    /**
     * Call this to say this wildcard accepts the specified namespace.
     *
     * @param ns the name of the namespace, null means no namespace.
     */
    public void addAllowedNamespace(String ns) {
        if (m_allowedNamespaces == null) {
            m_allowedNamespaces = new ArrayList(1);
        }
       // ArrayList.contains compares with equals and accepts null, so repeated adds keep one copy,
       // null included; adding "a", "b", "a" leaves ["a", "b"].
       if (!m_allowedNamespaces.contains(ns)) {
    	    m_allowedNamespaces.add(ns);
       }
    }

    public Iterator getProhibitedNamespaces() {
        return (m_prohibitedNamespaces == null) ? Iterators.EMPTY : m_prohibitedNamespaces.iterator();
    }

    /**
     * Call this to say this wildcard does not accept the specified namespace.
     *
     * <p>Note: "null" denotes ##local.
     *
     * @param ns the name of the namespace to prohibit.
     */
    public void addProhibitedNamespace(String ns) {
        if (m_prohibitedNamespaces == null) {
            m_prohibitedNamespaces = new ArrayList(1);
        }
       // Same duplicate rule as the allowed list, including for a null entry.
       if (!m_prohibitedNamespaces.contains(ns)) {
    	    m_prohibitedNamespaces.add(ns);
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



    public MutableComponent shallowClone() {
        DefaultWildcard clone = (DefaultWildcard) super.shallowClone();
        // The clone gets its own copies of the lists, so an add or an assumeNamespace on either one
        // leaves the other alone.
        clone.m_allowedNamespaces = m_allowedNamespaces == null ? null : new ArrayList(m_allowedNamespaces);
        clone.m_prohibitedNamespaces = m_prohibitedNamespaces == null ? null : new ArrayList(m_prohibitedNamespaces);
        clone.m_processContents = m_processContents;
        return clone;
    }

    public void assumeNamespace(String ns) {
        // Both lists are rewritten in place; a list that was never created is skipped by the
        // helper.
        replaceTargetNamespaceToken(ns, m_allowedNamespaces);
        replaceTargetNamespaceToken(ns, m_prohibitedNamespaces);
    }


    private static void replaceTargetNamespaceToken(String ns, List names) {
        if (names != null) {
            // Only the first occurrence is replaced, and the add methods keep at most one. Passing
            // null turns the token into a no-namespace entry.
            int i = names.indexOf("##targetNamespace");
            if (i != -1) {
                names.set(i, ns);
            }
        }
    }

    /**
     * Returns the XSD representation of the wildcard's namespace attribute.
     */
    public String toStringXSD() {
        // The schema's namespace decides which prohibited entry is accepted and which allowed
        // entry is printed as "##targetNamespace".
        String targetNamespace = getSchema().getNamespace();
        final StringBuffer ns = new StringBuffer();

        Iterator prohibitednss = getProhibitedNamespaces();
        // Prohibited entries take precedence: only the first is checked, it must equal the schema
        // namespace under SmSupport.equalStrings, and then the result is "##other" with allowed
        // entries ignored; any other value throws RuntimeException.
        if (prohibitednss.hasNext()) {
            String other = (String) prohibitednss.next();
            if (SmSupport.equalStrings(other, targetNamespace)) {
                ns.append("##other");
            } else {
                throw new RuntimeException("Wildcard's prohibited ns \"" + other + "\" doesn't match schema's ns \"" + targetNamespace + '"');
            }


        } else {

            boolean first = true;
            // Allowed entries are joined with single spaces. For schema namespace "urn:a" and
            // allowed [null, "urn:a", "urn:b"] the loop yields "##local ##targetNamespace urn:b".
            for (Iterator allowedNames = getAllowedNamespaces(); allowedNames.hasNext();) {
                if (!first) ns.append(' ');
                else first = false;

                String nsuri = (String) allowedNames.next();

                if (nsuri == null) {
                    nsuri = "##local";
                } else {
                    if (SmSupport.equalStrings(nsuri, targetNamespace)) {
                        nsuri = "##targetNamespace";
                    }
                }
                ns.append(nsuri);
            }
        }

        //nothing allowed or prohibited means anything goes
        if (ns.length()==0) {
            // The prohibited branch always appends or throws, so an empty buffer here can only
            // come from an empty allowed list.
            ns.append("##any");
        }

        return ns.toString();

    }

    public String toString() {
        boolean first;
        String nsuri;

        // Unlike toStringXSD, allowed entries win over prohibited ones, each is quoted and
        // comma-separated, and no target-namespace substitution is made; allowed [null, "urn:b"]
        // prints Any("##local", "urn:b").
        Iterator allowedNames = getAllowedNamespaces();
        if (allowedNames.hasNext()) {
            StringBuffer ns = new StringBuffer("Any(");
            first = true;
            do {
                if (!first) {
                    ns.append(", \"");
                } else {
                    first = false;
                    ns.append('"');
                }
                nsuri = (String) allowedNames.next();
                if (nsuri==null) {
                    nsuri = "##local";
                }

                ns.append(nsuri);
                ns.append('"');
            } while (allowedNames.hasNext());
            ns.append(')');
            return ns.toString();
        } else {
            Iterator prohibitednss = getProhibitedNamespaces();
            if (prohibitednss.hasNext()) {
                String other = (String)prohibitednss.next();
                // A null prohibited namespace prints as an empty quoted string, giving
                // Any(##other: "").
                if (other==null) other="";
                return "Any(##other: \""+other+"\")";
            } else {
                return "Any(##any)";
            }
        }
    }

}
