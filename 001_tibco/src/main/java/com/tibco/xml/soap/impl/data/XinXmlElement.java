/*
 * Holds an XML element inside an XiNode fragment and offers it as a cursor, as an emitter that
 * rewrites it, or as output sent to another emitter. The fragment is the shared state.
 * getXmlEmitter empties it and returns one cached emitter that writes into it. getXmlCursor, emit
 * and getElement read its first child. The constructors can start empty, declare namespaces on the
 * fragment, adopt a fragment, copy a document, or wrap an element.
 */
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

public class XinXmlElement implements XmlElement{

    protected XiNode m_fragment =
            DefaultInstanceFactory.newInstance().createFragment() ;
    /**
     * Created on first use and then kept, so every later getXmlEmitter call clears the fragment
     * and returns this same emitter.
     */
    protected XmlXinEmitter m_emitter;

    /*
     * @see XmlElement#getXmlCursor()
     */
    public XmlCursor getXmlCursor(){
        // With content present, the cursor is on the element itself. When the fragment is empty,
        // the cursor falls back to the fragment.
        if (m_fragment.hasChildNodes()) {
            return new XmlCursor4XiNode(m_fragment.getFirstChild());
        } else {
        	return new XmlCursor4XiNode(m_fragment) ;
        }
    }

    /*
     * @see XmlElement#getXmlEmitter()
     */
    public XmlFragmentEmitter getXmlEmitter(){
        //
        // It is necessary to erase existing content and start again
        clearChildren();
        // Remove child nodes and use our own XmlEmitter
        if( m_emitter == null) {
            m_emitter = new XmlXinEmitter( m_fragment ) ;
        }
        return m_emitter ;
    }

    /*
     * @see XmlElement#emit(XmlEmitter)
     */
    public void emit( XmlEmitter emitter ){
        try{
            // Get a cursor positioned on the fragment itself => source
            XmlCursor cursor = getXmlCursor();
            // When the fragment has children the cursor starts on the first one, so moving up puts
            // it on the fragment and the loop visits every top-level child.
            cursor.moveToParent();
            // Now serialize each child into emitter
            if (cursor.moveToFirstChild()) {
                do {
                    // declare namespaces immediately before serialization
                    String nsUri = cursor.getName().getNamespaceURI();
                    try {
                        // Only the lookup matters, not its result. A missing binding throws, and
                        // the catch declares the namespace on the target emitter before the
                        // element is written.
                        cursor.getPrefixForNamespaceURI(nsUri);
                    } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                        // prefix not declared in scope so declare now...
                        emitter.declareNamespace(nsUri, null);
                    }
                    XmlCursorSupport.serialize(cursor, emitter);
                } while (cursor.moveToFollowingSibling());
            }
        } catch (SAXException ex){
            // SAXException is turned into an unchecked exception because emit declares no checked
            // exceptions.
            throw new RuntimeException( "Ill-formed XML in output: " + ex.getMessage());
        }
    }

    public XiNode getFragment(){
        return m_fragment;
    }

    private void clearChildren()
    {
        // Removing through the iterator empties the fragment in place, so the cached emitter keeps
        // writing into the same node.
        Iterator children = m_fragment.getChildren() ;
        while( children.hasNext()) {
            children.next();
            children.remove();
        }
    }

    public XiNode getElement(){
        return m_fragment.getFirstChild() ;
    }

    public void setElement(XiNode element){
        // Replaces the fragment's current first child, as returned by getElement, with the given
        // node.
        XiElement.replaceElement(getElement(), element);
    }

    public XinXmlElement() {
        super();
    }

    public XinXmlElement(Map declaredNamespaceMap) {
        this();
        // Each entry maps a prefix to a namespace URI. Declaring it on the fragment puts it in
        // scope for content written later.
        for (Iterator iT = declaredNamespaceMap.keySet().iterator(); iT.hasNext(); ) {
            String prefix = (String)iT.next();
            String namespaceURI = (String)declaredNamespaceMap.get(prefix);
            m_fragment.setNamespace(m_fragment.getNodeFactory().createNamespace(prefix, namespaceURI));
        }
    }

    public XinXmlElement(XiNode node)
    {
        super();
        XmlNodeKind nodeKind = node.getNodeKind();
        // A FRAGMENT is adopted as-is, so changes made through this wrapper reach the caller's
        // node. A DOCUMENT is deep-copied. An ELEMENT is appended to the new fragment. Any other
        // kind, such as a text node, is rejected.
        if( nodeKind == XmlNodeKind.FRAGMENT) {
            // Use the fragment directly
            m_fragment = node;
        } else  if( nodeKind == XmlNodeKind.DOCUMENT) {
            // Replace fragment by deep copying from document (including
            // document element)
            m_fragment = XiFragment.copyFragment( node);
        } else  if( nodeKind == XmlNodeKind.ELEMENT) {
            // Use this node as a child of our fragment
            m_fragment.appendChild(node);
        } else {
            throw new IllegalArgumentException( "Invalid node type: not a container");
        }
    }
}
