/*
 * Holds an XML element as a DOM Element and offers it as a cursor, as an emitter for rebuilding
 * it, or as output sent to another emitter. Writing is deferred: getXmlEmitter only creates a
 * pending emitter. The next getXmlCursor or emit call goes through syncElement, which moves the
 * built element into m_element. The XiNode accessors always throw UnsupportedOperationException.
 */
package com.tibco.xml.soap.impl.data;

import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.XmlFragmentEmitter;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.helpers.DomHelper;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DomXmlElement implements XmlElement{

    protected Element m_element ;
    protected XmlDomEmitter m_emitter;
    /**
     * Maps prefixes to URIs. Each new emitter is told these prefixes are already declared; when
     * null, nothing is registered.
     */
    protected Map m_declaredNamespaceMap ;

    /*
     * @see XmlElement#getXmlCursor()
     */
    public XmlCursor getXmlCursor(){
        syncElement(); // if there's an emitter, then get the element from it
        // create cursor from current element
        return new XmlCursor4DOM(m_element) ;
    }

    /*
     * @see XmlElement#getXmlEmitter()
     */
    public XmlFragmentEmitter getXmlEmitter(){
        // it may be better to reuse an existing emitter
        m_emitter = new XmlDomEmitter() ;
        // Each call replaces any pending emitter, so content written to an earlier emitter that
        // was never synced is discarded.
        m_emitter.declareExistingRoot() ; // perhaps re-use existing emitter
        if( m_declaredNamespaceMap != null){
            for (Iterator iT = m_declaredNamespaceMap.keySet().iterator();
                 iT.hasNext();){
                String prefix = (String)iT.next();
                String namespaceURI = (String)m_declaredNamespaceMap.get(prefix) ;
                m_emitter.declareExistingPrefix( prefix, namespaceURI) ;
            }
        }
        return m_emitter ;
    }

    /*
     * @see XmlElement#emit(XmlEmitter)
     */
    public void emit( XmlEmitter emitter ){
        syncElement();
        DomHelper.writeElement( m_element, emitter);
    }

    // Takes the element built by the pending emitter, if any; not thread-safe
    private void syncElement() {
        if( m_emitter != null) {
            // A non-null fragment element wraps the content, so its first Element child is taken
            // and text or comment nodes are skipped; with no such child, m_element becomes null.
            // Otherwise the document's root element is used.
            m_element = m_emitter.getFragmentElement() ;
            if (m_element == null) {
                m_element = m_emitter.getDocument().getDocumentElement();
            } else {
                Node child = m_element.getFirstChild();
                while (child != null && !(child instanceof Element))
                    child = child.getNextSibling() ;
                m_element = (Element)child;
            }
            // Clearing the emitter makes the sync happen once, so later reads keep the extracted
            // element.
            m_emitter = null ;
        }
    }

    public Element getDomElement(){
        return m_element;
    }

    public void setDomElement(Element element){
        m_element = element;
    }

    public XiNode getFragment(){
        throw new UnsupportedOperationException("DOM implementation doesn't support XiNode accessors.");
    }

    public XiNode getElement(){
        throw new UnsupportedOperationException("DOM implementation doesn't support XiNode accessors.");
    }

    public void setElement(XiNode element){
        throw new UnsupportedOperationException("DOM implementation doesn't support XiNode accessors.");
    }

    public DomXmlElement() {
        super();
    }

    public DomXmlElement( Map declaredNamespaceMap ) {
        super();
        m_declaredNamespaceMap = declaredNamespaceMap ;
    }

    public DomXmlElement(Element element) {
        super();
        m_element = element;
    }

}
