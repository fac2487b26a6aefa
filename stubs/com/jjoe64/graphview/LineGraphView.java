// Stand-in for GraphView 3's LineGraphView: joins a series' points with a line, optionally filled below.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Draws each series as a line, optionally filled below, always in one fixed colour, whereas
 * GraphView 3 takes each series' colour from its style.
 */
public class LineGraphView extends GraphView {
	private static final int LINE_COLOR = 0xFF00A0E0;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean drawBackground;

	public LineGraphView(Context context, String title) {
		super(context, title);
		linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
		invalidate();
	}

	@Override
	protected void drawSeries(Canvas canvas, float[] xs, float[] ys, float bottom) {
		linePaint.setColor(LINE_COLOR);
		if (xs.length == 1) {
			linePaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(xs[0], ys[0], linePaint.getStrokeWidth(), linePaint);
			return;
		}
		Path line = new Path();
		line.moveTo(xs[0], ys[0]);
		for (int i = 1; i < xs.length; i++) {
			line.lineTo(xs[i], ys[i]);
		}
		if (drawBackground) {
			Path fill = new Path(line);
			fill.lineTo(xs[xs.length - 1], bottom);
			fill.lineTo(xs[0], bottom);
			fill.close();
			linePaint.setStyle(Paint.Style.FILL);
			linePaint.setAlpha(0x50);
			canvas.drawPath(fill, linePaint);
			linePaint.setAlpha(0xFF);
		}
		linePaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(line, linePaint);
	}
}
