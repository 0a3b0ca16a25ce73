/*
 * Holds two fixed public arrays of integer identifiers that other code reads by index.
 */
package app.resources;

public final class ResourceIds {
    public static final int[] iconIds = {2130969160, 2130969161, 2130969162, 2130969163};
    public static final int[] styleIds = {2130968788, 2130969468, 2130969632};
}
