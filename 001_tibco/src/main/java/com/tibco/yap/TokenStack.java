package com.tibco.yap;

/**
 * Stack of Tokens supporting the NodeStack interface.
 */
public interface TokenStack extends NodeStack {
   /**
    * Typed push, peek and pop for Token; other operations come from NodeStack.
    */
   public void push(Token a_token);
   public Token peek();
   public Token pop();
}
