// Stand-in for GraphView 3's GraphView: a chart view that draws its title, evenly spaced labels with a
// grid line each, and its series (x over the data's range, y over the manual bounds or the data's).
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike GraphView 3's GraphView, which is a LinearLayout with child views, this one is a single
 * View. Its labels, grid and series are all drawn in onDraw, with no scrolling or scaling. Its
 * drawSeries receives points already turned into pixels, not the data and scale values the library
 * passes.
 */
public abstract class GraphView extends View {
	public static class GraphViewData {
		final double valueX;
		final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	private final String title;
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final GraphViewStyle style = new GraphViewStyle();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean manualYAxis;
	private double manualMaxY, manualMinY;
	private String[] horizontalLabels = new String[0];
	private String[] verticalLabels = new String[0];

	public GraphView(Context context, String title) {
		super(context);
		this.title = title == null ? "" : title;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	// Draws one series' points (already in pixels, at least one) down to the bottom of the plot.
	protected abstract void drawSeries(Canvas canvas, float[] xs, float[] ys, float bottom);

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	public void setManualYAxisBounds(double max, double min) {
		manualMaxY = max;
		manualMinY = min;
		manualYAxis = true;
		invalidate();
	}

	// Spread evenly from left to right.
	public void setHorizontalLabels(String[] labels) {
		horizontalLabels = labels == null ? new String[0] : labels;
		invalidate();
	}

	// Spread evenly from top to bottom: the first is the highest.
	public void setVerticalLabels(String[] labels) {
		verticalLabels = labels == null ? new String[0] : labels;
		invalidate();
	}

	public GraphViewStyle getGraphViewStyle() {
		return style;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float pad = 6 * density;
		float textHeight = paint.getTextSize();
		float labelWidth = 0;
		for (String label : verticalLabels) {
			labelWidth = Math.max(labelWidth, paint.measureText(String.valueOf(label)));
		}
		float left = pad + labelWidth + pad;
		float top = pad + textHeight + pad;
		float right = getWidth() - pad;
		float bottom = getHeight() - pad - textHeight - pad;
		if (right <= left || bottom <= top) {
			return;
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(style.verticalLabelsColor);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(title, getWidth() / 2f, pad + textHeight, paint);

		paint.setStrokeWidth(density);
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < verticalLabels.length; i++) {
			float y = verticalLabels.length == 1 ? top : top + i * (bottom - top) / (verticalLabels.length - 1);
			paint.setColor(style.gridColor);
			canvas.drawLine(left, y, right, y, paint);
			paint.setColor(style.verticalLabelsColor);
			canvas.drawText(String.valueOf(verticalLabels[i]), left - pad, y + textHeight / 3, paint);
		}
		for (int i = 0; i < horizontalLabels.length; i++) {
			float x = horizontalLabels.length == 1 ? left : left + i * (right - left) / (horizontalLabels.length - 1);
			paint.setTextAlign(i == 0 ? Paint.Align.LEFT : i == horizontalLabels.length - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
			paint.setColor(style.gridColor);
			canvas.drawLine(x, top, x, bottom, paint);
			paint.setColor(style.horizontalLabelsColor);
			canvas.drawText(String.valueOf(horizontalLabels[i]), x, bottom + pad + textHeight, paint);
		}

		// ranges over all series, widened when empty or flat
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewData d : s.values) {
				minX = Math.min(minX, d.valueX);
				maxX = Math.max(maxX, d.valueX);
				minY = Math.min(minY, d.valueY);
				maxY = Math.max(maxY, d.valueY);
			}
		}
		if (minX > maxX) {
			return;
		}
		if (manualYAxis) {
			minY = manualMinY;
			maxY = manualMaxY;
		}
		double spanX = maxX - minX;
		double spanY = maxY - minY;
		if (spanY == 0) {
			minY -= 1;
			spanY = 2;
		}

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (GraphViewSeries s : series) {
			int n = s.values.length;
			if (n == 0) {
				continue;
			}
			float[] xs = new float[n];
			float[] ys = new float[n];
			for (int i = 0; i < n; i++) {
				xs[i] = spanX == 0 ? (left + right) / 2 : (float) (left + (s.values[i].valueX - minX) / spanX * (right - left));
				ys[i] = (float) (bottom - (s.values[i].valueY - minY) / spanY * (bottom - top));
			}
			drawSeries(canvas, xs, ys, bottom);
		}
		canvas.restore();
	}
}
