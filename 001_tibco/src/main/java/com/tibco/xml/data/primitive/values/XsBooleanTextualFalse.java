/*
 * False constant returned by create(false) and compile("false"); castAsString gives "false".
 */
package com.tibco.xml.data.primitive.values;

class XsBooleanTextualFalse extends XsBooleanFalse {

  @Override
  public String castAsString() {
    return "false";
  }

}
