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
 * and {@link WsOperation} that are a <em>confirmation</em> WSDL (SOAP) message
 * exchange pattern (MEP).
 * 
 */
public class ConfirmationMep {
	/**
	 * @return A string that uniquely identifies
	 * the WSDL (SOAP) message exchange pattern (MEP)
	 */
	public static String getUri() {
		return ExchangePattern.confirmation.getUri();
	}

	public static ExchangePattern getMEP() {
		return ExchangePattern.confirmation;
	}

	/**
	 * @return The ordered list of {@link WsMessageKind}s, that are relevant for
	 * this MEP.
	 */
	public static WsMessageKind[] getPattern() {
		// Returns the shared kinds array, not a copy; writing into it changes what isConfirmation
		// accepts for every caller.
		return ExchangePattern.confirmation.getMessageKinds();
	}

	/**
	 * Tests if a {@link WsOperation} is the specific WSDL message exchange
	 * pattern (MEP).
	 * @param op Operation that implements the pattern.
	 * @return True if the {@link WsOperation} is the specified WSDL MEP,
	 * otherwise false.
	 */
	public static boolean isConfirmation(WsOperation op) {
		if (op != null) {
			// The kinds must be exactly {INPUT, OUTPUT, INPUT}. An authentication operation
			// {INPUT, OUTPUT, INPUT, OUTPUT} is rejected even though it shares this prefix.
			return ExchangePattern.confirmation.matchesKinds(op.getPattern());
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
	public static boolean isConfirmation(WsOperationReference opRef) {
		if (opRef != null) {
			// A reference whose operation is null also yields false, through the other overload.
			return isConfirmation(opRef.getOperation());
		}

		return false;
	}

	public static ExpandedName getInputMessageName(WsOperationReference opRef) {
		// Null when the operation is not a confirmation exchange or when the message lookup
		// returns null.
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
		if (!isConfirmation(opRef)) {
			return null;
		}
		// Index 0 is the first INPUT of {INPUT, OUTPUT, INPUT}.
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
		if (!isConfirmation(op)) {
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
	 * Retrieves the {@link WsOperationMessageReference} second message, an output to the operation.
	 * @param opRef
	 * @return The {@link WsOperationMessageReference} for the operation,
	 * or null if the operation does not implement the WSDL MEP.
	 */
	public static WsOperationMessageReference getOutputMessage(WsOperationReference opRef) {
		if (!isConfirmation(opRef)) {
			return null;
		}
		// Index 1 is the only OUTPUT in this pattern.
		return opRef.getMessage(1);
	}

	/**
	 * Retrieves the {@link WsOperationMessage} that implements the second
	 * WSDL message in the operation pattern.
	 * @param op
	 * @return The {@link WsOperationMessage} for the operation,
	 * or null if the operation does not implement the WSDL MEP.
	 */
	public static WsOperationMessage getOutputMessage(WsOperation op) {
		if (!isConfirmation(op)) {
			return null;
		}
		return op.getMessage(1);
	}

	public static ExpandedName getThirdMessageName(WsOperationReference opRef) {
		// Null under the same conditions as the input and output name getters.
		WsComponent component = getThirdMessage(opRef);
		if (component != null) {
			return component.getName();
		}
		return null;
	}

	public static ExpandedName getThirdMessageName(WsOperation op) {
		WsComponent component = getThirdMessage(op);
		if (component != null) {
			return component.getName();
		}
		return null;
	}

	/**
	 * Retrieves the third message in the pattern
	 * @param opRef
	 * @return The {@link WsOperationMessageReference} for the operation,
	 * or null if the operation does not implement the WSDL MEP.
	 */
	public static WsOperationMessageReference getThirdMessage(WsOperationReference opRef) {
		if (!isConfirmation(opRef)) {
			return null;
		}
		// Index 2 is the second INPUT and the last position, so getInputMessage returns only the
		// first input, never this one.
		return opRef.getMessage(2);
	}

	/**
	 * Retrieves the third WSDL message defined in the MEP for the confirmation pattern.
	 * @param op
	 * @return The {@link WsOperationMessage} for the operation,
	 * or null if the operation does not implement the WSDL MEP.
	 */
	public static WsOperationMessage getThirdMessage(WsOperation op) {
		if (!isConfirmation(op)) {
			return null;
		}
		return op.getMessage(2);
	}

	/**
	 * Static helpers only; no instances.
	 */
	private ConfirmationMep() {
	}
}
