package com.tibco.xml.validation.testsuite;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

/** Run a command in the shell when a popup is triggered */
class PopupCommandListener extends MouseAdapter {

    String[] command;
    
    /** Record whether the last mouse press was a popup trigger. */
    private boolean popupTriggered = false;
    
    public void setCommand(final String[] command) {
        this.command = command;
    }
    
    /**
     * Does nothing until a command is set. A failed launch is only printed to stderr and does not
     * reach the caller.
     */
    protected void runCommand() {
        if(command != null) {
            try {
                Runtime.getRuntime().exec(command);
            }
            catch (final IOException e) {
                System.err.println(e);
            }
        }
    }
    
    /**
     * Popup triggers arrive on press on some platforms and on release on others. Clearing the flag
     * on every press keeps an earlier gesture from blocking a release-time trigger.
     */
    @Override
    public void mousePressed(final MouseEvent me) {        
        popupTriggered = false;
        if (me.isPopupTrigger()) {
            popupTriggered = true;
            runCommand();
        }
    }
    
    @Override
    public void mouseReleased(final MouseEvent me) {
        // The flag stops one gesture from running the command twice when both press and release
        // report a popup trigger.
        if (me.isPopupTrigger() && !popupTriggered) {
            runCommand();
        }
    }
}
