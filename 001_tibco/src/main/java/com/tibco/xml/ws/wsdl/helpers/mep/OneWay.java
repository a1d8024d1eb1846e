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
 * and {@link WsOperation} that are a <em>one-way</em> WSDL (SOAP) message
 * exchange pattern (MEP).
 * 
 */
public class OneWay {
	/**
	 * @return A string that uniquely identifies
	 * the WSDL (SOAP) message exchange pattern (MEP)
	 */
	public static String getUri() {
		return ExchangePattern.oneWay.getUri();
	}

	public static ExchangePattern getMEP() {
		return ExchangePattern.oneWay;
	}

	/**
	 * @return The ordered list of {@link WsMessageKind}s, that are relevant for
	 * this MEP.
	 */
	public static WsMessageKind[] getPattern() {
		// Returns the shared kinds array of ExchangePattern.oneWay, not a copy; altering it
		// changes isOneWay for every caller.
		return ExchangePattern.oneWay.getMessageKinds();
	}

	/**
	 * Tests if a {@link WsOperation} is the specific WSDL message exchange
	 * pattern (MEP).
	 * @param op Operation that implements the pattern.
	 * @return True if the {@link WsOperation} is the specified WSDL MEP,
	 * otherwise false.
	 */
	public static boolean isOneWay(WsOperation op) {
		if (op != null) {
			// Matches only the exact list {INPUT}; a request-response operation {INPUT, OUTPUT} is
			// not one-way even though it starts with INPUT.
			return ExchangePattern.oneWay.matchesKinds(op.getPattern());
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
	public static boolean isOneWay(WsOperationReference opRef) {
		if (opRef != null) {
			// A reference whose operation is null also yields false, through the other overload.
			return isOneWay(opRef.getOperation());
		}

		return false;
	}

	public static ExpandedName getInputMessageName(WsOperationReference opRef) {
		// Null when the operation is not one-way or when no message is found at that position.
		WsComponent component = getInputMessage(opRef);
		if (component != null) {
			return component.getName();
		}
		return null;
	}

	public static ExpandedName getInputMessageName(WsOperation op) {
		WsComponent component = getInputMessage(op);
		if (component != null) {
			return component.getName();
		}
		return null;
	}

	/**
	 * Retrieves the {@link WsOperationMessageReference} first input WSDL message.
	 * @param opRef
	 * @return The {@link WsOperationMessageReference} for the operation,
	 * or null if the operation does not implement the WSDL MEP.
	 */
	public static WsOperationMessageReference getInputMessage(WsOperationReference opRef) {
		if (!isOneWay(opRef)) {
			return null;
		}
		// Index 0 is the single INPUT of the one-way kinds {INPUT}; the check above ensures the
		// operation has exactly that shape.
		return opRef.getMessage(0);
	}

	/**
	 * Retrieves the {@link WsOperationMessage} that implements the first input
	 * WSDL message from the operation
	 * @param op
	 * @return The {@link WsOperationMessage} for the operation,
	 * or null if the operation does not implement the WSDL MEP.
	 */
	public static WsOperationMessage getInputMessage(WsOperation op) {
		if (!isOneWay(op)) {
			return null;
		}
		return op.getMessage(0);
	}

	/**
	 * Static helpers only; no instances.
	 */
	private OneWay() {
	}
}
