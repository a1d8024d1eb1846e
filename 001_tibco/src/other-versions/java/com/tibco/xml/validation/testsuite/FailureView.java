package com.tibco.xml.validation.testsuite;

import java.awt.Component;

import junit.framework.Test;
import junit.framework.TestFailure;
import junit.swingui.DefaultFailureDetailView;

/**
 * Expands on DefaultFailureDetailView, so the actual failure (rather than the test case's name)
 * can be used for editor support.
 */
public class FailureView extends DefaultFailureDetailView {
    /**
     * External editor command.
     */
    private static final String editorProperty = System.getProperty (
            "com.tibco.xml.validation.testsuite.FailureView.Editor");

    /**
     * Line Number prefix, if any, for external editor command.
     */
    private static final String linesProperty = System.getProperty (
            "com.tibco.xml.validation.testsuite.FailureView.Lines");

    /**
     * The result component.
     */
    Component component;

    /**
     * Whether the mouse listener has been added to the component.
     */
    boolean listenerAdded = false;

    /**
     * Captures mouse clicks on a result element.
     */
    PopupCommandListener listener;

    /**
     * @return null, or a command array to execute the editor.
     */
    static String[] getEditorArguments (TestFailure failure) {
        Test test = failure.failedTest ();
        if (test instanceof ErrorLocation && editorProperty != null) {
            String fileName = ((ErrorLocation) test).getFileName ();
            // The line number stays 0, and is left out of the command, unless the Lines property
            // is set and non-empty.
            int lineNumber = 0;
            if (linesProperty != null && linesProperty.length () != 0) {
                lineNumber = ((ErrorLocation) test).getLineNumber ();
            }
            // Two entries (editor, file) unless a positive line number was read; e.g. prefix "+"
            // and line 42 give {editor, file, "+42"}.
            String[] args = new String[lineNumber > 0 ? 3 : 2];
            args[0] = editorProperty;
            args[1] = fileName;
            if (lineNumber > 0) {
                args[2] = linesProperty + lineNumber;
            }
            return args;
        }
        // No command when the failed test carries no ErrorLocation or no editor property is set.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void showFailure(TestFailure failure) {
        // The listener is attached once, on first display; getComponent() must have run before, or
        // component is still null.
        if (!listenerAdded) {
            listenerAdded = true;
            component.addMouseListener((listener = new PopupCommandListener()));
        }
        // Null is passed through when there is no editor command for this failure.
        listener.setCommand (getEditorArguments (failure));
        super.showFailure(failure);
    }

    /**
     * {@inheritDoc}
     */
    public Component getComponent() {
        component = super.getComponent();
        return component;
    }
}
