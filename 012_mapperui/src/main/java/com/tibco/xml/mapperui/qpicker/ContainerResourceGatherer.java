/*
 * Collects workspace resources whose names match a pattern, starting at a container and then
 * walking each accessible project reached through project references, and groups the hits for
 * display in two tables. A caller sets the options, calls prepare with the name pattern, then runs
 * it. Each proxy passes through visit, which asks accepts and appends hits to a shared list;
 * getResults then buckets that list by name and type. The abort flag stops further descent, and
 * two lazily built label providers render the groups and their parent folders.
 */
package com.tibco.xml.mapperui.qpicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ContainerResourceGatherer implements IResourceProxyVisitor, Runnable {

	/**
	 * Null lets every file extension pass; otherwise the set holds extensions as
	 * IFile.getFileExtension returns them, without the dot.
	 */
	private HashSet<String> allowedExtensions;

	/**
	 * Bitwise mask of IResource type constants; a proxy passes only if its type bit is set. For
	 * example, IResource.FILE records no folders but still lets visit descend into them.
	 */
	private int resourceTypeMask;

	private ITableLabelProvider groupLabelProvider;

	private ITableLabelProvider parentLabelProvider;

	private IContainer container;

	private List<IResource> resources;

	/**
	 * Set by abort and cleared by prepare; while it is set, visit returns false, so the traversal
	 * stops descending.
	 */
	private boolean aborted;

	/**
	 * Root of the reference graph searched after the container; null adds no referenced projects.
	 */
	private IProject project;

	private Pattern namePattern;

	/**
	 * Transitive references of project, without project itself; recomputed at the start of each
	 * run.
	 */
	private Set<IProject> referencedProjects;

	public ContainerResourceGatherer(IContainer container, int resourceTypeMask) {
		this.container = container;
		this.resourceTypeMask = resourceTypeMask;
	}

	/**
	 * @param project may be null
	 */
	public void setContainerContext(IProject project) {
		this.project = project;
	}

	/**
	 * 
	 * @param extensions may be null to indicate "no filter".
	 */
	public void setAllowedFileExtensions(String[] extensions) {
		if (extensions==null) {
			this.allowedExtensions = null;
		} else {
			this.allowedExtensions = new HashSet<String>();
			allowedExtensions.addAll(Arrays.asList(extensions));
		}
	}

	public String getDefaultSearchTerm() {
		return "*";
	}

	/**
	 * prepare must have been called first, because visit appends to resources and accepts uses
	 * namePattern. Any exception from the traversal is printed, and whatever was gathered up to
	 * that point stays in resources.
	 */
	public void run() {
		try {
			referencedProjects = collectReferencedProjects(project);
			// visit from the container downwards
			container.accept(this,IResource.NONE);
			// visit the referenced projects
			for (IProject project:referencedProjects) {
				if (project.isAccessible()) {
					project.accept(this,IResource.NONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Depth-first walk over project references using an explicit stack; projects already collected
	 * are not pushed again, so a cycle such as A to B to A ends. Example: A references B and C,
	 * and B references C, giving {B, C} once the root is removed. A null root yields an empty set.
	 */
	private static Set<IProject> collectReferencedProjects(IProject root) {
		HashSet<IProject> collected = new HashSet<IProject>();
		Stack<IProject> stack = new Stack<IProject>();
		stack.add(root);
		while (!stack.isEmpty()) {
			IProject last = stack.pop();
			collected.add(last);
			Set<IProject> referencedProjects = getReferencedProjects2(last);
			for (IProject found : referencedProjects) {
				if (collected.contains(found)) { //avoid cycles!
					continue;
				}
				stack.push(found);				
			}
		}
		collected.remove(root);
		return collected;
	}


	/**
	 * Just a copy of  IProjectDescription getReferencedProjects, but returns a Set, not array.
	 */
	private static Set<IProject> getReferencedProjects2(IProject project) {
		// Null, closed or missing projects contribute nothing; a failure reading the description
		// is rethrown unchecked, carrying only its message.
		HashSet<IProject> projects = new HashSet<IProject>();
		if (project != null && project.isAccessible())
			try {
				projects.addAll(Arrays.asList(project.getDescription().getReferencedProjects()));
			} catch (Exception e) {
				throw new RuntimeException("Error getting project roots: " + e.getMessage());
			}
		return projects;
	}

	
	
	/**
	 * Checks run in order: type mask, a whole-name match (matches, not find), parent, then
	 * extension. Example: with pattern ab.* and extensions {xsd}, a file abc.xsd directly in the
	 * container passes, while abc.wsdl fails on its extension.
	 */
	private boolean accepts(IResourceProxy proxy) {
		int type = proxy.getType();
		if ((resourceTypeMask&type) == 0) {
			return false;
		}
		String name = proxy.getName();
		if (!namePattern.matcher(name).matches()) {
			return false;
		}
		IResource resource = proxy.requestResource();
		//unless the container is the workspace root, only its direct children are accepted.
		if (container.getType()!=IResource.ROOT && !resource.getParent().equals(container)) {
			return false;
		}
		
		if (type==IResource.FILE) {
			//filter via extension if necessary.
			IFile file = (IFile)resource;
			if (allowedExtensions!=null && !allowedExtensions.contains(file.getFileExtension())) {
				return false;
			}
			IProject prj  = file.getProject();
			if (project!=null && !project.equals(prj) && referencedProjects.contains(prj)) {
				return true;
			}
		}
		return true;
	}

	/**
	 * 
	 * @see org.eclipse.core.resources.IResourceProxyVisitor#visit(org.eclipse.core.resources.IResourceProxy)
	 */
	public boolean visit(IResourceProxy proxy) {
		// Derived resources are skipped along with their whole subtree. A rejected resource still
		// has its children visited, so a non-matching folder is searched; an accepted folder is
		// both recorded and descended into, while an accepted file returns false.
		boolean visitChildren = true;
		if (aborted) {
			visitChildren = false;
		} else if (proxy.isDerived()) {
			visitChildren = false;
		}else if (accepts(proxy)) {
			resources.add(proxy.requestResource());
			visitChildren = proxy.getType()!=IResource.FILE;
		}
		return visitChildren;
	}

	public boolean aborted() {
		return aborted;
	}

	public void abort() {
		aborted = true;
	}

	/**
	 * Goes through the getters, which create a provider if it is missing, so this works whether or
	 * not the tables were ever built.
	 */
	public void dispose() {
		getDescriptorGroupLabelProvider().dispose();
		getDescriptorParentLabelProvider().dispose();
	}

	/**
	 * Groups the gathered resources by name and type, sorted by name.
	 */
	public List<ResourceDescriptorGroup> getResults() {
		List<ResourceDescriptorGroup> ret = new ArrayList<ResourceDescriptorGroup>();
		if (resources != null) {
			try {
				Map<String, ResourceDescriptorGroup> map = new HashMap<String,ResourceDescriptorGroup>();
				for (IResource rd:resources) {
					ResourceDescriptorGroup group;
					// The key joins name and type, so a file and a folder with the same name form
					// separate groups. Same-named files in different folders share one group:
					// x/a.xsd and y/a.xsd give one group with two descriptors.
					String key = rd.getName()+"type:"+rd.getType();
					group = map.get(key);
					if (group==null) {
						map.put(key,new ResourceDescriptorGroup(rd));
					} else {
						group.getDescriptors().add(rd);
					}
				}
				//now convert map to list and sort.
				ret.addAll(map.values());
				// Ordered by the first descriptor's name using case-sensitive String comparison.
				Collections.sort(ret);
			} catch (Exception e) {
				e.printStackTrace();		
			}
		}
		return ret;
	}

	public ITableLabelProvider getDescriptorGroupLabelProvider() {
		if (groupLabelProvider==null) {
			createGroupLabelProvider();
		}
		return groupLabelProvider;
	}

	private void createGroupLabelProvider() {
		// The column index is ignored; a group shows the text and icon of its first descriptor,
		// which the group's constructor always adds.
		groupLabelProvider = new ITableLabelProvider() {
			private WorkbenchLabelProvider labelProvider = new WorkbenchLabelProvider();
			public Image getColumnImage(Object element, int columnIndex) {
				ResourceDescriptorGroup group = (ResourceDescriptorGroup)element;
				IResource resource = group.getDescriptors().get(0);
				return labelProvider.getImage(resource);
			}
			
			public String getColumnText(Object element, int columnIndex) {
				ResourceDescriptorGroup group = (ResourceDescriptorGroup)element;
				IResource resource = group.getDescriptors().get(0);
				return labelProvider.getText(resource);
			}
			
			public void addListener(ILabelProviderListener listener) {
				labelProvider.addListener(listener);
			}

			
			public void dispose() {
				labelProvider.dispose();
			}
			
			public boolean isLabelProperty(Object element, String property) {
				return labelProvider.isLabelProperty(element, property);
				}
			
			public void removeListener(ILabelProviderListener listener) {
				labelProvider.removeListener(listener);
			}			
		};
	}

	public ITableLabelProvider getDescriptorParentLabelProvider() {
		if (parentLabelProvider==null) {
			createParentLabelProvider();
		}
		return parentLabelProvider;
	}

	private void createParentLabelProvider() {
		// The text is the parent's full workspace path and the icon is the parent folder's own
		// image, not the target's.
		parentLabelProvider = new ITableLabelProvider() {
			private WorkbenchLabelProvider labelProvider = new WorkbenchLabelProvider();
			public Image getColumnImage(Object element, int columnIndex) {
				IResource parent = ((ResourceDescriptorParent)element).getParent();
				return labelProvider.getImage(parent);
			}

			public String getColumnText(Object element, int columnIndex) {
				return ((ResourceDescriptorParent)element).getName();
			}
			
			public void addListener(ILabelProviderListener listener) {
				labelProvider.addListener(listener);
			}

			
			public void dispose() {
				labelProvider.dispose();
			}
			
			public boolean isLabelProperty(Object element, String property) {
				return labelProvider.isLabelProperty(element, property);
				}
			
			public void removeListener(ILabelProviderListener listener) {
				labelProvider.removeListener(listener);
			}			
		};
	}

	/**
	 * Resets the per-search state and must precede run; the existing list is cleared rather than
	 * replaced.
	 */
	public void prepare(Pattern namePattern) {
		this.namePattern = namePattern;
		aborted = false;
		if (resources==null) {
			resources = new ArrayList<IResource>();
		} else {
			resources.clear();
		}
	}

	
}
