/*
 * Declares a visitor over schema components and its default traversal. visitNamespace seeds a
 * RingBuffer queue with a namespace's components, then keeps removing hosts and calls accept on
 * each one not yet in the visited set. Each visit method passes its component's related parts to
 * tryVisit, which visits unnamed ones at once and queues named ones, so a named component reached
 * through many references is accepted from the queue at most once. Sorted replaces the seeding
 * order and the model-group order with fixed comparator orders, and SortedSchema wraps a schema
 * with the same ordering. Result, Success and Failure are SmException subclasses that carry a
 * component.
 */
package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.tns.TnsComponent;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Visitor which visits schema components so long as they are somehow reachable from a schema or schema component.
 * It never visits schemas directly, but visits all components within the schema.
 * It never visits the same component twice.
 */
public interface SmVisitor {
    void visitNamespace(SmNamespace namespace)
        throws SmException;

    void visitSchema(SmSchema schema)
        throws SmException;

    void tryVisit(SmComponent component)
        throws SmException;

    /**
     * Called each time a component is referenced
     */
    void visitComponentRef(SmComponent component)
        throws SmException;

    void visitElement(SmElement element)
        throws SmException;
    void visitAttribute(SmAttribute attribute)
        throws SmException;

    void visitDataComponent(SmDataComponent component)
        throws SmException;
    void visitComponent(SmComponent component)
            throws SmException;
    void visitParticleTerm(SmParticleTerm term)
        throws SmException;
    void visitParticle(SmParticle particle)
        throws SmException;
    void visitModelGroup(SmModelGroup group)
        throws SmException;
    void visitWildcard(SmWildcard wildcard)
        throws SmException;
    void visitAttributeGroup(SmAttributeGroup group)
        throws SmException;

    void visitType(SmType type)
        throws SmException;
    void visitTypeFacet(SmTypeFacet facet)
        throws SmException;
    void visitIdentityConstraint(SmIdentityConstraint constraint)
        throws SmException;
    void visitNotation(SmNotation notation)
        throws SmException;
    void visitMetaForeignAttribute(SmMetaForeignAttribute attribute)
        throws SmException;
    void visitAnnotation(SmAnnotation annotation)
        throws SmException;

    /**
     * Default implementation of SmVisitor.
     * Simply visits a component once.
     */
    static class Default implements SmVisitor {
        /**
         * Queue of hosts still to visit. It is created by visitNamespace, so tryVisit and
         * scheduleVisit need a run started by visitNamespace first.
         */
        private RingBuffer pending;

        // Visits the scheduled hosts in order, each at most once, until nothing is left pending.
        public void visitNamespace(SmNamespace namespace) throws SmException {
            // Both collections are replaced on each call, so every run starts with nothing
            // visited.
            pending = new RingBuffer();
            visitedHosts = new HashSet();
            scheduleVisits(getComponents(namespace));
            // Works in rounds: s is the queue size at the start of a round, and exactly s entries
            // are removed while accept may append more. For example, 3 seeded components that each
            // queue 2 named types give a round of 3, then a round of up to 6. The loop ends when a
            // round leaves nothing queued.
            for (int s = pending.size(); s > 0; s = pending.size()) {
                for (int i = s; i > 0; i--) {
                    SmVisitorHost host = (SmVisitorHost)pending.remove();
                    // A host can be queued several times before it is first reached, because
                    // tryVisit checks only what has already been visited; this check skips the
                    // repeats.
                    if (!visitedHosts.contains(host)) {
                        visitedHosts.add(host);
                        host.accept(this);
                    }
                }
            }
        }

        /**
         * Returns the components of the namespace that are scheduled first.
         */
        protected Iterator getComponents(SmNamespace namespace) {
            // The negative flag is the value that SortedSchema.getComponents treats as all
            // component types.
            return namespace.getComponents(-1);
        }
        
        /**
         * Each item is queued as it is; the visitNamespace loop later casts each one to
         * SmVisitorHost.
         */
        protected void scheduleVisits(Iterator components) {
            for (; components.hasNext(); pending.add(components.next())) { }
        }

        public void visitSchema(SmSchema schema) throws SmException {
            visitNamespace(schema);
        }

