package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.tns.TnsComponent;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * The superclass of the various concrete schema or fragment visitors. 
 * This interface declares a method for each concrete type of schema component.  
 * There is a default implementation of the visitor for the general case. 
 */
public interface SmVisitor {
  void visitNamespace(SmNamespace n) throws SmException;
  void visitSchema(SmSchema s) throws SmException;

  void tryVisit(SmComponent ref) throws SmException;
  void visitComponentRef(SmComponent ref) throws SmException;
  
  void visitElement(SmElement e) throws SmException;
  void visitAttribute(SmAttribute a) throws SmException;
  void visitDataComponent(SmDataComponent dc) throws SmException;

  void visitComponent(SmComponent c) throws SmException;
  void visitParticleTerm(SmParticleTerm pt) throws SmException;
  
  void visitParticle(SmParticle p) throws SmException;
  void visitModelGroup(SmModelGroup mg) throws SmException;
  void visitWildcard(SmWildcard w) throws SmException;
  
  void visitAttributeGroup(SmAttributeGroup ag) throws SmException;
  
  void visitType(SmType t) throws SmException;
  void visitTypeFacet(SmTypeFacet f) throws SmException;

  void visitIdentityConstraint(SmIdentityConstraint ic) throws SmException;
  void visitNotation(SmNotation n) throws SmException;
  void visitMetaForeignAttribute(SmMetaForeignAttribute mfa) throws SmException;
  void visitAnnotation(SmAnnotation a) throws SmException;
  
  /**
   * Simple implementation for default visitor behaviour.
   */
  class Default implements SmVisitor
  {
    /**
     * Both fields are replaced at the start of every visitNamespace call, so visited() only
     * reflects the traversal in progress.
     */
    private ScheduleQueue scheduled;
    private HashSet visitedComponents;
  
    public void visitNamespace(SmNamespace schema) throws SmException
    {      
      // The queue must exist before getComponents and scheduleVisits run, because subclasses may
      // schedule hosts from inside getComponents.
      scheduled = new ScheduleQueue();
      visitedComponents = new HashSet();
      
      scheduleVisits(getComponents(schema));

      // The queue is drained in rounds. Each round takes only the hosts counted at its start, and
      // anything scheduled during those visits waits for the next round. The loop ends after a
      // round that leaves the queue empty, including when nothing was scheduled at all.
      int count = scheduled.size();
      do {
        
        for (int i = count; i > 0; --i) {
          SmVisitorHost vh = (SmVisitorHost)scheduled.take();
          // A host queued more than once is accepted only the first time it is taken. Membership
          // depends on the host's equals and hashCode.
          if (!visitedComponents.contains(vh)) {
            // The host is marked before accept, so a reference back to itself met during its own
            // visit is not queued again.
            visitedComponents.add(vh);
            vh.accept(this);
          }
        }
  
        count = scheduled.size();
      } while (count > 0);
    }

    protected Iterator getComponents(SmNamespace namespace) {
      return namespace.getComponents(-1);
    }

    /**
     * By default, queues the components in the order that they appear in the
     * model. Sub-classes may override to change order.
     */
    protected void scheduleVisits(Iterator components) {
      while (components.hasNext()) {
        scheduled.add(components.next());
      }
    }

    public void visitSchema(SmSchema s) throws SmException
    {
      visitNamespace(s);
    }
    
    public boolean visited(SmComponent c) {
      return visitedComponents.contains(c);
    }

    public void tryVisit(SmComponent ref) throws SmException
    {
      // A null reference is ignored, so optional getters such as getSubstitutionGroup may return
      // null.
      if (null == ref) return;
      
      // A component without an expanded name is walked immediately, in place. A named one is
      // reported through visitComponentRef, and its own visit is deferred to the queue.
      if (null == ref.getExpandedName()) {
        ref.accept(this);
      }
      else {
        visitComponentRef(ref);
        // This only skips components already visited. One that is queued but not yet taken can be
        // queued again, and the loop in visitNamespace drops the repeat.
        if (!visited(ref)) {
          scheduleVisit(ref);
        }
      }
    }
    
