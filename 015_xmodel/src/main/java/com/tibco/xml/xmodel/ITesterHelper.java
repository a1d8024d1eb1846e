/*
 * A single callback that shows the given message to the user as a popup.
 */
package com.tibco.xml.xmodel;

/**
 * Contributed through the com.tibco.xml.xmodel.DisplayPopup extension point to show a message.
 */
public interface ITesterHelper {
    void doDisplayPopup(String message);
}
