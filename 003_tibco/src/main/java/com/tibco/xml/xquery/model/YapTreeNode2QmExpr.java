/*
 * Turns a tree of YapTreeNodes produced for the XQuery grammar into the QmExpr model built by the
 * shared expression factory. When asked, it also records for each expression a format object that
 * holds the whitespace and other ignorable nodes found between that expression's parts. compile
 * sets the per-call format map and factory, and compileNode then dispatches on each node's symbol
 * code to a compileX method. Each such method walks the node's children in order, recurses into
 * sub-expressions and builds one expression. Ignorables travel through queues: those before a
 * construct go to the caller's leading queue, those after it to the caller's trailing queue, and
 * those between its tokens into numbered slots of its format. All format work is guarded by a null
 * check on the format, which is non-null only when compile received a format map.
 */
package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.helpers.ResolveQNameSupport;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.XQueryLanguage;
import com.tibco.xml.xquery.lexical.DefaultQmFormatFactory;
import com.tibco.xml.xquery.lexical.QmBinaryFormat;
import com.tibco.xml.xquery.lexical.QmForFormat;
import com.tibco.xml.xquery.lexical.QmFormatFactory;
import com.tibco.xml.xquery.lexical.QmFunctionCallFormat;
import com.tibco.xml.xquery.lexical.QmIfFormat;
import com.tibco.xml.xquery.lexical.QmParenthesizedFormat;
import com.tibco.xml.xquery.lexical.QmPredicateFormat;
import com.tibco.xml.xquery.lexical.QmStepFormat;
import com.tibco.xml.xquery.lexical.QmUnaryFormat;
import com.tibco.xml.xquery.lexical.QmVariableReferenceFormat;
import com.tibco.xml.xquery.model.expr.DefaultQmExprFactory;
import com.tibco.xml.xquery.parse.Grammar;
import com.tibco.yap.TextRange;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapTreeNode;
import com.tibco.yap.YapTreeNodeCollection;
import com.tibco.yap.YapTreeNodeIterator;
import com.tibco.yap.YapTreeNodeLinkedList;
import com.tibco.yap.YapTreeNodeQueue;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 *
 * Compile a parse tree for the xquery grammar into an XQuery expression model
 * with formatting information.
 *
 */
public class YapTreeNode2QmExpr {

  /**
   * The only two characters unquote accepts as string-literal delimiters.
   */
  private static final char singleQuote = '\'';
  private static final char doubleQuote = '"';

  private final XmlConvention xmlConvention;
  /**
   * Classifies symbol codes as ignorable or expression. Every compile method uses it to decide
   * whether a child is a sub-expression to recurse into, an ignorable to queue, or a token to
   * match by its code.
   */
  private final YapLanguage language = new XQueryLanguage(2, 0);
  private final QmExprFactory exprFactory = DefaultQmExprFactory.getInstance();
  /**
   * Set once by the constructor. When true, compileInteger and compileDecimal build double
   * literals instead of integer and decimal literals.
   */
  private final boolean doubleLiterals;

  private final PrefixToNamespaceResolver namespaceResolver;

  /**
   * Both fields are replaced at the start of each compile call, and formatFactory is null exactly
   * when formatMap is null. Each method asks the factory for a format and checks it before calling
   * recordFormat, so the map is only written when one was supplied.
   */
  private QmExprFormatMap formatMap = null;
  private QmFormatFactory formatFactory = null;

  /**
   * Construct a translator from YapTreeNodes directly into QmExpr expression
   * model.
   *
   * @param resolver the prefix-to-namespace resolver
   * @param convention the XML convention
   * @param doubleLiterals if true, integer and decimal literals are compiled
   * as double literals, otherwise as integer and decimal literals.
   */
  public YapTreeNode2QmExpr(
    PrefixToNamespaceResolver resolver,
    XmlConvention convention,
    boolean doubleLiterals
  ) {
    // The resolver and convention are only stored here. Name resolution happens during compile,
    // which passes both down through every compileNode call.
    this.namespaceResolver = resolver;
    this.xmlConvention = convention;
    this.doubleLiterals = doubleLiterals;
  }

  /**
   * Compile the given parse nodes. The collection may contain at most one
   * non-ignorable node; ignorables before and after it are collected in the
   * leading and trailing queues.
   *
   * @param nodes a collection of parse nodes
   * @param formatMap collector for formatting information, or null
   * @param leadingQueue destination for any leading ignorables
   * @param trailingQueue destination for any trailing ignorables
   * @return the expression compiled from the nodes
   * @throws YapTreeNode2QmExprException if a name prefix cannot be resolved.
   */
  public QmExpr compile(
    final YapTreeNodeCollection nodes,
    final QmExprFormatMap formatMap,
    final YapTreeNodeQueue leadingQueue,
    final YapTreeNodeQueue trailingQueue
  ) throws YapTreeNode2QmExprException {
    // The fields set here are read by every compile method below, so the format choice of one call
    // covers the whole tree it compiles.
    this.formatMap = formatMap;
    this.formatFactory = null == formatMap ? null : new DefaultQmFormatFactory();

    // Ignorables before the single expression node go to leadingQueue and those after it to
    // trailingQueue; for example, whitespace, expression, whitespace puts one node in each queue.
    // If the collection holds no expression node, null is returned and every node lands in
    // leadingQueue.
    final YapTreeNodeIterator iterator = nodes.iterator();

    QmExpr result = null;

    while(iterator.hasNext()) {
      final YapTreeNode node = iterator.next();
      if(language.ignorable(node.getSymbolCode())) {
        if(null == result) {
          leadingQueue.push(node);
        }
        else {
          trailingQueue.push(node);
        }
      }
      else {
        // A second non-ignorable node in the same collection is rejected with a RuntimeException.
        if(null != result) {
          throw new RuntimeException();
        }
        // The nested call receives the same queues, so ignorables at the outer edges of the top
        // node also end up in the caller's queues.
        result = compileNode(node, leadingQueue, trailingQueue, namespaceResolver, xmlConvention);
      }
    }

    return result;
  }

  private QmExpr compileNode(
    final YapTreeNode node,
    final YapTreeNodeQueue leadingQueue,
    final YapTreeNodeQueue trailingQueue,
    final PrefixToNamespaceResolver resolver,
    final XmlConvention convention
  ) throws YapTreeNode2QmExprException {

    // Dispatches on the node's symbol code. All codes listed for compileBinary share one
    // child-scanning routine. Any code not listed throws UnsupportedOperationException carrying
    // the decoded symbol name. The queues passed in receive the ignorables that sit before or
    // after the compiled construct.
    switch(node.getSymbolCode()) {
      case 9:
        return compileInteger(node);
      case 10:
        return compileDecimal(node);
      case 11:
        return compileDouble(node);
      case 12:
        return compileStringLiteral(node);
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 51:
      case 52:
      case 61:
      case 66:
      case 80:
      case 81:
      case 82:
        return compileBinary(node, leadingQueue, trailingQueue, resolver, convention);
      case 30:
        return compileMarker(node, leadingQueue, trailingQueue);
      case 54:
        return compileFor(node, leadingQueue, trailingQueue, resolver, convention);
      case 57:
        return compileIf(node, leadingQueue, trailingQueue, resolver, convention);
      case 65:
        return compileUnary(node, leadingQueue, trailingQueue, resolver, convention);
      case 113:
      case 114:
      case 115:
      case 116:
        // Step nodes pass only their children. The step compilers keep ignorables that come before
        // the name in their own format, so they take no leading queue.
        return compileStep(node.getChildren(), trailingQueue, resolver, convention);
      case 119:
        // Code 119 compiles, without looking at its children, to an abbreviated self-axis step
        // that matches any item.
        return axisStepAnyItem(Axis.SELF, true);
      case 121:
        return compilePredicate(node, leadingQueue, trailingQueue, resolver, convention);
      case 124:
        return compileParenthesized(node, leadingQueue, trailingQueue, resolver, convention);
      case 126:
        return compileFunctionCall(node, leadingQueue, trailingQueue, resolver, convention);
      case 234:
        return compileVariableReference(node.getChildren(), resolver);
      default:
        throw new UnsupportedOperationException(Grammar.decode(node.getSymbolCode()));
    }
  }