    protected void tryVisit(Iterator refs) throws SmException
    {
      // A null iterator counts as empty.
      if (null == refs) return;
      
      while (refs.hasNext()) {
        SmComponent ref = (SmComponent)refs.next();
        tryVisit(ref);
      }
    }
    
    protected void scheduleVisit(SmVisitorHost ref)
    {
      scheduled.add(ref);
    }
    
    /**
     * Called for every named reference, whether or not it is scheduled. By default it does
     * nothing.
     */
    public void visitComponentRef(SmComponent ref) throws SmException {
    }
    
    /**
     * The substitution group and identity constraints are tried first, then the type and foreign
     * attributes, and visitComponent runs last.
     */
    public void visitElement(SmElement e) throws SmException
    {
      tryVisit(e.getSubstitutionGroup());
      tryVisit(e.getIdentityConstraints());
      visitDataComponent(e);
    }
    
    public void visitAttribute(SmAttribute a) throws SmException
    {
      visitDataComponent(a);
    }
    
    public void visitDataComponent(SmDataComponent dc) throws SmException
    {
      tryVisit(dc.getType());
      tryVisit(dc.getMetaForeignAttributes());
      visitComponent(dc);
    }
  
    /**
     * Hook reached after a component's children have been tried. The default does nothing.
     */
    public void visitComponent(SmComponent c) throws SmException {
    }
    
    public void visitParticleTerm(SmParticleTerm pt) throws SmException
    {
      visitComponent(pt);
    }
    
    public void visitParticle(SmParticle p) throws SmException
    {
      tryVisit(p.getTerm());
      visitComponent(p);
    }
    
    public void visitModelGroup(SmModelGroup mg) throws SmException
    {
      tryVisit(mg.getParticles());
      visitParticleTerm(mg);
    }
    
    public void visitWildcard(SmWildcard w) throws SmException
    {
      visitParticleTerm(w);
    }
    
    /**
     * Visit an attribute group; each member particle and its term are visited
     * directly, then the group itself is passed to visitComponent.
     * @param ag the SmAttributeGroup to visit.
     */
    public void visitAttributeGroup(SmAttributeGroup ag) throws SmException
    {
      if (null == ag) return;
      Iterator iter = ag.getParticles();
      // Terms are accepted directly instead of through tryVisit, so they are walked in place
      // whether or not they have a name, and visitComponentRef is not called for them.
      while(iter.hasNext()) {
        // this replicates the last two method calls in visitParticle 
        SmParticle p = (SmParticle) iter.next();
        visitComponent(p);
        SmParticleTerm term = p.getTerm();
        term.accept(this);
      }
      
      visitComponent(ag);
    }
    
    /**
     * Visit a type; this will visit the base type, attribute model, content
     * model, facets and member types before the type itself.
     * @param type the SmType to visit.
     */
    public void visitType(SmType type) throws SmException
    {
      tryVisit(type.getBaseType());
      tryVisit(type.getAttributeModel());
      tryVisit(type.getContentModel());
      tryVisit(type.getFacets());
      tryVisit(type.getMemberTypes());
      visitComponent(type);
    }
    
    public void visitTypeFacet(SmTypeFacet facet) throws SmException
    {
      visitComponent(facet);
    }
    
    public void visitIdentityConstraint(SmIdentityConstraint ic) throws SmException
    {
      // Unlike the other components, the constraint itself is reported before its referenced key
      // is tried.
      visitComponent(ic);
      tryVisit(ic.getReferencedKey());
    }
    
    public void visitNotation(SmNotation n) throws SmException
    {
      visitComponent(n);
    }
    
    public void visitMetaForeignAttribute(SmMetaForeignAttribute mfa) throws SmException
    {
      visitComponent(mfa);
    }
    
    public void visitAnnotation(SmAnnotation a) throws SmException
    {
      visitComponent(a);
    }
    
  } // Default 

