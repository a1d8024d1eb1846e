package com.tibco.xml.schema;

import com.tibco.xml.schema.impl.DefaultSchemaFragment;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsInclude;

import java.util.Iterator;

/**
 * Visitor that visits over to tns stuff
 */
public interface SmVisitorTns extends SmVisitor {
  
  /**
   * Visit an include
   * @param e
   * @throws SmException
   */
  void visitInclude(TnsInclude e) throws SmException;

  /**
   * A simple implementation for default visitor behaviour.
   */
  class Default extends SmVisitor.Default implements SmVisitorTns {
    public void visitInclude(TnsInclude include) throws SmException {
      TnsDocument ownerDocument = include.getDocument();
      // An include with no document schedules nothing.
      if (null == ownerDocument) return;
      
      TnsFragment fragment = ownerDocument.getSingleFragment();
      
      if (null == fragment) {
        // There is more than one fragment associated with this include.  We need to  
        // schedule all of them.
        Iterator/*<TnsFragment>*/ fragments = ownerDocument.getFragments();
        while(fragments.hasNext()) {
          fragment = (TnsFragment)fragments.next();
          // Components are only queued here. They are visited later by the loop in visitNamespace,
          // each at most once.
          scheduleVisits(fragment.getComponents(-1));
        }
      }
      else {
        // There is only 1 fragment associated with this include.
        scheduleVisits(fragment.getComponents(-1));
      }
    }
  } // Default

  /**
   * A simple visitor that visits the components in a fixed order.
   */
  class Sorted extends SmVisitor.Sorted implements SmVisitorTns {
    public Sorted(boolean sort) {
      super(sort);
    }

    public Sorted() {
      this(true);
    }

    protected Iterator/*<SmComponent>*/ getComponents(SmNamespace ns) {
      if (ns instanceof DefaultSchemaFragment) {
        // this is a bit hacky, but it will ensure that all the includes are 
        // visited before the fragments components are visited.
        DefaultSchemaFragment namespace = (DefaultSchemaFragment) ns;
        // Includes are queued unsorted, ahead of the components that scheduleVisits adds after
        // this method returns.
        Iterator includes = namespace.getIncludes();
        while (includes.hasNext()) {
          SmVisitorHost include = (SmVisitorHost)includes.next();
          scheduleVisit(include);
        }
        
        // Components of included fragments reach the queue through visitInclude.
        return namespace.getComponentsShallow(-1);
      }
      else {
        return ns.getComponents(-1);
      }
    }

    /**
     * Visit an include
     * @param include
     * @throws SmException
     */
    public void visitInclude(TnsInclude include) throws SmException {
      TnsDocument ownerDocument = include.getDocument();
      if (null == ownerDocument) return;
      
      TnsFragment fragment = ownerDocument.getSingleFragment();

      if (null == fragment) {
        // There is more than one fragment associated with this include.  We need to  
        // schedule all of them.
        Iterator/*<TnsFragment>*/ fragments = ownerDocument.getFragments();
        while(fragments.hasNext()) {
          fragment = (TnsFragment)fragments.next();
          scheduleSorted(fragment.getComponents(-1));
        }
      }
      else {
        // There is only 1 fragment associated with this include.
        scheduleSorted(fragment.getComponents(-1));
      }
    }
    
    private void scheduleSorted(Iterator components) {
      // Sorting drops components that compare equal under the component comparator, just as
      // scheduleVisits does.
      if (m_sort) {
        components = IteratorUtils.sorted(components, getComponentComparator());
      }
      while (components.hasNext()) {
        scheduleVisit((SmComponent)components.next());
      }
    }
  }
} // SmVisitorTns
