/*
 * Walks the components reachable from a namespace, following types, content and attribute models,
 * particles, identity constraints, foreign attributes and the owning schema of each component it
 * meets. The first visitNamespace call drives the walk: it queues the namespace's components and
 * drains the queue in order. Along the way, tryVisit queues named components and visits anonymous
 * ones at once. m_visited, shared by namespaces and components, keeps a queued component or a
 * namespace from being accepted twice. Subclasses override visit methods and call super to keep
 * the walk going.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmAnnotation;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNotation;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmWildcard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ThoroughVisitor implements SmVisitor {
	/**
	 * FIFO queue of components waiting to be accepted; it can hold the same component more than
	 * once, and the drain loop skips repeats.
	 */
	protected final List scheduledVisits = new ArrayList();
	
	protected final Set m_visited = new HashSet();

	public void visitSchema(SmSchema component) throws SmException {
		visitNamespace(component);
	}
	
	/**
	 * Examines the passed namespace to determine whether it has been
	 * previously visited and that its components are in scheduled to have
	 * been visited. If deem necessary, visitation of all included
	 * components is scheduled. 
	 */
	public void visitNamespace(SmNamespace component) throws SmException {
		// Only the call made while nothing has been visited drains the queue. Namespaces reached
		// later through owning schemas just add their components to it, so a second drain loop
		// never starts.
		boolean parentNamespace = m_visited.isEmpty();
		if ( m_visited.contains(component) ) return;
		m_visited.add(component);
		for (Iterator itComponent = component.getComponents(-1);
			 itComponent.hasNext();) {
			scheduleVisit((SmComponent) itComponent.next());
		}
		if ( parentNamespace ) {
			while ( !scheduledVisits.isEmpty() ) {
				// Taking from the front keeps arrival order. The visited check is repeated here
				// because a component can be queued several times before it is first accepted.
				SmComponent c = (SmComponent) scheduledVisits.remove(0);
				if ( m_visited.contains(c) ) continue;
				m_visited.add(c);
				c.accept(this);
			}
		}
	}

	/**
	 * Attempt to visit a component, and dont doing it twice.
	 */
	public void tryVisit(SmComponent v) throws SmException {
		if ( v == null ) return;
		// Anonymous components cannot be tracked by name, so they are accepted at once, every time
		// they are reached.
		if ( v.getName() == null ) { //anonymous
			v.accept(this);
		} else { // non-anonymous
			// The ref hook runs for every named reference, including references to components
			// already visited; the component itself is queued only while it is still unvisited.
			visitComponentRef(v);
			if ( !m_visited.contains(v) )
			scheduleVisit(v);
		}
	}

	/**
	 * Attempt to visit a component, and dont doing it twice.
	 */
	protected void tryVisit(Iterator itComponents) throws SmException {
		// A null iterator is treated as empty.
		if ( itComponents == null ) return;
		while (itComponents.hasNext()) {
			tryVisit((SmComponent) itComponents.next());
		}
	}

	/**
     * Used internally to store components that have been
     * scheduled for visitation. scheduledVisits is emptied as its contents are
     * visited.
     */
	protected void scheduleVisit(SmComponent component) {
		scheduledVisits.add(component);
	}
	
	public void visitComponentRef(SmComponent component) throws SmException {
	}

	public void visitElement(SmElement component) throws SmException {
		tryVisit(component.getIdentityConstraints());
		visitDataComponent(component);
	}

	public void visitAttribute(SmAttribute component) throws SmException {
		visitDataComponent(component);
	}

	public void visitDataComponent(SmDataComponent component) throws SmException {
		tryVisit(component.getType());
		tryVisit(component.getMetaForeignAttributes());
		visitComponent(component);
	}

	public void visitComponent(SmComponent component) throws SmException {
		// Reaching any component pulls in its owning schema; visitNamespace returns at once for a
		// schema it has already seen.
		SmSchema owner = component.getSchema();
		if (owner != null) // components without an owning schema are skipped
			owner.accept(this);
	}
	
	public void visitParticleTerm(SmParticleTerm component) throws SmException
	{
		visitComponent(component);
	}

	public void visitParticle(SmParticle component) throws SmException {
		tryVisit(component.getTerm());
		visitComponent(component);
	}

	public void visitModelGroup(SmModelGroup component) throws SmException {
		tryVisit(component.getParticles());
		visitParticleTerm(component);
	}

	public void visitWildcard(SmWildcard component) throws SmException
	{
		visitParticleTerm(component);
	}

	public void visitAttributeGroup(SmAttributeGroup component) throws SmException
	{
        if( component == null ) return;
        
		// Attribute group terms are accepted directly rather than through tryVisit, so named
		// attributes here bypass the queue and the visited check.
		for (Iterator itCildren = component.getParticles(); itCildren.hasNext();) {
			SmParticle attrParticle = (SmParticle)itCildren.next();
			SmParticleTerm term = attrParticle.getTerm();
			term.accept(this);
		}
		visitComponent(component);
	}

	public void visitType(SmType component) throws SmException {
		// Each referenced type, model, facet and member type goes through tryVisit, so named ones
		// are queued and anonymous ones are walked inline before this type's schema is reached.
		tryVisit(component.getBaseType());
		tryVisit(component.getAttributeModel());
		tryVisit(component.getContentModel());
		tryVisit(component.getFacets());
		tryVisit(component.getMemberTypes());
		visitComponent(component);
	}

	public void visitTypeFacet(SmTypeFacet component) throws SmException {
		visitComponent(component);
	}

	public void visitIdentityConstraint(SmIdentityConstraint component) throws SmException
	{
		visitComponent(component);
	}

	public void visitNotation(SmNotation component) throws SmException {
		visitComponent(component);
	}
	
	public void visitMetaForeignAttribute(SmMetaForeignAttribute component) throws SmException
	{
		visitComponent(component);
	}
	
	public void visitAnnotation(SmAnnotation component) throws SmException
	{
		visitComponent(component);
	}
}
