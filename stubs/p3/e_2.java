// Stand-in for the HTTP request library's request priority (p3.e_2), as the app's callers use it.
package p3;

public enum e_2 {
    HIGH
}
