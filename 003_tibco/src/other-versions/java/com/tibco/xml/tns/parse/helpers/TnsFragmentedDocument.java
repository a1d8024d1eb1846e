/*
 * Holds a document's location and its list of fragments, and passes error reporting down to each
 * fragment. getSingleFragment lets callers such as TnsFragmentBase query one fragment directly,
 * and otherwise fall back to iterating all fragments. Cloning keeps only fragments that own at
 * least one component and points each copied fragment back at the new document.
 */
package com.tibco.xml.tns.parse.helpers;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of {@link com.tibco.xml.tns.parse.TnsDocument}
 * storing the fragments of the document, and TnsErrorContainer implementation.
 */
public class TnsFragmentedDocument extends TnsErrorContainerImpl implements TnsDocument {
  public Object clone() {
    TnsFragmentedDocument ret = (TnsFragmentedDocument)super.clone();
    // super.clone shares the list reference, so a fresh list is made before adding; without it the
    // copied fragments would be appended to the original's list.
    if (m_fragments != null) {
      ret.m_fragments = new ArrayList();
      for (Iterator i = m_fragments.iterator(); i.hasNext(); ) {
        TnsFragmentBase f = (TnsFragmentBase)i.next();
        Iterator j = f.getComponentsShallow(-1);
        // Only the first component is inspected, and only to decide how the fragment must be
        // copied.
        if (j.hasNext()) {
          // Fragments without components are not kept in the clone.
          // Special case for schemas (calls non-default clone)
          TnsComponent comp = (TnsComponent)j.next();
          TnsFragmentBase newf;
          
          if (comp instanceof SmComponent) {
            // A schema component's fragment is copied by cloning its whole owning DefaultSchema
            // and taking that copy's single fragment, rather than cloning the fragment on its own.
            DefaultSchema schemaClone = (DefaultSchema)((DefaultSchema)((SmComponent)comp).getSchema()).clone();
            newf = (TnsFragmentBase) schemaClone.getSingleFragment();
          }
          else {
            newf = (TnsFragmentBase)f.clone();
          }
          // setDocument also walks every sub-fragment, so the whole copied tree names the clone as
          // its owner.
          newf.setDocument(ret);
          ret.m_fragments.add(newf);
        }
      }
    }
    return ret;
  }

  public TnsFragment getSingleFragment() {
    // Returns null both for zero fragments and for more than one; a fragment is returned only when
    // there is exactly one.
    if (m_fragments.size() == 1)
      return (TnsFragment)m_fragments.get(0);
    else
      return null;
  } // getSingleFragment()

  public Iterator getFragments() {
    return m_fragments.iterator();
  } // getFragments()

  public void addFragment(TnsFragment fragment) {
    m_fragments.add(fragment);
  } // addFragment(TnsFragment)

  public String getLocation() {
    return m_location;
  } // getLocation()

  public void setLocation(String loc) {
    m_location = loc;
  } // setLocation(String)

  /**
   * @see com.tibco.xml.tns.parse.TnsDocument#getIdentifier()
   */
  public String getIdentifier() {
    // The location doubles as the identifier, so it is the name shown for this container.
    return m_location;
  } // getIdentifier()

  /**
   * @see TnsErrorContainer#reportErrors(TnsErrorReporter, TnsErrorSeverity, boolean)
   */
  public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity level, boolean recursive) {
    reportOwnErrors(reporter, level);
    if (recursive) {
      for (Iterator i = getFragments(); i.hasNext();) {
        // Each fragment is visited with recursive true, so its own imports, includes,
        // sub-fragments and components are reported as well.
        reporter.visitContainer((TnsFragment)i.next(), level, true);
      }
    }
  } // reportErrors(TnsErrorReporter, TnsErrorSeverity, boolean)

  protected List m_fragments = new ArrayList();
  protected String m_location;
} // class TnsFragmentedDocument
