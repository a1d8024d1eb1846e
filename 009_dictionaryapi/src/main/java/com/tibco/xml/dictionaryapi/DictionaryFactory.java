package com.tibco.xml.dictionaryapi;

import com.tibco.xml.xmodel.ExtensionHelper;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Returns the Ping Dictionary contributed through the extension point, or null if no Ping Dictionary exists.
 */
public class DictionaryFactory {

    private static IPingMeta dictionary;
    private static boolean initialized;

    /**
     * Runs the extension lookup only once. initialized is set even when no extension is found, so
     * a null result is cached and never retried. Synchronized so concurrent first callers cannot
     * run the lookup twice.
     */
    public static synchronized IPingMeta getDictionary() {
        if (!initialized){
            dictionary = (IPingMeta) ExtensionHelper.getExtensionPointInterface(DictionaryFactory.class.getName());
            initialized = true;
            
            // Folder dictionaries are initialised elsewhere, so skip the workspace root initialisation
            if (dictionary != null && DictionaryStarter.DO_FOLDERS){
                return dictionary;
            }
            
            if (dictionary != null) {
                IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
                dictionary.initFromContainer(root);
            }
        }
        return dictionary;
    }
    
    public static boolean hasDictionary() {
        // The first call triggers the lazy lookup, so the answer reflects the extension point
        // rather than a default false.
        if (!initialized){
            getDictionary();
        }
        if (dictionary != null) {
            return true;
        }
        return false;
    }

    
}
