/*
 * Model group holding a particle list and an integer compositor code. The code stays 0 when the
 * no-argument constructor is used.
 */
package com.tibco.xml.xmodel.schema;

import java.util.ArrayList;

public class MyModelGroup implements IModelGroup {

	private ArrayList <IParticle> particles;
	private int compositor=0;
	
	public MyModelGroup(ArrayList <IParticle> parts, int comp) {
		particles = parts;
		compositor = comp;
	}
	public MyModelGroup() {
		}

	/**
	 * Creates the list on the first call, or when null was passed in, and then returns the same
	 * live list. Callers such as MyElement.addChild add to it directly.
	 */
	public ArrayList<IParticle> getParticles() {
		if (particles == null) {
			particles = new ArrayList<IParticle>();
		}
		return particles;
		
		}
	public int getCompositor() {
		return compositor;
		}
		
	// IParticleTerm Methods
  public String getErrorMessage() {
            return null;
        }
  public Object getIdentityTerm() {
            return null;
        }
  
}
