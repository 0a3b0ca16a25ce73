/*
 * Declares one static field of its own type, which stays null until some caller assigns it.
 */
package app.transfer;

public class InstanceHolder {
    public static InstanceHolder instance;
}
