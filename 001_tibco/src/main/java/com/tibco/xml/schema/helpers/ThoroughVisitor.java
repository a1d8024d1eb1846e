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
import com.tibco.xml.schema.SmVisitorHost;
import com.tibco.xml.schema.SmWildcard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * An SmVisitor with default functionality that
 * is thorough. Essentially it means that if the
 * user passes this thing around the universe with
 * a single visit() they are virtually guaranteed
 * to see every component of every schema that the root
 * the visit is contained within.
 * 
 */
public class ThoroughVisitor implements SmVisitor {

    /**
     * A list of scheduled visits.
     */
    protected final List scheduledVisits = new ArrayList();

    /**
     * A set of already visited hosts, used to protect against re-visits.
     */
    protected final Set m_visited = new HashSet();

    /**
     * @see SmVisitor#visitSchema(SmSchema)
     */
    public void visitSchema(SmSchema schema) throws SmException {
        visitNamespace(schema);
    }

    /**
     * Visits a namespace.
     * 
     * @see SmVisitor#visitNamespace(SmNamespace)
     */
    public void visitNamespace(SmNamespace namespace) throws SmException {
        // Measured before this namespace is recorded, so only the first namespace entered drains
        // the queue. Namespaces reached later through visitComponent only add to it, which keeps
        // recursion shallow. Because m_visited is never cleared, each traversal needs a fresh
        // visitor.
        boolean top = m_visited.isEmpty();
        // Namespaces are reached again every time a component's schema is visited, so this check
        // is what ends that cycle.
        if (m_visited.contains(namespace)) {
            return;
        }
        m_visited.add(namespace);

        // iterate over all top level components
        for (Iterator i = namespace.getComponents(-1); i.hasNext();) {
            // Top-level components are queued without checking m_visited. Duplicates are filtered
            // when the queue is drained.
            scheduleVisit((SmComponent) i.next());
        }
        // if this is the top-level namespace
        if (top) {
            // process any scheduled visits
            while (!scheduledVisits.isEmpty()) {
                // The queue is first-in, first-out and grows while it is drained, because accept()
                // reaches tryVisit, which schedules more. The loop ends once nothing unvisited is
                // left to add.
                SmVisitorHost nextVisit = (SmComponent) scheduledVisits.remove(0);
                // The same component can be queued several times, so this check makes sure each
                // queued component is accepted only once.
                if (!m_visited.contains(nextVisit)) {
                    m_visited.add(nextVisit);
                    nextVisit.accept(this);
                }
            }
        }
    }

    /**
     * Attempt to visit a particular component.
     * 
     * @param component
     *            the component to visit
     * @throws SmException
     */
    public void tryVisit(SmComponent component) throws SmException {
        if (component == null)
            return;
        // Anonymous components have no top-level identity, so they are visited inline right away
        // and never recorded in m_visited. Named ones are reported as references and deferred to
        // the queue.
        if (component.getName() == null) {
            component.accept(this);
        } else {
            visitComponentRef(component);
            if (!m_visited.contains(component)) {
                scheduleVisit(component);
            }
        }
    }

    /**
     * Attempt to visit a collection of components.
     *
     * @param components an iterator over the components to attempt to visit
     * @throws SmException  
     * @see #tryVisit
     */
    protected void tryVisit(Iterator components) throws SmException {
        if (components == null)
            return;
        while (components.hasNext()) {
            SmComponent component = (SmComponent) components.next();
            tryVisit(component);
        }
    }

    /**
     * Schedule a component for visiting. The sub-class can override
     * this if it really knows what it really wants to do.
     * 
     * @param component
     *            the component to schedule the visit for
     * @see #tryVisit
     */
    protected void scheduleVisit(SmComponent component) {
        // Overrides that do not append to scheduledVisits stop named components from ever being
        // visited.
        scheduledVisits.add(component);
    }

    /**
     * @see SmVisitor#visitComponentRef(SmComponent)
     */
    public void visitComponentRef(SmComponent component) throws SmException {
    }

