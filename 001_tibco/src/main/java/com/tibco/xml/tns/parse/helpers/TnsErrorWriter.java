/*
 * Writes reported errors as indented text, wrapping each group in bracketed container headers.
 * visitContainer pushes each container onto a stack, and headers are written lazily when the first
 * error arrives, so containers with no matching errors print nothing. depth counts the headers
 * already opened, and a closing bracket is written only for a container whose header was printed.
 */
package com.tibco.xml.tns.parse.helpers;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.tns.TnsErrorContainer;
import com.tibco.xml.tns.parse.TnsError;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

import java.io.IOException;
import java.io.Writer;
import java.util.Stack;

/**
 * A class capable of printing all the errors, indented and
 * bracketed by the containers they were reported from.
 */
public class TnsErrorWriter extends TnsErrorReporter {

    private static final String lineSeparator=System.getProperty("line.separator");
    private static final String indent="    ";
    
    private final Writer writer;

    /**
     * Number of stacked containers whose opening header has been written; it never exceeds the
     * stack size.
     */
    private int depth = 0;

    private final Stack containers=new Stack();

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.helpers.TnsErrorReporter#reportError(com.tibco.xml.tns.parse.TnsError)
     */
    public void reportError(TnsError error) {
        try {
            // Opens every pending header first; for example, with two stacked containers and depth
            // 0, the first error writes "[ outer" and then an indented "[ inner" before the error
            // itself at depth 2.
            while (depth<containers.size()) {
                TnsErrorContainer container=(TnsErrorContainer) containers.get(depth);
                for (int tab=0;tab<depth;tab++) {
                    this.writer.write(indent);
                }
                this.writer.write("[ ");
                this.writer.write(getContainerIdentifier(container));
                this.writer.write(lineSeparator);
                depth++;
            }
            for (int tab=0;tab<depth;tab++) {
                this.writer.write(indent);
            }
            this.writer.write(error.toString());
            this.writer.write(lineSeparator);
        } catch (IOException e) {
            // IOExceptions are wrapped unchecked because reportError cannot declare them.
            throw new RuntimeWrapException(e);
        }
    }
    
    /**
     * Allow client code to specify a transformation on the container identifier.
     */
    protected String getContainerIdentifier(TnsErrorContainer container) {
        return String.valueOf(container.getIdentifier());
    }
    
    public void visitContainer(TnsErrorContainer container, TnsErrorSeverity minSeverity, boolean deep) {
        containers.push(container);
        super.visitContainer(container,minSeverity,deep);
        // Equality means this container's header was printed, so its bracket is closed and depth
        // drops before the pop.
        if (depth==containers.size()) {
            try {
                depth--;
                for (int tab=0;tab<depth;tab++) {
                    this.writer.write(indent);
                }
                this.writer.write("]");
                this.writer.write(lineSeparator);
            } catch (IOException e) {
                throw new RuntimeWrapException(e);
            }
        }
        containers.pop();
    }
    
    /**
     * Constructor for TnsErrorWriter.
     */
    public TnsErrorWriter(Writer writer) {
        super();
        this.writer=writer;
    }

}
