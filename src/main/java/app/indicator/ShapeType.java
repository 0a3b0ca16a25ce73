/*
 * Three shape kinds with no fields; their ordinals follow declaration order.
 */
package app.indicator;

public enum ShapeType {
    CIRCLE, SQUARE, ROUNDED_SQUARE
}
