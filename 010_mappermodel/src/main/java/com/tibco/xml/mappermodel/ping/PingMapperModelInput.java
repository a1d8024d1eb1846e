/*
 * Holds a mapper model input/output together with the mapper model and ping state used for
 * pinging; the XSLT and QName resolver are read from the wrapped input.
 */
package com.tibco.xml.mappermodel.ping;

import com.tibco.xml.xmodel.mmodel.IGMapperModelInputOutput;
import com.tibco.xml.xmodel.mmodel.IMapperModel;
import com.tibco.xml.xmodel.mmodel.IPingMapperModelInput;
import com.tibco.xml.xmodel.mmodel.PingState;
import com.tibco.xml.xmodel.schema.IQNameResolver;

public class PingMapperModelInput implements IPingMapperModelInput {
	
    protected IMapperModel mMapperModel;
    /**
     * Starts enabled; this class has no setter for it.
     */
    protected PingState mPingState = PingState.ENABLED;
    
    private IGMapperModelInputOutput modelInput;
    
    public PingMapperModelInput(IGMapperModelInputOutput mapperModelInput) {
        this.modelInput = mapperModelInput;
    }

    @Override
    public IMapperModel getMapperModel() {
        return mMapperModel;
    }
    
    @Override
    public PingState getPingState() {
        return mPingState;
    } 
    
    /**
     * The used flag is ignored here.
     */
    @Override
    public void setPingUse(boolean used) {
        
    }
    
    @Override
    public String getXSLT() {
        return modelInput.getXSLT();
    }

    public IQNameResolver getQNameResolver() {
        return modelInput.getQNameResolver();
    }

    @Override
    public IGMapperModelInputOutput getModelInput() {
        return modelInput;
    }
    
    /**
     * Until this is called, getMapperModel returns null.
     */
    @Override
    public void setMapperModel(IMapperModel mMapperModel) {
        this.mMapperModel = mMapperModel;
    }
}
