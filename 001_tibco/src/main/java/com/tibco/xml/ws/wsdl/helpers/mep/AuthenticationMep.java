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
 * and {@link WsOperation} that are a <em>authentication</em> WSDL (SOAP) message
 * exchange pattern (MEP).
 * 
 */
public class AuthenticationMep {
	/**
	 * @return A string that uniquely identifies
	 * the WSDL (SOAP) message exchange pattern (MEP)
	 */
	public static String getUri() {
		return ExchangePattern.authentication.getUri();
	}

	public static ExchangePattern getMEP() {
		return ExchangePattern.authentication;
	}

	/**
	 * @return The ordered list of {@link WsMessageKind}s, that are relevant for
	 * this MEP.
	 */
	public static WsMessageKind[] getPattern() {
		// Returns the shared kinds array, not a copy; writing into it changes what
		// isAuthentication accepts for every caller.
		return ExchangePattern.authentication.getMessageKinds();
	}

	/**
	 * Tests if a {@link WsOperation} is the specific WSDL message exchange
	 * pattern (MEP).
	 * @param op Operation that implements the pattern.
	 * @return True if the {@link WsOperation} is the specified WSDL MEP,
	 * otherwise false.
	 */
	public static boolean isAuthentication(WsOperation op) {
		if (op != null) {
			// The kinds must be exactly {INPUT, OUTPUT, INPUT, OUTPUT}. A confirmation operation
			// with three messages fails the length check, so every getter here returns null for
			// it.
			return ExchangePattern.authentication.matchesKinds(op.getPattern());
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
	public static boolean isAuthentication(WsOperationReference opRef) {
		if (opRef != null) {
			// A reference whose operation is null also yields false, through the other overload.
			return isAuthentication(opRef.getOperation());
		}

		return false;
	}

	public static ExpandedName getInputMessageName(WsOperationReference opRef) {
		// Null when the operation is not an authentication exchange or when the message lookup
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
		if (!isAuthentication(opRef)) {
			return null;
		}
		// Index 0 is the first INPUT of {INPUT, OUTPUT, INPUT, OUTPUT}.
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
		if (!isAuthentication(op)) {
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
		if (!isAuthentication(opRef)) {
			return null;
		}
		// Index 1 is the first OUTPUT. The second OUTPUT is only reachable through
		// getFourthMessage.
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
		if (!isAuthentication(op)) {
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
	 * Retrieves the {@link WsOperationMessageReference} third message.
	 * @param opRef
	 * @return The {@link WsOperationMessageReference} for the operation,
	 * or null if the operation does not implement the WSDL MEP.
	 */
	public static WsOperationMessageReference getThirdMessage(WsOperationReference opRef) {
		if (!isAuthentication(opRef)) {
			return null;
		}
		// Index 2 is the second INPUT, so getInputMessage never returns this message.
		return opRef.getMessage(2);
	}

	/**
	 * Retrieves the {@link WsOperationMessage} that implements the third message
	 * WSDL message from the operation
	 * @param op
	 * @return The {@link WsOperationMessage} for the operation,
	 * or null if the operation does not implement the WSDL MEP.
	 */
	public static WsOperationMessage getThirdMessage(WsOperation op) {
		if (!isAuthentication(op)) {
			return null;
		}
		return op.getMessage(2);
	}

	public static ExpandedName getFourthMessageName(WsOperationReference opRef) {
		WsComponent component = getFourthMessage(opRef);
		if (component != null) {
			return component.getName();
		}
		return null;
	}

	public static ExpandedName getFourthMessageName(WsOperation op) {
		WsComponent component = getFourthMessage(op);
		if (component != null) {
			return component.getName();
		}
		return null;
	}

	/**
	 * Retrieves the {@link WsOperationMessageReference} fourth message.
	 * @param opRef
	 * @return The {@link WsOperationMessageReference} for the operation,
	 * or null if the operation does not implement the WSDL MEP.
	 */
	public static WsOperationMessageReference getFourthMessage(WsOperationReference opRef) {
		if (!isAuthentication(opRef)) {
			return null;
		}
		// Index 3 is the last position. The exact-length check guarantees the pattern has four
		// kinds.
		return opRef.getMessage(3);
	}

	/**
	 * Retrieves the {@link WsOperationMessage} that implements the fourth message
	 * WSDL message from the operation
	 * @param op
	 * @return The {@link WsOperationMessage} for the operation,
	 * or null if the operation does not implement the WSDL MEP.
	 */
	public static WsOperationMessage getFourthMessage(WsOperation op) {
		if (!isAuthentication(op)) {
			return null;
		}
		// Uses the same index as the reference overload, so both overloads address the same
		// position in the pattern.
		return op.getMessage(3);
	}

	/**
	 * Static helpers only; no instances.
	 */
	private AuthenticationMep() {
	}
}
