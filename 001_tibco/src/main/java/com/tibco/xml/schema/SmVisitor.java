package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.tns.TnsComponent;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * A visitor pattern used to visit schema components.
 */
public interface SmVisitor {

    /**
     * Visit a namespace.
     * @param schema namespace to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitNamespace(SmNamespace schema) throws SmException;

    /**
     * Visit a schema.
     * @param schema schema to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitSchema(SmSchema schema) throws SmException;

    /**
     * Try to visit the schema component.
     * This may result in schema component being visited, or may be buffered to be visited later.
     * @param component component to be visited.
     * @throws SmException if an error occurs.
     */
    public void tryVisit(SmComponent component) throws SmException;

    /**
     * Visit component reference.
     * @param component component to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitComponentRef(SmComponent component) throws SmException;

    /**
     * Visit element component.
     * @param component element component to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitElement(SmElement component) throws SmException;

    /**
     * Visit attribute component.
     * @param component attribute component to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitAttribute(SmAttribute component) throws SmException;

    /**
     * Visit data component.
     * @param component data component to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitDataComponent(SmDataComponent component) throws SmException;

    /**
     * Visit a schema component.
     * @param component component to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitComponent(SmComponent component) throws SmException;

    /**
     * Visit a particle term component.
     * @param component particle term component to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitParticleTerm(SmParticleTerm component) throws SmException;

    /**
     * Visit a particle component.
     * @param component particle component to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitParticle(SmParticle component) throws SmException;

    /**
     * Visit a model group component.
     * @param component model group component to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitModelGroup(SmModelGroup component) throws SmException;

    /**
     * Visit a wildcard component.
     * @param component wildcard component to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitWildcard(SmWildcard component) throws SmException;

    /**
     * Visit an attribute group component.
     * @param component attribute group component to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitAttributeGroup(SmAttributeGroup component)
        throws SmException;

    /**
     * Visit a type component.
     * @param component type component to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitType(SmType component) throws SmException;

    /**
     * Visit a type facet component.
     * @param component to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitTypeFacet(SmTypeFacet component) throws SmException;

    /**
     * Visit an identity constraint component.
     * @param component to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitIdentityConstraint(SmIdentityConstraint component)
        throws SmException;

    /**
     * Visit a notation component.
     * @param component to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitNotation(SmNotation component) throws SmException;

    /**
     * Visit a foreign attribute component.
     * @param component to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitMetaForeignAttribute(SmMetaForeignAttribute component)
        throws SmException;

    /**
     * Visit an annotation component.
     * @param component to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitAnnotation(SmAnnotation component) throws SmException;

    /**
     * This class serves as a base class for SmVisitor implementations.
     * It provides default visit methods, prevents infinite loops from
     * forward and mutually-referencing schema components, and provides
     * means for schema authors to add traversal filtering.<p>
     *
     * It is not required to extend Default to implement a visitor. It is
     * not prohibited to extend classes from the Default class hierarchy.<p>
     *
     * Default performs breadth-first traversal of the schema components.<p>
     *
     * Default implements a mechanism to prevent repeat visitations to the
     * same object. The protected scheduleVisits methods may be overridden
     * to provide filtering or otherwise modify the set of components to
     * visit. <p>
     */
    public class Default implements SmVisitor {
        /**
         * Both are recreated on each visitNamespace call. A Default instance therefore holds only
         * one traversal at a time and cannot be shared across threads or reentered.
         */
        private SmVisitorDoubleEndedQueue queue;
        private HashSet visitedHosts;

        /**
         * Traversal is breadth-first. c is the queue size at the start of a level, and exactly c
         * entries are taken before the size is read again, so hosts scheduled during one level are
         * handled in the next. Example: 3 global components enqueue 5 more, so the outer loop runs
         * again with c = 5.
         */
        public void visitNamespace(SmNamespace schema) throws SmException {
            queue = new SmVisitorDoubleEndedQueue();
            visitedHosts = new HashSet();
            scheduleVisits(getComponents(schema));
            for (int n, c = queue.size(); c > 0; c = queue.size()) {
                for (n = c; n > 0; n -= 1) {
                    SmVisitorHost next = (SmVisitorHost) queue.dequeue();
                    // A host may be enqueued several times before its first visit. This check,
                    // which relies on the hosts' equals and hashCode, ensures each one accepts the
                    // visitor only once per traversal.
                    if (!visitedHosts.contains(next)) {
                        visitedHosts.add(next);
                        next.accept(this);
                    }
                }
            }
        }