  /**
   * Class representing the result of a visit by a Visitor.
   * It is an exception in order to short-circuit traversal.
   */
  public class Result extends SmException {
    /**
     * The component the visit stopped at. Because it is thrown, the result leaves visitNamespace
     * through the caller.
     */
    protected SmComponent m_component;
  
    public Result(SmComponent c, String message) {
      super(message);
      m_component=c;
    }
  
    public SmComponent getComponent() {
      return m_component;
    }
  } // Result

  /**
   * Class representing a successful match by a Visitor.
   * It is an exception in order to short-circuit traversal.
   */
  public class Success extends Result {
    public Success(SmComponent c, String message) {
      super(c, message);
    }
  }
  
  /**
   * Class representing a failure to match by a Visitor.
   * It is an exception in order to short-circuit traversal.
   */
  public class Failure extends Result {
    public Failure(SmComponent c, String message) {
      super(c, message);
    }
  }

  /**
   * A simple visitor that visits the components in a fixed order.
   */
  class Sorted extends Default
  {
    /**
     * Indicates whether the components are visited in sorted order.
     */
    protected final boolean m_sort;

    public Sorted(boolean sort)
    {
      // With sort false every method falls back to the unsorted behaviour of Default.
      m_sort = sort;
    }

    public Sorted()
    {
      this(true);
    }

    protected void scheduleVisits(Iterator components)
    {
      if (m_sort) {
        // Sorting goes through a TreeSet. Components that compare equal, meaning the same type
        // with the same name or two unnamed ones of the same type, are kept only once.
        components = IteratorUtils.sorted(components, componentOrder);
      }
      super.scheduleVisits(components);
    }

    /**
     * A model group's particles need to be sorted (by QName) in order to maintain 
     * an unchanging order no matter how they are refered too.
     * <p>
     * The behaviour of the superclass is maintained (with the caveat that the direct 
     * children of the group will be visited in name order).
     * <p>
     * N.B. this must maintain the visiting order: particle, term, particle...
     */
    public void visitModelGroup(SmModelGroup mg) throws SmException
    {
      if (m_sort) {
        Iterator i = sortModelGroup(mg);        
        // Particles are tried in sorted order, and each one's term is walked during its
        // visitParticle.
        super.tryVisit(i);
        super.visitParticleTerm(mg);
      }
      else {
        super.visitModelGroup(mg);
      }
    }

    /**
     * A model group's particles need to be sorted (by QName) in order to maintain 
     * an unchanging order no matter how they are refered too.
     * <p>
     * The behaviour of the superclass is maintained (with the caveat that the direct 
     * children of the group will be visited in name order); the symantic difference
     * is that the attribute group does not need to be visited as a reference.
     * <p>
     * N.B. this must maintain the visiting order: particle, term, particle...
     */
    public void visitAttributeGroup(SmAttributeGroup ag) throws SmException
    {
      if (null == ag) return;
      if (m_sort) {
        Iterator i = sortModelGroup(ag);
        while(i.hasNext()) {
          // this replicates the last two method calls in visitParticle 
          SmParticle p = (SmParticle)i.next();
          visitComponent(p);
          SmParticleTerm term = p.getTerm();
          term.accept(this);
        }
        visitComponent(ag);
      }
      else {
        super.visitAttributeGroup(ag);
      }
    }

    /**
     * Orders particles by their term's component type, then by sortKey.
     */
    private static final Comparator particleOrder = new Comparator
    () {
      public int compare(Object o1, Object o2) {
        SmParticle p1 = (SmParticle)o1;
        SmParticle p2 = (SmParticle)o2;

        SmParticleTerm pt1 = p1.getTerm();
        SmParticleTerm pt2 = p2.getTerm();
        
        int r = pt1.getComponentType() - pt2.getComponentType();
        if (0 == r) {
          r = sortKey(pt1).compareTo(sortKey(pt2));
        }
        return r;
      }
    };
  
