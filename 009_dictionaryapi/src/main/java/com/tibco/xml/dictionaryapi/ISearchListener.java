/*
 * Receives search requests scoped to a workspace resource filter.
 */
package com.tibco.xml.dictionaryapi;

import org.eclipse.core.resources.IResource;

public interface ISearchListener {

    void doSearch( IResource resourceFilter);

}
