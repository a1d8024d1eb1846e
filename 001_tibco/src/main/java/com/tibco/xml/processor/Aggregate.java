/*
 * Exposes ComponentAssembly loading under a setter name, so setter-driven callers can load an
 * assembly.
 */
package com.tibco.xml.processor;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * The component assembly under the name and with the configuration method its black-box callers
 * use.
 */
public class Aggregate extends ComponentAssembly {
    /**
     * Loads the assembly from the configuration; see {@link ComponentAssembly#load(String)}.
     */
    public void setConfiguration(String configuration) throws SAXException, IOException {
        load(configuration);
    }
}