    private static ExpandedName sortKey(SmParticleTerm pt) {
      // An unnamed model group takes its key from the first particle's term, descending until a
      // named term is found. All type 7 terms share one key, so two of them in the same group
      // compare equal.
      while(null == pt.getName()) {
        // component type 7 gets a fixed key; other unnamed terms are model groups
        if (7 == pt.getComponentType()) {
          return ExpandedName.makeName("\ufefc", "\ufefc");
        }
        else {
          SmParticle p = (SmParticle)((SmModelGroup)pt).getParticles().next();
          pt = p.getTerm();
        }
      }
      return pt.getExpandedName();
    }
    
    public static Iterator/*<SmParticle>*/  sortModelGroup(SmModelGroup mg) {
      Iterator result = mg.getParticles();
      // A group with compositor 0 keeps its declared particle order and is never checked for
      // duplicates.
      if (0 != mg.getCompositor()) {
        TreeSet/*<SmParticle>*/ ts = new TreeSet/*<SmParticle>*/(particleOrder);
        int c = 0;
        while (result.hasNext()) {
          ts.add(result.next());
          ++c;
        }
        result = ts.iterator();
        // Particles that compare equal collapse in the TreeSet. A shorter set means two particles
        // share type and key, and the group is rejected.
        if (c != ts.size()) {
          throw new RuntimeException(mg + " cannot contain duplicates");
        }
      }
      return result;
    }

    public static Comparator getComponentComparator()
    {
      return componentOrder;
    }

    private static final Comparator componentOrder = new Comparator
    () {
      public int compare(Object o1, Object o2)
      {
        SmComponent c1 = (SmComponent) o1;
        SmComponent c2 = (SmComponent) o2;

        // Compares by component type first, then by expanded name. An unnamed component sorts
        // before a named one of the same type.
        int r = c1.getComponentType() - c2.getComponentType();
        if (0 == r) {
          ExpandedName en1 = c1.getExpandedName();
          ExpandedName en2 = c2.getExpandedName();
          if (null == en1) {
            // Two unnamed components of the same type compare equal.
            return (null == en2)?0:-1;
          }
          return en1.compareTo(en2);
        }
        return r;
      }
    };
    
  } // Sorted

  /**
   * A schema that orders all sub components by expanded name. 
   */
  class SortedSchema implements SmSchema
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

    public String getLocation() {
      return m_schema.getLocation();
    }

    public SmFlavor getFlavor(){
      return m_schema.getFlavor();
    }

    public Iterator getComponents(int type) {
      // A negative type means all components. Types 0 to 6 are each sorted separately, followed by
      // sorted foreign attributes, then annotations in their own order.
      if (type < 0) {
        // component types 0..6, then meta foreign attributes, then annotations
        Iterator[] iterators = new Iterator[9];
        for (int i = 0; i < 7; ++i) {
          iterators[i] = IteratorUtils.sorted(m_schema.getComponents(i), Sorted.getComponentComparator());
        }
        iterators[7] = IteratorUtils.sorted(m_schema.getMetaForeignAttributes(), Sorted.getComponentComparator());
        iterators[8] = m_schema.getAnnotations();
        return IteratorUtils.concat(iterators);
      }
      return IteratorUtils.sorted(m_schema.getComponents(type), Sorted.getComponentComparator());
    }

    /**
     * Forwards with the arguments swapped to the (type, local) overload.
     */
    public TnsComponent getComponent(String d, int type) {
      return getComponent(type, d);
    }

    public SmComponent getComponent(int type, String local) {
      return m_schema.getComponent(type, local);
    }

    public void checkErrors(SmSchemaError.Handler handler) throws SmException {
      m_schema.checkErrors(handler);
    }

    public  Iterator getMetaForeignAttributes() {
      return IteratorUtils.sorted(m_schema.getMetaForeignAttributes(), Sorted.getComponentComparator());
    }

    public  void accept(SmVisitor visitor) throws SmException {
      m_schema.accept(visitor);
    }

    public Iterator getAnnotations() {
      return m_schema.getAnnotations();
    }
  } // SortedSchema

} // SmVisitor
