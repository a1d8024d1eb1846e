/*
 * Recognizes WSDL operations whose message kinds run exactly input, output, input, and reads their
 * three messages by position. isConfirmation checks an operation's kind sequence against the
 * CONFIRMATION constant of MessageExchangePattern, resolving a reference to its operation first.
 * The message getters read indexes 0, 1 and 2 only when that check passes. Each name getter
 * delegates to the matching message getter and returns null when the message is null. Every
 * accessor comes in two overloads, one taking an operation and one taking an operation reference,
 * and null or non-matching arguments give false or null.
 */
package com.tibco.xml.ws.wsdl.helpers.mep;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.WsOperationReference;

/**
 * A helper class describing the Confirmation Message Exchange Pattern:
 *
 * <pre>
 *
 * Subject                                |  Message Sequence
 * ---------------------------------------+--------------------
 * Presence                               |  in
 * Challenge                              |  out
 * Confirmation                           |  in
 *
 * (http://www.w3.org/2002/06/soap/mep/confirmation/)
 *
 * </pre>
 */
public class Confirmation
{

    //There must be no instances of this class...
    private Confirmation()
    {
        //Private cTor
    }

    public static String getUri()
    {
        return MessageExchangePattern.CONFIRMATION.getUri();
    }


    public static MessageExchangePattern getMEP()
    {
        return MessageExchangePattern.CONFIRMATION;
    }


    public static WsMessageKind[] getPattern()
    {
        // Returns the constant's own array rather than a copy, so callers must not modify it or
        // later matches change.
        return MessageExchangePattern.CONFIRMATION.getPattern();
    }


    public static boolean isConfirmation(WsOperation operation)
    {
        if (operation != null) {
            // Length must be exactly 3: an authentication operation starts with the same input,
            // output, input but still fails here because its four kinds differ in length.
            return MessageExchangePattern.CONFIRMATION.matchesPattern(operation.getPattern());
        }

        return false;
    }


    public static boolean isConfirmation(WsOperationReference operationRef)
    {
        if (operationRef != null) {
            // Delegates after resolving the reference, so the operation overload handles a null
            // operation.
            return isConfirmation(operationRef.getOperation());
        }

        return false;
    }


    public static ExpandedName getPresenceMessageName(WsOperationReference confirmationMep)
    {
        // Null if the operation does not match the pattern or its first message is null.
        WsOperationMessageReference msg = getPresenceMessage(confirmationMep);

        if (msg != null) {
            return msg.getName();
        }

        return null;
    }


    public static ExpandedName getPresenceMessageName(WsOperation confirmationMep)
    {
        WsOperationMessage msg = getPresenceMessage(confirmationMep);

        if (msg != null) {
            return msg.getName();
        }

        return null;
    }


    public static WsOperationMessageReference getPresenceMessage(WsOperationReference confirmationMep)
    {
        // A false check, including for a null reference, returns before getMessage is called on
        // the reference.
        if (!isConfirmation(confirmationMep)) {
            return null;
        }

        // Index 0 is the presence message, the first input.
        return confirmationMep.getMessage(0);
    }


    public static WsOperationMessage getPresenceMessage(WsOperation confirmationMep)
    {
        if (!isConfirmation(confirmationMep)) {
            return null;
        }

        return confirmationMep.getMessage(0);
    }


    public static ExpandedName getChallengeMessageName(WsOperationReference confirmationMep)
    {
        WsOperationMessageReference msg = getChallengeMessage(confirmationMep);

        if (msg != null) {
            return msg.getName();
        }

        return null;
    }


    public static ExpandedName getChallengeMessageName(WsOperation confirmationMep)
    {
        WsOperationMessage msg = getChallengeMessage(confirmationMep);

        if (msg != null) {
            return msg.getName();
        }

        return null;
    }


    public static WsOperationMessageReference getChallengeMessage(WsOperationReference confirmationMep)
    {
        if (!isConfirmation(confirmationMep)) {
            return null;
        }

        // Index 1 is the challenge, the only output.
        return confirmationMep.getMessage(1);
    }


    public static WsOperationMessage getChallengeMessage(WsOperation confirmationMep)
    {
        if (!isConfirmation(confirmationMep)) {
            return null;
        }

        return confirmationMep.getMessage(1);
    }


    public static ExpandedName getConfirmationMessageName(WsOperationReference confirmationMep)
    {
        WsOperationMessageReference msg = getConfirmationMessage(confirmationMep);

        if (msg != null) {
            return msg.getName();
        }

        return null;
    }


    public static ExpandedName getConfirmationMessageName(WsOperation confirmationMep)
    {
        WsOperationMessage msg = getConfirmationMessage(confirmationMep);

        if (msg != null) {
            return msg.getName();
        }

        return null;
    }


    public static WsOperationMessageReference getConfirmationMessage(WsOperationReference confirmationMep)
    {
        if (!isConfirmation(confirmationMep)) {
            return null;
        }

        // Index 2 is the confirmation, the second input.
        return confirmationMep.getMessage(2);
    }


    public static WsOperationMessage getConfirmationMessage(WsOperation confirmationMep)
    {
        if (!isConfirmation(confirmationMep)) {
            return null;
        }

        return confirmationMep.getMessage(2);
    }
}
