/*
 * Extends VariableProvider with two lookups that return an XmlSequence for an integer index.
 */
package com.tibco.xml.channel.variable;

import com.tibco.xml.data.primitive.XmlSequence;

public interface IndexedVariableProvider extends VariableProvider {

  public XmlSequence getVariableSequence(int anIndex);

  public XmlSequence getVariableSequenceAt(int anIndex);

}
