package com.tibco.xml.dictionaryapi;

import java.util.ArrayList;
import java.util.Collection;

import com.tibco.xml.dictionaryapi.IPingMeta.UsedOrPotentialUse;

/**
 * A PING use encapsulates the *use* of a PING within *a* PING set that it is necessary /
 * convenient to make explicit in that usage details may vary within each map set.
 */
public class PingUserUseDetails {
	
	// instance data
	
	// our user
	private IPingUser user;
	// if we are a non mapping user the mapping details are irrelevant
	private boolean nonMapping;

	// count of how many used inputs see that are mapped from structures within us
	private int usedInputs;
	
	// count of how many used outputs see that are mapped to structures within us
	private int usedOutputs;

	// count of how many potential inputs see that are mapped from structures within us
	private int potentialInputs;
	
	// count of how many potential outputs see that are mapped to structures within us
	private int potentialOutputs;
	
	/**
	 * constructor
	 * @param userArg the user that owns the structure encompassing the Details
	 */
	public PingUserUseDetails(IPingUser userArg) {
		user = userArg;
	}
	
	// accessors
	
	public IPingUser getPingUser() {
		return user;
	}
	
	public void setNonMappingUse() {
		nonMapping = true;
	}
	
	public boolean isNonMapping() {
		return nonMapping;
	}
	
	/**
	 * Returns whether the use matches the used or not used flag.
	 * @param useState to check for
	 * @return true if details struct is used or not used which ever is appropriate
	 */
	public boolean matchUsed(UsedOrPotentialUse useState) {
		// A details object holding both kinds of reference matches both USED and POTENTIAL_USE.
		if (useState == UsedOrPotentialUse.BOTH) {
			return true;
		}
		if (useState == UsedOrPotentialUse.USED && isUsed()) {
			return true;
		}
		if (useState == UsedOrPotentialUse.POTENTIAL_USE && isNotUsed()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns if the ping use is used ie. mapped to or from.
	 * @return if used
	 */
	public boolean isUsed() {
		if (usedInputs>0 || usedOutputs>0) { 
			return true;
		}
		return false;
	}

	/**
	 * Returns if the ping use is not used ie. not mapped to or from.
	 * @return if not used
	 */
	public boolean isNotUsed() {
		// This is not the negation of isUsed. Both can be true at once, and a fresh object is
		// neither.
		if (potentialInputs>0 || potentialOutputs>0) { 
			return true;
		}
		return false;
	}
	
	/**
	 * Adds to the map references
	 * @param usedArg whether the use is a used or potential use
	 * @param inputArg whether we are an input or output reference
	 */
	public void addPingUse(boolean usedArg, boolean inputArg) {
		// Each call adds one reference to exactly one of four counters. Counts only grow.
		if (usedArg) {
			if (inputArg) {
				usedInputs++;
			} else {
				usedOutputs++;
			}
		} else {
			if (inputArg) {
				potentialInputs++;
			} else {
				potentialOutputs++;
			}
		}
	}
	
	/**
	 * Returns the ping use representation of this details struct.
	 * @param useState the type of use requested
	 * @return the contents of the PingUseDetails as a collection of PingUses, or null for a non mapping use
	 */
	public Collection<PingUse> getPingUseList(UsedOrPotentialUse useState) {
		// For a non mapping use this returns null, not an empty list, so callers must check for
		// null.
		Collection<PingUse> useList = new ArrayList<PingUse>();
		
		if (nonMapping) {
			return null;
		}
		
		// Adds one PingUse per counted reference, in the order used inputs, used outputs,
		// potential inputs, potential outputs. For example, usedInputs 2 and potentialOutputs 1
		// with BOTH give 3 entries.
		if (useState == UsedOrPotentialUse.BOTH || useState == UsedOrPotentialUse.USED) {
			for (int i = 0; i < usedInputs; i++) {
				PingUse use = new PingUse(user,true,true);
				useList.add(use);
			}
			for (int i = 0; i < usedOutputs; i++) {
				PingUse use = new PingUse(user,true,false);
				useList.add(use);
			}
		}
		
		if (useState == UsedOrPotentialUse.BOTH || useState == UsedOrPotentialUse.POTENTIAL_USE) {
			for (int i = 0; i < potentialInputs; i++) {
				PingUse use = new PingUse(user,false,true);
				useList.add(use);
			}
			for (int i = 0; i < potentialOutputs; i++) {
				PingUse use = new PingUse(user,false,false);
				useList.add(use);
			}
		}
		
		return useList;
	}
	
	/**
	 * Counts all references, even when the use is marked non mapping.
	 */
	public int getTotalRefs() {
		return usedInputs + usedOutputs + potentialInputs + potentialOutputs;
	}
	
}
