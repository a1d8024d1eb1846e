package com.tibco.lex;

/**
 * An object which produces tokens when {@link #nextToken} is repeatedly invoked.
 * 
 * @see com.tibco.lex.LexerFactory#create(Reader, int, int, LexSpec, int, int)
 */
public interface Tokenizer {
    /**
     * Read the next token in the stream, and put it in the {@code Token} buffer
     * provided.
     * 
     * <p>
     * Note: The {@code Token} is not allocated by the {@code Tokenizer}, but
     * is allocated by the caller, in order for the caller to potentially use a
     * static find {@code Token} than is reused by the caller.
     * 
     * @param token a {@code Token} buffer to fill in with the next token
     */
    void nextToken(Token token);
}
