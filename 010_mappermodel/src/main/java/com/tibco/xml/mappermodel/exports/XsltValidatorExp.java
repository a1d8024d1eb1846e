/*
 * Builds a new MapperModel for the input's XSLT version on each call, loads the input, and only
 * then applies the runtime XSLTs and runs validation; nothing is kept between calls.
 */
package com.tibco.xml.mappermodel.exports;

import com.tibco.xml.mappermodel.primary.formula.MapperModel;
import com.tibco.xml.xmodel.XsltErrorInt;
import com.tibco.xml.xmodel.mmodel.IGMapperModelInputOutput;

/**
 * Validates the XSLT of a model input by building a mapper model over it.
 */
public class XsltValidatorExp {

    /**
     * @return the errors and warnings, or null when there are none or the input lacks its source
     *         or target.
     */
    public static XsltErrorInt[] validateXslt(IGMapperModelInputOutput input, String[] runtimeXslts, boolean remapMandatoryChoiceElements) {
        MapperModel model = new MapperModel(input.getVersion());
        // A false return means the model did not accept the input, so validation is skipped and
        // null returned.
        if (!model.setModelInputInternal(input)) {
            return null;
        }
        model.setRuntimeXslts(runtimeXslts, remapMandatoryChoiceElements);
        return model.validateXslt();
    }
}
