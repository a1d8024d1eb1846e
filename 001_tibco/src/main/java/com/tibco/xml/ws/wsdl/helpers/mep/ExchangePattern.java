package com.tibco.xml.ws.wsdl.helpers.mep;

import com.tibco.xml.ws.wsdl.WsMessageKind;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Enumerates the WSDL (SOAP) message exchange patterns.
 */
public final class ExchangePattern implements Serializable {
	/**
	 * Single input message.
	 */
	private static final WsMessageKind[] inputKinds = { WsMessageKind.INPUT, }, 
		/**
		 * Input message followed by output message.
		 */
		inputOutputKinds = { WsMessageKind.INPUT, WsMessageKind.OUTPUT }, 
		/**
		 * Single output message.
		 */
		outputKinds = new WsMessageKind[] { WsMessageKind.OUTPUT }, 
		/**
		 * Output message followed by input message.
		 */
		outputInputKinds = new WsMessageKind[] { WsMessageKind.OUTPUT, WsMessageKind.INPUT }, 
		/**
		 * Input message, followed by an output message, followed by an input message
		 */
		inputOutputInputKinds = new WsMessageKind[] { WsMessageKind.INPUT, WsMessageKind.OUTPUT,
				WsMessageKind.INPUT }, 
		/**
		 * Input-output-input-output exchange pattern.
		 */
		inputOutputInputOutputKinds = new WsMessageKind[] { WsMessageKind.INPUT,
				WsMessageKind.OUTPUT, WsMessageKind.INPUT, WsMessageKind.OUTPUT };

	/**
	 * The request-response pattern is defined as:
	 * <ol>
	 * <li>input message
	 * <li>output message
	 * </ol>
	 */
	public static final ExchangePattern requestResponse = new ExchangePattern(
			"http://www.w3.org/2002/06/soap/mep/request-response/",
			com.tibco.xml.ws.wsdl.helpers.mep.ExchangePattern.inputOutputKinds);
	/**
	 * The one-way MEP is defined as:
	 * <ol>
	 * <li>input message
	 * </ol>
	 */
	public static final ExchangePattern oneWay = new ExchangePattern(
			"http://www.w3.org/2002/06/soap/mep/one-way/",
			com.tibco.xml.ws.wsdl.helpers.mep.ExchangePattern.inputKinds);
	/**
	 * The solicit-response pattern is defined as:
	 * <ol>
	 * <li>output message
	 * <li>input message
	 * </ol>
	 */
	public static final ExchangePattern solicitResponse = new ExchangePattern(
			"http://www.w3.org/2002/06/soap/mep/solicit-response/",
			com.tibco.xml.ws.wsdl.helpers.mep.ExchangePattern.outputInputKinds);
	/**
	 * The notification MEP is defined as:
	 * <ol>
	 * <li>output message
	 * </ol>
	 */
	public static final ExchangePattern notification = new ExchangePattern(
			"http://www.w3.org/2002/06/soap/mep/notification/",
			com.tibco.xml.ws.wsdl.helpers.mep.ExchangePattern.outputKinds);
	/**
	 * The confirmation pattern is defined as:
	 * <ol>
	 * <li>input message
	 * <li>output message
	 * <li>input message
	 * </ol>
	 */
	public static final ExchangePattern confirmation = new ExchangePattern(
			"http://www.w3.org/2002/06/soap/mep/confirmation/",
			com.tibco.xml.ws.wsdl.helpers.mep.ExchangePattern.inputOutputInputKinds);
	/**
	 * The authentication pattern is defined as:
	 * <ol>
	 * <li>input message
	 * <li>output message
	 * <li>input message
	 * <li>output message
	 * </ol>
	 */
	public static final ExchangePattern authentication = new ExchangePattern(
			"http://www.w3.org/2002/06/soap/mep/authentication/",
			com.tibco.xml.ws.wsdl.helpers.mep.ExchangePattern.inputOutputInputOutputKinds);

