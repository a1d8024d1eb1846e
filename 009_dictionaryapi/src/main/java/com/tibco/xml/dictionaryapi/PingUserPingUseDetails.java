package com.tibco.xml.dictionaryapi;

/**
 * A PING use details class is a specialised PING use details in <br>
 * which we are referenced through a PING structure.
 */
public class PingUserPingUseDetails extends PingUserUseDetails {

	private IPing ping;
	
	public PingUserPingUseDetails(IPingUser mapSetArg, IPing pingArg) {
		super(mapSetArg);
		ping = pingArg;
	}
	
	public IPing getPing() {
		return ping;
	}
	
	@Override
	public String toString() {
		// super.toString() is Object's default, since PingUserUseDetails does not override it.
		// ping must be non-null.
		return ping.toString()+"->"+super.toString();
	}

}
