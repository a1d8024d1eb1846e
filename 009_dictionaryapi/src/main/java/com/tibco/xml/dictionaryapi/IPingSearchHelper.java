/*
 * Runs a search for a ping thing, limited by a resource filter.
 */
package com.tibco.xml.dictionaryapi;

import org.eclipse.core.resources.IResource;

public interface IPingSearchHelper {

    void doPingSearch(IPingThing thingToSearchFor, IResource resourceFilter);

}
