package com.tibco.xml.ws.wsdl.helpers.mep;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;
import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.WsOperationReference;

/**
 * This is a set of utility methods to extract information from {@link WsOperationReference}
 * and {@link WsOperation} that are a <em>notification</em> WSDL (SOAP) message
 * exchange pattern (MEP).
 * 
 */
public class Notification {
	/**
	 * @return A string that uniquely identifies
	 * the WSDL (SOAP) message exchange pattern (MEP)
	 */
	public static String getUri() {
		return ExchangePattern.notification.getUri();
	}

	/**
	 * Returns the shared constant, so callers may compare it with == against the other
	 * ExchangePattern values.
	 */
	public static ExchangePattern getMEP() {
		return ExchangePattern.notification;
	}

	/**
	 * @return The ordered list of {@link WsMessageKind}s, that are relevant for
	 * this MEP.
	 */
	public static WsMessageKind[] getPattern() {
		// This is the same array the pattern matches against, not a copy; writing into it changes
		// what isNotification accepts for every caller.
		return ExchangePattern.notification.getMessageKinds();
	}

	/**
	 * Tests if a {@link WsOperation} is the specific WSDL message exchange
	 * pattern (MEP).
	 * @param op Operation that implements the pattern.
	 * @return True if the {@link WsOperation} is the specified WSDL MEP,
	 * otherwise false.
	 */
	public static boolean isNotification(WsOperation op) {
		if (op != null) {
			// Only an exact match passes: the kinds must be exactly {OUTPUT}, so a longer list
			// that starts with OUTPUT is rejected.
			return ExchangePattern.notification.matchesKinds(op.getPattern());
		}

		return false;
	}
	/**
	 * Tests if a {@link WsOperationReference}'s referred to
	 * {@link WsOperation} is a WSDL (SOAP) operation, that
	 * implements the specified WSDL message exchange pattern (MEP)
	 * @param opRef Operation that implements the pattern.
	 * @return True if the target of the {@link WsOperationReference} is the
	 * specified WSDL message exchange MEP, otherwise false.
	 */
	public static boolean isNotification(WsOperationReference opRef) {
		if (opRef != null) {
			// A reference whose operation is null also yields false, through the null check in the
			// other overload.
			return isNotification(opRef.getOperation());
		}

		return false;
	}

	public static ExpandedName getOutputMessageName(WsOperationReference opRef) {
		// Null both when the operation is not a notification and when the message lookup itself
		// returns null.
		WsComponent component = getOutputMessage(opRef);
		if (component != null) {
			return component.getName();
		}
		return null;
	}

	public static ExpandedName getOutputMessageName(WsOperation op) {
		WsComponent component = getOutputMessage(op);
		if (component != null) {
			return component.getName();
		}
		return null;
	}

	/**
	 * Retrieves the {@link WsOperationMessageReference} first output WSDL message.
	 * @param opRef
	 * @return The {@link WsOperationMessageReference} for the operation,
	 * or null if the operation does not implement the WSDL MEP.
	 */
	public static WsOperationMessageReference getOutputMessage(WsOperationReference opRef) {
		if (!isNotification(opRef)) {
			return null;
		}
		return opRef.getMessage(0);
	}

	/**
	 * Retrieves the {@link WsOperationMessage} that implements the first output
	 * WSDL message from the operation
	 * @param op
	 * @return The {@link WsOperationMessage} for the operation,
	 * or null if the operation does not implement the WSDL MEP.
	 */
	public static WsOperationMessage getOutputMessage(WsOperation op) {
		if (!isNotification(op)) {
			return null;
		}
		return op.getMessage(0);
	}

	/**
	 * Static helpers only; no instances.
	 */
	private Notification() {
	}
}
