/*
 * Static factory methods that return the mapper's concrete model classes behind their interfaces;
 * every call builds a new instance and nothing is cached or shared between calls.
 */
package com.tibco.xml.mappermodel.exports;

import com.tibco.xml.mappermodel.ping.PingMapperModelInput;
import com.tibco.xml.mappermodel.primary.IMapperModelForUI;
import com.tibco.xml.mappermodel.primary.ISourceTreeModelForUI;
import com.tibco.xml.mappermodel.primary.formula.MapperModel;
import com.tibco.xml.mappermodel.primary.formula.MapperModelImpl;
import com.tibco.xml.mappermodel.primary.formula.SourceTreeModel;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.mmodel.IGMapperModelInputOutput;
import com.tibco.xml.xmodel.mmodel.IPingMapperModelInput;

/**
 * Creates the mapper's models: the XSLT mapper model, the single-formula model of the XPath
 * builder, the source tree model and the ping input around a model input.
 */
public class MapperFactory {

    public static IMapperModelForUI createMapperModel(XsltVersion version) {
        return new MapperModel(version);
    }

    public static IMapperModelForUI createMapperModelForUI(XsltVersion version) {
        // Delegates to createMapperModel, so both entry points yield the same MapperModel class
        // for the given version.
        return createMapperModel(version);
    }

    public static IMapperModelForUI createXPathBuilderModel(XsltVersion version) {
        // Builds MapperModelImpl rather than MapperModel; XPathValidatorExp uses the same class to
        // check a single formula.
        return new MapperModelImpl(version);
    }

    public static ISourceTreeModelForUI createSourceModelForUI() {
        return new SourceTreeModel();
    }

    public static IPingMapperModelInput createPingMapperModelInput(IGMapperModelInputOutput modelInput) {
        // A new ping input per call, built around the given model input.
        return new PingMapperModelInput(modelInput);
    }
}
