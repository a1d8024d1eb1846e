/*
 * Gathers reported errors in arrival order. The list is created on the first report, and iterator
 * returns an empty iterator until then.
 */
package com.tibco.xml.tns.parse.helpers;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.tns.parse.TnsError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TnsErrorCollector extends TnsErrorReporter {

	List errors = null;

	public Iterator iterator() {
		return errors == null ? Iterators.EMPTY : errors.iterator();
	}

	public void reportError(TnsError error) {
		if(errors == null) errors = new ArrayList();
		errors.add(error);
	}
}
