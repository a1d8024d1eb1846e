package com.tibco.xml.tns.parse.helpers;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.tns.TnsErrorContainer;
import com.tibco.xml.tns.parse.TnsError;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

import java.io.IOException;
import java.io.Writer;
import java.util.Stack;

/**
 * Traverses the tree of TnsErrorContainers under a root container,
 * and writes out a text summary of intrinsic errors on each container.
 */
public class TnsErrorWriter extends TnsErrorReporter {

  private final Writer writer;
  private static final String lineSeparator = System.getProperty("line.separator");
  private static final String indent = "    ";
  /**
   * Number of enclosing containers whose "[ identifier" header has already been written. It never
   * exceeds containerStack.size().
   */
  private int depth2 = 0;
  private final Stack containerStack = new Stack();

  /**
   * Construct a TnsErrorWriter to write a textual summary of 
   * tree of TnsErrorContainers under a root container.
   * @param writer the Writer to write results to.
   * Note that whether the Writer will be automatically flushed,
   * buffered, or needs to be explicitly closed, will be dependent on the
   * implementation details of the specific Writer supplied.
   */
  public TnsErrorWriter(Writer writer) {
    this.writer = writer;
  }

  // javadoc inherited
  public void visitContainer(TnsErrorContainer container, TnsErrorSeverity severity, boolean recursive) {
    containerStack.push(container);
    super.visitContainer(container, severity, recursive);
    // The counts are equal only if reportError opened a header for this container, so it is closed
    // here with "]" one indent level less deep.
    if (depth2 == containerStack.size()) {
      // some errors have already been reported under this component
      try {
        --depth2;
        for (int i = 0; i < depth2; ++i)
          writer.write(indent);
        writer.write("]");
        writer.write(lineSeparator);
      }
      catch (IOException ex) {
        // The visitor methods do not declare IOException, so write failures are rethrown
        // unchecked.
        throw new RuntimeWrapException(ex);
      }
    }
    containerStack.pop();
  }

  // javadoc inherited
  public void reportError(TnsError error) {
    try {
      // Headers are written lazily, so only containers with at least one reported error appear.
      // For example, a first error under root > A > B writes "[ root", "    [ A", "        [ B",
      // then the error indented 12 spaces.
      while (depth2 < containerStack.size()) {
        TnsErrorContainer container = (TnsErrorContainer)containerStack.get(depth2);
        for (int i = 0; i < depth2; ++i)
          writer.write(indent);
        writer.write("[ ");
        writer.write(getContainerIdentifier(container));
        writer.write(lineSeparator);
        ++depth2;
      }
      for (int i = 0; i < depth2; ++i)
        writer.write(indent);
      writer.write(error.toString());
      writer.write(lineSeparator);
    }
    catch (IOException ex) {
      throw new RuntimeWrapException(ex);
    }
  }
  
  /**
   * Get the name used to identify the given container in the
   * textual error summary.
   * @param container the container to find the identifier of
   * @return the name used to identify the given container
   */
  protected String getContainerIdentifier(TnsErrorContainer container) {
    return String.valueOf(container.getIdentifier());
  }
}