    /**
     * @see SmVisitor#visitElement(SmElement)
     */
    public void visitElement(SmElement element) throws SmException {
        // Identity constraints are visited before the element's type and its schema.
        tryVisit(element.getIdentityConstraints());
        visitDataComponent(element);
    }

    /**
     * @see SmVisitor#visitAttribute(SmAttribute)
     */
    public void visitAttribute(SmAttribute attribute) throws SmException {
        visitDataComponent(attribute);
    }

    /**
     * @see SmVisitor#visitDataComponent(SmDataComponent)
     */
    public void visitDataComponent(SmDataComponent c) throws SmException {
        tryVisit(c.getType());
        tryVisit(c.getMetaForeignAttributes());
        visitComponent(c);
    }

    /**
     * @see SmVisitor#visitComponent(SmComponent)
     */
    public void visitComponent(SmComponent c) throws SmException {
        // visit the schema the component belongs to
        SmVisitorHost schema = c.getSchema();
        // This is how traversal crosses into other schemas: the owning schema leads to
        // visitNamespace, which returns at once if it was already seen.
        if (schema != null)
            schema.accept(this);
    }

    /**
     * @see SmVisitor#visitParticleTerm(SmParticleTerm)
     */
    public void visitParticleTerm(SmParticleTerm term) throws SmException {
        visitComponent(term);
    }

    /**
     * @see SmVisitor#visitParticle(SmParticle)
     */
    public void visitParticle(SmParticle particle) throws SmException {
        tryVisit(particle.getTerm());
        visitComponent(particle);
    }

    /**
     * @see SmVisitor#visitModelGroup(SmModelGroup)
     */
    public void visitModelGroup(SmModelGroup modelGroup) throws SmException {
        tryVisit(modelGroup.getParticles());
        visitParticleTerm(modelGroup);
    }

    /**
     * @see SmVisitor#visitWildcard(SmWildcard)
     */
    public void visitWildcard(SmWildcard wildcard) throws SmException {
        visitParticleTerm(wildcard);
    }

    /**
     * @see SmVisitor#visitAttributeGroup(SmAttributeGroup)
     */
    public void visitAttributeGroup(SmAttributeGroup attributeGroup) throws SmException {
        if (attributeGroup != null) {
            // Attribute group terms are accepted directly rather than through tryVisit. They get
            // no visitComponentRef call and no m_visited check.
            for (Iterator i = attributeGroup.getParticles(); i.hasNext();) {
                SmParticle particle = (SmParticle) i.next();
                particle.getTerm().accept(this);
            }
            visitComponent(attributeGroup);
        }
    }

    public void visitType(SmType type) throws SmException {
        tryVisit(type.getBaseType());
        tryVisit(type.getAttributeModel());
        tryVisit(type.getContentModel());
        tryVisit(type.getFacets());
        tryVisit(type.getMemberTypes());
        visitComponent(type);
    }

    /**
     * @see SmVisitor#visitTypeFacet(SmTypeFacet)
     */
    public void visitTypeFacet(SmTypeFacet typeFacet) throws SmException {
        visitComponent(typeFacet);
    }

    /**
     * @see SmVisitor#visitIdentityConstraint(SmIdentityConstraint)
     */
    public void visitIdentityConstraint(SmIdentityConstraint identityConstraint)
            throws SmException {
        visitComponent(identityConstraint);
    }

    /**
     * @see SmVisitor#visitNotation(SmNotation)
     */
    public void visitNotation(SmNotation notation) throws SmException {
        visitComponent(notation);
    }

    public void visitMetaForeignAttribute(SmMetaForeignAttribute metaForeignAttribute)
            throws SmException {
        visitComponent(metaForeignAttribute);
    }

    /**
     * @see SmVisitor#visitAnnotation(SmAnnotation)
     */
    public void visitAnnotation(SmAnnotation annotation) throws SmException {
        visitComponent(annotation);
    }

}
