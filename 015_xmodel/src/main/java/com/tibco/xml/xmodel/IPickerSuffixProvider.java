package com.tibco.xml.xmodel;

import org.eclipse.core.resources.IContainer;

/**
 An extension interface to provide additional file dialog
 information.
 */
public interface IPickerSuffixProvider {

    /**
     * get the default container for file picker dialogs for files
     * with suffixes returned from {@link #getSuffixes()}.
     * @return the container
     */
    public IContainer getContainer();

    /**
     * get the list of suffixes. Each string in the list should not include the '*' character or file mask separators.
     * @return the list. Eg <code>{"java", "cc", "xml", "rng", "n"}</code>.
     */
    public String[] getSuffixes();

}
