package com.tibco.xml.soap.impl.data;

import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.XmlFragmentEmitter;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.DefaultInstanceFactory;
import com.tibco.xml.datamodel.helpers.XiElement;
import com.tibco.xml.datamodel.helpers.XiFragment;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.soap.api.data.XmlElement;

import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * a reference implementation of the XmlElement interface using XiNode
 *
 */
public class XinXmlElement implements XmlElement{

    /**
     * Content is held as children of this fragment, and the first child is treated as the element.
     */
    protected XiNode m_fragment;

    protected XmlXinEmitter m_emitter;


    public XinXmlElement() {
        m_fragment=DefaultInstanceFactory.newInstance().createFragment();
    }

    /**
     * create a new XinXmlElement with specified namespace declarations.
     * @param declaredNamespaceMap map prefix to namespaceURI.
     */
    public XinXmlElement(Map declaredNamespaceMap) {
        // The declarations are set on the fragment itself, not on any child element.
        this();
        Iterator it = declaredNamespaceMap.keySet().iterator();
        while(it.hasNext()) {
            String prefix = (String)it.next();
            String ns = (String)declaredNamespaceMap.get(prefix);
            m_fragment.setNamespace(m_fragment.getNodeFactory().createNamespace(prefix,ns));
        }
    }

    /*
     * create a new XinXmlElement with specified fragment.
     */
    public XinXmlElement(XiNode node) {
        this();
        XmlNodeKind kind=node.getNodeKind();
        // A fragment is used as given and the one from this() is dropped. A document goes through
        // copyFragment, and an element is appended to the empty fragment. Any other kind is
        // rejected.
        if (kind==XmlNodeKind.FRAGMENT)
            m_fragment=node;
        else if (kind == XmlNodeKind.DOCUMENT)
            m_fragment = XiFragment.copyFragment(node);
        else if (kind == XmlNodeKind.ELEMENT)
            m_fragment.appendChild(node);
        else
            throw new IllegalArgumentException("Invalid node type: not a container");
    }


    /**
     * get an XML cursor by which the underlying element can be read.
     * this method should always succeed even when the owning SoapMessage
     * is under construction. However, accessing a partially constructed message
     * will typically yield unexpected and non-portable results.
     */
    public XmlCursor getXmlCursor() {
        // The first child need not be an element. When the fragment is empty, the cursor starts at
        // the fragment.
        if (m_fragment.hasChildNodes())
            return new XmlCursor4XiNode(m_fragment.getFirstChild());
        else return new XmlCursor4XiNode(m_fragment); // return starting at the fragment.
    }

    /**
     * @return an emitter to add element content to this XmlElement. Any previous content
     * is cleared first.
     */
    public XmlFragmentEmitter getXmlEmitter() {
        // remove all children
        clearChildren();

        // The emitter is created once and reused. Children are cleared on every call, so calling
        // this again discards earlier content.
        if (m_emitter==null)
            m_emitter=new XmlXinEmitter(m_fragment);
        return m_emitter;
    }


    public void emit(XmlEmitter emitter) {
        try {
            XmlCursor c=getXmlCursor();

            // Moves up to the fragment and serializes every top-level child, not only the first.
            c.moveToParent();
            if (c.moveToFirstChild()) {
                do {
                    String ns=c.getName().getNamespaceURI();
                    try {
                        // A namespace with no prefix in scope is declared on the target emitter
                        // with a null prefix before the child is serialized.
                        c.getPrefixForNamespaceURI(ns);
                    } catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
                        emitter.declareNamespace(ns,null);
                    }
                    XmlCursorSupport.serialize(c,emitter);
                } while (c.moveToFollowingSibling());
            }

        } catch (SAXException e) {
            // Only the message of the SAX error is kept in the unchecked exception.
            throw new RuntimeException("Ill-formed XML in output: "+e.getMessage());
        }
    }



    public XiNode getFragment() {
        return m_fragment;
    }

    /**
     * Removes through the iterator so that the child list is not changed under it.
     */
    private void clearChildren() {
        for (Iterator it=m_fragment.getChildren();it.hasNext();) {
            it.next();
            it.remove();
        }
    }


    /**
     * Null when the fragment has no children.
     */
    public XiNode getElement() {
        return m_fragment.getFirstChild();
    }

    public void setElement(XiNode newElement) {
        XiElement.replaceElement(getElement(), newElement);
    }


}
