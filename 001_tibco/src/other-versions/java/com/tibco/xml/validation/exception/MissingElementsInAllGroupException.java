/*
 * Reports a list of missing elements as the only argument of the
 * MissingElementsInAllGroupException pattern; getFormat fills the one-slot format array with a
 * ListMessageFormat from the given bundle.
 */
package com.tibco.xml.validation.exception;

import java.text.Format;
import java.util.List;
import java.util.ResourceBundle;

public class MissingElementsInAllGroupException extends ValidationExceptionBase {
    public List getMissingElements() {
        return (List) arguments[0];
    }

    public String getPatternKey() {
        return "MissingElementsInAllGroupException";
    }

    private final Object[] arguments = new Object[1];
    private final Format[] formats;

    public Object[] getArguments() {
        return arguments;
    }

    public Format[] getFormat(ResourceBundle bundle) {
        // The null suffix key makes localize yield an empty string, so nothing follows the last
        // element.
        formats[0] = new ListMessageFormat("semicolonExpectedSpace", "spacedOr", null, bundle);

        return formats;
    }

    public MissingElementsInAllGroupException(List missingElements) {
        super();
        arguments[0] = missingElements;
        // Slot 0 stays null until getFormat runs.
        formats = new Format[1];
    }
}
