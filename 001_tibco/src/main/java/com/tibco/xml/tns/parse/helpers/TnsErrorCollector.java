package com.tibco.xml.tns.parse.helpers;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.tns.parse.TnsError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A class capable of simply collecting all the errors.
 * An example use is to make a copy of all the errors that pertain to a component.
 */
public class TnsErrorCollector extends TnsErrorReporter {

    /**
     * Created on the first error, so a collector that receives none allocates nothing.
     */
    List errors=null;
    
    public Iterator iterator() {
        // Errors come back in the order they were reported.
        return errors==null ? Iterators.EMPTY : errors.iterator();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.helpers.TnsErrorReporter#reportError(com.tibco.xml.tns.parse.TnsError)
     */
    public void reportError(TnsError error) {
        if (errors==null) {
            errors=new ArrayList();
        }
        errors.add(error);
    }
    
}