        private HashSet visitedHosts;
        /**
         * Works only after visitNamespace has created the set; membership follows the host's
         * equals and hashCode.
         */
        public boolean visited( SmComponent component) {
            return visitedHosts.contains( component);
        }

        // Components without an expanded name are visited directly;
        // named ones are reported as references and scheduled if not yet visited.
        public void tryVisit(SmComponent component) throws SmException {
            // null is ignored, so callers can pass optional parts without checking them first.
            if (component == null)
            {
                return;                
            }
            // Because unnamed components are never queued, each reference to an inline component
            // visits it again. Named ones fire visitComponentRef on every reference but are queued
            // only while not yet visited.
            if(component.getExpandedName() == null) {
                // call accept directly for inline components
                component.accept(this);
            }
            else {
                visitComponentRef(component);
                if(!visited(component)) {
                    scheduleVisit(component);
                }
            }
        }

        protected void tryVisit(Iterator components) throws SmException {
            // A null iterator is ignored. Each item must be an SmComponent and goes through the
            // single-component tryVisit.
            if (components == null)
            {
                return;
            }
            for (; components.hasNext();) {
                tryVisit((SmComponent)components.next());
            }
        }

        protected void scheduleVisit(SmVisitorHost visitorHost) {
            // Duplicates are not filtered here; the visitNamespace loop drops them when it removes
            // them.
            pending.add(visitorHost);
        }

        /**
         * Empty hook for subclasses, called for each named reference before it may be scheduled.
         */
        public void visitComponentRef(SmComponent component) throws SmException {
        }

        public void visitElement(SmElement element) throws SmException {
            // Related parts are handled first, and the element itself is reported last through
            // visitDataComponent, which ends in visitComponent, the shared hook that the
            // component-specific visit methods here lead to.
            tryVisit(element.getSubstitutionGroup());
            tryVisit(element.getIdentityConstraints());
            visitDataComponent(element);
        }

        public void visitAttribute(SmAttribute attribute) throws SmException {
            visitDataComponent(attribute);
        }
        public void visitDataComponent(SmDataComponent component) throws SmException {
            tryVisit(component.getType());
            tryVisit(component.getMetaForeignAttributes());
            visitComponent(component);
        }

        public void visitComponent(SmComponent component) throws SmException {
        }

        public void visitParticleTerm(SmParticleTerm term)throws SmException {
            visitComponent(term);
        }

        public void visitParticle(SmParticle particle) throws SmException {
            tryVisit(particle.getTerm());
            visitComponent( particle);
        }

        public void visitAttributeGroup(SmAttributeGroup group) throws SmException {
            // A null group is skipped. Unlike visitModelGroup, each particle's term is accepted
            // directly instead of going through tryVisit, so a named term is visited here even if
            // it was visited before, and visitComponentRef is not called for it.
            if(group != null) {
                for(Iterator it = group.getParticles();
                    it.hasNext();
                    ) {
                    SmParticle particle = (SmParticle)it.next();
                    visitComponent( particle);
                    particle.getTerm().accept(this);
                }
                visitComponent( group);
            }
        }
        
        public void visitModelGroup(SmModelGroup group) throws SmException {
            // The particles are passed to tryVisit before the group itself is reported as a
            // particle term.
            tryVisit(group.getParticles());
            visitParticleTerm( group);
        }

        public void visitWildcard(SmWildcard wildcard) throws SmException {
            visitParticleTerm( wildcard); 
        }

        public void visitType(SmType type) throws SmException {
            // Any of these parts may be absent, since tryVisit ignores null components and null
            // iterators. The type's own visitComponent call comes after all of them have been
            // visited or queued.
            tryVisit(type.getBaseType());
            tryVisit(type.getAttributeModel());
            tryVisit(type.getContentModel());
            tryVisit(type.getFacets());
            tryVisit(type.getMemberTypes());
            visitComponent(type);
        }

        public void visitTypeFacet(SmTypeFacet facets) throws SmException {
            visitComponent(facets);
        }

        public void visitIdentityConstraint(SmIdentityConstraint constraint) throws SmException {
            // Here visitComponent runs before the referenced key is tried, the reverse of the
            // order in the other visit methods.
            visitComponent(constraint);
            tryVisit(constraint.getReferencedKey());
        }

