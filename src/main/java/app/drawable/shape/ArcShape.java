/*
 * An empty implementation of Shape with no fields or methods of its own.
 */
package app.drawable.shape;

public class ArcShape implements Shape {

}
