package com.tibco.xml.dictionaryapi;

import org.eclipse.core.resources.IResource;

/**
 *   A PING use is an encapsulation of the user of a PING within a dictionary usage search. 
 */
public class PingUse implements IPingInfoProvider {
	// instance data
	// our user
	private IPingUser user;
	// whether that users is used or potentially used
	private boolean used;
	// whether we have used the input or output side of the user
	private boolean inputSide;
	
	/**
	 * constructor
	 */
	public PingUse(IPingUser userArg,boolean usedArg,boolean inputSideArg) {
		// used separates a real use from a potential one. inputSide separates input from output.
		user = userArg;
		used = usedArg;
		inputSide = inputSideArg;
	}

	// accessors
	
	public IPingUser getPingUser() {
		return user;
	}
	
	public boolean isUsed() {
		return used;
	}

	public boolean isInputSide() {
		return inputSide;
	}

	/*
	 * @see com.tibco.xml.dictionaryapi.IPingUser#getResource()
	 */
	public IResource getResource() {
		// Resource, label, image and opening all come from the user, so the user must be non-null.
		return user.getResource();
	}

	/*
	 * @see com.tibco.xml.dictionaryapi.IPingUser#getLabel()
	 */
	public String getLabel() {
		return user.getLabel();
	}

	/*
	 * @see com.tibco.xml.dictionaryapi.IPingUser#getImage()
	 */
	public Object getImage() {
		return user.getImage();
	}
	
	/*
	 * @see com.tibco.xml.dictionaryapi.IPingInfoProvider#getPingThingToOpen()
	 */
	public IPingThing getPingThingToOpen() {
		// Nothing is offered to open here. doOpen goes straight to the user instead.
		return null;
	}
	
	/*
	 * @see com.tibco.xml.dictionaryapi.IPingInfoProvider#doOpen()
	 */
	public void doOpen() {
		user.doOpen();
	}
	
}