	/**
	 * @param kinds
	 * @return the {@link ExchangePattern} specified by the list of {@link WsMessageKind}s
	 * specified, or null if the list of kinds does not match any of the patterns enumerated
	 * in this class.
	 */
	public static ExchangePattern forKinds(WsMessageKind[] kinds) {
		// Null gives null. An empty or unknown list also falls through the loop to null.
		if (null == kinds) {
			return null;
		}

		// Scanned in allPatterns order and the first match wins. No two patterns share a kind
		// list, so at most one can match.
		for (int i = 0; i < allPatterns.length; i++) {
			if (allPatterns[i].matchesKinds(kinds)) {
				return allPatterns[i];
			}
		}
		return null;
	}

	public String getUri() {
		return uri;
	}

	/**
	 * Returns the internal array itself; callers must not modify it, because matchesKinds compares
	 * against it.
	 */
	public WsMessageKind[] getMessageKinds() {
		return messageKinds;
	}

	/**
	 * @param kinds
	 * @return True if the list of specified {@link WsMessageKind}s matches the
	 * arrangement of message kinds for the implementing MEP.
	 */
	public boolean matchesKinds(WsMessageKind[] kinds) {
		if (null == kinds) {
			return false;
		}
		// Lengths must be equal first, so a prefix never matches: {INPUT, OUTPUT} does not match
		// confirmation's {INPUT, OUTPUT, INPUT}.
		if (messageKinds.length == kinds.length) {
			for (int i = 0; i < kinds.length; i++) {
				// Elements are compared by identity and by position: {OUTPUT, INPUT} fails against
				// {INPUT, OUTPUT} at index 0.
				if (kinds[i] != messageKinds[i]) {
					return false;
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * @return A string that uniquely identifies
	 * the WSDL message exchange pattern.
	 * @see {@link #getUri()}
	 */
	public String toString() {
		return uri;
	}

	/**
	 * Enum equals is identity on the enum values.
	 */
	public final boolean equals(Object object) {
		// Identity is enough because readResolve maps every deserialized copy back onto one of the
		// six shared instances.
		return super.equals(object);
	}

	/**
	 * Enum hash code is the identity hash code of the enum value.
	 */
	public final int hashCode() {
		return super.hashCode();
	}

	/**
	 * Returns the shared instance with this instance's ordinal.
	 */
	Object readResolve() throws ObjectStreamException {
		// The serialized ordinal selects the shared instance, so allPatterns must list the
		// constants in the order they are constructed.
		return allPatterns[ordinal];
	}

	private ExchangePattern(String uri, WsMessageKind[] messageKinds) {
		this.uri = uri;
		this.messageKinds = messageKinds;
	}

	/**
	 * Static fields initialize in textual order, so these aliases must stay below the public
	 * constants; placed above them they would hold null.
	 */
	private static final ExchangePattern requestResponseRef = requestResponse;

	private static final ExchangePattern oneWayRef = oneWay;

	private static final ExchangePattern notificationRef = notification;

	private static final ExchangePattern solicitResponseRef = solicitResponse;

	private static final ExchangePattern confirmationRef = confirmation;

	private static final ExchangePattern authenticationRef = authentication;

	/**
	 * Runs during each constant's construction, before instanceCount's own initializer has run, so
	 * counting starts from the default 0: requestResponse 0, oneWay 1, solicitResponse 2,
	 * notification 3, confirmation 4, authentication 5.
	 */
	private final int ordinal = instanceCount++;

	/**
	 * Runs only after all six constants exist, so it does not change their ordinals.
	 */
	private static int instanceCount = 0;

	/**
	 * Positions must equal the ordinals above, requestResponse at 0 through authentication at 5,
	 * or readResolve returns the wrong instance.
	 */
	private static final ExchangePattern[] allPatterns = {
			com.tibco.xml.ws.wsdl.helpers.mep.ExchangePattern.requestResponseRef,
			com.tibco.xml.ws.wsdl.helpers.mep.ExchangePattern.oneWayRef,
			com.tibco.xml.ws.wsdl.helpers.mep.ExchangePattern.solicitResponseRef,
			com.tibco.xml.ws.wsdl.helpers.mep.ExchangePattern.notificationRef,
			com.tibco.xml.ws.wsdl.helpers.mep.ExchangePattern.confirmationRef,
			com.tibco.xml.ws.wsdl.helpers.mep.ExchangePattern.authenticationRef };
	
	private final String uri;

	private final WsMessageKind[] messageKinds;
}
