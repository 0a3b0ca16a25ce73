/*
 * A Pivot stores an axis and an offset and applies them to a view's pivot. applyPivot treats -1 as
 * the centre and -2 as the far edge of the view's current width or height, and uses any other
 * offset as a pixel position. The two enums build the preset pivots for each axis.
 */
package view.pivot;

import android.view.View;

public class Pivot {

	public int axis;
	public int offset;

	public Pivot( int axis, int offset ) {
		this.axis = axis;
		this.offset = offset;
	}

	/**
	 * Width and height are read at call time, so before layout they are 0 and every preset gives
	 * pivot 0. For width 200, CENTER gives 100, RIGHT gives 200 and an offset of 30 gives 30. LEFT
	 * is 0 and reaches the default branch, giving 0. An axis other than 0 or 1 changes nothing.
	 */
	public void applyPivot( View view ) {
		if( axis == Axis.HORIZONTAL ) {
			switch( offset ) {
				case ScaleAlign.CENTER:
					view.setPivotX( view.getWidth() * 0.5f );
					break;
				case ScaleAlign.RIGHT:
					view.setPivotX( view.getWidth() );
					break;
				default:
					view.setPivotX( offset );
			}
		}
		else if( axis == Axis.VERTICAL ) {
			switch( offset ) {
				case ScaleAlign.CENTER:
					view.setPivotY( view.getHeight() * 0.5f );
					break;
				case ScaleAlign.RIGHT:
					view.setPivotY( view.getHeight() );
					break;
				default:
					view.setPivotY( offset );
			}
		}
	}

	private static class ScaleAlign {
		private static final int LEFT = 0;
		private static final int CENTER = -1;
		private static final int RIGHT = -2;
	}

	private static class Axis {
		private static final int HORIZONTAL = 0;
		private static final int VERTICAL = 1;
	}

	public enum VerticalAlign {

		TOP {
			@Override
			public Pivot create() {
				return new Pivot( Axis.VERTICAL, ScaleAlign.LEFT );
			}
		},

		CENTER {
			@Override
			public Pivot create() {
				return new Pivot( Axis.VERTICAL, ScaleAlign.CENTER );
			}
		},

		BOTTOM {
			@Override
			public Pivot create() {
				// The RIGHT constant means the far edge, which on the vertical axis is the view's
				// full height, that is, the bottom.
				return new Pivot( Axis.VERTICAL, ScaleAlign.RIGHT );
			}
		};

		public abstract Pivot create();
	}

	public enum HorizontalAlign {

		LEFT {
			@Override
			public Pivot create() {
				return new Pivot( Axis.HORIZONTAL, ScaleAlign.LEFT );
			}
		},

		CENTER {
			@Override
			public Pivot create() {
				return new Pivot( Axis.HORIZONTAL, ScaleAlign.CENTER );
			}
		},

		RIGHT {
			@Override
			public Pivot create() {
				return new Pivot( Axis.HORIZONTAL, ScaleAlign.RIGHT );
			}
		};

		public abstract Pivot create();
	}
}
