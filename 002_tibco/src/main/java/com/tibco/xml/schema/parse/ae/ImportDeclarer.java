/*
 * Answers XSDWriter's import questions: every namespace is declared except the ae2xsd one, which
 * depends on declareAeImports. Schema locations come from the namespace-to-location map given at
 * construction.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.xml.util.XSDWriter;

import java.util.Map;

public class ImportDeclarer implements XSDWriter.DeclareImports {

    private Map locations;
    private boolean declareAeImports;
    public ImportDeclarer(Map locations, boolean declareAeImports) {
        // The map is held by reference, so later changes by the caller show up here.
        this.locations = locations;
        this.declareAeImports = declareAeImports;
    }

    public boolean declareImport(String ns) {
        if("http://www.tibco.com/xmlns/ae2xsd/2002/05".equals(ns)) {
            //the ae namespace is only declared when requested
            return declareAeImports;
        }
        return true;
    }

    public String getLocation(String ns) {
        // An unmapped namespace yields null.
        return (String)locations.get(ns);
    }
    
}
