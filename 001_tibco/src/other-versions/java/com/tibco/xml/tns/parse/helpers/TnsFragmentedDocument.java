/*
 * Represents one document as an ordered list of fragments plus its location, which doubles as its
 * identifier. getSingleFragment exposes the fragment only when there is exactly one, and callers
 * otherwise walk getFragments. clone rebuilds the fragment list and points each copied fragment at
 * the new document.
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

public class TnsFragmentedDocument extends TnsErrorContainerImpl
		implements TnsDocument {

	protected String m_location;

	protected List m_fragments = new ArrayList();

	public TnsFragmentedDocument() {
		super();
	}
	
    public Object clone() {
        TnsFragmentedDocument clone = (TnsFragmentedDocument) super.clone();

        if (m_fragments != null) {
            clone.m_fragments = new ArrayList();

            for (Iterator i = m_fragments.iterator(); i.hasNext(); ) {
                TnsFragmentBase base = (TnsFragmentBase) i.next(); 
                // Fragments with no components at all are left out of the copy.
                Iterator j = base.getComponentsShallow(-1);
                
                if (j.hasNext()) {
                    TnsComponent c = (TnsComponent) j.next();
                    TnsFragmentBase schema;
                    
                    // For schema components, the owning schema is cloned and its single fragment
                    // is taken, rather than cloning the fragment directly.
                    if (c instanceof SmComponent) {
                        DefaultSchema s = (DefaultSchema) ((SmComponent) c).getSchema();
                        s = (DefaultSchema) s.clone();
                        schema = (TnsFragmentBase) s.getSingleFragment();
                    } else {
                        schema = (TnsFragmentBase) base.clone();
                    }

                    // setDocument also reaches nested fragments, so the whole copied subtree
                    // refers to the clone.
                    schema.setDocument(clone);
                    clone.m_fragments.add(schema);
                }
            }
        }

        return clone;
    }

    public TnsFragment getSingleFragment() {
		// Zero or two or more fragments both give null.
		return (m_fragments.size() == 1) ? (TnsFragment) m_fragments.get(0)
				: null;
	}

	public Iterator getFragments() {
		return m_fragments.iterator();
	}

	public void addFragment(TnsFragment space) {
		m_fragments.add(space);
	}

	public String getLocation() {
		return m_location;
	}

	public void setLocation(String location) {
		m_location = location;
	}

	public String getIdentifier() {
		return m_location;
	}
	
	public void reportErrors(TnsErrorReporter errRep,
			TnsErrorSeverity severity, boolean includeDescendants) {
	    reportOwnErrors(errRep, severity);
		// Own errors come first, then each fragment is visited with its descendants included.
		if (includeDescendants) {
			Iterator i = getFragments();
			while (i.hasNext()) {
				errRep.visitContainer((TnsFragment) i.next(),
						severity, true);
			}
		}
	}
}
