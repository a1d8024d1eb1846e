package com.tibco.xml.tns.parse;

import com.tibco.xml.tns.TargetNamespace;

import java.util.Iterator;

/**
 * A namespace made up of Fragments that can be added and removed.
 */
public interface TnsFragmentedNamespace extends TargetNamespace {

	/**
	 * TnsDependents lists the document location of every fragment that getFragments returns.
	 */
	public void addFragment(TnsFragment fragment);
	public void removeFragment(TnsFragment fragment);

	public TnsFragment getSingleFragment();
	public Iterator getFragments();
}
