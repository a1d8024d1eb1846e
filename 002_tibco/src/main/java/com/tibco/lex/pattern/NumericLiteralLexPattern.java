package com.tibco.lex.pattern;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexStream;

/**
 * LexPattern implementation responsible for recognizing a numeric literal.
 * An instance is constructed with three symbol codes: exponent, decimal
 * and integer, in that order.
 */
public class NumericLiteralLexPattern implements LexPattern {
  private final int exponentSymbol;
  private final int decimalSymbol;
  private final int integerSymbol;
public NumericLiteralLexPattern(int exponentSymbol, int decimalSymbol, int integerSymbol) {
  this.exponentSymbol = exponentSymbol;
  this.decimalSymbol = decimalSymbol;
  this.integerSymbol = integerSymbol;
}
/**
 * Searches in a character stream for an integer or decimal literal,
 * optionally followed by an exponent.
 */
public int match(LexStream scanner) {
  final int noMatch = scanner.getNoMatchSymbol();
  // Any value distinct from the no-match symbol serves as the success code for the digit scans.
  final int nextState = noMatch + 1;

  // For example, "12" gives the integer symbol, "1.5" and ".5" the decimal symbol, and "1e3" and
  // "1.5E-2" the exponent symbol.
  if (nextState == new DigitsLexPattern(nextState).match(scanner)) {
    if (scanner.LA(1) == '.') { // digits followed by a fraction
      scanner.consume(1);
      // Digits after the '.' are optional, so "1." is a decimal too.
      new DigitsLexPattern(nextState).match(scanner);
      return matchExponent(scanner, decimalSymbol, noMatch, nextState);
    } else { // integer, possibly followed by an exponent
      return matchExponent(scanner, integerSymbol, noMatch, nextState);
    }
  } else if (scanner.LA(1) == '.') { // fraction without leading digits
    scanner.consume(1);
    if (nextState == new DigitsLexPattern(nextState).match(scanner)) {
      return matchExponent(scanner, decimalSymbol, noMatch, nextState);
    }
  }
  return noMatch;
}

/**
 * Searches in a character stream for an optional exponent part.
 * @return
 *  exponentSymbol if an exponent matches,
 *  noMatchSymbol if an exponent marker is not followed by digits,
 *  returnSymbol if there is no exponent
 */
  private int matchExponent(LexStream scanner, int returnSymbol, int noMatchSymbol, int nextState) {
    // Once an 'e' or 'E' is seen, digits must follow. "1e" or "1e+" gives no match for the whole
    // literal instead of falling back to the integer "1".
    char first = scanner.LA(1);
    if (first == 'e' || first == 'E') {
      scanner.consume(1); // consume 'e/E'
      first = scanner.LA(1);
      if (first == '+' || first == '-') {
        scanner.consume(1);
      }
      if (nextState == new DigitsLexPattern(nextState).match(scanner)) {
        return exponentSymbol;
      } else {
        return noMatchSymbol;
      }
    } else {
      return returnSymbol;
    }
  }

}
