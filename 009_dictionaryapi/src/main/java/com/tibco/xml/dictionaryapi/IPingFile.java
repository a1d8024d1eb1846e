/*
 * A ping file, exposing only the workspace file it wraps.
 */
package com.tibco.xml.dictionaryapi;

import org.eclipse.core.resources.IFile;

public interface IPingFile {

    IFile getFile();

}
