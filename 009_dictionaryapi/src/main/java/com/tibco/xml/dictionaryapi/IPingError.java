/*
 * One validation message on a ping thing, with text, ErrorLevel and flags.
 */
package com.tibco.xml.dictionaryapi;

import com.tibco.xml.xmodel.ErrorLevel;

public interface IPingError {
    String getErrorText();
    ErrorLevel getErrorLevel();
	IPingThing getPingThing();
	boolean isDupeError();
	boolean isError();
	boolean isWarning();
}