  /**
   * Compile a parenthesized expression node; empty parentheses yield the
   * empty sequence.
   */
  private QmExpr compileParenthesized(
    final YapTreeNode node,
    final YapTreeNodeQueue leadingQueue,
    final YapTreeNodeQueue trailingQueue,
    final PrefixToNamespaceResolver resolver,
    final XmlConvention convention
  ) throws YapTreeNode2QmExprException {
    // Where an ignorable goes depends on which of open, content and close have been seen. Before
    // the opening token it goes to the caller's leading queue, between that token and the content
    // to slot 0, after the content up to the closing token to slot 1, and after the closing token
    // to the caller's trailing queue.
    final YapTreeNode[] children = node.getChildren();

    final QmParenthesizedFormat format
      = null == formatFactory ? null : formatFactory.createParenthesizedFormat();

    YapTreeNode open = null;
    YapTreeNode close = null;
    QmExpr content = null;
    final YapTreeNodeQueue inLeading = new YapTreeNodeQueue();
    final YapTreeNodeQueue inTrailing = new YapTreeNodeQueue();

    for(int i = 0; i < children.length; i++) {
      final YapTreeNode child = children[i];

      final int value = child.getSymbolCode();
      if(language.expression(value)) {
        // The content's own trailing ignorables go into inTrailing with those seen later, so slot
        // 1 collects everything between the content and the closing token, whichever node it was
        // parsed under.
        content = compileNode(child, leadingQueue, inTrailing, resolver, convention);
      }
      else if(language.ignorable(value)) {
        if(null == close) {
          if(null == content) {
            if(null == open) {
              leadingQueue.push(child);
            }
            else {
              inLeading.push(child);
            }
          }
          else {
            inTrailing.push(child);
          }
        }
        else {
          trailingQueue.push(child);
        }
      }
      else if(230 == value) {
        open = child;
      }
      else if(232 == value) {
        close = child;
      }
      else {
        // Any child that is not an expression, an ignorable, code 230 or code 232 aborts with the
        // decoded symbol name.
        throw new RuntimeException(Grammar.decode(value));
      }
    } // for statement

    if(null != format) {
      format.setIgnorable(inLeading, 0);
      format.setIgnorable(inTrailing, 1);
    }

    // With no expression child, as in empty delimiters, the result is an empty-sequence
    // expression. It still carries the format, with slot 0 holding any ignorables between the two
    // delimiters.
    if(null != content) {
      final QmParenthesizedExpr result = exprFactory.createParenthesizedExpr(content);
      if(null != format) {
        recordFormat(result, format);
      }
      return result;
    }

    final QmEmptySequenceExpr result = exprFactory.createEmptySequenceExpr();
    if(null != format) {
      recordFormat(result, format);
    }
    return result;
  }

  /**
   * Compile a marker node to an expression.
   */
  private QmExpr compileMarker(
    final YapTreeNode node,
    final YapTreeNodeQueue leadingQueue,
    final YapTreeNodeQueue trailingQueue
  ) {
    // Uses the same ignorable routing as compileParenthesized, with the marker token (code 31) in
    // the content position between codes 32 and 33.
    final YapTreeNode[] children = node.getChildren();

    final QmParenthesizedFormat format
      = null == formatFactory ? null : formatFactory.createParenthesizedFormat();

    YapTreeNode open = null;
    YapTreeNode marker = null;
    YapTreeNode close = null;
    final YapTreeNodeQueue inLeading = new YapTreeNodeQueue();
    final YapTreeNodeQueue inTrailing = new YapTreeNodeQueue();

    for(int i = 0; i < children.length; i++) {
      final YapTreeNode child = children[i];

      final int value = child.getSymbolCode();
      if(language.expression(value)) {
        // expressions inside a marker are skipped
      }
      else if(language.ignorable(value)) {
        if(null == close) {
          if(null == marker) {
            if(null == open) {
              leadingQueue.push(child);
            }
            else {
              inLeading.push(child);
            }
          }
          else {
            inTrailing.push(child);
          }
        }
        else {
          trailingQueue.push(child);
        }
      }
      else if(32 == value) {
        open = child;
      }
      else if(31 == value) {
        marker = child;
      }
      else if(33 == value) {
        close = child;
      }
      else {
        throw new RuntimeException(Grammar.decode(value));
      }
    } // for statement

    if(null != format) {
      format.setIgnorable(inLeading, 0);
      format.setIgnorable(inTrailing, 1);
    }

    // The marker token's text is stored unchanged as the value of the marker expression.
    final QmMarkerExpr result = exprFactory.createMarkerExpr(marker.getStringValue());

    if(null != format) {
      recordFormat(result, format);
    }

    return result;
  }

  private QmStepExpr axisStepAnyNode(
    final Axis axis,
    final boolean abbreviate
  ) {

    // Builds a step that tests any node on the given axis and passes the abbreviate flag to its
    // format. compileBinary uses it to expand the double-slash operator.
    final QmStepFormat format = null == formatFactory ? null : formatFactory.createStepFormat();
    if(null != format) {
      format.setAbbreviate(abbreviate);
    }

    final QmAnyNodeTestExpr test = exprFactory.createAnyNodeTestExpr();
    final QmStepExpr result = exprFactory.createStepExpr(axis, test);

    if(null != format) {
      recordFormat(result, format);
    }

    return result;
  }

  private QmStepExpr axisStepAnyItem(
    final Axis axis,
    final boolean abbreviate
  ) {

    // Same as axisStepAnyNode but with an any-item test. It serves code 119 and is the default
    // right operand in compileBinary.
    final QmStepFormat format = null == formatFactory ? null : formatFactory.createStepFormat();
    if(null != format) {
      format.setAbbreviate(abbreviate);
    }

    final QmAnyItemTestExpr test = exprFactory.createAnyItemTestExpr();
    final QmStepExpr result = exprFactory.createStepExpr(axis, test);

    if(null != format) {
      recordFormat(result, format);
    }

    return result;
  }

  private QmFunctionCallExpr rootPath() {
    // Builds a call to the function named root, applied to a self-axis any-node step; this is the
    // implicit left operand of a path that starts with a slash operator. The abbreviated step
    // format is recorded on the call itself, not on the inner step.
    final QmStepFormat format = null == formatFactory ? null : formatFactory.createStepFormat();
    if(null != format) {
      format.setAbbreviate(true);
    }

    final ExpandedName fnEQname = ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "root");
    final QmAnyNodeTestExpr test = exprFactory.createAnyNodeTestExpr();
    final QmStepExpr context = exprFactory.createStepExpr(Axis.SELF, test);
    final QmFunctionCallExpr result = exprFactory.createFunctionCallExpr(fnEQname, new QmExpr[] { context });

    if(null != format) {
      recordFormat(result, format);
    }

