/*
 * Looks up XSD schemas and WSDL definitions in an EMF resource set by workspace path, and lets
 * subclasses of the inner SchemaVisitor walk every schema it holds. A single resource set can be
 * registered as shared. Helpers wrapping that set take a static ReentrantLock around each access,
 * while helpers over other sets skip locking. Paths become platform resource URIs, and load
 * failures surface as unchecked exceptions.
 */
package com.tibco.xml.mappermodel.emfapi;

import com.tibco.xml.xmodel.schema.MyExpandedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.wst.wsdl.Types;
import org.eclipse.wst.wsdl.util.WSDLResourceImpl;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceImpl;

/**
 * Use this class to access ResourceSet related information. Access to the
 * shared meta cache resource set is guarded by a lock.
 * 
 */
public class ResourceSetHelper {

	/**
	 * Prefixed directly onto workspace paths, so "/proj/a.xsd" becomes
	 * "platform:/resource/proj/a.xsd"; paths are expected to begin with a slash.
	 */
	public static final String PLATFORM_RESOURCE = "platform:/resource";

	private static ResourceSet sharedResourceSet;

	/**
	 * Null until setMetaCacheResourceSet runs; lock() reads it only when locking is true, which is
	 * set in the same step.
	 */
	private static ReentrantLock resourceLock;

	/**
	 * Object available for synchronising access to the resource sets.
	 */
	protected static Object SYNC_OBJ = new Object();

	protected static HashMap<MyExpandedName, ArrayList<MyExpandedName>> mSubGroupMap;

	/**
	 * The resource set used by this helper.
	 */
	protected ResourceSet mResourceSet;

	/**
	 * An additional resource set that can be visited by a SchemaVisitor.
	 */
	protected ResourceSet mBackupResourceSet;

	private boolean locking;

	/**
	 * Locking is decided by identity with the shared set at construction time; a null set leaves
	 * it false.
	 */
	public ResourceSetHelper(ResourceSet resourceSet) {
		this.mResourceSet = resourceSet;
		if (mResourceSet != null) {
			this.locking = mResourceSet == sharedResourceSet;
		}
	}

	public ResourceSet getResourceSet() {
		return this.mResourceSet;
	}

	public static void resetSubGroupMap() {
		mSubGroupMap = null;
	}

	/**
	 * Sets locking on the given helper directly, since that helper's constructor ran before its
	 * set became the shared one. Each call installs a new lock.
	 */
	protected static void setMetaCacheResourceSet(ResourceSetHelper helper) {
		ResourceSetHelper.sharedResourceSet = helper.mResourceSet;
		ResourceSetHelper.resourceLock = new ReentrantLock();
		helper.locking = true;
	}

	/**
	 * Returns the first schema found, which for a WSDL is the first schema in its types; nothing
	 * is loaded, so an unloaded file gives null.
	 */
	public XSDSchema getXSDSchema(IFile file) {
		XSDSchema result = null;
		if (file.exists()) {
			List<XSDSchema> schemas = getOrLoadXSDSchema(file.getFullPath()
					.toString(), false);
			if (schemas != null && schemas.size() > 0) {
				result = schemas.get(0);
			}
		}
		return result;
	}

	public List<XSDSchema> getXSDSchemaList(IFile file) {
		List<XSDSchema> result = null;
		if (!file.exists()) {
			return result;
		}
		String path = file.getFullPath().toString();

		return getOrLoadXSDSchema(path, false);
	}

	/**
	 * @param file
	 *            The workspace file of the WSDL.
	 * @return The Definition of the WSDL resource already in the mResourceSet, or null.
	 */
	public Definition getWsdl(IFile file) {
		Definition result = null;
		if (!file.exists()) {
			return result;
		}

		String path = file.getFullPath().toString();

		result = getOrLoadWsdl(path, false);
		return result;
	}

	/**
	 * @param path
	 *            The platform resource path: "platform:/resource" + path
	 * @return The Definition of the WSDL resource in the mResourceSet, or null.
	 */
	public Definition getOrLoadWsdl(String path, boolean load) {
		// With load false, an unloaded file or a non-WSDL resource yields null. Any exception from
		// loading is rethrown wrapped in a RuntimeException, with the lock released in finally.
		lock();
		try {
			URI uri = getURIFromPath(path);
			Resource loadedResource = mResourceSet.getResource(uri, load);
			if (!(loadedResource instanceof WSDLResourceImpl)) {
				return null;
			}
			final WSDLResourceImpl wsdlResource = (WSDLResourceImpl) loadedResource;
			return wsdlResource.getDefinition();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			unlock();
		}
	}

