package com.tibco.xml.mapperui.emfapi.impl;

import com.tibco.xml.dictionaryapi.DictionaryFactory;
import com.tibco.xml.mappermodel.emfapi.EMapperModelInputOutputProxy;
import com.tibco.xml.mapperui.emfapi.EMapperInputOutputAdapter;
import com.tibco.xml.mapperui.exports.IGMapperInputOutput;
import com.tibco.xml.mapperui.exports.PingMapperInput;
import com.tibco.xml.xmodel.mmodel.IPingMapperModelInput;

import org.eclipse.swt.graphics.Image;

/**
 * An input and output proxy for an emfapi.EMapperInputOutputAdapter.
 * 
 */
public class EMapperInputOutputProxy extends EMapperModelInputOutputProxy implements
        IGMapperInputOutput {
    private EMapperInputOutputAdapter adapter;
    private PingMapperInput pingInput;
    
    /**
     * Create a new <code>EMapperInputOutputProxy</code> instance.
     * 
     * @param adapter the adapter
     */
    public EMapperInputOutputProxy(EMapperInputOutputAdapter adapter) {
        // The adapter must be non-null. getPingInput and the header and image getters dereference
        // it without a check.
        super(adapter);
        this.adapter=adapter;
    }

    public IPingMapperModelInput getPingInput() {
        // Check that this input is ping enabled - if not return null.
        if (!adapter.isPingEnabled()) {
            return null;
        } 

        // Check that this input is ping capable - if not return null.
        if (!DictionaryFactory.hasDictionary()) {
            return null;
        } 

        
        // Both checks above run on every call, so later calls return null once ping is disabled or
        // the dictionary is gone, even if an instance is cached. It is created lazily and reused
        // while both checks pass.
        if (pingInput == null) {
            pingInput = new PingMapperInput(this);
        }
        return pingInput;
    }

    public String getSourceTreeHeader() {
        return adapter.getSourceTreeHeader();
    }

    public String getTargetTreeHeader() {
        return adapter.getTargetTreeHeader();
    }

    public Image getTargetTreeRootImage() {
        return adapter.getTargetTreeRootImage();
    }
}
