package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.WsOperationReference;
import com.tibco.xml.ws.wsdl.helpers.mep.RequestResponse;

/**
 * Utility class for handling requestResponse related queries.
 *
 */
public class RequestResponseMEP
{
    /**
     * Prevents instantiation.
     */
    private RequestResponseMEP()
    {
        // static methods class
    }

    /**
     * Is a given operation a requestResponse operation?
     * 
     * @param operation
     * @return <code>true</code> if requestResponse, false otherwise
     */
    public static boolean isRequestResponse(WsOperation operation)
    {
        // Every method delegates unchanged to RequestResponse, which decides the result for
        // operations of other patterns.
        return RequestResponse.isRequestResponse(operation);
    }

    /**
     * Is a given operation reference a requestResponse operation?
     * 
     * @param operation
     * @return <code>true</code> if requestResponse, false otherwise
     */
    public static boolean isRequestResponse(WsOperationReference operation)
    {
        return RequestResponse.isRequestResponse(operation);
    }

    /**
     * Get the message name of the input in a requestResponse operation.
     * @param operation
     */
    public static ExpandedName getInputMessageName(WsOperationReference operation)
    {
        return RequestResponse.getInputMessageName(operation);
    }

    /**
     * Get the message name of the input in a requestResponse operation.
     * @param operation
     */
    public static ExpandedName getInputMessageName(WsOperation operation)
    {
        return RequestResponse.getInputMessageName(operation);
    }

    /**
     * Get the message of the input in a requestResponse operation.
     * @param operation
     */
    public static WsOperationMessageReference getInputMessage(WsOperationReference operation)
    {
        // The reference overloads return WsOperationMessageReference, while the operation
        // overloads return WsOperationMessage.
        return RequestResponse.getInputMessage(operation);
    }

    /**
     * Get the message of the input in a requestResponse operation.
     * @param operation
     */
    public static WsOperationMessage getInputMessage(WsOperation operation)
    {
        return RequestResponse.getInputMessage(operation);
    }

    /**
     * Get the message name of the output in a requestResponse operation.
     * @param operation
     */
    public static ExpandedName getOutputMessageName(WsOperationReference operation)
    {
        return RequestResponse.getOutputMessageName(operation);
    }

    /**
     * Get the message name of the output in a requestResponse operation.
     * @param operation
     */
    public static ExpandedName getOutputMessageName(WsOperation operation)
    {
        return RequestResponse.getOutputMessageName(operation);
    }

    /**
     * Get the output message in a requestResponse operation.
     * @param operation
     */
    public static WsOperationMessageReference getOutputMessage(WsOperationReference operation)
    {
        return RequestResponse.getOutputMessage(operation);
    }

    /**
     * Get the output message in a requestResponse operation.
     * @param operation
     */
    public static WsOperationMessage getOutputMessage(WsOperation operation)
    {
        return RequestResponse.getOutputMessage(operation);
    }
}