        /**
         * -1 is read as every component type, as in SortedSchema.getComponents. Overriding this
         * method changes what the first level contains.
         */
        protected Iterator getComponents(SmNamespace schema) {
            return schema.getComponents(-1);
        }

        /**
         * This is the override point for filtering or reordering. Everything the iterator yields
         * is queued, duplicates included.
         */
        protected void scheduleVisits(Iterator iterator) {
            while (iterator.hasNext()) {
                queue.enqueue(iterator.next());
            }
        }

        public void visitSchema(SmSchema schema) throws SmException {
            visitNamespace(schema);
        }

        /**
         * Returns true only after the component has been dequeued and accepted. Components still
         * waiting in the queue report false.
         */
        public boolean visited(SmComponent component) {
            return(visitedHosts.contains(component));
        }

        /**
         * Unnamed components are visited inline at once and never enter the queue or the visited
         * set. Named ones reach visitComponentRef on every reference and are queued for a later
         * level unless already visited.
         */
        public void tryVisit(SmComponent component) throws SmException {
            if (component == null) {
                return;
            }
            if (component.getExpandedName() == null) {
                component.accept(this);
                return;
            }
            visitComponentRef(component);
            if (!visited(component)) {
                scheduleVisit(component);
            }
        }

        /**
         * A null iterator is treated as empty. Every element must be an SmComponent.
         */
        protected void tryVisit(Iterator i) throws SmException {
            if (i == null) {
                return;
            }
            while (i.hasNext()) {
                tryVisit((SmComponent)i.next());
            }
        }

        protected void scheduleVisit(SmVisitorHost host) {
            queue.enqueue(host);
        }

        public void visitComponentRef(SmComponent component) throws SmException {
        }

        /**
         * Related components are tried before visitDataComponent runs. Unnamed ones are therefore
         * visited ahead of this element's own visitComponent, and named ones are queued.
         */
        public void visitElement(SmElement component) throws SmException {
            tryVisit(component.getSubstitutionGroup());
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
        }

