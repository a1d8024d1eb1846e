package com.tibco.xml.mapperui.qpicker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;

/**
 * Used to group {@link IResource} instances together, whilst providing access
 * to their containing parents. 
 */
public class ResourceDescriptorGroup implements Comparable<ResourceDescriptorGroup> {
	private List<IResource> descriptors;

	public ResourceDescriptorGroup(IResource primary) {
		descriptors = new ArrayList<IResource>();
		descriptors.add(primary);
	}

	/**
	 * Builds a new list on each call, one entry per resource, in the order the resources were
	 * added.
	 */
	public List<ResourceDescriptorParent> getParents() {
		List<ResourceDescriptorParent> ret = new ArrayList<ResourceDescriptorParent>();
		for (IResource resource : descriptors) {
			ResourceDescriptorParent parent = new ResourceDescriptorParent(resource,resource.getParent());
			ret.add(parent);		
		}
		return ret;
	}

	/**
	 * @return Returns the descriptors.
	 */
	public List<IResource> getDescriptors() {
		return descriptors;
	}

	private String getSortKey() {
		return descriptors.get(0).getName();
	}

	/**
	 * @return resource type constant e.g. {@link IResource#FILE}
	 */
	public int getType() {
		return descriptors.get(0).getType();
	}

	/**
	 * Sorting is by the first resource's name and is case-sensitive.
	 */
	public int compareTo(ResourceDescriptorGroup o) {
		return getSortKey().compareTo(o.getSortKey());
	}
}
