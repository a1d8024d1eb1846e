/*
 * Occurrence bounds paired with a term. The term can be attached later through setTerm, as
 * MyElement.addChild does after using the two-int constructor.
 */
package com.tibco.xml.xmodel.schema;

public class MyParticle implements 
		IParticle {

	private IParticleTerm term;
	private int minOccurrence;
	private int maxOccurrence;

	/**
	 * Bounds are stored as given, with no check that min is not greater than max.
	 */
	public MyParticle(IParticleTerm t, int min, int max)
	{
		term = t;
		minOccurrence = min;
		maxOccurrence = max;
	}
	
	/**
	 * Defaults to one optional occurrence, min 0 and max 1, with no term.
	 */
	public MyParticle()
	{
	      minOccurrence=0;
	      maxOccurrence = 1;
	}
	
	   public MyParticle(int min, int max)
	    {
	      minOccurrence = min;
	      maxOccurrence = max;
	    }
	    

	/**
	 * 
	 * @return IParticleTerm
	 */
	public IParticleTerm getTerm() {
		return term;
	}

	/**
	 * Setter for term
	 *
	 * @param term The term to set.
	 */
	public void setTerm(IParticleTerm term)
	{
		this.term = term;
	}

	/**
	 * 
	 * @return int
	 */
	public int getMaxOccurrence() {
		return maxOccurrence;
	}

	/**
	 * 
	 * @return int
	 */
	public int getMinOccurrence() {
		return minOccurrence;
	}
	
}