        public void visitParticleTerm(SmParticleTerm component) throws SmException {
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

        public void visitWildcard(SmWildcard component) throws SmException {
            visitParticleTerm(component);
        }

        /**
         * Terms are accepted directly here rather than through tryVisit. Named terms are therefore
         * visited at once and are not recorded in the visited set.
         */
        public void visitAttributeGroup(SmAttributeGroup component) throws SmException {
            if (component == null) {
                return;
            }
            Iterator i = component.getParticles();
            while (i.hasNext()) {
                SmParticle particle = (SmParticle)i.next();
                visitComponent(particle);
                particle.getTerm().accept(this);
            }
            visitComponent(component);
        }

        /**
         * Base type, attribute model, content model, facets and member types all go through
         * tryVisit before the type's own visitComponent. Either tryVisit overload skips null.
         */
        public void visitType(SmType component) throws SmException {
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

        /**
         * Here visitComponent runs before the referenced key is tried, which is the reverse of the
         * other visit methods.
         */
        public void visitIdentityConstraint(SmIdentityConstraint component) throws SmException {
            visitComponent(component);
            tryVisit(component.getReferencedKey());
        }

        public void visitNotation(SmNotation component) throws SmException {
            visitComponent(component);
        }

        public void visitMetaForeignAttribute(SmMetaForeignAttribute component) throws SmException {
            visitComponent(component);
        }

        public void visitAnnotation(SmAnnotation component) throws SmException {
            visitComponent(component);
        }
    }

    /**
     * This class is derived from Default. It provides a deterministic
     * traversal of SmSchema components. Deterministic traversal means that
     * traversal of schemas composed of identically-named schema components
     * occurs in the same order, regardless of document order.<p>
     *
     * Sorted visitors will traverse .xsds more slowly than non-sorted ones.
     * Use the Sorted visitor to get a deterministic ordering (such as for
     * comparing content in different implementations).
     *
     * Sorted visitors are supplied with the Comparator.<p>
     *
     * The comparator provides a means of ordering two arbitrary schema
     * components. Components are compared based on their expanded name, and
     * the component types. Components with a null expanded name are compared
     * according their type only. It is this expanded name and type to which
     * the ordering imposed by Sorted applies. The Comparator is never
     * supplied with two Comparable objects with identical expanded name and
     * type; it is never asked to supply an order for such a pair of objects.
     * Sorted classes are free to maintain an order among components of
     * identical type and expanded name, but that order should have no
     * bearing on the content of the schema or the results of visits.
     */
    public class Sorted extends SmVisitor.Default {
                
        /**
         * With sort set to false, every override falls back to the Default behaviour and order.
         */
        public Sorted(boolean sort) {
            this.m_sort = sort;
        }

        public Sorted() {
            this(true);
        }
        
        protected final boolean m_sort;

        /**
         * Sorting happens before queuing, so each batch is queued in comparator order. Components
         * the comparator ranks equal are collapsed by the TreeSet behind sortedIterator.
         */
        protected void scheduleVisits(Iterator iterator) {
            if (m_sort) {
                iterator = SmVisitorIteratorSupport.sortedIterator(iterator, componentComparator);
            }
            super.scheduleVisits(iterator);
        }

        /**
         * The order matches Default.visitModelGroup: particles first, then visitParticleTerm. Only
         * the particle order differs.
         */
        public void visitModelGroup(SmModelGroup component) throws SmException {
            if (m_sort) {
                super.tryVisit(sortModelGroup(component));
                super.visitParticleTerm(component);
            } else {
                super.visitModelGroup(component);                
            }            
        }

        /**
         * A null group is ignored in both modes. The group is passed to sortModelGroup, which
         * takes an SmModelGroup, so an SmAttributeGroup must be one, and its compositor decides
         * whether the particles are sorted.
         */
        public void visitAttributeGroup(SmAttributeGroup component) throws SmException {
             if (component != null) {
                 if (m_sort) {
                    Iterator i = sortModelGroup(component);
                    while (i.hasNext()) {
                        SmParticle particle = (SmParticle)i.next();
                        visitComponent(particle);
                        particle.getTerm().accept(this);
                    }
                    visitComponent(component);
                 } else {
                     super.visitAttributeGroup(component);
                 }
             }
        }

        /**
         * Finds a name to sort a term by. An unnamed term of component type 7 gets a fixed
         * placeholder name. Any other unnamed term is treated as a model group and replaced by the
         * term of its first particle, repeating until a named term is found. Every unnamed type-7
         * term gets the same placeholder, so two of them in one sorted group compare equal.
         */
        private static ExpandedName expandedNameOf(SmParticleTerm term) {
            // dig down until we find a schema component. It may have a null expanded name
            while (term.getName() == null)
                if (7 == term.getComponentType()) {
                    // supply a fake, unused name to prevent accidental collisions
                    return ExpandedName.makeName("\uFEFC", "\uFEFC");
                } else {
                    // this is only safe because of the while test
                    term = ((SmParticle)((SmModelGroup)term).getParticles().next()).getTerm();
                }
            return term.getExpandedName();
        }

        // Model groups with compositor 0 keep their order; all others are sorted.
        public static Iterator sortModelGroup(SmModelGroup component) {
            // A TreeSet drops particles the comparator ranks equal, so comparing the insertion
            // count with the set size detects duplicates. Example: 4 particles, two with the same
            // type and name, leave 3 in the set, and the group is rejected with a
            // RuntimeException.
            Iterator particles = component.getParticles();
            // sort those that need it
            if (component.getCompositor() != 0) {
                TreeSet sorted = new TreeSet(particleComparator);
                int i = 0;
                while (particles.hasNext()) {
                    sorted.add(particles.next());
                    i += 1;
                }
                particles = sorted.iterator();
                if (i != sorted.size()) {
                    // no two particles may be the same component
                    throw new RuntimeException(component + " cannot contain duplicates");
                }
            }
            return particles;
        }

        public static Comparator getComponentComparator() {
            return componentComparator;
        }

        /**
         * The SmParticleTerms are sorted by type first, then by expanded name.
         */                
        private static final Comparator particleComparator = new Comparator() {
            // Particles are ordered by their term's component type, then by the name from
            // expandedNameOf. The particle's own properties play no part, so two particles with
            // the same term compare equal.
            public int compare(Object l, Object r) {
                SmParticleTerm lc = ((SmParticle)l).getTerm();
                SmParticleTerm rc = ((SmParticle)r).getTerm();
                int comparison = lc.getComponentType() - rc.getComponentType();
                if (comparison == 0) {
                    // Non-unique particles (with same expanded name and type) are not allowed.
                    comparison = expandedNameOf(lc).compareTo(expandedNameOf(rc));
                }
                return comparison;
            }
        };
        
        /**
         * SmComponents are sorted first by type, then by expanded name. Expanded name sort
         * puts null names first in a set.
         */
        private static final Comparator componentComparator = new Comparator() {
            // A null name sorts before any non-null name of the same type. Two null names of one
            // type compare equal, so a TreeSet keeps only one of them.
            public int compare(Object l, Object r) {
                SmComponent lc = (SmComponent)l;
                SmComponent rc = (SmComponent)r;
                
                int comparison = lc.getComponentType() - rc.getComponentType();
                if (comparison != 0) {
                    return comparison;
                }
                
                ExpandedName lName = lc.getExpandedName();
                ExpandedName rName = rc.getExpandedName();
                
                if (lName == null) {
                    return rName == null ? 0 : -1;
                } else {
                    return lName.compareTo(rName);
                }
            }
        };
    }

    /**
     * Because Result is an SmException, one thrown from any visit method propagates out of
     * visitNamespace and ends the traversal. getComponent tells which component produced it.
     */
    public class Result extends SmException {
        protected SmComponent m_component;
        public SmComponent getComponent() { return m_component; }
        public Result(SmComponent component, String result) {
            super(result);
            this.m_component = component;
        }

    }

    public class Success extends Result {
        public Success(SmComponent component, String result) { super(component, result); }
    }

    public class Failure extends Result {
        public Failure(SmComponent component, String result) { super(component, result); }
    }

    /**
     * This decorator provides sorted traversal of a schema's components.
     */
    public class SortedSchema implements SmSchema {

        protected SmSchema m_schema;

        /**
         * Only getComponents and getMetaForeignAttributes are reordered. Every other call, accept
         * included, goes straight to the wrapped schema.
         */
        public SortedSchema(SmSchema schema) {
            m_schema = schema;
        }

        public String getNamespace() {
            return m_schema.getNamespace();
        }

        public String getNamespaceURI() {
            return m_schema.getNamespaceURI();
        }

        public String getLocation() {
            return m_schema.getLocation();
        }
        
        public SmComponent getComponent(int componentType, String componentName) {
            return m_schema.getComponent(componentType, componentName);
        }

        public SmFlavor getFlavor() {
            return m_schema.getFlavor();
        }

        public Iterator getComponents(int componentType) {
            // A non-negative type returns that type's components, sorted. A negative type returns
            // everything: types 0 to 6 each sorted, then foreign attributes sorted, then
            // annotations in their own order. The loop leaves componentType at 7, so those last
            // two fill slots 7 and 8 of the 9.
            if (0 <= componentType) {
                return SmVisitorIteratorSupport.sortedIterator(m_schema.getComponents(componentType),
                     Sorted.getComponentComparator());
            } else {
                // component types 0 to 6, then foreign attributes and annotations
                Iterator[] all = new Iterator[9];
                for (componentType = 0; componentType < 7; componentType += 1) {
                    all[componentType] = SmVisitorIteratorSupport.sortedIterator(
                        m_schema.getComponents(componentType),
                            Sorted.getComponentComparator());
                }
                all[componentType + 0] = SmVisitorIteratorSupport.sortedIterator(
                    m_schema.getMetaForeignAttributes(), Sorted.getComponentComparator());
                all[componentType + 1] = m_schema.getAnnotations();
                return SmVisitorIteratorSupport.concatenate(all);
            }
        }

        /**
         * Same as {@link SortedSchema#getComponent(int, String)} with the arguments swapped.
         */
        public TnsComponent getComponent(String expandedName, int componentType) {
            return getComponent(componentType,expandedName);
        }

        public void checkErrors(SmSchemaError.Handler p) throws SmException {
            m_schema.checkErrors(p);
        }

        public Iterator getMetaForeignAttributes() {
            return SmVisitorIteratorSupport.sortedIterator(m_schema.getMetaForeignAttributes(), 
                   Sorted.getComponentComparator());
        }
        public void accept(SmVisitor v) throws SmException {
            m_schema.accept(v);
        }
        public Iterator getAnnotations() {
            return m_schema.getAnnotations();
        }
    }
    
}
