package app.media.adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    // The spacing is fixed at 10px on every side; the argument is not used.
    public GridSpacingDecoration(int spacingPx) {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every side gets 10px, so neighbouring items end up 20px apart.
        outRect.bottom = 10;
        outRect.left = 10;
        outRect.right = 10;
        outRect.top = 10;
    }
}
