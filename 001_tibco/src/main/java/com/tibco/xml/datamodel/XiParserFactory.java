/*
 * Creates a fresh XiParser on every newInstance call, loading the class named by a system property
 * (or a default class) by reflection. The property is read on each call, so a change affects later
 * calls, and reflection failures are rethrown as RuntimeException carrying only the message.
 */
package com.tibco.xml.datamodel;

/**
 * Factory used for the Xml Infoset parser.
 */
public class XiParserFactory {
	private static final String parserPropertyName = "com.tibco.xml.datamodel.XiParser";
	private static final String defaultParserClassName = "com.tibco.xml.datamodel.parse.DefaultXiParser";
	
	public static XiParser newInstance() {
    	// Determine which XiParser class to use
    	String parserClassName = System.getProperty(parserPropertyName, defaultParserClassName);

        try {
            Class parserClass = Class.forName(parserClassName);
            if (parserClass != null) {
                // The cast throws ClassCastException if the configured class does not implement
                // XiParser.
                return (XiParser) parserClass.newInstance();
            } else {
                throw new RuntimeException();
            }
        } catch (InstantiationException ie) {
            throw new RuntimeException(ie.getMessage());
        } catch (IllegalAccessException iae) {
            throw new RuntimeException(iae.getMessage());
        } catch (ClassNotFoundException cnfe) {
            throw new RuntimeException(cnfe.getMessage());
        }    
	}
}
