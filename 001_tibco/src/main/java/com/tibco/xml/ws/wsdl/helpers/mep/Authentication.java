/*
 * Recognizes WSDL operations whose message kinds run exactly input, output, input, output, and
 * reads their four messages by position. isAuthentication compares an operation's kind sequence
 * against the AUTHENTICATION constant of MessageExchangePattern, resolving a reference to its
 * operation first. Each message getter reads index 0 to 3 only when that check passes. Each name
 * getter wraps the matching message getter and turns a null message into a null name. Every
 * accessor has one overload for operations and one for operation references, and null or
 * non-matching input gives false or null.
 */
package com.tibco.xml.ws.wsdl.helpers.mep;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.WsOperationReference;

/**
 * A helper class describing the Authentication Message Exchange Pattern:
 *
 * <pre>
 *
 * Subject                       |  Message Sequence
 * ------------------------------+-------------------
 * Message to be authenticated   |  in
 * Authentication challenge      |  out
 * Authentication response       |  in
 * Authentication result         |  out
 *
 * (http://www.w3.org/2002/06/soap/mep/authentication/)
 *
 * </pre>
 */
public class Authentication
{

    /**
     * Private, so the class is only a holder of static helpers and cannot be instantiated.
     */
    private Authentication()
    {
        //Private cTor
    }


    public static String getUri()
    {
        return MessageExchangePattern.AUTHENTICATION.getUri();
    }


    public static MessageExchangePattern getMEP()
    {
        return MessageExchangePattern.AUTHENTICATION;
    }


    /**
     * Returns the array held by the shared AUTHENTICATION constant itself, so writing into it
     * changes what every later match accepts.
     */
    public static WsMessageKind[] getPattern()
    {
        return MessageExchangePattern.AUTHENTICATION.getPattern();
    }


    public static boolean isAuthentication(WsOperation operation)
    {
        if (operation != null) {
            // Needs an exact match of length and order; for example a request-response operation
            // with kinds input, output has length 2 and fails against the four-kind pattern.
            return MessageExchangePattern.AUTHENTICATION.matchesPattern(operation.getPattern());
        }

        return false;
    }


    public static boolean isAuthentication(WsOperationReference operationRef)
    {
        if (operationRef != null) {
            // Resolves the reference to its operation, so a reference whose operation is null
            // yields false through the overload above.
            return isAuthentication(operationRef.getOperation());
        }

        return false;
    }


    public static ExpandedName getPresenceMessageName(WsOperationReference authenticationMep)
    {
        // Null both when the reference is not an authentication operation and when its message at
        // index 0 is null.
        WsOperationMessageReference msg = getPresenceMessage(authenticationMep);

        if (msg != null) {
            return msg.getName();
        }

        return null;
    }


    public static ExpandedName getPresenceMessageName(WsOperation authenticationMep)
    {
        WsOperationMessage msg = getPresenceMessage(authenticationMep);

        if (msg != null) {
            return msg.getName();
        }

        return null;
    }


    public static WsOperationMessageReference getPresenceMessage(WsOperationReference authenticationMep)
    {
        // The guard also covers a null argument, since isAuthentication returns false for null, so
        // the index read below is reached only for matching operations.
        if (!isAuthentication(authenticationMep)) {
            return null;
        }

        // Index 0 is the first input, the message to be authenticated.
        return authenticationMep.getMessage(0);
    }


    public static WsOperationMessage getPresenceMessage(WsOperation authenticationMep)
    {
        if (!isAuthentication(authenticationMep)) {
            return null;
        }

        return authenticationMep.getMessage(0);
    }


    public static ExpandedName getChallengeMessageName(WsOperationReference authenticationMep)
    {
        WsOperationMessageReference msg = getChallengeMessage(authenticationMep);

        if (msg != null) {
            return msg.getName();
        }

        return null;
    }


    public static ExpandedName getChallengeMessageName(WsOperation authenticationMep)
    {
        WsOperationMessage msg = getChallengeMessage(authenticationMep);

        if (msg != null) {
            return msg.getName();
        }

        return null;
    }


    public static WsOperationMessageReference getChallengeMessage(WsOperationReference authenticationMep)
    {
        if (!isAuthentication(authenticationMep)) {
            return null;
        }

        // Index 1 is the first output, the challenge.
        return authenticationMep.getMessage(1);
    }


    public static WsOperationMessage getChallengeMessage(WsOperation authenticationMep)
    {
        if (!isAuthentication(authenticationMep)) {
            return null;
        }

        return authenticationMep.getMessage(1);
    }


    public static ExpandedName getConfirmationMessageName(WsOperationReference authenticationMep)
    {
        WsOperationMessageReference msg = getConfirmationMessage(authenticationMep);

        if (msg != null) {
            return msg.getName();
        }

        return null;
    }


    public static ExpandedName getConfirmationMessageName(WsOperation authenticationMep)
    {
        WsOperationMessage msg = getConfirmationMessage(authenticationMep);

        if (msg != null) {
            return msg.getName();
        }

        return null;
    }


    public static WsOperationMessageReference getConfirmationMessage(WsOperationReference authenticationMep)
    {
        if (!isAuthentication(authenticationMep)) {
            return null;
        }

        // Index 2 is the second input in the sequence.
        return authenticationMep.getMessage(2);
    }


    public static WsOperationMessage getConfirmationMessage(WsOperation authenticationMep)
    {
        if (!isAuthentication(authenticationMep)) {
            return null;
        }

        return authenticationMep.getMessage(2);
    }


    public static ExpandedName getResultMessageName(WsOperationReference authenticationMep)
    {
        WsOperationMessageReference msg = getResultMessage(authenticationMep);

        if (msg != null) {
            return msg.getName();
        }

        return null;
    }


    public static ExpandedName getResultMessageName(WsOperation authenticationMep)
    {
        WsOperationMessage msg = getResultMessage(authenticationMep);

        if (msg != null) {
            return msg.getName();
        }

        return null;
    }


    public static WsOperationMessageReference getResultMessage(WsOperationReference authenticationMep)
    {
        if (!isAuthentication(authenticationMep)) {
            return null;
        }

        // Index 3 is the final output, the result.
        return authenticationMep.getMessage(3);
    }


    public static WsOperationMessage getResultMessage(WsOperation authenticationMep)
    {
        if (!isAuthentication(authenticationMep)) {
            return null;
        }

        return authenticationMep.getMessage(3);
    }
}
