package com.tibco.xml.data.helpers;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.XMLStreamHandler;
import com.tibco.xml.util.SXE;

import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * 
 * This class provides a writer capable of writing XMLStream to a java.io.Writer
 * 
 *
 */

public class XMLStreamWriter implements XMLStreamHandler {
    
    protected SXE m_emitter;
    /**
     * One map per element opened in startElement, mapping prefix to namespace. The last entry is
     * the innermost scope.
     */
    protected List m_namespaceStack = new ArrayList();
    /**
     * Counter for generated prefixes ("ns1", "ns2", ...). It is never reset, so numbering
     * continues across documents.
     */
    protected int m_prefixIndex = 1;
      
    /**
     * A constructor that auto formats.
     * @param w - java.io.Writer instance to write output to.
     * @see com.tibco.xml.util.SXE
     */
    public XMLStreamWriter(Writer w) {
        this(w,true);
    }
    
    /**
     * A constructor that allows you to set the auto format flag. 
     * @param w - java.io.Writer instance to write output to.
     * @param autoFormat - boolean to set auto format on or off
     * @see com.tibco.xml.util.SXE
     */
    public XMLStreamWriter(Writer w, boolean autoFormat) {
        m_emitter = new SXE(w);
        m_emitter.setAutoFormat(autoFormat);
    }
    
    public void attribute(XMLStreamCursor cursor, String value) throws SAXException {
        // declare is true, so if no prefix for the attribute's namespace is found, an xmlns
        // attribute is written before this attribute.
        String name = XMLStringUtilities.makeQualifiedName(getNamespacePrefix(cursor,true), cursor.getName());
        m_emitter.writeAttr(name, value);
    }

    public void endDocument(String rn) throws SAXException {
        m_emitter.flush();
    }

    public void endElement(XMLStreamCursor cursor) throws SAXException {        
        String name = XMLStringUtilities.makeQualifiedName(getNamespacePrefix(cursor,true), cursor.getName());
        m_emitter.flush(name);
        m_namespaceStack.remove(m_namespaceStack.size() - 1);
    }

    public void startDocument(String rn) throws SAXException {
        m_emitter.writeHeader("1.0");

    }

    /**
     * The scope map must be pushed first so that declarations made for this element are recorded
     * in its own scope. The name is built with declare=false because the element has to be open
     * before any xmlns attribute can be written. The second call, with declare=true, writes that
     * declaration.
     */
    public void startElement(XMLStreamCursor cursor) throws SAXException {
        //open new map 
        m_namespaceStack.add( new HashMap() );
        // open element
        String name = XMLStringUtilities.makeQualifiedName(getNamespacePrefix(cursor,false), cursor.getName());
        m_emitter.writeElem(name,-1);
        // declare the element's namespace if needed
        getNamespacePrefix(cursor,true);
    }

    public void text(XMLStreamCursor cursor, String value) throws SAXException {
        m_emitter.writeText(value);
    }
    
    // --------------------------------------------- namespace management 
    
    protected String getNamespacePrefix(XMLStreamCursor cursor,boolean declare) throws SAXException
    {
        String ns = cursor.getNamespace();
        String prefix = null;
        // A null namespace always yields the empty prefix. If a default namespace is in scope, an
        // element writes xmlns="" to undeclare it. Recording "" stops later calls in this scope
        // from writing it again, because getNamespaceForPrefix reports "" as null.
        if ( ns == null ){
            prefix = "";
            //add empty string to stack so subsequent calls to this method will not result in the creation of
            //a new blank prefix
            if ( !cursor.isAttribute() && getNamespaceForPrefix(prefix)!=null && declare) {
                addNamespaceDeclaration( prefix,"" );
            }
        } else {
            prefix = getPrefixForNamespace(ns,!cursor.isAttribute());
            if ( prefix == null ) {
                // no prefix found for given namespace - declare a new one                
                
                //see if we have a prefix on the source node
                String sourcePrefix = cursor.getPrefix();
                // A prefix carried by the source node is used as is, but an attribute cannot take
                // the empty prefix. Otherwise a new one is generated, e.g. "ns1" and then "ns2".
                if (sourcePrefix==null || (sourcePrefix.length()==0 && cursor.isAttribute())) {
                    // source does not have a prefix - add a new one
                    prefix = "ns" + m_prefixIndex;
                    if (declare) {
                        m_prefixIndex++;
                    }
                } else {
                    // source has a prefix - use that no matter what
                    prefix = sourcePrefix;
                }
                // Without declare, the prefix is returned but not recorded, so a later lookup will
                // not find it.
                if (declare) {
                    addNamespaceDeclaration( prefix,ns );
                }
            }
        }
        return prefix;
    }
    
    /**
     * Must run while a start tag is open and after startElement has pushed a scope. With an empty
     * stack, get(-1) throws.
     */
    protected void addNamespaceDeclaration(String prefix, String ns) throws SAXException {        
        String name = XMLStringUtilities.xmlns(prefix);        
        m_emitter.writeAttr(name,ns);
        ( ( Map ) m_namespaceStack.get( m_namespaceStack.size()-1 ) ).put( prefix, ns );
    }
    
    protected String getPrefixForNamespace( String ns, boolean notEmpty )
    {
        String prefix = null;
        // Searches the innermost scope first, so nearer declarations win.
        for ( int i = m_namespaceStack.size()-1 ; i >= 0 ; i-- ) {
            Map current = ( Map ) m_namespaceStack.get(i);
            prefix = getPrefixForNamespace( current,ns,notEmpty );
            if ( prefix != null ) break;
        }
        return prefix;
    }
    
    /**
     * If several prefixes map to ns, HashMap order decides which one is returned. When notEmpty is
     * false, entries whose prefix is "" are skipped.
     */
    protected String getPrefixForNamespace( Map current, String ns, boolean notEmpty ) {
        String prefix = null;
        if ( current.values().contains( ns ) ) {
            for ( Iterator i = current.keySet().iterator() ; i.hasNext(); ) {
                String pre = ( String ) i.next();
                String ns2 = ( String ) current.get( pre );
                if ( ns.equals( ns2 ) ) {
                    if ( notEmpty || !pre.equals( "" ) ) {
	                   prefix = pre;
	                   break;
                    }
                }
            }
        }        
        return prefix;
    }
    
    protected String getNamespaceForPrefix( String prefix )
    {
        String ns = null;
        // An entry mapped to "" ends the search and returns null, which hides any outer
        // declaration of the same prefix.
        search: for ( int i = m_namespaceStack.size() -1  ; i >= 0 ; i-- ) {
            Map current = ( Map ) m_namespaceStack.get(i);
            ns = ( String ) current.get( prefix );
            if ( ns == null ) continue search;
            if ( ns.equals( "" ) ) ns = null;
            break search;
        }
        return ns;
    }
}
