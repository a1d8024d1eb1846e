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
 * and {@link WsOperation} that are a <em>solicit-response</em> WSDL (SOAP) message
 * exchange pattern (MEP).
 * 
 */
public class SolicitResponse {
	/**
	 * @return A string that uniquely identifies
	 * the WSDL (SOAP) message exchange pattern (MEP)
	 */
	public static String getUri() {
		return ExchangePattern.solicitResponse.getUri();
	}

	public static ExchangePattern getMEP() {
		return ExchangePattern.solicitResponse;
	}

	/**
	 * @return The ordered list of {@link WsMessageKind}s, that are relevant for
	 * this MEP.
	 */
	public static WsMessageKind[] getPattern() {
		// Returns the shared kinds array, not a copy; writing into it changes what
		// isSolicitResponse accepts for every caller.
		return ExchangePattern.solicitResponse.getMessageKinds();
	}

	/**
	 * Tests if a {@link WsOperation} is the specific WSDL message exchange
	 * pattern (MEP).
	 * @param op Operation that implements the pattern.
	 * @return True if the {@link WsOperation} is the specified WSDL MEP,
	 * otherwise false.
	 */
	public static boolean isSolicitResponse(WsOperation op) {
		if (op != null) {
			// The kinds must be exactly {OUTPUT, INPUT}. Order matters, not only the set of kinds,
			// so a request-response operation {INPUT, OUTPUT} is rejected.
			return ExchangePattern.solicitResponse.matchesKinds(op.getPattern());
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
	public static boolean isSolicitResponse(WsOperationReference opRef) {
		if (opRef != null) {
			// A reference whose operation is null also yields false, through the other overload.
			return isSolicitResponse(opRef.getOperation());
		}

		return false;
	}

	public static ExpandedName getInputMessageName(WsOperationReference opRef) {
		// Null when the operation is not solicit-response or when the message lookup returns null.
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
		if (!isSolicitResponse(opRef)) {
			return null;
		}
		// The input comes second in this pattern, so it is index 1, unlike the other helpers where
		// the input is index 0.
		return opRef.getMessage(1);
	}

	/**
	 * Retrieves the {@link WsOperationMessage} that implements the first input
	 * WSDL message from the operation
	 * @param op
	 * @return The {@link WsOperationMessage} for the operation,
	 * or null if the operation does not implement the WSDL MEP.
	 */
	public static WsOperationMessage getInputMessage(WsOperation op) {
		if (!isSolicitResponse(op)) {
			return null;
		}
		return op.getMessage(1);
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
		if (!isSolicitResponse(opRef)) {
			return null;
		}
		// The output comes first in {OUTPUT, INPUT}, so it is index 0.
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
		if (!isSolicitResponse(op)) {
			return null;
		}
		return op.getMessage(0);
	}

	/**
	 * Static helpers only; no instances.
	 */
	private SolicitResponse() {
	}
}
