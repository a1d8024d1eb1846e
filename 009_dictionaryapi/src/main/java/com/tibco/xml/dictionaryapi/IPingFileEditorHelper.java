/*
 * Callback that edits the ping file for a given ping thing.
 */
package com.tibco.xml.dictionaryapi;

public interface IPingFileEditorHelper {

    void doEditPingFile(IPingThing pingThingInContext);

}