        public void visitNotation(SmNotation notation) throws SmException {
            visitComponent(notation);
        }

        public void visitMetaForeignAttribute(SmMetaForeignAttribute attribute) throws SmException {
            visitComponent(attribute);
        }

        public void visitAnnotation(SmAnnotation annotation) throws SmException {
            visitComponent(annotation);
        }

    }
    
    /**
    * Visit components in a predictable way (according to getComponentComparator())
    */
   public static class Sorted extends Default {
       /**
        * When false, every method Sorted overrides defers to Default, so the traversal order is
        * the unsorted one.
        */
       protected final boolean m_sort;

        public Sorted(boolean p_sort) {
            m_sort = p_sort;
        }

        public Sorted() {
            this(true);
        }

        protected void scheduleVisits(Iterator p_iter) {
            // Only the seeding order is sorted; hosts queued later through scheduleVisit keep the
            // order in which they were found. Sorting goes through a TreeSet, so components that
            // compare equal, such as two unnamed ones of the same type, are seeded once.
            if (m_sort) {
                p_iter = Iterators2.sorted(p_iter, componentComparator);
            }
            super.scheduleVisits(p_iter);
        }

        public void visitModelGroup(SmModelGroup group) throws SmException {
            // Particles come from sortModelGroup, so they follow particleComparator order unless
            // the compositor is 0, and a group holding two particles that rank as equal makes it
            // throw.
            if(m_sort) {
                super.tryVisit(sortModelGroup(group));
                // Note the call to superclass, to avoid calling try visit.
                super.visitParticleTerm(group);
            }
            else {
                super.visitModelGroup(group);
            }
        }

        public void visitAttributeGroup(SmAttributeGroup group) throws SmException {
            if(group != null) {
                // Same steps as Default.visitAttributeGroup, but the particles arrive in
                // sortModelGroup order.
                if(m_sort) {
                    for(Iterator it = sortModelGroup(group);
                        it.hasNext();
                        ) {
                        SmParticle particle = (SmParticle)it.next();
                        visitComponent( particle);
                        particle.getTerm().accept(this);
                    }
                    visitComponent( group);
                }
                else {
                    super.visitAttributeGroup(group);
                }
            }
        }

        /**
         * Orders particles by their term's component type, then by sortKey; a result of 0 counts
         * as a duplicate in sortModelGroup.
         */
        private static final Comparator particleComparator = new Comparator() {
            public int compare(Object p_p1,Object p_p2) {
                SmParticleTerm p1 = ((SmParticle)p_p1).getTerm();
                SmParticleTerm p2 = ((SmParticle)p_p2).getTerm();
                int nameEq = p1.getComponentType()-p2.getComponentType();

                return nameEq == 0 ? sortKey(p1).compareTo(sortKey(p2)) : nameEq;
            }
        };

        // Unnamed terms take the key of the first particle of their model group.
        private static ExpandedName sortKey( SmParticleTerm term) {
            // Walks down through unnamed terms, treating each as a model group and taking its
            // first particle's term, until it reaches a named term or the component type tested
            // below.
            for ( ; term.getName() == null; term = ((SmParticle)((SmModelGroup)term).getParticles().next()).getTerm()) {
                if(term.getComponentType() == 7) {
                    // Anonymous wildcards get the highest key and so sort last.
                    return ExpandedName.makeName(MAX_QNAME_SEGMENT,MAX_QNAME_SEGMENT);
                }
            }
            return term.getExpandedName();
        }

        /**
         * Used as both the namespace and the local part of the key returned for that component
         * type.
         */
        private static final String MAX_QNAME_SEGMENT = "\uFEFC";
        /**
         * Sort the particles of a model group.
         * @param group The group to sort.
         * @return The particles, sorted unless the group's compositor is 0, in which case they keep their order.
         */
        public static Iterator sortModelGroup(SmModelGroup group) {
            Iterator particleIter = group.getParticles();
            if(group.getCompositor() != 0) {
                TreeSet t = new TreeSet(particleComparator);
                int i = 0;
                for (; particleIter.hasNext(); i++) {
                    t.add(particleIter.next());
                }
                particleIter = t.iterator();
                // The number of particles read is compared with the set size: for example, 4
                // particles where two share a term type and key give a set of 3, so the group is
                // rejected.
                if(i != t.size()) {
                    throw new RuntimeException(group+" cannot contain duplicates");
                }
            }
            return particleIter;
        }

