/*
 * Adapts an EMF XSD model group to IModelGroup. Its particles are wrapped as XsdParticle objects
 * on the first request and cached, and equality is identity of the wrapped group.
 */
package com.tibco.xml.mappermodel.emfapi.super_;

import com.tibco.xml.xmodel.schema.IModelGroup;
import com.tibco.xml.xmodel.schema.IParticle;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;

public class XsdModelGroup implements IModelGroup {
    private XSDModelGroup group;
    private ArrayList<IParticle> particles;
    /**
     * One empty list is shared by every group without particles, so callers must not add to the
     * list they receive.
     */
    private static ArrayList<IParticle> EMPTY_PARTICLES = new ArrayList<IParticle>(0);

    public XsdModelGroup(XSDModelGroup modelGroup) {
        group = modelGroup;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IModelGroup#getCompositor()
     */
    public int getCompositor() {
        // Remaps the compositor enum's integer value to the interface's code: 0 gives 2, 1 gives
        // 1, 2 gives 0, and any other value gives -1.
        int val = group.getCompositor().getValue();
        if (val == 0) {
            return 2;
        } else if (val == 1) {
            return 1;
        } else if (val == 2) {
            return 0;
        } 
        return -1;
    }

    /**
     * @see com.tibco.xml.xmodel.schema.IModelGroup#getParticles()
     */
    public ArrayList<IParticle> getParticles() {
        // The list is built once and reflects the group's particles as they were at the first
        // call.
        if (particles == null) {
            Iterator iter = group.getParticles().iterator();
            if (iter.hasNext()) {
                particles = new ArrayList<IParticle>();
                while (iter.hasNext()) {
                    XSDParticle particle = (XSDParticle) iter.next();
                    particles.add(new XsdParticle(particle));
                }
            } else {
                particles = EMPTY_PARTICLES; // shared empty instance
            }
        }
        return particles;
    }

    public String getErrorMessage() {
        return null;
    }

	public Object getIdentityTerm() {
		return group;
	}
    
    public boolean equals(Object obj) {
    	if (this == obj) {
    		return true;
    	}
        if (obj instanceof XsdModelGroup) {
            // Compares by identity of the wrapped group, the same object that getIdentityTerm
            // returns.
            if (group == ((XsdModelGroup)obj).group) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
