package main;

/**
 * Holds the String that InfoPanel sets by reflection through its first declared static field.
 */
final class b {
    static String a;
}
