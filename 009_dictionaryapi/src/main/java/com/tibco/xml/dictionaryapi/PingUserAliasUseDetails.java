package com.tibco.xml.dictionaryapi;

/**
 * A PING use Alias details class is a specialised PING use details in <br>
 * which we are referenced through a PING Alias.
 */
public class PingUserAliasUseDetails extends PingUserUseDetails {

	private IPingAlias alias;
	
	public PingUserAliasUseDetails(IPingUser mapSetArg, IPingAlias aliasArg) {
		super(mapSetArg);
		alias = aliasArg;
	}
	
	public IPingAlias getAlias() {
		return alias;
	}
	
	@Override
	public String toString() {
		// super.toString() is Object's default, since PingUserUseDetails does not override it.
		// alias must be non-null.
		return alias.toString()+"->"+super.toString();
	}

}
