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
 * and {@link WsOperation} that are a <em>request-response</em> WSDL (SOAP) message
 * exchange pattern (MEP).
 * 
 */
public class RequestResponse {
	/**
	 * @return A string that uniquely identifies
	 * the WSDL (SOAP) message exchange pattern (MEP)
	 */
	public static String getUri() {
		return ExchangePattern.requestResponse.getUri();
	}

	public static ExchangePattern getMEP() {
		return ExchangePattern.requestResponse;
	}

	/**
	 * @return The ordered list of {@link WsMessageKind}s, that are relevant for
	 * this MEP.
	 */
	public static WsMessageKind[] getPattern() {
		// Returns the shared kinds array, not a copy; writing into it changes what
		// isRequestResponse accepts for every caller.
		return ExchangePattern.requestResponse.getMessageKinds();
	}

	/**
	 * Tests if a {@link WsOperation} is the specific WSDL message exchange
	 * pattern (MEP).
	 * @param op Operation that implements the pattern.
	 * @return True if the {@link WsOperation} is the specified WSDL MEP,
	 * otherwise false.
	 */
	public static boolean isRequestResponse(WsOperation op) {
		if (op != null) {
			// The kinds must be exactly {INPUT, OUTPUT}. Confirmation {INPUT, OUTPUT, INPUT} and
			// authentication operations fail the length check, so every getter here returns null
			// for them.
			return ExchangePattern.requestResponse.matchesKinds(op.getPattern());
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
	public static boolean isRequestResponse(WsOperationReference opRef) {
		if (opRef != null) {
			// A reference whose operation is null also yields false, through the other overload.
			return isRequestResponse(opRef.getOperation());
		}

		return false;
	}

	public static ExpandedName getInputMessageName(WsOperationReference opRef) {
		// Null when the operation is not request-response or when the message lookup returns null.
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
		if (!isRequestResponse(opRef)) {
			return null;
		}
		// Index 0 is the INPUT, position 0 of {INPUT, OUTPUT}.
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
		if (!isRequestResponse(op)) {
			return null;
		}
		return op.getMessage(0);
	}

	public static ExpandedName getOutputMessageName(WsOperationReference opRef) {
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
		if (!isRequestResponse(opRef)) {
			return null;
		}
		// Index 1 is the OUTPUT. SolicitResponse swaps these two indices, because its pattern
		// starts with the output.
		return opRef.getMessage(1);
	}

	/**
	 * Retrieves the {@link WsOperationMessage} that implements the first output
	 * WSDL message from the operation
	 * @param op
	 * @return The {@link WsOperationMessage} for the operation,
	 * or null if the operation does not implement the WSDL MEP.
	 */
	public static WsOperationMessage getOutputMessage(WsOperation op) {
		if (!isRequestResponse(op)) {
			return null;
		}
		return op.getMessage(1);
	}

	/**
	 * Static helpers only; no instances.
	 */
	private RequestResponse() {
	}
}
