// Stand-in for the HTTP request library's request priority, as the app's callers use it.
package com.androidnetworking.common;

public enum Priority {
    /**
     * Only HIGH exists here; the library's Priority also has LOW, MEDIUM and IMMEDIATE.
     */
    HIGH
}
