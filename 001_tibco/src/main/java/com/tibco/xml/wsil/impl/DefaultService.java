package com.tibco.xml.wsil.impl;

import com.tibco.xml.wsil.WsiDescription;
import com.tibco.xml.wsil.WsiName;
import com.tibco.xml.wsil.build.WsiMutableService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of a WS-Inspection Document service item
 */
public class DefaultService extends DefaultItemWithAbstracts implements
        WsiMutableService {

    /** @return iterator for the WsiName items */
    public Iterator getNames() {
        return names.iterator();
    }
    
    /** @return iterator for the service descriptions */
    public Iterator getDescriptions() {
        return descriptions.iterator();
    }
    
    /** @return number of names */
    public int getNamesCount() {
        // Declared only on this class, not on WsiService, so callers need a DefaultService
        // reference.
        return names.size();
    }
    
    /** @see com.tibco.xml.wsil.WsiService#getDescriptionsCount() */
    public int getDescriptionsCount() {
        return descriptions.size();
    }
    
    /**
     * @see com.tibco.xml.wsil.build.WsiMutableService#addName(com.tibco.xml.wsil.WsiName)
     */
    public void addName(WsiName name) {
        // Names and descriptions keep insertion order, which write reproduces; nothing here
        // rejects null or duplicate entries.
        names.add(name);
    }

    /**
     * @see com.tibco.xml.wsil.build.WsiMutableService#addDescription(com.tibco.xml.wsil.WsiDescription)
     */
    public void addDescription(WsiDescription description) {
        descriptions.add(description);
    }


    protected List names = new ArrayList();
    /**
     * Raw lists; write casts their entries to WsiName and WsiDescription.
     */
    protected List descriptions = new ArrayList();
}
