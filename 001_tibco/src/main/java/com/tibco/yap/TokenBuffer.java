/*
 * Token stack that hands every operation to a LinkedNodeStack. Push appends to it, peek and pop go
 * to the stack, and iteration and array copying reuse the same storage.
 */
package com.tibco.yap;

/**
 * A general-purpose buffer of tokens
 */
public final class TokenBuffer
implements TokenStack, Traversable {
   private final LinkedNodeStack stack;

   public void push(Token a_token) {
      stack.append(a_token);
   }

   public Token peek() {
      return stack.peek();
   }

   public Token pop() {
      return stack.pop();
   }

   public int size() {
      return stack.size();
   }

   public void clear() {
      stack.clear();
   }
   
   public NodeIterator iterator() {
      return stack.iterator();
   }
   
   public Token[] toArray(Token[] a_array) {
      return stack.toArray(a_array);
   }

   public TokenBuffer() {
      this.stack = new LinkedNodeStack();
   }
   
   public String toString() {
      // An empty buffer prints as an empty string. Otherwise the tokens' texts are joined in
      // iteration order with no separator.
      if (size() > 0) {
         final StringBuffer sb = new StringBuffer();
         final NodeIterator iter = iterator();
         while (iter.hasNext()) {
            final Token token = iter.next();
            sb.append(token.getText());
         }
         return sb.toString();
      }
      else
         return "";
   }
}
