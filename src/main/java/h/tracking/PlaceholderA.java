/*
 * Empty package-private class with no fields or methods.
 */
package h.tracking;

class PlaceholderA {

}
