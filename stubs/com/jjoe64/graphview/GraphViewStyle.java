// Stand-in for GraphView 3's GraphViewStyle: the colours of the labels and the grid.
package com.jjoe64.graphview;

import android.graphics.Color;

public class GraphViewStyle {
	int horizontalLabelsColor = Color.DKGRAY;
	int verticalLabelsColor = Color.DKGRAY;
	int gridColor = Color.LTGRAY;

	public void setHorizontalLabelsColor(int color) {
		horizontalLabelsColor = color;
	}

	public void setVerticalLabelsColor(int color) {
		verticalLabelsColor = color;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}
}
