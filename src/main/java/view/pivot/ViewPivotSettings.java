/*
 * Default pivot settings, centred on both axes, with shrinkScale 0.8 and fadeAmount 0.2.
 */
package view.pivot;

public class ViewPivotSettings implements PivotSettings {

	public Pivot pivotX = Pivot.HorizontalAlign.CENTER.create();
	public Pivot pivotY = Pivot.VerticalAlign.CENTER.create();

	public float shrinkScale = 0.8f;
	public float fadeAmount = 0.2f;
}
