/*
 * Two static pass-throughs: one asks MapperModel for the custom function names found in a
 * stylesheet string, the other hands function descriptions to the CustomFunctions instance.
 */
package com.tibco.xml.mappermodel.exports;

import com.tibco.xml.mappermodel.primary.formula.MapperModel;
import com.tibco.xml.xmodel.xpath.func.CustomFunctions;

import java.util.List;
import java.util.Map;

/**
 * Mapper helpers for callers outside Eclipse's model classes.
 */
public class MapperUtilities {

    /** The custom function names the stylesheet uses. */
    public static List<String> lookingForCXF(String xslt) {
        return MapperModel.findCxfNames(xslt);
    }

    /** Registers the custom functions and constants described by the maps. */
    public static void setCustomFunctions(List<Map<String, Object>> interpretedSubset) {
        // The registration goes to the instance from getInstance, not to any particular model.
        CustomFunctions.getInstance().processCustomFunctionsList(interpretedSubset);
    }
}
