package com.tibco.xml.xmodel;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 Static methods referring to eclipse extensions.
 */
public class ExtensionHelper {

  /**
   * Creates the "class" object of the first configuration element of the first extension. It
   * returns null when the point or its extensions are absent. CoreException is rethrown unchecked.
   */
  public static Object getExtensionPointInterface(String namespace) {
    try {
      IExtensionRegistry reg = Platform.getExtensionRegistry();
      IExtensionPoint point = reg.getExtensionPoint(namespace);
      if (point == null) {
        return null;
      }
      IExtension[] extensions = point.getExtensions();
      if (extensions == null || extensions.length == 0) {
        return null;
      }
      // Extensions after the first are ignored. An extension with no configuration elements throws
      // ArrayIndexOutOfBoundsException here.
      IConfigurationElement element = extensions[0].getConfigurationElements()[0];
      return element.createExecutableExtension("class");
    }
    catch (CoreException ce) {
      throw new RuntimeException(ce);
    }
  }
  
  /**
   * get the container from the picker suffix provider extension, or the
   * workspace root if there is none.
   * @return the container.
   * 
   * @see IPickerSuffixProvider#getContainer()
   * 
   * @see #getExtensionPointInterface(String)
   * @see #getSuffixes()
   */
  public static IContainer getContainer() {
    IPickerSuffixProvider sp = (IPickerSuffixProvider)getExtensionPointInterface("com.tibco.xml.xmodel.PickerSuffixProvider");
    IContainer container = null;
    if (sp != null) {
      container = sp.getContainer();
    }
    // The workspace root is used both when no provider exists and when the provider returns null.
    if (container == null) {
      container = ResourcesPlugin.getWorkspace().getRoot();
    }
    return container;
  }

  /**
   * get the filename suffixes from the picker suffix provider extension
   * @return the suffixes, or null if there is no provider
   *  
   * @see IPickerSuffixProvider#getSuffixes()
   * 
   * @see #getExtensionPointInterface(String)
   * @see #getContainer()
   */
  public static String[] getSuffixes() {
    IPickerSuffixProvider sp = (IPickerSuffixProvider)getExtensionPointInterface("com.tibco.xml.xmodel.PickerSuffixProvider");
    String[] suffixes = null;
    if (sp != null) {
      suffixes = sp.getSuffixes();
    }
  
    return suffixes;
  }
  
  public static void displayPopup(String message) {
    // The created object must implement ITesterHelper or the cast throws ClassCastException. With
    // no extension registered, nothing is shown.
    ITesterHelper helper = (ITesterHelper) getExtensionPointInterface("com.tibco.xml.xmodel.DisplayPopup");
    if (helper != null) {
      helper.doDisplayPopup(message);
    }
  }


}