        public static Comparator getComponentComparator() {
            return componentComparator;
        }

        /**
         * Orders by component type, then by expanded name. Unnamed components come before named
         * ones, and two unnamed components of the same type compare equal. Used for the seeding
         * order and by SortedSchema.
         */
        private static final Comparator componentComparator = new Comparator() {
            public int compare( Object p_o1, Object p_o2) {
                SmComponent p1 = (SmComponent)p_o1;
                SmComponent p2 = (SmComponent)p_o2;
                int typeEq = p1.getComponentType()-p2.getComponentType();
                if(typeEq != 0) {
                    return typeEq;

                }
                else {
                    final ExpandedName e1 = p1.getExpandedName();
                    final ExpandedName e2 = p2.getExpandedName();
                    if(e1 == null) {
                        return e2 == null ? 0 : -1;
                    }
                    else {
                        return e1.compareTo(e2);
                    }
                }
            }
        };
    }


    /**
     *  The result from a visitor examination.
     */
    static class Result extends SmException
    {
        /**
         * Because Result extends SmException, a visit method can throw it to stop the traversal
         * and carry the component and the message out to the caller.
         */
        protected SmComponent m_component;

        public Result(SmComponent component, String message)
        {
            super(message);

            m_component = component;
        }

        public SmComponent getComponent() { return m_component; }
    }

    /**
     * Result flagging a success.
     */
    static class Success extends Result
    {
        public Success(SmComponent component, String message)
        {
            super(component, message);
        }
    }

    /**
     * Result flagging a failure.
     */
    static class Failure extends Result
    {
        public Failure(SmComponent component, String message)
        {
            super(component, message);
        }
    }

    /**
     * A schema wrapper which returns the components sorted by type and then name, and
     * whose getMetaForeignAttributes also returns sorted components.
     */
    static class SortedSchema implements SmSchema
    {
        protected SmSchema m_schema;
        
        public SortedSchema(SmSchema schema) {
            m_schema = schema;
        }
        
        public String getNamespace() {
            return m_schema.getNamespace();
        }
        
        public String getNamespaceURI() {
            return m_schema.getNamespaceURI();
        }

        public SmFlavor getFlavor() {
            return m_schema.getFlavor();
        }

        public Iterator getComponents(int componentTypeFlags) {
            // A negative flag means all types. Types 0 through 6 are each sorted, then followed by
            // the sorted meta foreign attributes and the unsorted annotations, giving 9 iterators
            // joined in that fixed order.
            if (componentTypeFlags < 0) { // all
                Iterator iters[] = new Iterator[9];
                for (int i = 0; i < 7; i++) {
                    iters[i] = Iterators2.sorted(m_schema.getComponents(i), Sorted.getComponentComparator());
                }
                iters[7] = Iterators2.sorted(m_schema.getMetaForeignAttributes(), Sorted.getComponentComparator());
                iters[8] = m_schema.getAnnotations();
                return Iterators2.concat(iters);
            }
            return Iterators2.sorted(m_schema.getComponents(componentTypeFlags), Sorted.getComponentComparator());
        }

        public TnsComponent getComponent(String type, int componentType) {
            // Swaps the parameter order and forwards the call to the overload that takes the int
            // first.
            return getComponent(componentType, type);
        }

        public SmComponent getComponent(int componentType, String string) {
            return m_schema.getComponent(componentType, string);
        }

        public void checkErrors(SmSchemaError.Handler handler) throws SmException {
            m_schema.checkErrors(handler);
        }
        
        public Iterator getMetaForeignAttributes() {
            return Iterators2.sorted(m_schema.getMetaForeignAttributes(), Sorted.getComponentComparator());
        }

        public void accept(SmVisitor visitor) throws SmException {
            // The visitor is forwarded to the wrapped schema; the sorting applies only to this
            // wrapper's own getComponents and getMetaForeignAttributes.
            m_schema.accept(visitor);
        }

        public String getLocation() {
            return m_schema.getLocation();
        }
        
        public Iterator getAnnotations() {
            return m_schema.getAnnotations();
        }
    }
}
