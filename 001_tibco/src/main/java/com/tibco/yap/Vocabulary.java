/*
 * Describes a grammar's token types to the parser: reserved types such as end of input and root,
 * the type range, the precedence comparison used to decide reductions, and per-type rules for
 * empty rules, merging and classification.
 */
package com.tibco.yap;

public interface Vocabulary extends TokenNames {
    public int getSkipType();

    public int getAnyType();
    
    public int getFirstType();
    
    public int getLastType();
    
    public int compareTypes(int precedenceDepup, int precedenceErr);
    
    public int getMaxType();

    public int getEOFType();

    public int getRootType();

    public boolean isEmptyRule(int type);

    public boolean canMerge(int type, int type2);

    public boolean isOperator(int type);
    
    public boolean isTerminal(int type);
    
}
