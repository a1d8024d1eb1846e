package com.tibco.xml.mapperui.qpicker;

import org.eclipse.core.resources.IResource;

/**
 * Pairs an {@link IResource} with its parent.
 */
public class ResourceDescriptorParent implements Comparable<ResourceDescriptorParent> {

	/**
	 * Specific {@link IResource} that the user would like to choose.
	 */
	private IResource target; 
	
	/**
	 * The parent of the selected target.
	 */
	private IResource parent;

	public ResourceDescriptorParent(IResource target, IResource parent) {
		this.target = target;
		this.parent = parent;
	}

	public String getName() {		
		return parent.getFullPath().toString();
	}

	public int compareTo(ResourceDescriptorParent o) {
		return getName().compareTo(o.getName());
	}

	/**
	 * The parent of the selected target.
	 */
	public IResource getParent() {
		return parent;
	}

	/**
	 * Specific {@link IResource} that the user would like to choose.
	 */
	public IResource getTarget() {
		return target;
	}
}
