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

/**
 * Reference implementation of the XmlElement interface using DOM
 *
 */
public class DomXmlElement implements XmlElement {

    /**
     * While an emitter is pending, this may still hold the previous element. It becomes current
     * only after resolveEmitterElement.
     */
    protected Element m_element;
    protected XmlDomEmitter m_emitter;
    protected Map m_declaredNamespaceMap;

    public DomXmlElement() {
    }

    public DomXmlElement(Map declaredNamespaceMap) {
        m_declaredNamespaceMap=declaredNamespaceMap;
    }

    public DomXmlElement(Element e) {
        m_element=e;
    }


    /**
     * get an XML cursor by which the underlying element can be read.
     * this method should always succeed even when the owning SoapMessage
     * is under construction. However, accessing a partially constructed message
     * will typically yield unexpected and non-portable results.
     */
    public XmlCursor getXmlCursor() {
        resolveEmitterElement();
        return new XmlCursor4DOM(m_element);
    }

    /**
     * @return a new emitter to add element content to this XmlElement, with the
     * declared namespaces already registered.
     */
    public XmlFragmentEmitter getXmlEmitter() {
        // Each call starts a new emitter and discards any pending one. Its output is picked up
        // lazily by getXmlCursor or emit.
        m_emitter=new XmlDomEmitter();
        m_emitter.declareExistingRoot();
        // Prefixes from the constructor map are registered as already declared, so emitted content
        // can use them without redeclaring.
        if (m_declaredNamespaceMap != null) {
            Iterator it = m_declaredNamespaceMap.keySet().iterator();
            while(it.hasNext()) {
                String prefix = (String)it.next();
                String ns = (String)m_declaredNamespaceMap.get(prefix);
                m_emitter.declareExistingPrefix(prefix,ns);
            }
        }
        return m_emitter;
    }

    public void emit(XmlEmitter emitter) {
        resolveEmitterElement();
        DomHelper.writeElement(m_element, emitter);
    }


    /**
     * Moves the emitter's result into m_element once, then drops the emitter so that later calls
     * reuse the element. With a fragment, the first Element child is taken and text or comment
     * nodes are skipped; this is null if there is no element child. Without a fragment, the
     * document element is taken.
     */
    private void resolveEmitterElement() {
        if (m_emitter!=null) {
            m_element=m_emitter.getFragmentElement();
            if (m_element==null) { // no base fragment instance
                m_element=m_emitter.getDocument().getDocumentElement();
            } else {
                // find first element child
                Node result=m_element.getFirstChild();
                while (result!=null && !(result instanceof Element)) {
                    result=result.getNextSibling();
                }
                m_element=(Element) result;
            }
            m_emitter=null;
        }
    }


    /**
     * Does not resolve a pending emitter. It returns the previous element until getXmlCursor or
     * emit has been called.
     */
    public Element getDomElement() {
        return m_element;
    }

    public void setDomElement(Element e) {
        m_element=e;
    }

    public XiNode getFragment() {
        throw new UnsupportedOperationException("DOM implementation doesn't support XiNode accessors.");
    }

    public XiNode getElement() {
        throw new UnsupportedOperationException ("DOM implementation doesn't support XiNode accessors.");
    }

    public void setElement(XiNode newElement) {
        throw new UnsupportedOperationException ("DOM implementation doesn't support XiNode accessors.");
    }

}
