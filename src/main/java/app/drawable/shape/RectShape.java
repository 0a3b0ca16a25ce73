/*
 * An empty implementation of Shape, holding no state and declaring no methods.
 */
package app.drawable.shape;

public class RectShape implements Shape {

}
