package com.tibco.xml.dictionaryapi;

import java.util.Arrays;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Unique identifier for either a project, folder or another container <br>
 * within a folder.  The descent nodes uniquely identify the container within <br>
 * the resource. <br>
 * Note: the particular struture of the descent nodes is a private implementation <br>
 * detail specific to the provider and can vary from provider to provider. <br>
 * The descent nodes are used for disambiguation of containers when the resource <br>
 * is a PINGContainer. 
 */
public class PingContainer implements IPingContainer,IPingUser {

	// The resource we represent ie. we are a container in this resource
	protected IResource mResource;
	
	// The descent nodes defining the container.
	protected Object[] mDescentNodes;

	/**
	 * Image for each descent node by index. May be null or shorter than the descent nodes.
	 */
	protected Object[] mImages;
	
	/**
	 * @param resource the resource we represent ie. we are a container in this resource
	 * @param descentNodes the descent nodes must be of the form provided by the 
	 * provider.  They must uniqeuly identify a container within the provider. A custom
	 * implementation may be specific to a provider model.  Use null for PingProject types.  
	 *@param images where each image index corresponds to the descent Node index image or null 
	 */
	public PingContainer(IResource resource,Object[] descentNodes,Object[] images){
		mResource = resource;
		mDescentNodes = descentNodes;
		mImages = images;
	}
	
	/**
	 * Leaves mImages null, so getImage always returns null for a container built this way.
	 */
	public PingContainer(IResource resource,Object[] descentNodes){
		mResource = resource;
		mDescentNodes = descentNodes;
	}

	// from IPingUser

	public IResource getResource(){
		return mResource;
	}

	// from IPingUser
	
	public Object[] getDescentNodes(){
		return mDescentNodes;
	}
	
	/*
	 * @see com.tibco.xml.dictionaryapi.IPingUser#getImages()
	 */
	public Object[] getImages() {
		return mImages;
	}

	// from IPingContainer
	
	public boolean isWorkspace(){
		// Identity comparison against the workspace root.
		if(mResource == ResourcesPlugin.getWorkspace().getRoot()){
			return true;
		}
		return false;
	}
	
	/**
	 * Drops the last descent node. Nodes [a,b,c] give [a,b], and [a] gives the bare resource. With
	 * no nodes it moves up to the resource's parent, and returns null when there is none.
	 */
	public IPingContainer getParentContainer(){
		if (mDescentNodes==null || mDescentNodes.length==0){
			IContainer parent = mResource.getParent();
			if (parent == null) {
				return null;
			}
			return new PingContainer(parent,null,null);
		}
		int toCopy = mDescentNodes.length-1;
		if (toCopy==0){
			return new PingContainer(mResource,null,null);
		}
		Object[] nodesToUse = new Object[toCopy];
		for (int i = 0; i < toCopy; i++){
			nodesToUse[i] = mDescentNodes[i];
		}
		// Images are trimmed only when longer than the remaining nodes. A shorter array is shared
		// as is.
		Object[] imagesToUse = mImages;
		if (mImages!=null && mImages.length>toCopy) {
			imagesToUse = new Object[toCopy];
			for (int i = 0; i < toCopy; i++){
				imagesToUse[i] = mImages[i];
			}
		}
		return new PingContainer(mResource,nodesToUse,imagesToUse);
	}

	// from IPingThing

	public Object getImage() {
		// Picks the image matching the last descent node. With null descent nodes, index 0 is
		// used.
		int lev = 0;
		if (mDescentNodes!=null && mDescentNodes.length>0)
			lev = mDescentNodes.length-1;
		if (mImages!=null && mImages.length>lev)
			return mImages[lev];
		return null;
	}

	public String getLabel() {
		if (mDescentNodes!=null && mDescentNodes.length>0)
			return mDescentNodes[mDescentNodes.length-1].toString();
		return null;
	}
	
	public int getDescentNodeCount() {
		if (mDescentNodes!=null) {
			return mDescentNodes.length;
		}
		return 0;
	}
	
	public void doOpen() {
		// does nothing since cannot be opened
	}

	// from IPingOpenable

	public IPingThing getPingThingToOpen() {
		return null;
	}
	
	// local methods
	
	public boolean contains(IPingContainer descentContainer){
		// True when the resource matches and this container's descent nodes are a prefix of the
		// other's. For example, [a] contains [a,b] but not [b] or [].
		if (!matchesResource(descentContainer.getResource())){
			return false;
		}
		if (mDescentNodes == null || mDescentNodes.length == 0){
			return true;
		}
		for (int i = 0; i < mDescentNodes.length; i++){
			Object[] match = descentContainer.getDescentNodes();
			if ((match==null) || (match.length-1<i)){
				return false;
			}
			if (!match[i].equals(mDescentNodes[i])){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Root matches anything. A file matches only itself. A project matches resources within it. A
	 * folder matches when it is an ancestor through an unbroken chain of folders.
	 */
	private boolean matchesResource(IResource match){
		if (mResource.equals(match)){
			return true;
		}
		int resourceType = mResource.getType();
		if (resourceType == IResource.ROOT){
			return true;
		}
		if (resourceType == IResource.FILE){
			return false;
		}
		if (resourceType == IResource.PROJECT){
			return mResource.equals(match.getProject());
		}
		IResource parentMatch = match.getParent();
		while (parentMatch != null && parentMatch.getType() == IResource.FOLDER){
			if (mResource.equals(parentMatch)){
				return true;
			}
			parentMatch = parentMatch.getParent();
		}
		return false;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof PingContainer))
			return false;
		PingContainer other = (PingContainer) obj;
		if (this == other)
			return true;
		// Images are ignored, keeping equals consistent with hashCode.
		if (!mResource.equals(other.getResource())) {
			return false;
		}
		if (mDescentNodes == null) {
			if (other.mDescentNodes != null)
				return false;
		} else if (!Arrays.equals(mDescentNodes, other.mDescentNodes))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((mResource == null) ? 0 :mResource.hashCode());
		result = prime
		* result
		+ ((mDescentNodes == null) ? 0 : Arrays.hashCode(mDescentNodes));
		return result;
	}

	@Override
	public String toString() {
		// For example, a resource with nodes [a,b] prints as "resource->a->b".
		if (mDescentNodes == null || mDescentNodes.length == 0){
			return mResource.toString();
		}
		StringBuilder sb = new StringBuilder(mResource.toString());
		for (Object ob : mDescentNodes){
			sb.append("->");
			sb.append(ob.toString());
		}
		return sb.toString();
	}
	
}
