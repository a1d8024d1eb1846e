/*
 * Adds include handling to the visitor. visitInclude takes an include's document and queues the
 * components of its single fragment or, when there is none, the components of each fragment. The
 * Sorted variant also queues a DefaultSchemaFragment's includes ahead of its shallow components
 * when a run starts, and sorts included components with the component comparator when sorting is
 * on.
 */
package com.tibco.xml.schema;

import com.tibco.xml.schema.impl.DefaultSchemaFragment;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsInclude;

import java.util.Iterator;

/**
 * A visitor implementation for components from tns schemas.
 */
public interface SmVisitorTns extends SmVisitor {
    void visitInclude(TnsInclude inc)
        throws SmException;

    public static class Default extends SmVisitor.Default implements SmVisitorTns {
        public void visitInclude(TnsInclude inc) throws SmException {
            TnsDocument document = inc.getDocument();
            // A null document schedules nothing; a null single fragment leads to walking all of
            // the document's fragments instead.
            if(document != null) {
               TnsFragment fragment = document.getSingleFragment();
               if(fragment == null) {
                   for(Iterator it = document.getFragments(); it.hasNext(); ) {
                       fragment = (TnsFragment)it.next();
                       // Uses the inherited scheduleVisits, so in this class the components are
                       // queued unsorted.
                       scheduleVisits(fragment.getComponents(-1));
                   }
               }
               else {
                   scheduleVisits(fragment.getComponents(-1));
               }
          }
        }
    }
    
    /**
     * Does all the same stuff as the Sorted visitor in terms of components, but in addition also
     * schedules the includes of schema fragments and the components of the included fragments.
     */
    public static class Sorted extends SmVisitor.Sorted implements SmVisitorTns {
       public Sorted(boolean sort) {
           super(sort);
       }
       
       public Sorted() {
           this(true);
       }
       
       protected Iterator getComponents(SmNamespace namespace) {
           if(namespace instanceof DefaultSchemaFragment)      {
                DefaultSchemaFragment schemaFragment = (DefaultSchemaFragment)namespace;
                // Includes are queued here, before visitNamespace adds the returned components, so
                // they come first in the queue; each must be an SmVisitorHost.
                for(Iterator it = schemaFragment.getIncludes(); it.hasNext();) {
                    scheduleVisit((SmVisitorHost)it.next());
               }
               // Only the fragment's own components are returned, through getComponentsShallow.
               return schemaFragment.getComponentsShallow(-1);
           }
           else {
               return namespace.getComponents(-1);
           }
       }
       
       public void visitInclude(TnsInclude inc) throws SmException {
            TnsDocument document = inc.getDocument();
            if(document != null) {
               TnsFragment fragment = document.getSingleFragment();
               if(fragment == null) {
                   for(Iterator it = document.getFragments(); it.hasNext(); ) {
                       fragment = (TnsFragment)it.next();
                       scheduleComponents(fragment.getComponents(-1));
                   }
               }
               else {
                   scheduleComponents(fragment.getComponents(-1));
               }
            }
        }

        private void scheduleComponents(Iterator it) {
            // Sorting goes through Iterators2.sorted, so components that rank as equal are queued
            // once. Unlike scheduleVisits, every item is cast to SmComponent.
            if(m_sort) {
                it = Iterators2.sorted(it,getComponentComparator());
            }
            for(;it.hasNext();) {
                scheduleVisit((SmComponent)it.next());
            }
        }
    }
}
