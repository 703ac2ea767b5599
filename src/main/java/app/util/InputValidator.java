package app.util;

public abstract class InputValidator {
    public static boolean isValidInput(String input) {
        // Accepts 3 to 30 UTF-16 chars inclusive. Null returns false rather than throwing.
        if (input == null || input.length() < 3 || input.length() > 30) {
            return false;
        }

        // Contains enclosed alphanumerics such as circled letters or digits
        if (input.matches(".*[\\p{InEnclosedAlphanumericSupplement}\\p{InEnclosedAlphanumerics}].*")) {
            return false;
        }

        // Contains single/double quotes or semicolons
        if (input.matches(".*['\";].*")) {
            return false;
        }

        return true;
    }
}
