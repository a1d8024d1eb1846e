/*
 * Creates ValueWriter scopes and NameHolder name providers; NodeWriter2 uses the latter.
 */
package com.tibco.xml.transform.writer;

public interface ValueWriterFactory {

    public ValueWriter createScope();
    
    public NameHolder createNameProvider();
    
}
