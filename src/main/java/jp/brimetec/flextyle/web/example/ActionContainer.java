/*
 * Declares an empty public class with no members of its own.
 */
package jp.brimetec.flextyle.web.example;

public class ActionContainer {}
