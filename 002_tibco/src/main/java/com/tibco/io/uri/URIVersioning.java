package com.tibco.io.uri;

/**
 * Capabilties of versioned resources that aren't necessarily accessable.
 */
public interface URIVersioning {
  // return is an ImageIcon that can be shown with the dialog
  Object showPresetSaveInformationDialog();

  // default is ImageIcon of location
  void presetSaveInformation(Object icon);

}
