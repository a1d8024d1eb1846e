/*
 * Holds one picker entry for a function or constant: key, label, help text, examples, and either
 * literal text to insert or an XFunction from which a call template is built. The four-argument
 * constructor makes a symbol constant. The seven-argument one sets the constant, quoting and drop
 * flags together, and setters can override these later. getDragString prefers the stored text,
 * adding "xsd:" for XML Schema namespace functions; otherwise it builds "label(<< arg >>, ...)"
 * from the function's argument types and any parameter names. Entries sort by function name,
 * ignoring case.
 */
package com.tibco.xml.mappermodel.func;

import com.tibco.xml.xmodel.xpath.func.XFunction;
import com.tibco.xml.xmodel.xpath.type.XType;

public class FunctionOrConstantEntry implements Comparable<FunctionOrConstantEntry> {
    private static final String XSD_PREFIX = "xsd:";
    private String key;
    private String label;
    private String dragString;
    private String helpText;
    private FunctionOrConstantExample[] examples;
    private XFunction xFunction;
    private String version;
    private boolean putInQuotes;
    private boolean constant;
    private boolean justDrop;
    private boolean symbol;
    private String displayLabel;
    private String[] paramNames;
    private String suggestedPrefix;

    public FunctionOrConstantEntry(String key, String label, String dragString, String helpText) {
        // Delegates with isConstant true so putInQuotes and justDrop start true; symbol is set
        // afterwards because the main constructor leaves it false.
        this(key, label, dragString, true, helpText, null, null);
        this.symbol = true;
    }

    public FunctionOrConstantEntry(String key, String label, String dragString, boolean isConstant, String helpText, FunctionOrConstantExample[] examples, String version) {
        super();
        this.key = key;
        this.label = label;
        this.dragString = dragString;
        this.helpText = helpText;
        this.examples = examples;
        this.version = version;
        this.constant = isConstant;
        // Constants start quoted and dropped as-is, functions neither; setPutInQuotes and
        // setJustDrop can change this after construction.
        this.putInQuotes = constant;
        this.justDrop = constant;
    }

    public void setXFunction(XFunction function) {
        this.xFunction = function;
    }

    public String getDragString() {
        if (dragString != null && dragString.length() > 0) {
            
            //xsd constructors should be in the form: xsd:string(arg);
            if (isConstructor() && !dragString.startsWith(XSD_PREFIX)) {
                // Rewrites the field itself, so the prefix is added only once; e.g. "string(arg)"
                // on a function in the XML Schema namespace becomes "xsd:string(arg)".
                dragString = XSD_PREFIX + dragString;
            }
            return dragString;
        }
        
        //show the function style
        if (this.xFunction != null) {
            // Reached when the drag string is null or empty; with no function either, the result
            // is null.
            return buildSignature();
        }
        
        return null;
    }
    
    public boolean isConstructor() {
        // True only when an XFunction is set and its namespace is exactly the XML Schema namespace
        // URI.
        if (xFunction != null && "http://www.w3.org/2001/XMLSchema".equals(xFunction.getNamespace())) {
            return true;
        }
        return false;
    }
    
    private String buildSignature() {
        // E.g. label f with two arguments whose types print as A and B, minimum 1 argument and
        // paramNames {"x"}, gives "f(<< x >>, << optional B >>)".
        StringBuffer buf = new StringBuffer(label);
        buf.append('(');
        int i = 0;
        //loop through the args list
        for (XType argType : xFunction.getArgs()) {
            //separator
            if (i > 0) {
                buf.append(", ");
            }
            String paramName = argType.toStringNoPrefixes();
            //if no name (eg anonymous xsd type) return the function name
            if (paramName == null) {
                // Drops the partly built text and returns the bare label as soon as any argument
                // type has no printable name.
                return label;
            }
                
            buf.append("<< ");
            
            //mark optional arguments
            if (i >= xFunction.getMinimumNumArgs()) {
                buf.append("optional ");
            }
            
            //the param name, if not available use the type
            if (paramNames != null && paramNames.length > i) {
                buf.append(paramNames[i]);
            }
            else {
                buf.append(paramName);
            }
            buf.append(" >>");
            i++;
        }
        buf.append(')');
        return buf.toString();
    }
    
    /**
     * @return The name displayed in the list.
     */
    public String getDisplayLabel() {
        // Computed once and cached, so setting xFunction after the first call does not change the
        // label.
        if (displayLabel == null) {
            if (isConstructor()) {
                displayLabel = XSD_PREFIX + label;
            }
            else {
                displayLabel = label;
            }
        }
        return displayLabel;
    }
    
    public String getNamespace() {
        return (this.xFunction != null)?xFunction.getNamespace():null;
    }
    
    public String getVersion() {
        return version;
    }
    public String getHelpText() {
        return helpText;
    }
    public String getReturnTypeString() {
        if (this.xFunction == null) {
            return null;
        }
        return this.xFunction.getReturnType().toStringNoPrefixes();
    }
    
    public boolean isHelpTextEmpty () {
        if (this.helpText == null || this.helpText.length() == 0) {
            return true;
        }
        return false;
    }
    public FunctionOrConstantExample[] getExamples() {
        return examples;
    }

    public String getKey() {
        return key;
    }
    public String getLabel() {
        return label;
    }
    public String toString() {
        return label;
    }
    public boolean isConstant() {
        return constant;
    }
    public void setPutInQuotes(boolean putInQuotes) {
        this.putInQuotes = putInQuotes;
    }
    public boolean isPutInQuotes() {
        return putInQuotes;
    }
    public void setJustDrop(boolean b) {
        justDrop = b;
    }
    public boolean isJustDrop() {
        return justDrop;
    }

    public boolean isSymbol() {
        return symbol;
    }

    public void setParamNames(String[] paramNames) {
        this.paramNames = paramNames;
    }
    
    public void setSuggestedPrefix (String prefix)
    {
    	this.suggestedPrefix = prefix;
    }
    
    public String getSuggestedPrefix()
    {
    	return this.suggestedPrefix;
    }
    
    public String getFuncName() {
        return (xFunction!=null)?xFunction.getFunctionName():null;
    }
    
    public int compareTo(FunctionOrConstantEntry o2) {
        // Both entries must have an XFunction set, since the function name is read directly from
        // it.
        return xFunction.getFunctionName().compareToIgnoreCase(o2.xFunction.getFunctionName());
    }
}
