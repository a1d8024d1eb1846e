/*
 * True constant returned by create(true) and compile("true"); castAsString gives "true".
 */
package com.tibco.xml.data.primitive.values;

class XsBooleanTextualTrue extends XsBooleanTrue {

  @Override
  public String castAsString() {
    return "true";
  }

}
