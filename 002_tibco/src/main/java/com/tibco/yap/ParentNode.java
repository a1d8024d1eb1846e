/*
 * Interior tree node for a symbol code over an ordered array of children; its text and its range
 * are derived from the children.
 */
package com.tibco.yap;

class ParentNode implements YapTreeNode {

    public ParentNode(int symbolCode, YapTreeNode[] children, final YapGrammarDecoder mapper) {
        this.symbolCode = symbolCode;
        this.children = children;

        grammar = mapper;

        // The checks run after the fields are set, but the constructor throws either way, so no
        // node is built with a null array or a null child.
        if (null == this.children) {
            throw new IllegalArgumentException("children is null");
        }

        for (int i = 0; i < this.children.length; i++) {
            if (null == this.children[i]) {
                throw new IllegalArgumentException("children[" + i + "] is null");
            }
        }
    }

    public int getSymbolCode() {
        return symbolCode;
    }

    public YapTreeNode[] getChildren() {
        return children;
    }

    /**
     * Concatenates the children's string values with no separator, recursing down to the leaf
     * text.
     */
    public String getStringValue() {
        StringBuffer b = new StringBuffer();

        for (int i = 0; i < children.length; i++) {
            b.append(children[i].getStringValue());
        }

        return b.toString();
    }

    public TextRange getTextRange() {
        // Spans from the first child's begin index to the last child's end index, e.g. children
        // covering 3-5 and 8-10 give 3-10; a childless node throws.
        if (children.length > 0) {

            TextRange beginRange = children[0].getTextRange();

            TextRange endRange = children[children.length - 1].getTextRange();

            return new TextRange(beginRange.getBeginIndex(), endRange.getEndIndex());

        } else {

            throw new RuntimeException();
        }
    }
    
    public String toString(){
        StringBuffer b=new StringBuffer();
        b.append(grammar.grammar(symbolCode));
        b.append("(");
        // Output has the form name(child,child), with the closing parenthesis added in the finally
        // block.
        try{
            for(int i=0;i<children.length;i++){
                if(i>0){
                    b.append(",");
                }
                b.append(children[i].toString());
            }
        }finally{
            b.append(")");
        }
        
        return b.toString();
    }

    private final int symbolCode;
    private final YapTreeNode children[];

    private final YapGrammarDecoder grammar;
}
