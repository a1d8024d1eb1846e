/*
 * Wraps an operation reference, optionally with the port it was reached through, and exposes the
 * binding, operation, port type and service around it. Message bundles are built lazily.
 * initializeMessageNames copies the reference's message names once, in declaration order.
 * getMessage by name creates a MessageBundle on first request, links it back to this bundle and
 * caches it in a synchronized map. The input and output accessors classify the operation's
 * message-kind pattern through ExchangePattern and pick a position in that ordered name list.
 */
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.helpers.mep.ExchangePattern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OperationBundle
{
    protected WsOperation m_operation;
    protected WsOperationReference m_opRef;
    protected WsPort m_port;
    /**
     * Message names in the order the reference lists them; getMessage(int) indexes into this list.
     */
    protected List m_messageNames = new ArrayList();
    /**
     * Cache of one MessageBundle per message name, filled by storeMessageBundle.
     */
    protected Map m_messages = Collections.synchronizedMap(new HashMap());

    public ExpandedName getName()
    {
        return m_opRef.getName();
    }
    public WsOperation getOperation()
    {
        if( m_operation == null )
            m_operation = m_opRef.getOperation();
        return m_operation;
    }
    public WsOperationReference getOperationReference()
    {
        return m_opRef;
    }
    public WsPort getPort()
    {
        return m_port;
    }
    /**
     * Gives null for a bundle made without a port, since the service is only reached as the port's
     * parent.
     */
    public WsService getService()
    {
        if( m_port != null )
            return (WsService)m_port.getParent();
        return null;
    }
    public WsBinding getBinding()
    {
        return (WsBinding)m_opRef.getParent();
    }
    public WsPortType getPortType()
    {
        if( getOperation() != null )
            return (WsPortType)getOperation().getParent();

        return null;
    }
    public WsMessageKind[] getPattern()
    {
        if( getOperation() != null )
            return getOperation().getPattern();

        return null;
    }
    public boolean isRequestResponse()
    {
        return ExchangePattern.forKinds( getPattern() ) == ExchangePattern.requestResponse;
    }
    public boolean isOneWay()
    {
        return ExchangePattern.forKinds( getPattern() ) == ExchangePattern.oneWay;
    }
    public boolean isSolicitResponse()
    {
        return ExchangePattern.forKinds( getPattern() ) == ExchangePattern.solicitResponse;
    }
    public boolean isNotification()
    {
        return ExchangePattern.forKinds( getPattern() ) == ExchangePattern.notification;
    }
    /**
     * The position depends on the pattern. Request-response and one-way put the input first,
     * solicit-response puts it second, and notification has none. For example, a solicit-response
     * operation with names [out, in] returns the bundle for index 1, which is in. A pattern that
     * matches none of the four also gives null.
     */
    public MessageBundle getInputMessage()
    {
        if( isRequestResponse() )
            return getMessage( 0 ); // first is input

        if( isOneWay() )
            return getMessage( 0 ); // first is input

        if( isSolicitResponse() )
            return getMessage( 1 ); // second is input

        if( isNotification() )
            return null;      // no input

        return null;
    }
    /**
     * Mirrors getInputMessage. Request-response output is second, solicit-response and
     * notification output is first, and one-way or unmatched patterns give null.
     */
    public MessageBundle getOutputMessage()
    {
        if( isRequestResponse() )
            return getMessage( 1 ); // second is output

        if( isOneWay() )
            return null;  // no output

        if( isSolicitResponse() )
            return getMessage( 0 ); // first is output

        if( isNotification() )
            return getMessage( 0 ); // first is output

        return null;
    }
    public MessageBundle getMessage( ExpandedName messageName )
    {
        if( messageName == null )
            return null;

        initializeMessageNames();
        MessageBundle m = (MessageBundle)m_messages.get( messageName );
        // A name the reference does not know gets null from storeMessageBundle and nothing is
        // cached, so later calls look it up again.
        if( m == null )
            m = storeMessageBundle( messageName );

        return m;
    }
    /**
     * Negative or out-of-range indexes return null; with two names, index 2 gives null.
     */
    public MessageBundle getMessage( int index )
    {
        if( index < 0 )
            return null;

        initializeMessageNames();
        if( index >= m_messageNames.size() )
            return null;

        return getMessage( (ExpandedName)m_messageNames.get( index ) );
    }
    public Iterator getBindings()
    {
        return m_opRef.getExtensionElements();
    }
    synchronized protected void initializeMessageNames()
    {
        // A non-empty list means the names are already loaded. A reference with no messages leaves
        // the list empty, so it is re-read on every call.
        if( m_messageNames.size() > 0 )
            return;

        Iterator it = m_opRef.getMessages();
        while( it.hasNext() )
        {
            WsComponent opMsgRef = (WsOperationMessageReference)it.next();

            m_messageNames.add( opMsgRef.getName() );
        }
    }
    protected MessageBundle storeMessageBundle( ExpandedName name )
    {
        if( name == null )
            return null;

        WsOperationMessageReference opRefMsg = m_opRef.getMessage( name );
        if( opRefMsg != null )
        {
            MessageBundle mb = new MessageBundle( opRefMsg );
            mb.setOperationBundle( this );
            m_messages.put( name, mb );
            return mb;
        }
        else
            return null;
    }
    protected void associateMessage( MessageBundle mb )
    {
        mb.setOperationBundle( this );
    }
    public OperationBundle( WsOperationReference refOp )
    {
        if( refOp == null )
            throw new IllegalArgumentException( "Must specify the operation reference" );
        m_opRef = refOp;
    }
    public OperationBundle( WsOperationReference refOp, WsPort container )
    {
        this( refOp );
        m_port = container;
    }
}
