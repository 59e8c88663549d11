// Stands in for the country bean of the com.lt.select_country picker: a country and its dial code.
package com.lt.select_country;

import java.io.Serializable;

public class LtCountryBean implements Serializable {
    private final String name;
    private final String code;

    public LtCountryBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    /**
     * The dial code without the plus, e.g. "86".
     */
    public String getCode() {
        return code;
    }
}
