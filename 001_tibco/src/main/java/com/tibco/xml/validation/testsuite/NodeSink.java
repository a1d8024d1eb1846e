package com.tibco.xml.validation.testsuite;

import com.tibco.xml.datamodel.XiNode;

/** Receives a node produced during a test. */
interface NodeSink {
  /**
   * Receives a tree produced during a test, for further checks.
   */
  void accept(XiNode document);
}
