/*
 * Tests whether a token source matches, given a listener, a sink and a vocabulary, and may throw
 * YapException.
 */
package com.tibco.yap;

public interface Matcher {
  public boolean matches(TokenSource a_source,
                         ParserListener a_listener,
                         ParserSink a_sink,
                         Vocabulary a_vocabulary)
  throws YapException;
}
