package com.tibco.xml.mappermodel.emfapi.super_;

import com.tibco.xml.xmodel.schema.IModelGroup;
import com.tibco.xml.xmodel.schema.IParticle;

import java.util.ArrayList;

import org.eclipse.xsd.XSDParticle;

/**
 * IModelGroup implementation containing one particle, extracted from an XSDParticle.
 */
public class SingleParticleGroup implements IModelGroup {

	private ArrayList<IParticle> particles;
	
	/**
	 * Wraps the given particle as the only member of the group.
	 */
	public SingleParticleGroup(XSDParticle xsdParticle) {
		// The group always holds exactly one particle, built from the given XSDParticle.
		particles = new ArrayList<IParticle>();
		particles.add(new XsdParticle(xsdParticle));
	}

	public int getCompositor() {
		return 0;
	}

	/**
	 * Returns the internal list itself, so callers that add to it change this group.
	 */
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
