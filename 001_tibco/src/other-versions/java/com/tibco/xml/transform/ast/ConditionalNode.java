/*
 * Holds the parsed settings of a childless tree node reported under the XSL number element name: a
 * cardinality string, a match pattern and a use pattern, a key expression and a value expression,
 * and six attribute value templates. Each field has its own setter and getter. The getters only
 * return the field, with one exception: the cardinality falls back to "single". The use-pattern
 * setter replaces null with a newly created default pattern. Tree walkers see the node as a leaf,
 * because it reports no children.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.AttributeValueTemplate;
import com.tibco.xml.transform.node.ElementConstructorNode;
import com.tibco.xml.transform.node.TmNode;
import com.tibco.xml.xpath.pattern.CompiledPattern;
import com.tibco.xml.xpath.pattern.impl2.PatternFactoryProvider;
import com.tibco.xml.xquery.expr.SerializableExpr;

public class ConditionalNode extends AbstractTypedNode implements ElementConstructorNode {
    /**
     * These are the three expected cardinality names. setCardinality does not check its argument
     * against them, so any string is stored and returned unchanged.
     */
    public static final String SINGLE = "single";
    public static final String MULTIPLE = "multiple";
    public static final String ANY = "any";

    /**
     * Stays null until it is set, and getCardinality reports null as SINGLE, so an unset node and
     * a node set to "single" read the same.
     */
    private String cardinality;
    private CompiledPattern matchPattern;
    private CompiledPattern usePattern;

    private SerializableExpr keyExpression;
    private SerializableExpr valueExpression;
    private AttributeValueTemplate primaryBlock;
    private AttributeValueTemplate secondaryBlock;
    private AttributeValueTemplate tertiaryBlock;
    private AttributeValueTemplate quaternaryBlock;
    private AttributeValueTemplate fallbackBlock;
    private AttributeValueTemplate finalBlock;

    public ConditionalNode(TmNode parent, int line, int column) {
        super(parent, line, column);
    }

    public ExpandedName getExpandedName() {
        return XslNames.XSL_NUMBER;
    }

    public String getCardinality() {
        // Example: after setCardinality(null) this returns "single", and after
        // setCardinality("any") it returns "any".
        return cardinality != null ? cardinality : SINGLE;
    }
    public void setCardinality(String cardinality) {
        this.cardinality = cardinality;
    }

    /**
     * Gets the compiled pattern used for matching.
     */
    public CompiledPattern getMatchPattern() {
        return matchPattern;
    }
    public void setMatchPattern(CompiledPattern pattern) {
        this.matchPattern = pattern;
    }

    public CompiledPattern getUsePattern() {
        return usePattern;
    }
    /**
     * Sets the use pattern; a default pattern is created when null is given.
     */
    public void setUsePattern(CompiledPattern pattern) {
        // Each null call builds a new factory provider, so two nodes given null get separate
        // pattern objects. getUsePattern can return null only before the first call to
        // setUsePattern.
        this.usePattern = (pattern != null) ? pattern : new PatternFactoryProvider().getFactory().createPattern();
    }

    /**
     * Gets the key query.
     */
    public SerializableExpr getKeyExpression() {
        return keyExpression;
    }
    public void setKeyExpression(SerializableExpr expression) {
        this.keyExpression = expression;
    }

    /**
     * Gets the query.
     */
    public SerializableExpr getQuery() {
        // Returns the value expression stored by setQuery, not the key expression.
        return valueExpression;
    }
    public void setQuery(SerializableExpr expression) {
        this.valueExpression = expression;
    }

    /**
     * Gets the content.
     */
    public AttributeValueTemplate getContent() {
        // Returns the block stored by setPrimaryBlock. No setContent exists, so that setter is the
        // only way to write this field.
        return primaryBlock;
    }
    public void setPrimaryBlock(AttributeValueTemplate block) {
        this.primaryBlock = block;
    }

    public AttributeValueTemplate getSecondaryBlock() {
        return secondaryBlock;
    }
    public void setSecondaryBlock(AttributeValueTemplate block) {
        this.secondaryBlock = block;
    }

    public AttributeValueTemplate getTertiaryBlock() {
        return tertiaryBlock;
    }
    public void setTertiaryBlock(AttributeValueTemplate block) {
        this.tertiaryBlock = block;
    }

    public AttributeValueTemplate getQuaternaryBlock() {
        return quaternaryBlock;
    }
    public void setQuaternaryBlock(AttributeValueTemplate block) {
        this.quaternaryBlock = block;
    }

    public AttributeValueTemplate getFallbackBlock() {
        return fallbackBlock;
    }
    public void setFallbackBlock(AttributeValueTemplate block) {
        this.fallbackBlock = block;
    }

    public AttributeValueTemplate getFinalBlock() {
        return finalBlock;
    }
    public void setFinalBlock(AttributeValueTemplate block) {
        this.finalBlock = block;
    }

    /**
     * This node has no children.
     */
    public boolean hasChildren() {
        return false;
    }

    /**
     * This node has no children.
     */
    public TmNode[] getChildren() {
        return BaseNode.EMPTY;
    }

}
