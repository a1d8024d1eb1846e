/*
 * Wraps an SmSchema and passes every schema query through to it, adding two memo tables. One holds
 * parsed TimeDuration values keyed by their text, and the other holds RegExPattern objects keyed
 * by their expression. The constructor stores the schema and creates both tables, then always
 * throws a RuntimeException, so calling it never yields an instance.
 */
package com.tibco.xml.validation.schema;

import com.tibco.util.regexpr.RegExFactory;
import com.tibco.util.regexpr.RegExPattern;
import com.tibco.util.regexpr.RegExpr;
import com.tibco.util.regexpr.defaultfactory.DefaultRegExFactory;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.data.TimeDuration;
import com.tibco.xml.tns.TnsComponent;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class CachedSchema implements SmSchema {

    public CachedSchema(SmSchema schema) {
	this.schema = schema;
	durations = new Hashtable();
	exprPatterns = new Hashtable();
	throw new RuntimeException("CachedSchema should not have been used by you!!!");
    }

    public TimeDuration getDuration(String duration) {
	// The first request for a string parses it and stores the result. Later requests for the same
	// string return that same TimeDuration object. The table is a Hashtable, so a null string
	// throws NullPointerException.
	TimeDuration tmpDur = (TimeDuration)durations.get(duration);
	if (tmpDur == null) {
	    tmpDur = new TimeDuration();
	    tmpDur.parse(duration);
	    durations.put(duration, tmpDur);
	}
	return tmpDur;
    }

    public RegExPattern getExprPattern(String s) {
	RegExPattern pattern = (RegExPattern)exprPatterns.get(s);

	// A RuntimeException while parsing becomes a pattern built from null that carries the
	// exception text as its error. That error pattern is cached like a good one, so a bad
	// expression is parsed only once.
	if (pattern == null) {
	    try {
		pattern = RegExpr.newParsedPattern(s, regExFactory);
	    } catch (RuntimeException e) {
		pattern = regExFactory.newPattern(null);
		pattern.setError(e.toString());
	    }
	    exprPatterns.put(s, pattern);
	}
	return pattern;
    }

    public final SmSchema getSchema() {
	return schema;
    }

    public final String getNamespace() {
	return schema.getNamespace();
    }

    public String getNamespaceURI() {
        return schema.getNamespaceURI();
    }

    public final String getLocation() {
        return schema.getLocation();
    }

    public final SmFlavor getFlavor() {
        return schema.getFlavor();
    }

    public final Iterator getComponents(int kind) {
        return schema.getComponents(kind);
    }
    
    public final SmComponent getComponent(int kind, String name) {
        return schema.getComponent(kind, name);
    }

    /**
     * Does the same lookup as getComponent(kind, name), with the arguments in the other order.
     */
    public TnsComponent getComponent(String name, int kind) {
        return getComponent(kind, name);
    }
    
    public void checkErrors(SmSchemaError.Handler handler) throws SmException {
        schema.checkErrors(handler);
    }

    public void accept(SmVisitor visitor) throws SmException {
        schema.accept(visitor);
    }

    public Iterator getMetaForeignAttributes() {
        return schema.getMetaForeignAttributes();
    }

    public Iterator getAnnotations() {
        return schema.getAnnotations();
    }

    private SmSchema schema;
    private Map durations;
    private Map exprPatterns;

    /**
     * Static, so every instance builds its patterns from one shared factory.
     */
    private static RegExFactory regExFactory = DefaultRegExFactory.getInstance();

}
