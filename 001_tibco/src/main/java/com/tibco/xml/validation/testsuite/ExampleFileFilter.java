/*
 * Adapter for the Swing file chooser that builds one FileNameExtensionFilter and forwards both
 * accept and getDescription to it.
 */
package com.tibco.xml.validation.testsuite;

import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File chooser filter that shows directories and the files with one extension; the work is
 * handed on to the JDK's FileNameExtensionFilter.
 */
class ExampleFileFilter extends FileFilter {

  private final FileNameExtensionFilter filter;

  ExampleFileFilter(String extension, String description) {
    // The shown text is the description followed by the extension, e.g. "XML files (*.xml)" for
    // extension xml; that filter matches extensions without regard to case.
    filter = new FileNameExtensionFilter(description + " (*." + extension + ")", extension);
  }

  public boolean accept(File f) {
    return filter.accept(f);
  }

  public String getDescription() {
    return filter.getDescription();
  }
}
