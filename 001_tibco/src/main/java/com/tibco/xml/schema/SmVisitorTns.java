package com.tibco.xml.schema;

import com.tibco.xml.schema.impl.DefaultSchemaFragment;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsInclude;

import java.util.Iterator;

/**
 * Provides visitation of TNS namespace schema components.
 */
public interface SmVisitorTns extends SmVisitor {

    /**
     * Visit an include.
     * @param component to be visited.
     * @throws SmException if an error occurs.
     */
    public void visitInclude(TnsInclude component) throws SmException;

    /**
     * This class extends SmVisitor.Default to provide traversal of global
     * schema components in included TNS documents.
     */
    public class Default extends SmVisitor.Default implements SmVisitorTns {
        /**
         * An include with no document contributes nothing. Components of the single fragment, or
         * of every fragment when there is no single one, are queued through scheduleVisits, so
         * subclass filtering and sorting apply to them.
         */
        public void visitInclude(TnsInclude component) throws SmException {
            TnsDocument doc = component.getDocument();
            if (doc == null) {
                return;
            }
            TargetNamespace f = doc.getSingleFragment();
            if (null == f) {
                for (Iterator i = doc.getFragments(); i.hasNext();) {
                    scheduleVisits(((TnsFragment)i.next()).getComponents(-1));
                }
            } else {
                scheduleVisits(f.getComponents(-1));
            }
        }
    }
    
    /**
     * Use this class to get a sorted, deterministic order for visiting
     * components of a namespace. This class provdes a way to visit them.
     */
    public class Sorted extends SmVisitor.Sorted implements SmVisitorTns {

        public Sorted(boolean sort) {
            super(sort);
        }

        public Sorted() {
            this(true);
        }
        
        /**
         * For a DefaultSchemaFragment, includes are queued, unsorted, before the fragment's own
         * components. They therefore come first in the first level, and whatever they schedule
         * lands in a later level. Only shallow components are returned here; included ones are
         * queued when visitInclude runs.
         */
        protected Iterator getComponents(SmNamespace schema) {
            if (schema instanceof DefaultSchemaFragment) {
                // shallow includes
                DefaultSchemaFragment schemaFragment = ((DefaultSchemaFragment)schema);
                
                Iterator i = schemaFragment.getIncludes();
                while (i.hasNext()) {
                    scheduleVisit((SmVisitorHost)i.next());
                }
                
                return schemaFragment.getComponentsShallow(-1);
            }
            return schema.getComponents(-1);
        }
        
        public void visitInclude(TnsInclude component) throws SmException {
            TnsDocument doc = component.getDocument();
            if (doc == null) {
                return;
            }
            TargetNamespace f = doc.getSingleFragment();
            if (null == f) {
                for (Iterator i = doc.getFragments(); i.hasNext();) {
                    scheduleComponents(((TnsFragment)i.next()).getComponents(-1));
                }
            } else {
                scheduleComponents(f.getComponents(-1));
            }
        }
        
        /**
         * Sorts the same way SmVisitor.Sorted.scheduleVisits does, but queues each element cast to
         * SmComponent, so every element must be one.
         */
        private void scheduleComponents(Iterator i) {
            if (m_sort) {
                i = SmVisitorIteratorSupport.sortedIterator(i, getComponentComparator());
            }
            while (i.hasNext()) {
                scheduleVisit((SmComponent)i.next());
            }
        }
    }


}