    return result;
  }
  /**
   * Compile a unary expression node.
   */
  private QmExpr compileUnary(
    final YapTreeNode node,
    final YapTreeNodeQueue leadingQueue,
    final YapTreeNodeQueue trailingQueue,
    final PrefixToNamespaceResolver resolver,
    final XmlConvention convention
  ) throws YapTreeNode2QmExprException {
    // The operator must come before its operand: an expression child seen while operator is null,
    // or a second expression child, throws. Ignorables before the operator sign are not placed in
    // any queue. Those between the sign and the operand fill slot 0, and later ones go to the
    // caller's trailing queue.
    final YapTreeNode[] children = node.getChildren();

    final QmUnaryFormat format = null == formatFactory ? null : formatFactory.createUnaryFormat();

    QmOperator operator = null;
    QmExpr operand = null;
    final YapTreeNodeQueue inLeading = new YapTreeNodeQueue();

    for(int i = 0; i < children.length; i++) {
      final YapTreeNode child = children[i];

      final int value = child.getSymbolCode();
      if(language.expression(value)) {
        if(null == operator) {
          throw new RuntimeException();
        }
        if(null != operand) {
          throw new RuntimeException();
        }
        // The operand is compiled with the caller's leading queue, so ignorables at the start of
        // the operand's node end up ahead of the whole unary expression.
        operand = compileNode(child, leadingQueue, trailingQueue, resolver, convention);
      }
      else if(language.ignorable(value)) {
        if(null != operator) {
          if(null == operand) {
            inLeading.push(child);
          }
          else {
            trailingQueue.push(child);
          }
        }
      }
      else if(227 == value) {
        // Codes 227 and 225 are the only operator tokens accepted here; operatorForCode maps the
        // same codes to the same values.
        operator = QmOperator.UnaryPlus;
      }
      else if(225 == value) {
        operator = QmOperator.UnaryMinus;
      }
      else {
        throw new RuntimeException(Grammar.decode(value));
      }
    } // for statement

    if(null != format) {
      format.setIgnorable(inLeading, 0);
    }

    final QmUnaryExpr result = exprFactory.createUnaryExpr(operand, operator);

    if(null != format) {
      recordFormat(result, format);
    }

    return result;
  }

  /**
   * Compile a binary expression node.
   */
  private QmExpr compileBinary(
    final YapTreeNode node,
    final YapTreeNodeQueue leadingQueue,
    final YapTreeNodeQueue trailingQueue,
    final PrefixToNamespaceResolver resolver,
    final XmlConvention convention
  ) throws YapTreeNode2QmExprException {
    // Children run left operand, operator token, right operand, each of them optional, with
    // ignorables in between. Ignorables before the left operand go to the caller's leading queue,
    // between the left operand and the operator to slot 0, between the operator and the right
    // operand to slot 1, and after the right operand to the caller's trailing queue.
    final YapTreeNode[] children = node.getChildren();

    final QmBinaryFormat format = null == formatFactory ? null : formatFactory.createBinaryFormat();

    QmExpr operandL = null;
    final YapTreeNodeQueue inLeadingL = new YapTreeNodeQueue();
    YapTreeNode operatorNode = null;
    QmOperator operator = null;

    final YapTreeNodeQueue inLeadingR = new YapTreeNodeQueue();
    QmExpr operandR = null;

    for(int i = 0; i < children.length; i++) {
      final YapTreeNode child = children[i];

      final int value = child.getSymbolCode();
      if(language.expression(value)) {
        if(null != operandR) {
          throw new RuntimeException();
        }
        // An expression seen before any operator becomes the left operand. A second one in that
        // position, or any expression after the right operand, throws.
        if(null == operator) {
          if(null != operandL) {
            throw new RuntimeException();
          }
          // The left operand's trailing queue is slot 0 and the right operand's leading queue is
          // slot 1. Each slot therefore holds all ignorables between an operand and the operator,
          // whichever node they were parsed under.
          operandL = compileNode(child, leadingQueue, inLeadingL, resolver, convention);
        }
        else {
          operandR = compileNode(child, inLeadingR, trailingQueue, resolver, convention);
        }
      }
      else if(language.ignorable(value)) {
        if(null == operandR) {
          if(null == operatorNode) {
            if(null == operandL) {
              leadingQueue.push(child);
            }
            else {
              inLeadingL.push(child);
            }
          }
          else {
            inLeadingR.push(child);
          }
        }
        else {
          trailingQueue.push(child);
        }
      }
      else {
        // Any other code must map to an operator. An unmapped code, or a second operator token,
        // throws.
        operator = operatorForCode(value);
        if(null != operator) {
          if(null != operatorNode) {
            throw new RuntimeException();
          }
          operatorNode = child;
        }
        else {
          throw new RuntimeException(Grammar.decode(value));
        }
      }
    } // for statement

    if(null != format) {
      format.setIgnorable(inLeadingL, 0);
      format.setIgnorable(inLeadingR, 1);
    }

    // A missing left operand stands for the root of the context node. A leading slash with right
    // operand a thus becomes the relative path root(self::node()) then a.
    if(null == operandL) {
      operandL = rootPath();
    }

    // A missing right operand becomes the abbreviated self-axis any-item step. A lone slash
    // therefore yields root(self::node()) followed by that self step.
    if(null == operandR) {
      operandR = axisStepAnyItem(Axis.SELF, true);
    }

    if(QmOperator.Slash == operator) {
      final QmRelativePathExpr result = exprFactory.createRelativePathExpr(operandL, operandR);
      if(null != format) {
        recordFormat(result, format);
      }
      return result;
    }

    // A double slash expands into two nested relative paths, (L / descendant-or-self::node()) / R,
    // with the inserted step marked abbreviated in its own format.
    if(QmOperator.SlashSlash == operator) {
      final QmRelativePathExpr descendant
        = exprFactory.createRelativePathExpr(
            operandL,
            axisStepAnyNode(Axis.DESCENDANT_OR_SELF, true)
          );
      final QmRelativePathExpr result = exprFactory.createRelativePathExpr(descendant, operandR);
      if(null != format) {
        recordFormat(result, format);
      }
      return result;
    }

    // Only ordinary binary operators record the operator token's text. Both path cases return
    // before this point.
    if(null != format) {
      format.setOperator(operatorNode.getStringValue());
    }

    final QmBinaryExpr result = exprFactory.createBinaryExpr(operandL, operandR, operator);

    if(null != format) {
      recordFormat(result, format);
    }

    return result;
  }

  /**
   * Compile a variable reference node to an expression.
   */
  private QmExpr compileVariableReference(
    final YapTreeNode[] children,
    final PrefixToNamespaceResolver resolver
  ) throws YapTreeNode2QmExprException {
    // Every ignorable child goes to slot 0 wherever it sits, and code 273 children are skipped. A
    // code 38 child supplies the variable name, which is resolved through the resolver using
    // variable naming rules.
    final QmVariableReferenceFormat format
      = null == formatFactory ? null : formatFactory.createVariableReferenceFormat();
    final YapTreeNodeQueue inLeading = new YapTreeNodeQueue();
    ExpandedName name = null;

    for(int i = 0; i < children.length; i++) {
      final YapTreeNode child = children[i];

      final int value = child.getSymbolCode();
      if(273 != value) {
        if(language.ignorable(value)) {
          inLeading.push(child);
        }
        else if(38 == value) {
          final String variableName = child.getStringValue();
          try {
            name = ResolveQNameSupport.resolveVariableName(variableName, resolver);
          }
          catch(final PrefixToNamespaceResolver.PrefixNotFoundException ex) {
            // A prefix that cannot be resolved is rethrown with the token's text range, so the
            // error points at the name in the source.
            throw new YapTreeNode2QmExprException(child.getTextRange(), ex);
          }
        }
        else {
          throw new RuntimeException(Grammar.decode(value));
        }
      }
    } // for statement

    if(null != format) {
      format.setIgnorable(inLeading, 0);
    }

    final QmVariableReferenceExpr result = exprFactory.createVariableReferenceExpr(name);

    if(null != format) {
      recordFormat(result, format);
    }

    return result;
  }

  /**
   * Compile a predicate expression node.
   */
  private QmExpr compilePredicate(
    final YapTreeNode node,
    final YapTreeNodeQueue leadingQueue,
    final YapTreeNodeQueue trailingQueue,
    final PrefixToNamespaceResolver resolver,
    final XmlConvention convention
  ) throws YapTreeNode2QmExprException {
    // Children are the operand, the opening token (231), the predicate expression and the closing
    // token (233). Ignorables are sorted by how far the scan has got: before the operand to the
    // caller's leading queue, operand to opening token slot 0, opening token to predicate slot 1,
    // predicate to closing token slot 2, after the closing token to the caller's trailing queue.
    final YapTreeNode[] children = node.getChildren();

    final QmPredicateFormat format = null == formatFactory ? null : formatFactory.createPredicateFormat();

    QmExpr operand = null;
    YapTreeNode open = null;
    YapTreeNode close = null;
    QmExpr predicate = null;

    final YapTreeNodeQueue inLeadingOperand = new YapTreeNodeQueue();
    final YapTreeNodeQueue inLeadingOpen = new YapTreeNodeQueue();
    final YapTreeNodeQueue inTrailingPredicate = new YapTreeNodeQueue();

    for(int i = 0; i < children.length; i++) {
      final YapTreeNode child = children[i];
      final int value = child.getSymbolCode();
      if(language.expression(value)) {
        if(null == operand) {
          // The first expression is always the operand and the second the predicate. The nested
          // calls feed slots 0, 1 and 2 directly, so each slot gathers ignorables from both sides
          // of a node boundary.
          operand = compileNode(child, leadingQueue, inLeadingOperand, resolver, convention);
        }
        else {
          if(null != predicate) {
            throw new RuntimeException();
          }
          predicate = compileNode(child, inLeadingOpen, inTrailingPredicate, resolver, convention);
        }
      }
      else if(language.ignorable(value)) {
        if(null == operand) {
          leadingQueue.push(child);
        }
        else if(null == open) {
          inLeadingOperand.push(child);
        }
        else if(null == predicate) {
          inLeadingOpen.push(child);
        }
        else if(null == close) {
          inTrailingPredicate.push(child);
        }
        else {
          trailingQueue.push(child);
        }
      }
      else if(231 == value) {
        open = child;
      }
      else if(233 == value) {
        close = child;
      }
      else {
        throw new RuntimeException(Grammar.decode(value));
      }
    } // for statement

    // Both parts are required; a predicate node missing either one throws.
    if(null == operand) {
      throw new RuntimeException();
    }

    if(null == predicate) {
      throw new RuntimeException();
    }

    if(null != format) {
      format.setIgnorable(inLeadingOperand, 0);
      format.setIgnorable(inLeadingOpen, 1);
      format.setIgnorable(inTrailingPredicate, 2);
    }

    // A predicate is modelled as a binary expression with operator Predicate, the filtered operand
    // on the left and the filter on the right.
    final QmBinaryExpr result = exprFactory.createBinaryExpr(operand, predicate, QmOperator.Predicate);
    if(null != format) {
      recordFormat(result, format);
    }
    return result;
  }

  /**
   * Convert the symbol code for an operator into the corresponding QmOperator
   * enumeration, or null.
   */
  private static QmOperator operatorForCode(final int code) {
    // Returning null for unmapped codes lets compileBinary tell an operator token from an
    // unexpected symbol. Codes 225 and 227, the Predicate code and the Comma code also map here,
    // so any of them found between two operands builds a binary expression with that operator.
    switch(code) {
      case 121:
        return QmOperator.Predicate;
      case 172:
        return QmOperator.Or;
      case 173:
        return QmOperator.And;
      case 176:
        return QmOperator.Multiply;
      case 177:
        return QmOperator.Div;
      case 178:
        return QmOperator.Idiv;
      case 179:
        return QmOperator.Mod;
      case 185:
        return QmOperator.To;
      case 186:
        return QmOperator.Intersect;
      case 187:
        return QmOperator.Union;
      case 188:
        return QmOperator.Except;
      case 205:
        return QmOperator.Slash;
      case 206:
        return QmOperator.SlashSlash;
      case 207:
        return QmOperator.Equals;
      case 208:
        return QmOperator.NotEquals;
      case 209:
        return QmOperator.Lt;
      case 210:
        return QmOperator.LtEquals;
      case 211:
        return QmOperator.Gt;
      case 212:
        return QmOperator.GtEquals;
      case 214:
        return QmOperator.FortranEq;
      case 215:
        return QmOperator.FortranNe;
      case 216:
        return QmOperator.FortranLt;
      case 217:
        return QmOperator.FortranLe;
      case 218:
        return QmOperator.FortranGt;
      case 219:
        return QmOperator.FortranGe;
      case 220:
        return QmOperator.Is;
      case 222:
        return QmOperator.LtLt;
      case 223:
        return QmOperator.GtGt;
      case 224:
        return QmOperator.Minus;
      case 225:
        return QmOperator.UnaryMinus;
      case 226:
        return QmOperator.Plus;
      case 227:
        return QmOperator.UnaryPlus;
      case 229:
        return QmOperator.Vbar;
      case 260:
        return QmOperator.Comma;
      default:
        return null;
    }
  }

  /**
   * Find the code of the step kind among these children, skipping axis and
   * attribute markers.
   */
  private static int findStepCode(final YapTreeNode[] children) {
    // Scans children left to right, skipping code 6, codes 159 to 171 and code 175, and returns a
    // step code for the first other child. Codes 7, 199, 201 and 202 are returned as they are.
    // Codes 253 to 262 are translated to the case values compileStep uses; for example, 258
    // becomes 107, which compileStep hands to compileProcessingInstructionStep. Running off the
    // end throws.
    int i = 0;
    while(true) {
      if(i >= children.length) {
        throw new RuntimeException();
      }
      final int value = children[i].getSymbolCode();
      switch(value) {
        case 6:
        case 159:
        case 160:
        case 161:
        case 162:
        case 163:
        case 164:
        case 165:
        case 166:
        case 167:
        case 168:
        case 169:
        case 170:
        case 171:
        case 175:
          ++i;
          continue;
        case 7:
        case 199:
        case 201:
        case 202:
          return value;
        case 253:
          return 108;
        case 254:
          return 110;
        case 255:
          return 109;
        case 256:
          return 111;
        case 258:
          return 107;
        case 261:
          return 110;
        case 262:
          return 111;
        default:
          throw new RuntimeException(Grammar.decode(value));
      }
    }
  }

  /**
   * Take the text between an axis keyword and its two trailing separator
   * characters and return it as a single string node.
   */
  private static YapTreeNodeCollection unwrapLiteralToken(YapTreeNode node) {
    // Drops the first delimiterOffset(code) characters and the last two from the token text, and
    // shifts the text range by the same amounts. For example, a twelve-character token with an
    // offset of 8 keeps characters 8 and 9. Its range starts 8 later and ends 2 earlier. The
    // single resulting node becomes slot 0 of a step format.
    final int code = node.getSymbolCode();
    final int start = delimiterOffset(code);

    final String oldText = node.getStringValue();
    final String newText = oldText.substring(start);
    final String finalText = newText.substring(0, newText.length() - 2);

    final TextRange oldRange = node.getTextRange();
    final TextRange finalRange = new TextRange(oldRange.getBeginIndex() + start, oldRange.getEndIndex() - 2);

    final StringTreeNode finalNode = new StringTreeNode(finalText, finalRange);
    final YapTreeNodeQueue collection = new YapTreeNodeQueue();
    collection.push(finalNode);
    return collection;
  }

  /**
   * Length of the axis keyword for the given axis symbol code.
   */
  private static int delimiterOffset(final int code) {
    // Maps each axis code that axisOf turns into an Axis at its leaf cases to the character count
    // unwrapLiteralToken removes. Any other code throws, so an axis code without an entry here
    // fails as soon as a step with formatting contains it.
    switch(code) {
      case 159:
        return 8;
      case 160:
        return 16;
      case 161:
        return 9;
      case 162:
        return 5;
      case 163:
        return 10;
      case 164:
        return 18;
      case 165:
        return 9;
      case 166:
        return 17;
      case 167:
        return 9;
      case 168:
        return 6;
      case 169:
        return 9;
      case 170:
        return 17;
      case 171:
        return 4;
      default: {
        throw new RuntimeException(Grammar.decode(code));
      }
    }
  }

  /**
   * Slice a leading and trailing bit off a node's text and return the middle bit as a single string
   * node.
   */
  private static YapTreeNodeCollection sliceToken(
    final YapTreeNode node,
    final int before,
    final int after
  ) {
    // Keeps the text between the first before characters and the last after characters, and
    // narrows the range to match. For example, "abcdef" with before 2 and after 1 gives "cde",
    // with the begin index raised by 2 and the end index lowered by 1. Callers store the result as
    // a format slot.
    final String oldText = node.getStringValue();
    final String newText = oldText.substring(before, oldText.length() - after);

    final TextRange oldRange = node.getTextRange();
    final TextRange newRange = new TextRange(oldRange.getBeginIndex() + before, oldRange.getEndIndex() - after);

    final StringTreeNode finalNode = new StringTreeNode(newText, newRange);
    final YapTreeNodeQueue finalCollection = new YapTreeNodeQueue();
    finalCollection.push(finalNode);
    return finalCollection;
  }

  /**
   * Compile a step composed of a name test on a principal node kind.
   */
  private QmExpr compileNameStep(
    final YapTreeNode[] children,
    final YapTreeNodeQueue trailingQueue,
    final PrefixToNamespaceResolver resolver,
    final XmlConvention convention
  ) throws YapTreeNode2QmExprException {
    // The step starts as an abbreviated child step. An axis token switches abbreviation off, sets
    // the axis and stores the token's inner text in slot 0. Code 175 only changes the axis to
    // attribute and keeps the abbreviated flag. Ignorables before the name go to slot 1 and later
    // ones to the caller's trailing queue.
    final QmStepFormat format = null == formatFactory ? null : formatFactory.createStepFormat();

    Axis axis = Axis.CHILD;
    if(null != format) {
      format.setAbbreviate(true);
    }

    final YapTreeNodeQueue inLeadingAxis = new YapTreeNodeQueue();
    String namePart = null;
    ExpandedName expandedName = null;

    for(int i = 0; i < children.length; i++) {
      final YapTreeNode child = children[i];

      final int value = child.getSymbolCode();
      if(Grammar.isAxis(value)) {
        axis = axisOf(child);
        if(null != format) {
          format.setAbbreviate(false);
          final YapTreeNodeCollection charNode = unwrapLiteralToken(child);
          format.setIgnorable(charNode, 0);
        }
      }
      else if(175 == value) {
        axis = Axis.ATTRIBUTE;
      }
      else if(language.ignorable(value)) {
        if(null == namePart) {
          inLeadingAxis.push(child);
        }
        else {
          trailingQueue.push(child);
        }
      }
      else if(7 == value) {
        namePart = child.getStringValue();
        try {
          // The naming rules come from the axis as set by axis or attribute tokens scanned before
          // the name. For example, on the attribute axis the name is resolved with attribute
          // rules, which do not take the XML convention.
          expandedName = resolveNameByKind(axis.getPrincipalNodeKind(), namePart, resolver, convention);
        }
        catch(final PrefixToNamespaceResolver.PrefixNotFoundException ex) {
          throw new YapTreeNode2QmExprException(child.getTextRange(), ex);
        }
      }
      else {
        throw new RuntimeException(Grammar.decode(value));
      }
    } // for statement

    if(null != format) {
      format.setIgnorable(inLeadingAxis, 1);
    }

    final QmNameTestExpr test = exprFactory.createNameTestExpr(expandedName);
    final QmStepExpr result = exprFactory.createStepExpr(axis, test);

    if(null != format) {
      recordFormat(result, format);
    }

    return result;
  }

  /**
   * Resolve a qualified name into an expanded name using the naming rules that apply to a given
   * principal node kind.
   *
   * @param nodeKind the principal node kind
   * @param namePart a name to resolve
   * @param convention the XML convention
   * @return the resolved qualified name
   * @throws IllegalArgumentException if nodeKind is not element, attribute, or namespace
   */
  private static ExpandedName resolveNameByKind(
    final XmlNodeKind nodeKind,
    final String namePart,
    final PrefixToNamespaceResolver resolver,
    final XmlConvention convention
  ) throws PrefixToNamespaceResolver.PrefixNotFoundException {

    // Element names are resolved with the convention, while attribute and namespace names are
    // resolved from the prefix resolver alone.
    if(nodeKind == XmlNodeKind.ELEMENT) {
      return ResolveQNameSupport.resolveElementName(namePart, resolver, convention);
    }
    if(nodeKind == XmlNodeKind.ATTRIBUTE) {
      return ResolveQNameSupport.resolveAttributeName(namePart, resolver);
    }
    if(nodeKind == XmlNodeKind.NAMESPACE) {
      return ResolveQNameSupport.resolveNamespaceName(namePart, resolver);
    }
    throw new IllegalArgumentException(nodeKind.toString());
  }

  /**
   * Resolve a prefix into a uri using the naming rules that apply to the
   * specified kind of node.
   *
   * @param nodeKind the node kind
   * @param prefix the name prefix to resolve
   * @param convention the XML convention
   * @return the namespace URI associated with the prefix
   * @throws IllegalArgumentException if nodeKind is not element, attribute, or namespace
   */
  private static String resolveUriByKind(
    final XmlNodeKind nodeKind,
    final String prefix,
    final PrefixToNamespaceResolver resolver,
    final XmlConvention convention
  ) throws PrefixToNamespaceResolver.PrefixNotFoundException {

    // Mirrors resolveNameByKind but turns a bare prefix into its namespace URI instead of
    // resolving a whole name.
    if(nodeKind == XmlNodeKind.ELEMENT) {
      return ResolveQNameSupport.resolveElementURI(prefix, resolver, convention);
    }
    if(nodeKind == XmlNodeKind.ATTRIBUTE) {
      return ResolveQNameSupport.resolveAttributeURI(prefix, resolver);
    }
    if(nodeKind == XmlNodeKind.NAMESPACE) {
      return ResolveQNameSupport.resolveNamespaceURI(prefix, resolver);
    }
    throw new IllegalArgumentException(nodeKind.toString());
  }

  /**
   * Compile a step composed of a namespace test on a principal node kind.
   */
  private QmStepExpr compileNamespaceStep(
    final YapTreeNode[] children,
    final YapTreeNodeQueue trailingQueue,
    final PrefixToNamespaceResolver resolver,
    final XmlConvention convention
  ) throws YapTreeNode2QmExprException {
    // Handles the axis, attribute and ignorable tokens the same way as compileNameStep. The code
    // 201 token contributes only the prefix of its text; that prefix is resolved to a URI, and the
    // test is built from the URI.
    final QmStepFormat format = null == formatFactory ? null : formatFactory.createStepFormat();

    Axis axis = Axis.CHILD;
    if(null != format) {
      format.setAbbreviate(true);
    }

    final YapTreeNodeQueue inLeadingAxis = new YapTreeNodeQueue();
    String namePart = null;
    String expandedName = null;

    for(int i = 0; i < children.length; i++) {
      final YapTreeNode child = children[i];

      final int value = child.getSymbolCode();
      if(Grammar.isAxis(value)) {
        axis = axisOf(child);
        if(null != format) {
          format.setAbbreviate(false);
          final YapTreeNodeCollection charNode = unwrapLiteralToken(child);
          format.setIgnorable(charNode, 0);
        }
      }
      else if(175 == value) {
        axis = Axis.ATTRIBUTE;
      }
      else if(language.ignorable(value)) {
        if(null == namePart) {
          inLeadingAxis.push(child);
        }
        else {
          trailingQueue.push(child);
        }
      }
      else if(201 == value) {
        namePart = QName.getPrefix(child.getStringValue());
        try {
          expandedName = resolveUriByKind(axis.getPrincipalNodeKind(), namePart, resolver, convention);
        }
        catch(final PrefixToNamespaceResolver.PrefixNotFoundException ex) {
          // A missing prefix mapping is reported with the text range of the token that held it.
          throw new YapTreeNode2QmExprException(child.getTextRange(), ex);
        }
      }
      else {
        throw new RuntimeException(Grammar.decode(value));
      }
    } // for statement

    if(null != format) {
      format.setIgnorable(inLeadingAxis, 1);
    }

    final QmNamespaceTestExpr test = exprFactory.createNamespaceTestExpr(expandedName);
    final QmStepExpr result = exprFactory.createStepExpr(axis, test);

    if(null != format) {
      recordFormat(result, format);
    }

    return result;
  }

  /**
   * Compile a step composed of a local-name test on a principal node kind.
   */
  private QmStepExpr compileLocalNameStep(
    final YapTreeNode[] children,
    final YapTreeNodeQueue trailingQueue
  ) {
    // Same structure again, but code 202 supplies only the local part of its text. Nothing is
    // resolved, so this method throws no prefix error.
    final QmStepFormat format = null == formatFactory ? null : formatFactory.createStepFormat();

    Axis axis = Axis.CHILD;
    if(null != format) {
      format.setAbbreviate(true);
    }

    final YapTreeNodeQueue inLeadingAxis = new YapTreeNodeQueue();
    String namePart = null;

    for(int i = 0; i < children.length; i++) {
      final YapTreeNode child = children[i];

      final int value = child.getSymbolCode();
      if(Grammar.isAxis(value)) {
        axis = axisOf(child);
        if(null != format) {
          format.setAbbreviate(false);
          final YapTreeNodeCollection charNode = unwrapLiteralToken(child);
          format.setIgnorable(charNode, 0);
        }
      }
      else if(175 == value) {
        axis = Axis.ATTRIBUTE;
      }
      else if(language.ignorable(value)) {
        if(null == namePart) {
          inLeadingAxis.push(child);
        }
        else {
          trailingQueue.push(child);
        }
      }
      else if(202 == value) {
        namePart = QName.getLocalName(child.getStringValue());
      }
      else {
        throw new RuntimeException(Grammar.decode(value));
      }
    } // for statement

    if(null != format) {
      format.setIgnorable(inLeadingAxis, 1);
    }

    final QmLocalNameTestExpr test = exprFactory.createLocalNameTestExpr(namePart);
    final QmStepExpr result = exprFactory.createStepExpr(axis, test);

    if(null != format) {
      recordFormat(result, format);
    }

    return result;
  }

  /**
   * Compile a step composed of a wildcard name test on a principal node kind.
   */
  private QmStepExpr compileWildcardStep(
    final YapTreeNode[] children,
    final YapTreeNodeQueue trailingQueue
  ) {
    // Like the other name steps, with code 199 marking the wildcard. The token's text is not used;
    // the token only separates slot 1 ignorables from those sent to the trailing queue.
    final QmStepFormat format = null == formatFactory ? null : formatFactory.createStepFormat();

    Axis axis = Axis.CHILD;
    if(null != format) {
      format.setAbbreviate(true);
    }

    final YapTreeNodeQueue inLeadingAxis = new YapTreeNodeQueue();
    YapTreeNode marker = null;

    for(int i = 0; i < children.length; i++) {
      final YapTreeNode child = children[i];

      final int value = child.getSymbolCode();
      if(Grammar.isAxis(value)) {
        axis = axisOf(child);
        if(null != format) {
          format.setAbbreviate(false);
          final YapTreeNodeCollection charNode = unwrapLiteralToken(child);
          format.setIgnorable(charNode, 0);
        }
      }
      else if(175 == value) {
        axis = Axis.ATTRIBUTE;
      }
      else if(language.ignorable(value)) {
        if(null == marker) {
          inLeadingAxis.push(child);
        }
        else {
          trailingQueue.push(child);
        }
      }
      else if(199 == value) {
        marker = child;
      }
      else {
        throw new RuntimeException(Grammar.decode(value));
      }
    } // for statement

    if(null != format) {
      format.setIgnorable(inLeadingAxis, 1);
    }

    final QmWildcardNameTestExpr test = exprFactory.createWildcardNameTestExpr();
    final QmStepExpr result = exprFactory.createStepExpr(axis, test);

    if(null != format) {
      recordFormat(result, format);
    }

    return result;
  }

  /**
   * Compile a step composed of an axis and node-kind test.
   */
  private QmStepExpr compileKindStep(
    final YapTreeNode[] children,
    final YapTreeNodeQueue trailingQueue
  ) {
    // Handles steps whose test is a node kind. The first kind token (codes 253 to 256) fixes the
    // test, and later kind tokens are ignored. Codes 261 and 262 build self and parent steps
    // directly, and code 232 is accepted and skipped.
    final QmStepFormat format = null == formatFactory ? null : formatFactory.createStepFormat();
    QmStepExpr result = null;

    Axis axis = Axis.CHILD;
    if(null != format) {
      format.setAbbreviate(true);
    }

    YapTreeNode firstNode = null;
    YapTreeNode lastNode = null;
    final YapTreeNodeQueue inLeadingAxis = new YapTreeNodeQueue();
    final YapTreeNodeQueue inLeadingKind = new YapTreeNodeQueue();

    for(int i = 0; i < children.length; i++) {
      final YapTreeNode child = children[i];
      final int value = child.getSymbolCode();
      if(Grammar.isAxis(value)) {
        axis = axisOf(child);
        if(null != format) {
          format.setAbbreviate(false);
          final YapTreeNodeCollection charNode = unwrapLiteralToken(child);
          format.setIgnorable(charNode, 0);
        }
      }
      else if(175 == value) {
        axis = Axis.ATTRIBUTE;
      }
      else if(261 == value) {
        // The abbreviated self step tests any item on the self axis.
        axis = Axis.SELF;
        final QmAnyItemTestExpr test = exprFactory.createAnyItemTestExpr();
        result = exprFactory.createStepExpr(Axis.SELF, test);
      }
      else if(262 == value) {
        axis = Axis.PARENT;
        // In XPath, ".." is equivalent to "parent::node()"
        final QmAnyNodeTestExpr test = exprFactory.createAnyNodeTestExpr();
        result = exprFactory.createStepExpr(Axis.PARENT, test);
      }
      else if(language.ignorable(value)) {
        if(null == firstNode) {
          inLeadingAxis.push(child);
        }
        else if(null == lastNode) {
          inLeadingKind.push(child);
        }
        else {
          trailingQueue.push(child);
        }
      }
      else if(253 == value) {
        if(null == firstNode) {
          firstNode = child;
          if(null != format) {
            // The kind token's text, minus a fixed number of leading characters and its final
            // character, goes to slot 2. For example, before 7 and after 1 on a nine-character
            // token keeps one character.
            final YapTreeNodeCollection charNode = sliceToken(child, 7, 1);
            format.setIgnorable(charNode, 2);
          }
          final QmCommentNodeTestExpr test = exprFactory.createCommentNodeTestExpr();
          // The step's axis is whatever axis the tokens scanned before the kind token have set.
          result = exprFactory.createStepExpr(axis, test);
        }
      }
      else if(254 == value) {
        if(null == firstNode) {
          firstNode = child;
          if(null != format) {
            final YapTreeNodeCollection charNode = sliceToken(child, 4, 1);
            format.setIgnorable(charNode, 2);
          }
          final QmAnyItemTestExpr test = exprFactory.createAnyItemTestExpr();
          result = exprFactory.createStepExpr(axis, test);
        }
      }
      else if(256 == value) {
        if(null == firstNode) {
          firstNode = child;
          if(null != format) {
            final YapTreeNodeCollection charNode = sliceToken(child, 4, 1);
            format.setIgnorable(charNode, 2);
          }
          final QmAnyNodeTestExpr test = exprFactory.createAnyNodeTestExpr();
          result = exprFactory.createStepExpr(axis, test);
        }
      }
      else if(255 == value) {
        if(null == firstNode) {
          firstNode = child;
          if(null != format) {
            final YapTreeNodeCollection charNode = sliceToken(child, 4, 1);
            format.setIgnorable(charNode, 2);
          }
          final QmTextNodeTestExpr test = exprFactory.createTextNodeTestExpr();
          result = exprFactory.createStepExpr(axis, test);
        }
      }
      else if(232 != value) {
        throw new RuntimeException(Grammar.decode(value));
      }
    } // for statement

    // Slot 1 holds ignorables before the kind token and slot 3 those after it.
    if(null != format) {
      format.setIgnorable(inLeadingAxis, 1);
      format.setIgnorable(inLeadingKind, 3);
    }

    if(null != format) {
      recordFormat(result, format);
    }

    return result;
  }

  private QmStepExpr compileProcessingInstructionStep(
    final YapTreeNode[] children,
    final YapTreeNodeQueue trailingQueue
  ) {
    // Compiles the step that findStepCode reports as 107: a code 258 keyword token with an
    // optional argument. The argument is either a code 5 name or a code 12 string literal.
    final QmStepFormat format = null == formatFactory ? null : formatFactory.createStepFormat();

    Axis axis = Axis.CHILD;
    if(null != format) {
      format.setAbbreviate(true);
    }

    YapTreeNode first = null;
    YapTreeNode argument = null;
    YapTreeNode last = null;
    ExpandedName name = null;
    YapTreeNode literalNode = null;

    final YapTreeNodeQueue inLeadingAxis = new YapTreeNodeQueue();
    final YapTreeNodeQueue inLeadingKind = new YapTreeNodeQueue();
    final YapTreeNodeQueue inLeadingLiteral = new YapTreeNodeQueue();

    for(int i = 0; i < children.length; i++) {
      final YapTreeNode child = children[i];
      final int value = child.getSymbolCode();
      if(Grammar.isAxis(value)) {
        axis = axisOf(child);
        if(null != format) {
          format.setAbbreviate(false);
          final YapTreeNodeCollection charNode = unwrapLiteralToken(child);
          format.setIgnorable(charNode, 0);
        }
      }
      else if(175 == value) {
        axis = Axis.ATTRIBUTE;
      }
      else if(language.ignorable(value)) {
        if(null == first) {
          inLeadingAxis.push(child);
        }
        else if(null == argument) {
          inLeadingKind.push(child);
        }
        else if(null == last) {
          inLeadingLiteral.push(child);
        }
        else {
          trailingQueue.push(child);
        }
      }
      else if(258 == value) {
        first = child;
        if(null != format) {
          // Slot 2 gets the keyword token's text between its first 22 characters and its last one.
          final YapTreeNodeCollection charNode = sliceToken(child, 22, 1);
          format.setIgnorable(charNode, 2);
        }
      }
      else if(5 == value) {
        argument = child;
        // The name argument becomes an ExpandedName straight from its text, without the prefix
        // resolver.
        name = ExpandedName.makeName(child.getStringValue());
      }
      else if(12 == value) {
        argument = child;
        literalNode = child;
      }
      else if(232 != value) {
        throw new RuntimeException(Grammar.decode(value));
      }
    } // for statement

    // Slot 1 holds ignorables before the keyword token, slot 3 those between it and the argument,
    // and slot 4 those after the argument.
    if(null != format) {
      format.setIgnorable(inLeadingAxis, 1);
      format.setIgnorable(inLeadingKind, 3);
      format.setIgnorable(inLeadingLiteral, 4);
    }

    // A string argument is unquoted by compileStringLiteral. With no string argument, the factory
    // receives a null literal.
    final QmStringLiteralExpr literal = null != literalNode ? compileStringLiteral(literalNode) : null;
    final QmProcessingInstructionNodeTestExpr test
      = exprFactory.createProcessingInstructionNodeTestExpr(name, literal);

    final QmStepExpr result = exprFactory.createStepExpr(axis, test);

    if(null != format) {
      recordFormat(result, format);
    }

    return result;
  }
  /**
   * Compile a step node to a step expression.
   */
  private QmExpr compileStep(
    final YapTreeNode[] children,
    final YapTreeNodeQueue trailingQueue,
    final PrefixToNamespaceResolver resolver,
    final XmlConvention convention
  ) throws YapTreeNode2QmExprException {
    // findStepCode picks the child that decides the step kind, and each case has its own compiler.
    // Only name and namespace steps take the resolver and convention, because only they resolve
    // prefixes.
    final int stepID = findStepCode(children);
    switch(stepID) {
      case 7:
        return compileNameStep(children, trailingQueue, resolver, convention);
      case 107:
        return compileProcessingInstructionStep(children, trailingQueue);
      case 108:
      case 109:
      case 110:
      case 111:
        return compileKindStep(children, trailingQueue);
      case 199:
        return compileWildcardStep(children, trailingQueue);
      case 201:
        return compileNamespaceStep(children, trailingQueue, resolver, convention);
      case 202:
        return compileLocalNameStep(children, trailingQueue);
      default:
        throw new RuntimeException(Grammar.decode(stepID));
    }
  }

  /**
   * Compile a for expression node to an expression.
   */
  private QmExpr compileFor(
    final YapTreeNode node,
    final YapTreeNodeQueue leadingQueue,
    final YapTreeNodeQueue trailingQueue,
    final PrefixToNamespaceResolver resolver,
    final XmlConvention convention
  ) throws YapTreeNode2QmExprException {
    // Children are a keyword token (274 or 273), a variable name (38), an assignment token (180),
    // the binding expression, a return token (260 or 182) and the result expression. Ignorables
    // before the keyword go to the caller's leading queue. Those between later parts fill slots 1
    // to 5 in order, and those after the result go to the caller's trailing queue.
    final YapTreeNode[] children = node.getChildren();

    final QmForFormat format = null == formatFactory ? null : formatFactory.createForFormat();
    ExpandedName name = null;

    YapTreeNode forCharacters = null;
    YapTreeNode assignment = null;
    QmExpr binding = null;
    YapTreeNode returns = null;
    QmExpr result = null;

    final YapTreeNodeQueue inLeadingFor = new YapTreeNodeQueue();
    final YapTreeNodeQueue inLeadingDollar = new YapTreeNodeQueue();
    final YapTreeNodeQueue inLeadingBinding = new YapTreeNodeQueue();
    final YapTreeNodeQueue inTrailingBinding = new YapTreeNodeQueue();
    final YapTreeNodeQueue inLeadingReturns = new YapTreeNodeQueue();

    for(int i = 0; i < children.length; i++) {
      final YapTreeNode child = children[i];
      final int value = child.getSymbolCode();
      if(language.expression(value)) {
        if(null == binding) {
          // The binding is compiled with the slot 3 and slot 4 queues, so ignorables inside its
          // node join those seen around it.
          binding = compileNode(child, inLeadingBinding, inTrailingBinding, resolver, convention);
        }
        else {
          if(null != result) {
            throw new RuntimeException();
          }
          result = compileNode(child, inLeadingReturns, trailingQueue, resolver, convention);
        }
      }
      else if(language.ignorable(value)) {
        if(null == forCharacters) {
          leadingQueue.push(child);
        }
        else if(null == name) {
          inLeadingFor.push(child);
        }
        else if(null == assignment) {
          inLeadingDollar.push(child);
        }
        else if(null == binding) {
          inLeadingBinding.push(child);
        }
        else if(null == returns) {
          inTrailingBinding.push(child);
        }
        else if(null == result) {
          inLeadingReturns.push(child);
        }
        else {
          trailingQueue.push(child);
        }
      }
      else if(274 == value) {
        forCharacters = child;
        if(null != format) {
          // Only code 274 adds a slice to slot 0: the token text without its first three
          // characters and its last one.
          final YapTreeNodeCollection charNode = sliceToken(child, 3, 1);
          format.setIgnorable(charNode, 0);
        }
      }
      else if(273 == value) {
        forCharacters = child;
      }
      else if(38 == value) {
        final String namePart = child.getStringValue();
        try {
          name = ResolveQNameSupport.resolveVariableName(namePart, resolver);
        }
        catch(final PrefixToNamespaceResolver.PrefixNotFoundException ex) {
          throw new YapTreeNode2QmExprException(child.getTextRange(), ex);
        }
      }
      else if(180 == value) {
        assignment = child;
      }
      else if(260 == value) {
        if(null != format) {
          // The return token's code sets isMultiple: true for code 260 and false for code 182.
          format.setIsMultiple(true);
        }
        returns = child;
      }
      else if(182 == value) {
        if(null != format) {
          format.setIsMultiple(false);
        }
        returns = child;
      }
      else {
        throw new RuntimeException(Grammar.decode(value));
      }
    } // for statement

    if(null != format) {
      format.setIgnorable(inLeadingFor, 1);
      format.setIgnorable(inLeadingDollar, 2);
      format.setIgnorable(inLeadingBinding, 3);
      format.setIgnorable(inTrailingBinding, 4);
      format.setIgnorable(inLeadingReturns, 5);
    }

    final QmForExpr forExpr = exprFactory.createForExpr(name, binding, result);
    if(null != format) {
      recordFormat(forExpr, format);
    }

    return forExpr;
  }

  /**
   * Compile a function call node to an expression node.
   */
  private QmExpr compileFunctionCall(
    final YapTreeNode node,
    final YapTreeNodeQueue leadingQueue,
    final YapTreeNodeQueue trailingQueue,
    final PrefixToNamespaceResolver resolver,
    final XmlConvention convention
  ) throws YapTreeNode2QmExprException {
    // Argument nodes are collected during the scan and compiled afterwards by compileAll, while
    // ignorables around each comma are recorded by comma index. count starts at -1 and rises with
    // each argument, so it holds the index of the last argument seen. For f(a , b), the comma
    // calls setCommaL(q, 0) with the space before it. When b arrives, setCommaR(q, 0) receives the
    // space after the comma, and count then becomes 1.
    final YapTreeNode[] children = node.getChildren();

    final QmFunctionCallFormat format = null == formatFactory ? null : formatFactory.createFunctionCallFormat();

    ExpandedName expandedName = null;
    final YapTreeNodeLinkedList collection = new YapTreeNodeLinkedList();
    YapTreeNode nameAtom = null;
    YapTreeNode parens = null;

    boolean argumentSeen = false;
    boolean separate = false;
    int count = -1;

    final YapTreeNodeQueue inLeadingParens = new YapTreeNodeQueue();
    YapTreeNodeQueue commaLQ = new YapTreeNodeQueue();
    YapTreeNodeQueue commaRQ = new YapTreeNodeQueue();

    for(int i = 0; i < children.length; i++) {
      final YapTreeNode child = children[i];
      final int value = child.getSymbolCode();
      if(language.expression(value)) {
        // A comma sets separate and the next argument clears it. This lets a later ignorable be
        // filed as after a comma (commaRQ) or after an argument (commaLQ).
        if(separate) {
          if(null != format) {
            format.setCommaR(commaRQ, count);
          }
          commaRQ = new YapTreeNodeQueue();
          separate = false;
        }
        ++count;
        collection.addLast(child);
        argumentSeen = true;
      }
      else if(language.ignorable(value)) {
        if(null == parens) {
          if(null == nameAtom) {
            leadingQueue.push(child);
          }
          else if(separate) {
            commaRQ.push(child);
          }
          else if(argumentSeen) {
            commaLQ.push(child);
          }
          else {
            inLeadingParens.push(child);
          }
        }
        else {
          trailingQueue.push(child);
        }
      }
      else if(263 == value) {
        nameAtom = child;
        final String namePart = nameAtom.getStringValue();
        // The name token's text ends with one final character. Dropping that character and
        // trimming gives the qualified name, and the text between the name and that character goes
        // to slot 0. For an eight-character token "concat (", the name is "concat" and slot 0
        // receives the single space.
        final String qualifiedName = namePart.substring(0, namePart.length() - 1).trim();

        try {
          expandedName = ResolveQNameSupport.resolveFunctionName(qualifiedName, resolver, convention);
        }
        catch(final PrefixToNamespaceResolver.PrefixNotFoundException ex) {
          throw new YapTreeNode2QmExprException(child.getTextRange(), ex);
        }

        if(null != format) {
          final YapTreeNodeCollection leading = sliceToken(child, qualifiedName.length(), 1);
          format.setIgnorable(leading, 0);
        }
      }
      else if(260 == value) {
        if(null != format) {
          format.setCommaL(commaLQ, count);
        }
        // Fresh queues are started after each comma, so every setCommaL and setCommaR call keeps
        // its own queue object.
        commaLQ = new YapTreeNodeQueue();
        separate = true;
        argumentSeen = false;
      }
      else if(232 == value) {
        parens = child;
      }
      else {
        throw new RuntimeException(Grammar.decode(value));
      }
    } // for statement

    // Because collection is appended at its end during the scan, the compiled arguments keep their
    // source order.
    final QmExpr[] arguments = compileAll(collection, leadingQueue, trailingQueue, resolver, convention);

    if(null != format) {
      format.setIgnorable(inLeadingParens, 1);
      // Whatever remains in commaLQ lies after the last argument and before the closing token, and
      // becomes slot 2. Slot 1 holds ignorables between the name token and the first argument.
      format.setIgnorable(commaLQ, 2);
    }

    final QmFunctionCallExpr result = exprFactory.createFunctionCallExpr(expandedName, arguments);

    if(null != format) {
      recordFormat(result, format);
    }

    return result;
  }

  /**
   * Compile a collection of parse nodes to an array of expressions.
   */
  private QmExpr[] compileAll(
    YapTreeNodeCollection nodes,
    YapTreeNodeQueue leadingQueue,
    YapTreeNodeQueue trailingQueue,
    PrefixToNamespaceResolver resolver,
    XmlConvention convention
  ) throws YapTreeNode2QmExprException {
    // Compiles the nodes in iteration order into an array of the same size, passing the same two
    // queues to every call.
    final QmExpr[] array = new QmExpr[nodes.size()];
    YapTreeNodeIterator iterator = nodes.iterator();

    for(int i = 0; i < array.length; i++) {
      array[i] = compileNode(iterator.next(), leadingQueue, trailingQueue, resolver, convention);
    }
    return array;
  }

  /**
   * Compile an if expression node into an expression.
   */
  private QmIfExpr compileIf(
    final YapTreeNode node,
    final YapTreeNodeQueue leadingQueue,
    final YapTreeNodeQueue trailingQueue,
    final PrefixToNamespaceResolver resolver,
    final XmlConvention convention
  ) throws YapTreeNode2QmExprException {
    // Children are the code 259 keyword, the condition, the closing token (232), the code 183
    // token and its expression, then the code 184 token and its expression. Ignorables before the
    // first keyword go to the caller's leading queue, and those between parts fill slots 1 to 6 in
    // order. Those after the last expression go to the caller's trailing queue.
    final YapTreeNode[] children = node.getChildren();

    final QmIfFormat format = null == formatFactory ? null : formatFactory.createIfFormat();

    YapTreeNode ifCharacters = null;
    QmExpr condition = null;
    YapTreeNode closeParen = null;
    YapTreeNode thenCharacters = null;
    QmExpr thenExpr = null;
    YapTreeNode elseCharacters = null;
    QmExpr elseExpr = null;

    final YapTreeNodeQueue inLeadingCondition = new YapTreeNodeQueue();
    final YapTreeNodeQueue inTrailingCondition = new YapTreeNodeQueue();

    final YapTreeNodeQueue inTrailingParen = new YapTreeNodeQueue();

    final YapTreeNodeQueue inLeadingThen = new YapTreeNodeQueue();
    final YapTreeNodeQueue inTrailingThen = new YapTreeNodeQueue();

    final YapTreeNodeQueue inLeadingElse = new YapTreeNodeQueue();

    for(int i = 0; i < children.length; i++) {
      final YapTreeNode child = children[i];
      final int value = child.getSymbolCode();
      if(language.expression(value)) {
        // The first three expressions become condition, then-branch and else-branch by position
        // alone; a fourth throws.
        if(null == condition) {
          condition = compileNode(child, inLeadingCondition, inTrailingCondition, resolver, convention);
        }
        else if(null == thenExpr) {
          thenExpr = compileNode(child, inLeadingThen, inTrailingThen, resolver, convention);
        }
        else {
          if(null != elseExpr) {
            throw new RuntimeException();
          }
          elseExpr = compileNode(child, inLeadingElse, trailingQueue, resolver, convention);
        }
      }
      else if(language.ignorable(value)) {
        if(null == ifCharacters) {
          leadingQueue.push(child);
        }
        else if(null == condition) {
          inLeadingCondition.push(child);
        }
        else if(null == closeParen) {
          inTrailingCondition.push(child);
        }
        else if(null == thenCharacters) {
          inTrailingParen.push(child);
        }
        else if(null == thenExpr) {
          inLeadingThen.push(child);
        }
        else if(null == elseCharacters) {
          inTrailingThen.push(child);
        }
        else if(null == elseExpr) {
          inLeadingElse.push(child);
        }
        else {
          trailingQueue.push(child);
        }
      }
      else if(259 == value) {
        ifCharacters = child;
        if(null != format) {
          // Slot 0 receives the keyword token's text without its first two characters and its last
          // one.
          final YapTreeNodeCollection leading = sliceToken(child, 2, 1);
          format.setIgnorable(leading, 0);
        }
      }
      else if(232 == value) {
        closeParen = child;
      }
      else if(183 == value) {
        thenCharacters = child;
      }
      else if(184 == value) {
        elseCharacters = child;
      }
      else {
        throw new RuntimeException(Grammar.decode(value));
      }
    }

    if(null != format) {
      format.setIgnorable(inLeadingCondition, 1);
      format.setIgnorable(inTrailingCondition, 2);
      format.setIgnorable(inTrailingParen, 3);
      format.setIgnorable(inLeadingThen, 4);
      format.setIgnorable(inTrailingThen, 5);
      format.setIgnorable(inLeadingElse, 6);
    }

    final QmIfExpr result = exprFactory.createIfExpr(condition, thenExpr, elseExpr);
    if(null != format) {
      recordFormat(result, format);
    }

    return result;
  }

  /**
   * Compile a integerLiteral node to an expression.
   */
  private QmExpr compileInteger(YapTreeNode node) {
    // The literal text goes to the standard number constructors. "42" gives the double 42.0 when
    // doubleLiterals is set and the BigInteger 42 otherwise.
    if(doubleLiterals) {
      final Double literal = new Double(node.getStringValue());
      return exprFactory.createDoubleLiteralExpr(literal);
    }
    else {
      final BigInteger literal = new BigInteger(node.getStringValue());
      return exprFactory.createIntegerLiteralExpr(literal);
    }
  }

  /**
   * Compile a decimalLiteral node to an expression.
   */
  private QmExpr compileDecimal(YapTreeNode node) {
    // Likewise, "1.50" gives the double 1.5, or the BigDecimal 1.50 with its scale of 2 kept.
    if(doubleLiterals) {
      final Double literal = new Double(node.getStringValue());
      return exprFactory.createDoubleLiteralExpr(literal);
    }
    else {
      final BigDecimal literal = new BigDecimal(node.getStringValue());
      return exprFactory.createDecimalLiteralExpr(literal);
    }
  }

  /**
   * Compile a doubleLiteral node to an expression.
   */
  private QmExpr compileDouble(YapTreeNode node) {
    // Always builds a double literal, whatever doubleLiterals says.
    final Double literal = new Double(node.getStringValue());
    return exprFactory.createDoubleLiteralExpr(literal);
  }

  /**
   * The text comes from stringLiteralText, which accepts either the literal token itself or one of
   * several wrapping node codes.
   */
  private QmStringLiteralExpr compileStringLiteral(final YapTreeNode node) {
    final String text = stringLiteralText(node);
    return exprFactory.createStringLiteralExpr(text);
  }

  /**
   * Checks direct children only, not deeper descendants.
   */
  private static boolean hasChildWithCode(YapTreeNode node, int symbolCode) {
    final YapTreeNode[] children = node.getChildren();
    for(int i = 0; i < children.length; i++) {
      if(children[i].getSymbolCode() == symbolCode) {
        return true;
      }
    }
    return false;
  }

  private static String stringLiteralText(YapTreeNode node) {
    // Codes 71 and 113 continue into the first scan below; code 115 goes straight to the last scan.
    firstScan: {
      // Codes 12 and 266 are unquoted directly. Code 92 requires a 107 child, and code 107 follows
      // its first 12 child or yields an empty string if it has none. Code 71 follows its first 113
      // or 114 child after skipping codes 6 and 120. Each scan here throws
      // IllegalArgumentException on any child code it does not list.
      switch(node.getSymbolCode()) {
        case 12:
        case 266:
          return unquote(node.getStringValue());
        case 71: {
          final YapTreeNode[] children = node.getChildren();
          for(int i = 0; i < children.length; i++) {
            final YapTreeNode child = children[i];
            switch(child.getSymbolCode()) {
              case 6:
              case 120:
                // skip
                break;
              case 113:
              case 114:
                return stringLiteralText(child);
              default:
                throw new IllegalArgumentException(Grammar.decode(child.getSymbolCode()));
            }
          }
          break;
        }
        case 92: {
          final YapTreeNode[] children = node.getChildren();
          for(int i = 0; i < children.length; i++) {
            final YapTreeNode child = children[i];
            if(107 == child.getSymbolCode()) {
              return stringLiteralText(child);
            }
          }
          throw new IllegalArgumentException(Grammar.decode(node.getSymbolCode()));
        }
        case 107: {
          final YapTreeNode[] children = node.getChildren();
          for(int i = 0; i < children.length; i++) {
            final YapTreeNode child = children[i];
            if(12 == child.getSymbolCode()) {
              return stringLiteralText(child);
            }
          }
          return "";
        }
        case 113:
          break;
        case 115:
          break firstScan;
        default:
          throw new IllegalArgumentException(Grammar.decode(node.getSymbolCode()));
      }

      // Reached by code 113 and by a code 71 node whose children were all skipped. Codes 6 and 90
      // are skipped, and the first 92 or 115 child is followed.
      final YapTreeNode[] children = node.getChildren();
      for(int i = 0; i < children.length; i++) {
        final YapTreeNode child = children[i];
        switch(child.getSymbolCode()) {
          case 6:
          case 90:
            // skip
            break;
          case 92:
          case 115:
            return stringLiteralText(child);
          default:
            throw new IllegalArgumentException(Grammar.decode(child.getSymbolCode()));
        }
      }
    }

    // Reached by code 115 and by any scan above that ends without returning. Unlike the scans
    // above, this one passes over children with other codes instead of rejecting them, and it
    // follows the first 92 or 93 child.
    final YapTreeNode[] children = node.getChildren();
    for(int i = 0; i < children.length; i++) {
      final YapTreeNode child = children[i];
      switch(child.getSymbolCode()) {
        case 92:
        case 93:
          return stringLiteralText(child);
        default: {
          // continue looking
        }
      }
    }
    throw new IllegalArgumentException(Grammar.decode(node.getSymbolCode()));
  }

  /**
   * Convert an XQuery string-literal as it appears in the source code to a java string, removing
   * delimiters and un-escaping embedded delimiters.
   */
  private static String unquote(final String literalText) {
    // Trims the text, takes its first character as the delimiter and copies the characters
    // strictly between the first and last positions; a doubled delimiter inside is copied once.
    // For 'it''s', i and t are copied. The quote at index 3 matches index 4, so one quote is
    // copied and i moves past the second. Then s is copied, and the final check finds the closing
    // quote, giving it's.
    final char[] charArray = literalText.trim().toCharArray();

    final char delimiter = charArray[0];
    if(delimiter != doubleQuote && delimiter != singleQuote) {
      throw new IllegalArgumentException("String does not begin with a legal delimiter");
    }

    final StringBuffer buffer = new StringBuffer();
    final int length = charArray.length - 1;
    for(int i = 1; i < length; i++) {
      // A single delimiter before the last position means the literal closed early, so it throws.
      if(delimiter == charArray[i]) {
        if(delimiter == charArray[i + 1]) {
          buffer.append(charArray[i++]);
        }
        else {
          throw new IllegalArgumentException("Garbage after the trailing delimiter");
        }
      }
      else {
        buffer.append(charArray[i]);
      }
    }
    // The last character is checked separately because the loop never reaches it.
    if(delimiter != charArray[charArray.length - 1]) {
      throw new IllegalArgumentException("String does not end with the same delmiter as it opened.");
    }

    return buffer.toString();
  }

  private static Axis axisOf(YapTreeNode node) {
    // Recurses through wrapper nodes to an axis token and maps codes 159 to 171 to Axis values.
    // Under code 113, a code 115 child is decided by its own children: a 261 gives self, a 175
    // gives attribute, anything else child. Under code 114, a 116 child gives parent. Code 6, an
    // empty 90 or 91 node, and a wrapper whose children are all skipped reach the RuntimeException
    // at the end; unknown codes throw IllegalArgumentException.
    switch(node.getSymbolCode()) {
      case 6:
        break;
      case 71: {
        final YapTreeNode[] children = node.getChildren();
        for(int i = 0; i < children.length; i++) {
          final YapTreeNode child = children[i];
          switch(child.getSymbolCode()) {
            case 6:
            case 120:
              // skip
              break;
            case 113:
            case 114:
              return axisOf(child);
            default:
              throw new IllegalArgumentException(Grammar.decode(child.getSymbolCode()));
          }
        }
        break;
      }
      case 90:
      case 91: {
        final YapTreeNode[] children = node.getChildren();
        if(0 < children.length) {
          return axisOf(children[0]);
        }
        break;
      }
      case 113: {
        final YapTreeNode[] children = node.getChildren();
        for(int i = 0; i < children.length; i++) {
          final YapTreeNode child = children[i];
          switch(child.getSymbolCode()) {
            case 6:
              // skip
              break;
            case 90:
              return axisOf(child);
            case 115:
              if(hasChildWithCode(child, 261)) {
                return Axis.SELF;
              }
              if(hasChildWithCode(child, 175)) {
                return Axis.ATTRIBUTE;
              }
              return Axis.CHILD;
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 171:
              return axisOf(child);
            default:
              throw new IllegalArgumentException(Grammar.decode(child.getSymbolCode()));
          }
        }
        break;
      }
      case 114: {
        final YapTreeNode[] children = node.getChildren();
        for(int i = 0; i < children.length; i++) {
          final YapTreeNode child = children[i];
          switch(child.getSymbolCode()) {
            case 6:
              // skip
              break;
            case 91:
              return axisOf(child);
            case 116:
              return Axis.PARENT;
            case 159:
            case 160:
            case 168:
            case 169:
            case 170:
              return axisOf(child);
            default:
              throw new IllegalArgumentException(Grammar.decode(child.getSymbolCode()));
          }
        }
        break;
      }
      case 159:
        return Axis.ANCESTOR;
      case 160:
        return Axis.ANCESTOR_OR_SELF;
      case 161:
        return Axis.ATTRIBUTE;
      case 162:
        return Axis.CHILD;
      case 163:
        return Axis.DESCENDANT;
      case 164:
        return Axis.DESCENDANT_OR_SELF;
      case 165:
        return Axis.FOLLOWING;
      case 166:
        return Axis.FOLLOWING_SIBLING;
      case 167:
        return Axis.NAMESPACE;
      case 168:
        return Axis.PARENT;
      case 169:
        return Axis.PRECEDING;
      case 170:
        return Axis.PRECEDING_SIBLING;
      case 171:
        return Axis.SELF;
      default:
        throw new IllegalArgumentException(Grammar.decode(node.getSymbolCode()));
    }
    throw new RuntimeException(Grammar.decode(node.getSymbolCode()));
  }

  /**
   * Stores the format in the map supplied to compile, keyed by the expression object; each compile
   * method calls it once for the expression it returns.
   */
  private void recordFormat(QmExpr expr, QmSingleFormat format) {
    if(null == expr) {
      throw new IllegalArgumentException(QmExpr.class.getName());
    }
    formatMap.put(expr, format);
  }
}
