package com.tibco.yap;

/** Rule set that applies each rule through a parse engine */
final class ParseDriver implements RuleSet {
  private final ParseEngine parser;
  
  /**
   * @see RuleSet#execute(Matcher[])
   */
  public void execute(Matcher[] rules)
  throws YapException {
    // Rules apply in array order; any return from applyRule is discarded.
    for (int i = 0; i < rules.length; i++) {
      parser.applyRule(rules[i]);
    }
    // complete2 runs once after the last rule, even for an empty array.
    parser.complete2();
  }

  /** instantiate a parse engine bound to a specified token source. */
  public ParseDriver(TokenSource a_input, Vocabulary a_vocabulary,
                     ParserBuilder a_builder, boolean a_constructAST) {
    this.parser = new ParseEngine(a_input, a_vocabulary,
                                  a_builder, a_constructAST);
  }
}
