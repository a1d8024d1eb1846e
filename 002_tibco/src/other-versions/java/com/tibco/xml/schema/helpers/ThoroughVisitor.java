/*
 * Walks a schema model breadth-first using two pieces of shared state: a FIFO queue of components
 * still to visit and a set of components already visited. The outermost visitNamespace call queues
 * the namespace's components and then drains the queue, calling accept on each unvisited one. Each
 * per-kind visit method passes its children to tryVisit. Unnamed children are visited inline right
 * away, while named ones are reported to visitComponentRef and queued. visitComponent also accepts
 * the owning schema, so reaching a component pulls in its whole namespace. Neither collection is
 * ever cleared, so on a second traversal with the same instance, anything visited before is
 * skipped.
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

/**
 * A SmVisitor that visits everything in the model breadth-first.
 */
public class ThoroughVisitor implements SmVisitor {
		
	/**
	 * FIFO queue of named components waiting for their turn; it may hold the same component more
	 * than once.
	 */
	protected final List scheduledVisits = new ArrayList();
	/**
	 * Holds namespaces and the named components taken off the queue; unnamed components visited
	 * inline are never added.
	 */
	protected final Set m_visited = new HashSet();

	// Schema
	public void visitSchema(SmSchema component) throws SmException {
		visitNamespace(component);
	}

	// Namespace
	public void visitNamespace(SmNamespace component) throws SmException {
		// Only the outermost call sees an empty set and drains the queue. Nested calls, reached
		// through visitComponent and then schema.accept, only enqueue, and the outer loop picks
		// those items up.
		boolean top = m_visited.isEmpty();
		if (m_visited.contains(component)) {
			return;
		}
		m_visited.add(component);
		for (Iterator i = component.getComponents(-1); i.hasNext(); ) {
			SmComponent c = (SmComponent) i.next();
			scheduleVisit(c);
		}
		if (top) {
			while (!scheduledVisits.isEmpty()) {
				// Taking from the head of the queue is what gives breadth-first order.
				SmComponent c = (SmComponent) scheduledVisits.remove(0);
				// A component can be queued several times, because tryVisit checks the visited set
				// only at enqueue time, so it is checked again here.
				if (!m_visited.contains(c)) {
					m_visited.add(c);
					c.accept(this);
				}
			}
		}
	}

	public void tryVisit(SmComponent c) throws SmException {
		if (c == null) return;
		// A component with no name cannot be referenced elsewhere, so it is visited inline rather
		// than queued.
		if (c.getName() == null) {
			c.accept(this);
		}
		else {
			// Called for every named reference, even when the target was already visited.
			visitComponentRef(c);
			if (!m_visited.contains(c)) {
				scheduleVisit(c);
			}
		}
	}

	protected void tryVisit(Iterator i) throws SmException {
		if (i == null) return;
		while (i.hasNext()) {
			SmComponent c = (SmComponent) i.next();
			tryVisit(c);
		}
	}

	protected void scheduleVisit(SmComponent component) {
		scheduledVisits.add(component);
	}

	/**
	 * Hook for subclasses, which are told of each named reference; it does nothing here.
	 */
	public void visitComponentRef(SmComponent component) throws SmException {
	}

	// SmElement
	public void visitElement(SmElement component) throws SmException {
		tryVisit(component.getIdentityConstraints());
		// Data
		visitDataComponent(component);
	}

	// SmAttribute
	public void visitAttribute(SmAttribute component) throws SmException {
		// Data
		visitDataComponent(component);
	}

	// SmDataComponent
	public void visitDataComponent(SmDataComponent component) throws SmException {
		tryVisit(component.getType());
		tryVisit(component.getMetaForeignAttributes());
		// Component content
		visitComponent(component);
	}

	// SmComponent
	public void visitComponent(SmComponent component) throws SmException {
		SmSchema schema = component.getSchema();
		if (schema != null) {
			// The schema's visitNamespace returns at once if the schema was seen before, so each
			// schema's components are queued at most once.
			schema.accept(this);
		}
	}

	// SmParticleTerm
	public void visitParticleTerm(SmParticleTerm component) throws SmException {
		// Component content
		visitComponent(component);
	}

	// SmParticle
	public void visitParticle(SmParticle component) throws SmException {
		tryVisit(component.getTerm());
		// Component content
		visitComponent(component);
	}

	// SmModelGroup
	public void visitModelGroup(SmModelGroup component) throws SmException {
		tryVisit(component.getParticles());
		// Term content
		visitParticleTerm(component);
	}

	// SmWildcard
	public void visitWildcard(SmWildcard component) throws SmException {
		visitParticleTerm(component);
	}

	public void visitAttributeGroup(SmAttributeGroup component) throws SmException {
		if (component != null) {
			for (Iterator ag = component.getParticles(); ag.hasNext(); ) {
				SmParticle group = (SmParticle) ag.next();
				// Each particle's term is accepted directly, whether or not it has a name, so it
				// bypasses the queue and the visited set.
				SmParticleTerm term = (SmParticleTerm) group.getTerm();
				term.accept(this);
			}
			visitComponent(component);
		}
	}

	// SmType
	public void visitType(SmType component) throws SmException {
		tryVisit(component.getBaseType());
		tryVisit(component.getAttributeModel());
		tryVisit(component.getContentModel());
		tryVisit(component.getFacets());
		tryVisit(component.getMemberTypes());
		// Component content
		visitComponent(component);
	}

	public void visitTypeFacet(SmTypeFacet component) throws SmException {
		visitComponent(component);
	}

	// SmIdentityConstraint
	public void visitIdentityConstraint(SmIdentityConstraint component) throws SmException {
		// Component content
		visitComponent(component);
	}

	// SmNotation
	public void visitNotation(SmNotation component) throws SmException {
		// Component content
		visitComponent(component);
	}

	public void visitMetaForeignAttribute(SmMetaForeignAttribute component) throws SmException {
		visitComponent(component);
	}
	
	public void visitAnnotation(SmAnnotation component) throws SmException {
		visitComponent(component);
	}
}