	/**
	 * @param path
	 *            the platform resource path: "platform:/resource" + path
	 * @return The XSDSchema loaded in a list and added to the mResourceSet.
	 */
	public List<XSDSchema> getOrLoadXSDSchema(String path, boolean load) {
		lock();
		try {
			URI uri = getURIFromPath(path);
			Resource loadedResource = mResourceSet.getResource(uri, load);
			// An XSD file yields a one-element list; a WSDL yields the schemas of its types
			// section, or null if it has none.
			if (loadedResource instanceof XSDResourceImpl) {
				XSDSchema schema = ((XSDResourceImpl) loadedResource).getSchema();
				ArrayList<XSDSchema> result = new ArrayList<XSDSchema>();
				result.add(schema);
				return result;
			} else if (loadedResource instanceof WSDLResourceImpl) {
				final WSDLResourceImpl wsdlResource = (WSDLResourceImpl) loadedResource;
				final Types eTypes = wsdlResource.getDefinition().getETypes();
				if (eTypes == null) {
					return null;
				}
				return eTypes.getSchemas();
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			unlock();
		}
	}

	protected URI getURIFromPath(String path) {
		URI result = URI.createURI(PLATFORM_RESOURCE + path, true);
		return result;
	}
	
	static int counter = 0;

	/**
	 * The lock is reentrant, so a locked method may call another locked method on the same thread;
	 * for non-shared sets both lock and unlock do nothing.
	 */
	protected void lock() {
		if (locking) {
			resourceLock.lock();
		}
	}

	protected void unlock() {
		if (locking) {
			resourceLock.unlock();
		}
	}

	/**
	 * Bound to its enclosing helper; visits run over that helper's sets and stop as soon as
	 * visitSchema returns false.
	 */
	public abstract class SchemaVisitor {

		protected SchemaVisitor() {
		}

		public void visitResources() {
			ResourceSetHelper.this.lock();
			try {
				visitList(ResourceSetHelper.this.mResourceSet.getResources());
			} finally {
				ResourceSetHelper.this.unlock();
			}
		}

		public void visitBackupResources() {
			// locking is swapped to match the backup set for the duration of the visit and then
			// restored, so the shared lock is taken only when the backup is the shared set.
			boolean lock = ResourceSetHelper.this.locking;
			if (ResourceSetHelper.this.mBackupResourceSet != null) {
				ResourceSetHelper.this.locking = (ResourceSetHelper.this.mBackupResourceSet == sharedResourceSet);
				ResourceSetHelper.this.lock();
				try {
					visitList(ResourceSetHelper.this.mBackupResourceSet
							.getResources());
				} finally {
					ResourceSetHelper.this.unlock();
				}
			}
			ResourceSetHelper.this.locking = lock;
		}

		public int count() {
			ResourceSetHelper.this.lock();
			try {
				return ResourceSetHelper.this.mResourceSet.getResources().size();
			} finally {
				ResourceSetHelper.this.unlock();
			}
		}

		/**
		 * XSD resources with no schema and WSDL resources without a definition or types are
		 * skipped; other resource kinds are ignored.
		 */
		private void visitList(List<Resource> resources) {
			for (Resource resource : resources) {
				if (resource instanceof XSDResourceImpl) {
					XSDSchema schema = ((XSDResourceImpl) resource).getSchema();
					if (schema == null) {
						continue;
					}
					if (!visitSchema(schema)) {
						return;
					}
				} else if (resource instanceof WSDLResourceImpl) {
					WSDLResourceImpl wsdlImpl = (WSDLResourceImpl) resource;
					Definition def = wsdlImpl.getDefinition();
					if (def == null || def.getETypes() == null) {
						continue;
					}
					List<XSDSchema> schemas = def.getETypes().getSchemas();
					if (schemas.size() > 0) {
						Iterator<XSDSchema> iterator = schemas.iterator();
						while (iterator.hasNext()) {
							if (!visitSchema(iterator.next())) {
								return;
							}
						}
					}
				}
			}
		}

		/**
		 * 
		 * @param schema
		 * @return true to keep visiting further schemas.
		 */
		protected abstract boolean visitSchema(XSDSchema schema);
	}

	public void setBackupResourceSet(ResourceSet backupResourceSet) {
		this.mBackupResourceSet = backupResourceSet;
	}
}
