/*
 * Walks the child nodes of an extension point's XML node, stopping at each element outside the
 * WSDL namespace, and returns wrappers from a parallel list by position. The constructor places
 * the cursor on the first such element, next moves the node cursor ahead before handing back the
 * wrapper, and remove detaches the last returned node and deletes its wrapper. The list must hold
 * one wrapper per matching child, in document order, because only m_index links the two.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterates over the non-WSDL child elements of an extension point,
 * returning the corresponding wrappers from the given list.
 */
class ExtensionElementIterator implements Iterator {

    protected ExtensionPoint m_parent;
    protected XiNode m_next;
    protected XiNode m_last;
    protected List m_elements;
    protected int m_index;

    ExtensionElementIterator(ExtensionPoint parent, List elements) {
          m_parent = parent;
       m_elements = elements;
       m_next = m_parent.getNode().getFirstChild();
       // Runs before any hasNext call, so the cursor already rests on a matching element or is
       // null for a parent with none.
       getNextExtensionElement();
          m_index = 0;
    }

    public boolean hasNext() {
        if (m_next != null) {
            return true;
        }
         return false;
    }

    public Object next() {
          if (m_next == null) {
              throw new NoSuchElementException();
          }
          m_last = m_next;
          m_next = m_next.getNextSibling();
          getNextExtensionElement();
          
          return getWrapperForNode(m_last, false);
     }

     public void remove() {
        if (m_last == null) {
             throw new IllegalStateException();
        }
       
        m_parent.getNode().removeChild(m_last);
        getWrapperForNode(m_last, true); // drop the matching wrapper from the list
        // Clearing the last node makes a second remove without an intervening next throw
        // IllegalStateException.
        m_last = null;
     }
     
     protected void getNextExtensionElement() {
         while (m_next != null) {
             if (m_next.getNodeKind() == XmlNodeKind.ELEMENT) {
                 // Skip WSDL.  Anything else is extensibility.
                 if (!"http://schemas.xmlsoap.org/wsdl/".equals(m_next.getName().getNamespaceURI())) {
                     return;
                 }
             }
             m_next = m_next.getNextSibling();
         }
     }
     
     /**
      * The node argument is unused; m_index is the list position of the next wrapper, so after two
      * next calls it is 2, and remove deletes entry 1 and drops the index to 1, so the following
      * next returns the wrapper that was at 2.
      */
     protected Object getWrapperForNode(XiNode n, boolean bRemove) {
        int i = m_index;
        if (!bRemove) {
            m_index++;
            return m_elements.get(i);
         }
        i--;
        Object ew = m_elements.remove(i);
        m_index--;
        return ew;
     }

}
