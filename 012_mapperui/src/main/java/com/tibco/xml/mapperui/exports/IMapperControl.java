/*
 * Defines what a host needs from the mapper widget. MapperExample.openMapper shows the shortest
 * working order: create the control through MapperUIFactory, then call setInputGeneric before the
 * shell opens.
 */
package com.tibco.xml.mapperui.exports;

import org.eclipse.swt.widgets.Composite;

/**
 * A mapper widget as its host sees it: the host creates it (see MapperUIFactory), gives it an
 * input and output, refreshes it when they change, and disposes of it.
 */
public interface IMapperControl {

    /**
     * @return the outermost control, for the host's layout
     */
    public Composite getTopLevelControl();

    /**
     * MapperExample.openMapper calls only this form, right after it creates the control.
     */
    public void setInputGeneric(IGMapperInputOutput input);

    /**
     * @param treeState a state from getTreeState, restored after the input is set; may be null
     */
    public void setInputGeneric(IGMapperInputOutput input, Object treeState);

    /**
     * @return the trees' expansion and selection, for a later setInputGeneric
     */
    public Object getTreeState();

    public void refreshIfInputChanged();

    public void refreshIfInputChangedInternal();

    public void setFocus();

    public void dispose();
}
