/*
 * Declares an empty public class with no fields or methods.
 */
package solvatro.wetlab.output;

public class DataToXml{
}
