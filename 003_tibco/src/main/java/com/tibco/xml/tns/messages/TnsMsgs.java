/*
 * Holds the resource bundle name and the message keys that error records carry with them; for
 * example, TnsErrorContainerImpl.addException passes RSC together with the exception key.
 */
package com.tibco.xml.tns.messages;

public class TnsMsgs {

	public static final String RSC = "com.tibco.xml.tns.messages.Tns";

	public static final String collision = "tns_collision";

	public static final String unrslvd_loc = "tns_unrslvd_loc";

	public static final String recursive_unrslvd_loc = "tns_unrslvd_loc";

	public static final String exception = "tns_exception";

	public static final String malformed = "tns_malformed_xml";

	public static final String syntactic = "tns_syntactic";

	public static final String no_chameleons = "tns_no_chameleons";

	public static final String unsupported = "tns_unsupported";

	/**
	 * The constructor is private, so this class is never instantiated.
	 */
	private TnsMsgs() {
		// empty
	}

}
