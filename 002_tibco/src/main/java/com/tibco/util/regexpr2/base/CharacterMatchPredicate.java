package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.TokenPredicate;

/**
 *  A TokenPredicate implementation which matches on a literal character.
 *  Tokens are expected to be strings whose first character is compared,
 *  as produced by the ReaderTokenStream class.
 */
public class CharacterMatchPredicate implements TokenPredicate
{
    private char character;

    public CharacterMatchPredicate (char character)
    {
        this.character = character;
    }

    public boolean matches (Object token)
    {
        // Only the first character is compared, so "ab" matches 'a'. A non-String token throws
        // ClassCastException, and an empty string throws StringIndexOutOfBoundsException.
        if (((String) token).charAt(0) == character)
            return true;
        else
            return false;
    }

    public int hashCode ()
    {
        // The hash is the character code, which is consistent with equals comparing only the
        // character.
        return character;
    }

    public boolean equals (Object other)
    {
        if (!(other instanceof CharacterMatchPredicate))
            return false;
        
        if (character == ((CharacterMatchPredicate) other).character)
            return true;
        else
            return false;
    }

    public String toString ()
    {
        return String.valueOf(character);
    }
}
