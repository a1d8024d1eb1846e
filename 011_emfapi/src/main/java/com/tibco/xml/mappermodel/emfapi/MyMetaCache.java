/*
 * Keeps one process-wide EMF resource set holding the .xsd and .wsdl files found under a chosen
 * workspace container. initFromContainer clears the set and reloads it by walking the container.
 * Afterwards a POST_CHANGE workspace listener unloads and reloads matching files as they change.
 * The constructor registers this set as the shared one in ResourceSetHelper, so both the bulk load
 * and the listener run under the shared reentrant lock.
 */
package com.tibco.xml.mappermodel.emfapi;

import com.tibco.xml.dictionaryapi.DictionaryStarter;
import com.tibco.xml.xmodel.VocalRuntimeException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class MyMetaCache extends ResourceSetHelper implements
IResourceChangeListener {
	
	/**
	 * True only when the system property is exactly "true"; it enables printing of load failures
	 * that are otherwise swallowed.
	 */
	public static final boolean MAPPER_DEBUG = System.getProperty("com.tibco.xml.mapper.debug",
            "false").equals("true"); 	
	
	

	private IContainer container;
	private static MyMetaCache instance;

	static public MyMetaCache getInstance() {
		if (instance == null) {
			instance = new MyMetaCache();
		}
		return instance;
	}

	private MyMetaCache() {
		// The superclass constructor compared this new set against the previous shared set, so
		// locking is switched on by the registration below.
		super(new ResourceSetImpl());
		// register this resource set as the shared, lock-guarded one
		ResourceSetHelper.setMetaCacheResourceSet(this);
	}

	private void registerListener() {
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this,
				IResourceChangeEvent.POST_CHANGE);
	}

	private void unregisterListener() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	}

	/**
	 * On the first call this.container is null, so equals returns false and the load proceeds; a
	 * repeat call with an equal container returns at once.
	 */
	public void initFromContainer(IContainer container) {
		//for performance reasons  we do not reload the cache again if the 
		//container is same as the last one
		if(container.equals(this.container)) {
			return;
		}
		this.container = container;

		// stop listening first, we are going to do a lot of stuff and we don't
		// want the listener to fire right away
		unregisterListener();

		// The lock is released in finally, but if the walk throws, the listener is not registered
		// again and the exception is rethrown unchecked.
		lock();

		// clear any existing resources
		mResourceSet.getResources().clear();

		// then retreived all the xsd/wsdl files and load the resources
		try {
			container.accept(new IResourceVisitor() {
				public boolean visit(IResource resource) throws CoreException {
					String extension = resource.getFileExtension();
					if (extension != null &&
							(extension.equals("wsdl") || extension
									.equals("xsd"))) {
						try {
							URI uri = getURIFromPath(resource.getFullPath().toString());
							// A file that fails to load is skipped so the rest of the container
							// still loads.
							mResourceSet.getResource(uri, true);
						} catch(Exception e) {
							if(MAPPER_DEBUG) {
								VocalRuntimeException.beVocal(e);
							}
						}
					}
					return true;
				}
			});
			
			if(DictionaryStarter.DO_FOLDERS) {
				resetSubGroupMap();
			}

		} catch (CoreException e) {
			throw new RuntimeException(e);
		} finally {
			unlock();
		}

		registerListener();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		if (this.mResourceSet == null) {
			return;
		}

		final IResourceDelta delta = event.getDelta();
		if (delta == null) {
			return;
		}
	    
		lock();
		try {
			delta.accept(new IResourceDeltaVisitor() {
	
				public boolean visit(IResourceDelta theDelta)
						throws CoreException {
	
					IResource resource = theDelta.getResource();
					
					if(resource.getFileExtension() == null) {
						return true;
					}
	
					if (!resource.getFileExtension().equals("xsd")
							&& !resource.getFileExtension().equals("wsdl")) {
						return true;
					}
					
					if(!belongsToContainer(resource)) {
						return true;
					}
	
					int type = theDelta.getKind();
					// Deltas whose only flag is MARKERS are ignored: flags equal to MARKERS give
					// zero after masking, so marker-only changes cause no reload.
					if ((type == IResourceDelta.CHANGED && (theDelta.getFlags() & ~IResourceDelta.MARKERS) != 0)
							|| type == IResourceDelta.ADDED
							|| type == IResourceDelta.REMOVED) {
						// remove the existing resource (if any)
						try {
							URI uri = getURIFromPath(resource.getFullPath()
									.toString());
							// Looks up without loading; the stale resource is dropped and reloaded
							// only if the file still exists, so a REMOVED delta just unloads it.
							Resource res = mResourceSet.getResource(uri, false);
							if (res != null) {
								mResourceSet.getResources().remove(res);
							}
							// add it again if it still exists
							if (resource.exists()) {
								mResourceSet.getResource(uri, true);
							}
						} catch(Exception e) {
							if(MAPPER_DEBUG) {
								VocalRuntimeException.beVocal(e);
							}
						}
					}
					return true;
				}
			});
		} catch(CoreException e) {
			throw new RuntimeException (e);
		} finally {
			unlock();
		}
	}
	
	/**
	 * ROOT accepts every resource, FILE none, and PROJECT compares projects. Otherwise it walks up
	 * through FOLDER ancestors, so for a folder /p/a the resource /p/a/b/x.xsd matches via parent
	 * b, then a.
	 */
	private boolean belongsToContainer(IResource resource) {
			
		int containerType = this.container.getType();
		if(containerType == IResource.ROOT){
			return true;
		}
		if(containerType == IResource.FILE) {
			return false;
		}
		if(containerType == IResource.PROJECT) {
			return container.equals(resource.getProject());
		}
		IContainer parent = resource.getParent();
		while(parent != null && parent.getType() == IResource.FOLDER) {
			if(container.equals(parent)){
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}
}
