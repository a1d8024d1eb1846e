/*
 * Holds a fixed list of attribute particles as an IAttrGroup. The list given to the constructor is
 * kept and returned as is, so later changes to it show through getParticles.
 */
package com.tibco.xml.mappermodel.emfapi.super_;

import com.tibco.xml.xmodel.schema.IAttrGroup;
import com.tibco.xml.xmodel.schema.IParticle;

import java.util.ArrayList;

/**
 * IAttrGroup implementation containing a list of contained IParticles.
 */
public class AttributeGroup implements IAttrGroup {

	private ArrayList<IParticle> particles;

	public AttributeGroup(ArrayList<IParticle> particles) {
		this.particles = particles;
	}

	public ArrayList<IParticle> getParticles() {
		return particles;
	}

	/**
	 * Not implemented.
	 */
	public java.lang.String getErrorMessage() {
		return null;
	}

	/**
	 * Not implemented.
	 */

	public Object getIdentityTerm() {
		return null;
	}

}
