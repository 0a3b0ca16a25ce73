package view.pivot;

/**
 * Settings of a scale/fade effect around a pivot; ViewPivotSettings holds the values.
 */
public interface PivotSettings {
}
