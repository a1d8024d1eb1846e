/*
 * Wraps one message reference of an operation and resolves, on first use, the operation message
 * and then the underlying message, caching each in a field so later calls reuse them. An
 * OperationBundle creates it and links itself through setOperationBundle, which is how
 * getOperationBundle gets its value. getMessageParts orders parts by the parent operation's
 * parameter order when that order names known parts, and getPartType reads a part's type directly
 * or through its element.
 */
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsMessagePart;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageBundle
{
    protected OperationBundle m_container;
    protected WsMessage m_message;
    protected WsOperationMessage m_opMessage;
    protected WsOperationMessageReference m_messageReference;

    public OperationBundle getOperationBundle()
    {
        return m_container;
    }
    /**
     * Resolves in two steps, from reference to operation message and then to message. If the
     * operation message cannot be resolved, the result stays null and the lookup is retried on the
     * next call.
     */
    public WsMessage getMessage()
    {
        if( m_message == null )
        {
            if( m_opMessage == null )
                getOperationMessage();
                
            if( m_opMessage != null )
                m_message = m_opMessage.getMessage();
        }
        return m_message;
    }
    public WsOperationMessage getOperationMessage()
    {
        if( m_opMessage == null )
            m_opMessage = m_messageReference.getMessage();
            
        return m_opMessage;
    }
    public WsOperationMessageReference getOpMessageReference()
    {
        return m_messageReference;
    }
    public ExpandedName getName()
    {
        return m_messageReference.getName();
    }
    public WsMessageKind getMessageKind()
    {
        return m_messageReference.getMessageKind();
    }
    /**
     * Parameter names become qualified names in the message's own namespace, and names with no
     * matching part are skipped. With order {b, a} and parts a and b, the iterator yields b then
     * a. With order {x} nothing matches, so all parts come back in the message's own order.
     */
    public Iterator getMessageParts()
    {
        String[] order = ((WsOperation)getOperationMessage().getParent()).getParameterOrder();
        // Called for its side effect of filling m_message before the null check below.
        getMessage();
        if( m_message == null )
            return new ArrayList().iterator();
        if( order != null )
        {
            List list = new ArrayList();
            for( int index = 0; index < order.length; ++index )
            {
                String param = order[ index ];
                ExpandedName name = ExpandedName.makeName( m_message.getName().getNamespaceURI(), param );
                WsMessagePart part = m_message.getMessagePart( name );
                if( part != null )
                    list.add( part );
            }
            if( list.size() == 0 )
                return m_message.getMessageParts();
            else
                return list.iterator();
        }
        else
            return m_message.getMessageParts();
    }
    public Iterator getBindings()
    {
        return m_messageReference.getExtensionElements();
    }
    protected void setOperationBundle( OperationBundle owner )
    {
        m_container = owner;
    }
    public static SmType getPartType( WsMessagePart part )
    {
        SmType result = part.getType();
        if( result == null )
        {
            // part declared through an element rather than a type
            result = part.getElement().getType();
        }
        return result;
    }
    public MessageBundle( WsOperationMessageReference refMessage )
    {
        if( refMessage == null )
            throw new IllegalArgumentException( "Message reference may not be null" );
            
        m_messageReference = refMessage;
    }
}
