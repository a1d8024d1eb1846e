/*
 * Hands out a new ValueWriterImpl or NameHolderImpl on every call, with no shared state.
 */
package com.tibco.xml.transform.writer;

public class ContextWriterFactory implements ValueWriterFactory {

	public ValueWriter valueWriter() {
		return new ValueWriterImpl();
	}

	public NameHolder nameHolder() {
		return new NameHolderImpl();
	}

}
