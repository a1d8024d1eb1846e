/*
 * Contract for running a matcher on one input object with a capture list.
 */
package com.tibco.util.regexpr;

import java.util.List;

public interface RegExMachine {
  boolean run(Object _c, List capture);
}
