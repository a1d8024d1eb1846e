package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.datamodel.parse.DefaultXiParser;
import com.tibco.xml.names.NameFactory;

/**
 * Parses an XML Source into a Instance tree.
 *
 */
public class DefaultInstanceParser extends DefaultXiParser {

  /**
   * Both constructors only pass through to DefaultXiParser; this class adds no behaviour.
   */
  public DefaultInstanceParser() {
    super();
  }

  public DefaultInstanceParser(NameFactory nameFactory) {
    super(nameFactory);
  }

}
