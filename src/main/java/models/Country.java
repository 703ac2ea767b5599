/*
 * An immutable value: all four fields are final and set only by the constructor, so a copy passed
 * through an Intent can't drift from its source.
 */
package models;

import java.io.Serializable;

/**
 * A country of the picker, handed back to the phone screen as a Serializable extra. dialCode
 * carries its plus sign ("+966"), flag is the emoji for code ("SA").
 */
public class Country implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after a rebuild, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String code;
    private final String dialCode;
    private final String flag;

    public Country(String name, String code, String dialCode, String flag) {
        this.name = name;
        this.code = code;
        this.dialCode = dialCode;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getFlag() {
        return flag;
    }
}
