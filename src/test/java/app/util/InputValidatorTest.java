/*
 * Pins InputValidator's rules: 3 to 30 characters, null refused, non-Latin letters accepted, and
 * quotes, semicolons and enclosed characters refused.
 */
package app.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class InputValidatorTest {

    @Test
    public void lengthBoundsAreThreeToThirty() {
        assertTrue(InputValidator.isValidInput("محمد"));
        assertTrue(InputValidator.isValidInput("abc"));
        assertFalse(InputValidator.isValidInput("ab"));
        assertTrue(InputValidator.isValidInput("a".repeat(30)));
        assertFalse(InputValidator.isValidInput("a".repeat(31)));
        assertFalse(InputValidator.isValidInput(null));
    }

    @Test
    public void quotesSemicolonsAndEnclosedCharactersRefused() {
        // The last two strings start with enclosed characters. One of them lies outside the Basic
        // Multilingual Plane and is written as a surrogate pair.
        for (String s : new String[] {"ab'c", "ab\"c", "ab;c", "\u24B6bcd", "\uD83C\uDD30bcd"}) {
            assertFalse(s, InputValidator.isValidInput(s));
        }
    }
}
