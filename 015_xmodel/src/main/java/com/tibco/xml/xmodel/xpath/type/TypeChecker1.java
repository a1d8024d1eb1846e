/*
 * Checks XPath expressions statically by comparing the type an expression yields with the type its
 * context expects, returning an ErrorMessage for a mismatch or null when the pairing is accepted
 * or the type is already flagged as an earlier error. checkGeneric is the main entry: it routes
 * boolean targets to checkBooleanConversion, runs cardinalityCheck, then dispatches on the
 * expected kind to node-set, numeric, binary and date checks. A boolean Eclipse instance
 * preference, postMigrationOption, changes two things: it turns on the reverse conversion check
 * and makes conversion messages come from getError instead of reportFormattedError. Some errors
 * carry an XPathFixer that can rewrite the offending text range.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.Parser;
import com.tibco.xml.xmodel.xpath.TextRange;
import com.tibco.xml.xmodel.xpath.fix.ReplacementXPathFixer;
import com.tibco.xml.xmodel.xpath.fix.SurroundWithFnXPathFixer;
import com.tibco.xml.xmodel.xpath.fix.XPathFixer;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.osgi.util.NLS;

public final class TypeChecker1 {

  private TypeChecker1() {
  }

  /**
   * Delegates unchanged to checkGeneric.
   */
  public static ErrorMessage checkConversion(XType type, XType expected, TextRange range) {
    return checkGeneric(type, expected, range);
  }

  public static ErrorMessage checkGeneric(XType type, XType expected, TextRange range) {
    // No message is produced for a type already marked as an earlier error.
    if (XTypeSupport.isPreviousError(type)) {
      return null;
    }

    // A primitive boolean target skips the cardinality check, because checkBooleanConversion
    // handles node-sets itself through checkMustBeOptional.
    if (XTypeSupport.isPrimitiveBoolean(expected)) {
      return checkBooleanConversion(type, range);
    }

    if (expected.getTypeCode() == 14) {
      type.getConstantValue();
    }

    // Cardinality is checked before kind, so an occurrence error wins over any conversion
    // mismatch.
    ErrorMessage msg = cardinalityCheck(type, expected, range);
    if (msg != null) {
      return msg;
    }

    // for complex types, other than nodeset - no conversion
    if (XTypeSupport.isNodeSet(expected)) {  // expecting a nodeset
      if (XTypeSupport.isNodeSet(type)) {  // got a nodeset, all is fine
        return null;
      }
      // Built with getError, so the range is passed as given, possibly null, unlike the
      // reportError path, which substitutes an empty range.
      return getError(Messages.XPInvalidConversion_message,
          XTypeSupport.getPrimitiveTypeName(type),
          XTypeSupport.getPrimitiveTypeName(expected),
          range
      );
    } else {  // not a nodeset

      if (XTypeSupport.isEqualOrDerivedAtomic(expected, SimpleXTypes.BOOLEAN)) {
        return checkBooleanConversion(type, range);
      }
      // From here on, the typed value of the source is compared, not the source type itself.
      type = type.typedValue();
      // numbers first
      if (XTypeSupport.isNumeric(expected)) {
        return checkNumericConversion(type, expected, range);
      }

      // binaries
      if (XTypeSupport.isEqualOrDerivedAtomic(expected, SimpleXTypes.HEX_BINARY)) {
        // Each binary and date check accepts the same type or a type derived from it, or any
        // string.
        return checkHexBinary(type, range);
      }
      if (XTypeSupport.isEqualOrDerivedAtomic(expected, SimpleXTypes.BASE64_BINARY)) {
        return checkBase64Binary(type, range);
      }

      // dates
      if (XTypeSupport.isEqualOrDerivedAtomic(expected, SimpleXTypes.DATETIME)) {
        return checkDateTime(type, range);
      }
      if (XTypeSupport.isEqualOrDerivedAtomic(expected, SimpleXTypes.DATE)) {
        return checkDate(type, range);
      }

      // with the post-migration option, check the reverse conversion
      IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("com.tibco.xml.mapperui.preferences");
         if (prefs.getBoolean("postMigrationOption",false)){
        // Only with the option set can an expected type matched by none of the branches above
        // still produce an error.
        return checkReverseConversion(type, expected, range);
        }else{
      return null; // not found - no error info for this type
        }
    }
  }

  private static ErrorMessage checkBase64Binary(XType type, TextRange range) {
    if ((XTypeSupport.isEqualOrDerivedAtomic(type, SimpleXTypes.BASE64_BINARY)) ||
        (XTypeSupport.isEqualOrDerivedAtomic(type, SimpleXTypes.STRING))) {
      return null;
    }
    return reportConversion("base64-binary", type, range);
  }

  private static ErrorMessage checkDateTime(XType type, TextRange range) {
    if ((XTypeSupport.isEqualOrDerivedAtomic(type, SimpleXTypes.DATETIME)) ||
        (XTypeSupport.isEqualOrDerivedAtomic(type, SimpleXTypes.STRING))) {
      return null;
    }
    return reportConversion("date-time", type, range);
  }

  private static ErrorMessage checkDate(XType type, TextRange range) {
    if ((XTypeSupport.isEqualOrDerivedAtomic(type, SimpleXTypes.DATE)) ||
        (XTypeSupport.isEqualOrDerivedAtomic(type, SimpleXTypes.STRING))) {
      return null;
    }
    return reportConversion("date", type, range);
  }

  private static ErrorMessage checkHexBinary(XType type, TextRange range) {
    if ((XTypeSupport.isEqualOrDerivedAtomic(type, SimpleXTypes.HEX_BINARY)) ||
        (XTypeSupport.isEqualOrDerivedAtomic(type, SimpleXTypes.STRING))) {
      return null;
    }
    return reportConversion("hex-binary", type, range);
  }

  /**
   * Swaps roles: when the source is numeric, binary or a date, it checks whether the expected type
   * could convert to it. For example, a date source with an integer target reaches
   * checkDate(expected), and since integer is neither date nor string, it reports a conversion to
   * "date".
   */
  private static ErrorMessage checkReverseConversion(XType type, XType expected, TextRange range) {
    // reverse the conversion: check expected -> type instead
    if (XTypeSupport.isNumeric(type)) {
      return checkNumericConversion(expected, type, range);
    }
    if (XTypeSupport.isEqualOrDerivedAtomic(type, SimpleXTypes.HEX_BINARY)) {
      return checkHexBinary(expected, range);
    }
    if (XTypeSupport.isEqualOrDerivedAtomic(type, SimpleXTypes.BASE64_BINARY)) {
      return checkBase64Binary(expected, range);
    }
    if (XTypeSupport.isEqualOrDerivedAtomic(type, SimpleXTypes.DATETIME)) {
      return checkDateTime(expected, range);
    }
    if (XTypeSupport.isEqualOrDerivedAtomic(type, SimpleXTypes.DATE)) {
      return checkDate(expected, range);
    }
    return null;
  }

  private static ErrorMessage checkPrimitiveConversion(XType target, XType source, TextRange range) {
    // The target's primitive name becomes the op in the message, and no fixer is passed.
    return reportConversion(XTypeSupport.getPrimitiveTypeName(target), source, range, (String)null);
  }

  private static ErrorMessage reportConversion(String op, XType source, TextRange range) {
    return reportConversion(op, source, range, (String)null);
  }

  private static ErrorMessage reportConversion(String op, XType source, TextRange range,
                                               String fix) {
    IEclipsePreferences iep=InstanceScope.INSTANCE.getNode("com.tibco.xml.mapperui.preferences");
    boolean ispostMigration=iep.getBoolean("postMigrationOption",false);
    String type = XTypeSupport.getPrimitiveTypeName(source);

    // A null range becomes an empty 0..0 range, so getLength below and the ErrorMessage never see
    // null.
    if (range == null) {
      range = new TextRange(0,0);
    }

    ErrorMessage result;

    // With the option on, the message is built by getError; otherwise it goes through
    // reportFormattedError and reportError. The arguments are the source's primitive name and then
    // the op.
    if(ispostMigration){
         result = getError(Messages.XPATH_200001, type, op,
            range);
    }else{
    result = reportFormattedError(Messages.XPATH_200001, type, op,
                                  range);
    }

    if (fix != null) {
      // only add a fixer when the text range is not empty
      if (fix != null && range.getLength() > 0) {
        XPathFixer xpfix = new SurroundWithFnXPathFixer(range, fix, false);
        result.setFixer(xpfix);
      }
    }

    return result;
  }

  /**
   * Here type is the source and target is the expected type. Numeric sources pass, and only
   * boolean, string or base64 sources are reported. Anything else, such as a date, returns null.
   */
  private static ErrorMessage checkNumericConversion(XType type, XType target, TextRange range) {
    if (XTypeSupport.isNumeric(type)) {
      return null;
    } else if (XTypeSupport.isPrimitiveBoolean(type) ||
               XTypeSupport.isEqualOrDerivedAtomic(type, SimpleXTypes.STRING)) {
      return checkPrimitiveConversion(target, type, range);
    } else if (XTypeSupport.isEqualOrDerivedAtomic(type, SimpleXTypes.BASE64_BINARY)) {
      return checkPrimitiveConversion(target, type, range);
    }
    return null;
  }

  /**
   * The branches are tested in order, so a type matching several of them, such as a node-set that
   * is also a string, takes the first.
   */
  private static ErrorMessage checkBooleanConversion(XType type, TextRange range) {
    if (XTypeSupport.isPreviousError(type)) {
      return null;
    } else if (XTypeSupport.isNodeSet(type)) {
      return checkMustBeOptional(type, range, true);
    } else if (XTypeSupport.isEqualOrDerivedAtomic(type, SimpleXTypes.STRING)) {
      // For a string literal "true" or "false", the fixer replaces the range with the parsed call
      // true() or false(). Any other constant, such as "yes", gets the same message without a
      // fixer.
      String constant = type.getConstantValue();
      if (constant != null) {
        XPathFixer fix = null;
        if (constant.equals("true") || constant.equals("false")) {
          fix = new ReplacementXPathFixer(range,
                                          Parser.parse(constant + "()"));
        }
        return reportError(Messages.XPBooleanOfRequired_message, range, fix);
      } else {
        // A string with no constant value is reported as an invalid string-to-boolean conversion.
        return reportFormattedError(Messages.XPInvalidConversion_message,
                                    SimpleXTypes.STRING, SimpleXTypes.BOOLEAN,
                                    range);
      }
    } else if (XTypeSupport.isNumeric(type)) {
      String primitiveType = XTypeSupport.getPrimitiveTypeName(type);
      return reportFormattedError(Messages.XPInvalidConversion_message,
                                  primitiveType, SimpleXTypes.BOOLEAN, range);
    } else if (XTypeSupport.isBooleanOrChoiceOfBooleans(type)) {
      // A constant true is reported with XPBooleanOfRequired and a constant false with
      // XPAlwaysFalse. A non-constant boolean returns null.
      Object constantObject = type.getConstantValue();
      if (constantObject != null) {
        String constant = constantObject.toString();
        if ("true".equals(constant)) {
          return reportError(Messages.XPBooleanOfRequired_message, range);
        } else if ("false".equals(constant)) {
          return reportError(Messages.XPAlwaysFalse_message, range);
        }
      }
      return null;
    } else if (XTypeSupport.isChoice(type)) {
      // every option of the choice must resolve to a boolean
      if (!XTypeSupport.isBooleanOrChoiceOfBooleans(type.getFirstChildComponent())) {
        return reportFormattedError(Messages.XPInvalidConversion_message,
                                    type.getFirstChildComponent(), SimpleXTypes.BOOLEAN, range);
      } else if (!XTypeSupport.isBooleanOrChoiceOfBooleans(type.getSecondChildComponent())) {
        return reportFormattedError(Messages.XPInvalidConversion_message,
                                    type.getSecondChildComponent(), SimpleXTypes.BOOLEAN, range);
      }
    }
    // Reached by any type not handled above and by choices whose two children both pass.
    return reportError(Messages.XPBooleanOfRequired_message, range);
  }

  // Report an error if the given component cannot have zero occurrences.
  public static ErrorMessage checkMustBeOptional(XType type, TextRange range, boolean isNot) {

    // A minimum above zero means the item is never absent. With isNot true, as
    // checkBooleanConversion passes, this yields XPBooleanOfRequired; otherwise it yields
    // XPAlwaysFalse.
    if (type.quantifier().getMinOccurs() > 0) {
      if (isNot) {
        return reportError(Messages.XPBooleanOfRequired_message, range);
      } else {
        return reportError(Messages.XPAlwaysFalse_message, range);
      }
    }
    return null;
  }

  private static ErrorMessage reportError(String messageText, TextRange range) {
    return reportError(messageText, range, null);
  }

  private static ErrorMessage reportError(
                                           String messageText,
                                           TextRange range,
                                           XPathFixer fix) {

    if (range == null) {
      range = new TextRange(0, 0);
    }

    // Every message from reportError has level 2, and the fixer is set even when it is null.
    ErrorMessage m = new ErrorMessage(2, messageText, range);
    m.setFixer(fix);
    return m;
  }

  // check to see if the component is an optional item or non-empty set
  public static ErrorMessage cardinalityCheck(XType type, XType expected, TextRange range) {
    // 1. check occurrence
    if (XTypeSupport.isPreviousError(expected) || XTypeSupport.isPreviousError(type)) {
      return null;
    }

    // The bounds come from the expected type and are applied to the actual type's quantifier.
    XOccurrence q = expected.quantifier();
    return cardinalityCheck(type, q.getMinOccurs(), q.getMaxOccurs(), range);
  }

  public static ErrorMessage cardinalityCheck(XType type, int minOccurs, int maxOccurs,
                                              TextRange range) {

    if (XTypeSupport.isPreviousError(type)) {
      return null;
    }

    XOccurrence seq = type.quantifier();
    // An unknown quantifier skips all occurrence checks.
    if (!seq.isKnown()) {
      return null;
    }
    // The type's maximum occurrence stands in for its item count. With a type max of 3, an
    // expected max of 1 gives XPRepeatingInNonRepeating and an expected max of 2 gives
    // XPExceedsMaxOccurrence. A type max of 1 against an unbounded expected type
    // (Integer.MAX_VALUE) with a min of 2 gives XPExpectedMoreThanOne.
    int numChildren = seq.getMaxOccurs();

    // no items at all
    if (numChildren == 0) {
      // A maximum of zero means the expression can never yield an item.
      return reportError(Messages.XPNullContent_message, range);
    }

    if (numChildren > maxOccurs) {
      if (maxOccurs == 1) {
        return reportError(Messages.XPRepeatingInNonRepeating_message, range);
      } else {
        return reportError(Messages.XPExceedsMaxOccurrence_message, range);
      }
    } else if (numChildren <= 1 && maxOccurs == Integer.MAX_VALUE && minOccurs > 1) {
      return reportError(Messages.XPExpectedMoreThanOne_message, range);
    }

    return null;
  }

  // check if we can handle multiple items, return null if appropriate.
  public static ErrorMessage checkMoreThanOne(XType type, TextRange range) {

    if (XTypeSupport.isPreviousError(type)) {
      return null;
    }

    XOccurrence seq = type.quantifier();

    // A maximum of 0 or 1 is reported. Unlike cardinalityCheck, there is no isKnown test here.
    if (seq.getMaxOccurs() <= 1) {
      return reportError(Messages.XPExpectedMoreThanOne_message, range);
    }

    return null;
  }


  public static ErrorMessage getError(String messageText,
                                      Object arg1,
                                      Object arg2,
                                      TextRange range) {
    // NLS.bind fills the message's {0} and {1} placeholders with arg1 and arg2. The result has
    // level 1, and a null range is kept as is.
    String message = NLS.bind(messageText, arg1, arg2);

    return new ErrorMessage(1, message, range);
  }

  private static ErrorMessage reportFormattedError(String messageText,
                                                   Object arg1,
                                                   Object arg2,
                                                   TextRange range) {
    // The text is formatted first, then handed to reportError, which adds level 2 and the
    // empty-range default.
    return reportError( NLS.bind(messageText, arg1, arg2), range);
  }
}
