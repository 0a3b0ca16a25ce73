/*
 * Extends BaseShape without adding members, so it is a Shape with no behavior.
 */
package app.drawable.shape;

public class CircleShape extends BaseShape {

}
