/*
 * Wraps a model-group particle as a container pattern term whose children are pattern terms built
 * from the group's particles. On its first call getPatternTerms builds one child per particle,
 * picking the wrapper class from the particle term's component type so that nested groups become
 * further instances of this class, and later calls reuse that list. matches and intersects always
 * return false, so matching and overlap checks must be made against the children, not the group.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmWildcard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ModelGroupPatternTerm2 extends ParticlePatternTerm {

	/**
	 * Same object as the inherited term field, held with its group type so the compositor can be
	 * read without a cast.
	 */
	protected SmModelGroup modelGroup;
	/**
	 * Cached particlePatternTerms. Never reset. An opt. so you can get repeat
	 * iterations.
	 */
	private List cachedPatternTerms = null;

	public ModelGroupPatternTerm2(SmParticle occur, SmModelGroup modelGroup) {
		super(occur, modelGroup);
		this.modelGroup = modelGroup;
	}

	public boolean isSeq() {
		return (modelGroup.getCompositor()==0 ? true : false);
	}
	public boolean isChoice() {
		return (modelGroup.getCompositor()==1 ? true : false);
	}
	public boolean isAll() {
		return (modelGroup.getCompositor()==2 ? true : false);
	}
	public boolean isGroup() {
		return true;
	}

	public Iterator getPatternTerms() {
	    // The list is filled once and never rebuilt, so particles added to the model group after
	    // the first call are never seen here.
	    if (cachedPatternTerms==null) {
	        cachedPatternTerms = new ArrayList();
		    for(Iterator i=modelGroup.getParticles(); i.hasNext();) {
		        SmParticle pt=(SmParticle)i.next();
		        SmParticleTerm term=pt.getTerm();
		        // Each handled component type is cast to the matching term interface before
		        // wrapping; a type with no case throws a RuntimeException with no message.
		        switch (term.getComponentType()) {
		            case 1:
                    {
         		        cachedPatternTerms.add(new ElementPatternTerm(pt, (SmElement)term));
                        break;
                    }
    		        case 2:
                    {
    			        cachedPatternTerms.add(new AttributePatternTerm(pt, (SmAttribute)term));
                        break;
    		        }
                    case 3:
                    {
    		            cachedPatternTerms.add(new ModelGroupPatternTerm2(pt, (SmModelGroup)term));
                        break;
                    }
                    case 7:
                    {
                        cachedPatternTerms.add(new WildcardPatternTerm(pt, (SmWildcard)term));
                        break;
                    }
                    default:
                    {
                        throw new RuntimeException();
                    }
                }
	        }
	    }
	    return cachedPatternTerms.iterator();
	}

    
    public boolean matches(Object o) {
        //A container, not a leaf term.
        return false;
    }
    
    
    public boolean intersects(PatternTerm with) {
        //A container, not a leaf term.
        return false;
    }
    

}
