/*
 * An empty Shape implementation that CircleShape extends; it adds no members.
 */
package app.drawable.shape;

public class BaseShape implements Shape {

}
