/*
 * Declares no methods, so implementing it only gives classes a shared type.
 */
package app.drawable.shape;

public interface Shape {

}
