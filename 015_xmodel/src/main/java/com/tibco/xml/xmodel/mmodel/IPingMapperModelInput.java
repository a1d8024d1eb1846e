/*
 * Describes the input of a mapper model that uses pings: the wrapped model input, its XSLT and
 * QName resolver, ping state and use, and a settable built model.
 */
package com.tibco.xml.xmodel.mmodel;

import com.tibco.xml.xmodel.schema.IQNameResolver;

/**
 * The input of a mapper model that uses pings: the model input it wraps, its ping state, and
 * the model built from it.
 */
public interface IPingMapperModelInput {

    IMapperModel getMapperModel();

    void setMapperModel(IMapperModel mapperModel);

    PingState getPingState();

    void setPingUse(boolean used);

    String getXSLT();

    IQNameResolver getQNameResolver();

    IGMapperModelInputOutput getModelInput();
}
