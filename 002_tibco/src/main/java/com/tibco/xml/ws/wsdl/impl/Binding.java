/*
 * Wraps a WSDL binding element and exposes the port type named by its type attribute and its
 * operation children. Operations are built as OperationRef components by createComponent. They are
 * cached lazily in m_operations, keyed by local name, the first time getOperations or getOperation
 * runs. After that, addOperation, removeOperation and nameChanged change the element tree and the
 * map together, which keeps the map in step with the children.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.build.WsMutableBinding;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Iterator;
import java.util.Map;

public class Binding extends ExtensionPoint implements WsMutableBinding
{
    /**
     * Operation components keyed by local name; null until first filled, and addOperation relies
     * on its own getOperations call to fill it before the put.
     */
    protected Map m_operations;

    public Binding(XiNode node, WsMutableComponent parent)
    {
        super(node, parent);
        addNameListener((WsdlNode)parent);
    }

    public Binding(WsdlNode parent, String name)
    {
        // The new element takes its namespace from the parent's element, so the binding uses the
        // same WSDL namespace as its document.
        super(parent, WsdlNamespace.getNamespace(parent.getNode().getName().getNamespaceURI()).getName("binding"));
        setLocalName(name);

        ((Wsdl)parent).addBinding(this);
        addNameListener(parent);
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsComponent#getComponentType()
     */
    public int getComponentType()
    {
        return 3;
    }

    
    protected Iterator getQNameReferences()
    {
        XiNode attr = getAttributeNode("type");
        if (attr != null)
        {
            // When a type attribute exists, its single QName reference is returned in place of the
            // superclass references.
            return QNameIterator(attr, WS_NAMESPACE_KIND_CLASS, 2);
        }
        return super.getQNameReferences();
    }

    protected Iterator getLocalComponents()
    {
        // Operations come first, followed by the inherited extension elements and attributes.
        return Iterators.combine(getOperations(), super.getLocalComponents());
    }
    
    protected void checkAssertions()
    {
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsComponent#getIdentifier()
     */
    public String getIdentifier()
    {

        // For a binding named StockBinding this gives "binding name = StockBinding".
        return "binding name = "+getLocalName();
    }

    
    
    // ////////////////////// WSBinding methods ///////////////////////////

    public ExpandedName getPortTypeName()
    {
        return getAttributeValueExpanded("type");
    }
    
    public WsPortType getPortType()
    {
        ExpandedName portTypeName = getPortTypeName();
        if (portTypeName == null)
        {
            return null;
        }
        return getWsdl().getPortType(portTypeName);
    }

    public Iterator getOperations()
    {
        ExpandedName wsdlName = WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI()).getName("operation");
        if (m_operations == null)
        {
            m_operations = collectNodes(wsdlName);
        }
        return new NamedChildIterator(m_node, wsdlName, m_operations, getWsdl().getTargetNamespace());
    }

    public WsOperationReference getOperation(ExpandedName name)
    {
        if (m_operations == null)
        {
            m_operations = collectNodes(WsdlNamespace.getNamespace(m_node.getName().getNamespaceURI()).getName("operation"));
        }
        if (name == null)
        {
            return null;
        }

        // Operations live in the WSDL target namespace: with target urn:a, a lookup of
        // {urn:b}getQuote returns null even when an operation named getQuote exists.
        if (!SmSupport.equalStrings(name.getNamespaceURI(), getWsdl().getTargetNamespace()))
        {
            return null;
        }

        return (WsOperationReference)m_operations.get(name.getLocalName());
    }

    public void setPortType(ExpandedName value)
    {
       setAttributeToQualifiedName("type", value);
    }
    
    public void addOperation(WsOperationReference operation)
    {
        if (!(operation instanceof WsdlNode))
        {
            throw new IllegalArgumentException("Cannot mix implementations");
        }
        
        // find the last existing node
        Iterator operations = getOperations();
        WsOperationReference op = null;
        while (operations.hasNext())
        {
        	op = (WsOperationReference)operations.next();
        }
        
        XiNode before = null;
        // Inserting before the last operation's next sibling places the new operation right after
        // it, so operations stay together; with no operations, before stays null.
        if(op != null)
        	before = ((WsdlNode) op).getNode().getNextSibling();  	        	
        
    	m_node.insertBefore(((WsdlNode) operation).getNode(), before);
        
        m_operations.put(operation.getLocalName(), operation);
    }

    public void removeOperation(WsOperationReference operation)
    {
        // Looks the operation up by name, so the node removed is the one this binding holds under
        // that name; a value that is not an OperationRef would fail the cast.
        OperationRef op = (OperationRef)getOperation(operation.getName());
        if (op != null)
        {
            m_node.removeChild(op.getNode());
            m_operations.remove(operation.getLocalName());
        }
    }
    
    public TnsFragment getContainingFragment()
    {
        return getWsdl().getSingleFragment();
    }


    protected WsComponent createComponent(XiNode node)
    {
        String namespaceURI = node.getName().getNamespaceURI();
        // Only operation elements in the binding's own namespace become OperationRef; everything
        // else falls through to ExtensionPoint.
        if (m_node.getName().getNamespaceURI().equals(namespaceURI) && node.getName().getLocalName().equals("operation"))
        {
            return new OperationRef(node, this);
        }
        return super.createComponent(node);
    }

    protected void nameChanged(WsdlNode source, String oldName)
    {
        if (source == null || !(source instanceof OperationRef))
        {
            return;
        }

        if (oldName == null)
        {
            return;
        }

        // Re-keys the renamed operation: renaming op1 to op2 removes the op1 entry and stores the
        // same component under op2.
        m_operations.remove(oldName);
        m_operations.put(source.getLocalName(),source);
    }
}
