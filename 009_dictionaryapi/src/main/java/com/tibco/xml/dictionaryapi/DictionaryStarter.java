package com.tibco.xml.dictionaryapi;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Helpers for initialising and resetting the Ping dictionary.
 */
public class DictionaryStarter {

	/**
	 * Read once when the class loads. Only the exact string "true" turns folder mode on; any other
	 * value, or no property, leaves it off.
	 */
	public static final boolean DO_FOLDERS = System.getProperty("com.tibco.xml.ping.dofolders", "false").equals("true");
	
    /**
     * This is used by some of the mapper/ping actions where we need to make sure
     * that the dictionary is correct on whatever project/folder that we're working in. 
     */
    public static boolean doExplicitDictionaryInit(IFile contextFile) {
        IPingMeta dictionary = DictionaryFactory.getDictionary();
        if (null == dictionary) {
            return false;
        }
        
        IContainer initialContainer = dictionary.getContainer();
        // A dictionary built from the workspace root already covers every container, so no
        // narrower re-initialisation is done.
        if (initialContainer != null && initialContainer.getType() == IResource.ROOT) {
            return true;
        }
        
        if (DO_FOLDERS) {
            IContainer parent;
			if (contextFile != null) {
				parent = contextFile.getParent();
			} else {
	            // With no context file, falls back to the project named "PingProject". If that
	            // project does not exist, the dictionary is left as it is.
	            IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("PingProject");
	            if (!project.exists()) {
	                return true;
	            }
	            parent = project;
			}
            // Re-initialises only when the container differs, so repeated calls on the same folder
            // do not rebuild it.
            if (!parent.equals(initialContainer)) {
                dictionary.initFromContainer(parent);
            }
            return true;
        }
        return true;
    }

    public static void resetDictionary() {
        IPingMeta dictionary = DictionaryFactory.getDictionary();
        if (null == dictionary) {
            return;
        }
        dictionary.resetDictionary();
    }
    
}
