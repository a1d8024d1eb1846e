/*
 * Cycles the mapper's pong toolbar button through ping states and chooses the XSLT the mapper is
 * given in each state. setMapperControl must run before doPongButtonPushed or setPingUse, because
 * both read the pong action from the stored control. A press from ENABLED runs the model's ping
 * conversion, keeps the two resulting strings and the current tree state, then reloads the
 * control. getXSLT then returns the first string in PONG and PONG1, the second in PONG2, and
 * otherwise a one-time pending XSLT or the inherited value.
 */
package com.tibco.xml.mapperui.exports;

import com.tibco.xml.mappermodel.ping.PingMapperModelInput;
import com.tibco.xml.mapperui.tabs.MapperControl;
import com.tibco.xml.xmodel.mmodel.PingState;

import org.eclipse.jface.action.Action;

/**
 * Event handler for the pong button added to the mapper toolbar.
 */
public class PingMapperInput extends PingMapperModelInput {
    private IGMapperInputOutput mapperInputOutput;
    private MapperControl mapperControl;
    private Object treeState;
    private String[] pingXslts;
    private String pendingXslt;
    
    /**
     * Constructor.
     * @param mapperInputOutput
     */
    public PingMapperInput(IGMapperInputOutput mapperInputOutput) {
        super(mapperInputOutput);
        this.mapperInputOutput = mapperInputOutput;
    }
    
    /**
     * Set the mapper control.
     * @param mapperControl
     */
    public void setMapperControl(MapperControl mapperControl) {
        this.mapperControl = mapperControl;
        Action pongAction = this.mapperControl.getPongAction();
        // Only the DISABLED state resets the button to the unchecked ping icon here; any other
        // state leaves the button as it is.
        if (getPingState() == PingState.DISABLED) {
            if (pongAction != null) {
                pongAction.setImageDescriptor(MapperUIPlugin.getImageDescriptor("pingState"));
                pongAction.setChecked(false);
            }
        }
    }

    /**
     * Toggles the toolbar button between its states (not counting the disabled state):
     * "ping" -> "pong" -> "ping" when both converted xslts are the same, otherwise
     * "ping" -> "pong1" -> "pong2" -> "ping".
     */
    public void doPongButtonPushed() {
        Action pongAction = mapperControl.getPongAction();
        if (mPingState == PingState.ENABLED) {
            pingXslts = mMapperModel.doPingConvert();
            
            if (pingXslts[0] == pingXslts[1]) {
                mPingState = PingState.PONG;
            } else {
                mPingState = PingState.PONG1;
            }
            // The tree state is captured only when leaving ENABLED, so the return to ENABLED
            // restores the tree as it was before the first press.
            treeState = mapperControl.getTreeState();            
        } else if (mPingState == PingState.PONG) {
            mPingState = PingState.ENABLED;
        } else if (mPingState == PingState.PONG1) {
            mPingState = PingState.PONG2;
        } else if (mPingState == PingState.PONG2) {
            mPingState = PingState.ENABLED;
        }
        
        if (mPingState == PingState.ENABLED) {
            // The saved tree state is passed back here, so the tree is restored rather than
            // rebuilt.
            mapperControl.setInputGeneric(mapperInputOutput, treeState);
            pongAction.setImageDescriptor(MapperUIPlugin.getImageDescriptor("pingState"));
            pongAction.setChecked(false);
        } else {
            if (mPingState == PingState.PONG) {
                // Saved before the reload; getXSLT hands it out once, on its first call after the
                // state is back to ENABLED, and then clears it.
                pendingXslt = mMapperModel.getCurrentXslt(false);
                mapperControl.setInputGeneric(mapperInputOutput);
                // Mappings are shown here only when the args do not already expand the tree to
                // show all mappings at start.
                if (!mapperControl.getMapperControlArgs().isExpandToShowAllMappingsOnStart()) {
                    mapperControl.doShowMappings(null);
                }
                pongAction.setImageDescriptor(MapperUIPlugin.getImageDescriptor("pongState"));
            } else if (mPingState == PingState.PONG1) {
                pendingXslt = mMapperModel.getCurrentXslt(false);
                mapperControl.setInputGeneric(mapperInputOutput);
                if (!mapperControl.getMapperControlArgs().isExpandToShowAllMappingsOnStart()) {
                    mapperControl.doShowMappings(null);
                }
                pongAction.setImageDescriptor(MapperUIPlugin.getImageDescriptor("pong1State"));
            } else if (mPingState == PingState.PONG2) {
                mapperControl.setInputGeneric(mapperInputOutput);
                if (!mapperControl.getMapperControlArgs().isExpandToShowAllMappingsOnStart()) {
                    mapperControl.doShowMappings(null);
                }
                pongAction.setImageDescriptor(MapperUIPlugin.getImageDescriptor("pong2State"));
            }
            // Every state other than ENABLED leaves the button checked.
            pongAction.setChecked(true);
        }
    }
    
    @Override
    public String getXSLT() {
        if (mPingState == PingState.DISABLED) {
            return super.getXSLT();
        } else if (mPingState == PingState.PONG || mPingState == PingState.PONG1) {
            return pingXslts[0];
        } else if (mPingState == PingState.PONG2) {
            return pingXslts[1];
        }
        // Reached only in ENABLED; the pending XSLT is cleared once read, so later calls fall back
        // to the inherited XSLT.
        if (pendingXslt != null) {
            String tempXslt = pendingXslt;
            pendingXslt = null;
            return tempXslt;
        }
        return super.getXSLT();
    }

    /**
     * Enables or disables the pong button and the ping state.
     */
    public void setPingUse(boolean isPing) {
        Action pongAction = mapperControl.getPongAction();
        if (pongAction != null) {
            pongAction.setEnabled(isPing);
            // The state changes only when the control has a pong action; with none, the call does
            // nothing. Calling it with true from a pong state resets the state to ENABLED but
            // keeps the stored strings.
            mPingState = isPing ? PingState.ENABLED : PingState.DISABLED;
        }
    }
}
