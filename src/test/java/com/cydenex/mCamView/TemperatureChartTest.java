/*
 * Opens the temperature chart for a model 111 camera and walks through the four graphs: day and
 * month, each in Celsius and Fahrenheit. Each time it checks that only the expected graph is
 * visible and draws it onto a recording Canvas. Then it checks the number of points in the plotted
 * line and the scale labels. The first text drawn must be the time range.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.SettingsScreens.camera;
import static com.cydenex.mCamView.SettingsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Camera list context menu > Temperature chart. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureChartTest {
	@Rule
	public CameraService cameraService = new CameraService();

	/** Keeps the texts and the line a chart draws. */
	static class Drawn extends Canvas {
		/**
		 * The texts in drawing order: index 0 is the time range and indexes 1 onward are the scale
		 * labels.
		 */
		final List<String> texts = new ArrayList<String>();
		/**
		 * Each drawPath overwrites this count, so it holds the point count of the last path drawn.
		 */
		int points;

		Drawn() {
			// The backing bitmap is the same 480 x 320 size as the layout that shown gives the
			// graph.
			super(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}

		@Override
		public void drawPath(Path path, Paint paint) {
			points = shadowOf(path).getPoints().size();
		}
	}

	/** The one chart of the four that shows, drawn. */
	static Drawn shown(TemperatureChart t, int id) {
		// Exactly one graph container is VISIBLE; the others must be INVISIBLE, not GONE.
		for (int other : new int[] { R.id.c_graph1, R.id.c_graph2, R.id.f_graph1, R.id.f_graph2 })
			assertEquals(other == id ? View.VISIBLE : View.INVISIBLE, t.findViewById(other).getVisibility());
		View graph = ((LinearLayout) t.findViewById(id)).getChildAt(0);
		// Measuring and laying out the graph at a fixed 480 x 320 makes the drawing independent of
		// the window size.
		graph.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		graph.layout(0, 0, 480, 320);
		Drawn d = new Drawn();
		graph.draw(d);
		assertTrue(d.texts.get(0), d.texts.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d~\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		return d;
	}

	/**
	 * Compares labels from index 1 onward, after the time range.
	 */
	static void assertScale(Drawn d, String... labels) {
		for (int i = 0; i < labels.length; i++)
			assertEquals(labels[i], d.texts.get(1 + i));
	}

	@Test
	public void dayAndMonthChartsDrawTheCamerasRecordsInCelsiusAndFahrenheit() throws Exception {
		Bundle b = new Bundle();
		b.putSerializable("CameraData", camera("100000002", 111));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemperatureChart.class).putExtras(b);
		TemperatureChart t = Robolectric.buildActivity(TemperatureChart.class, intent).setup().get();
		// The toggle button is looked up by id until it appears, so the wait ends once the chart's
		// layout has loaded.
		until("chart shown", () -> t.findViewById(R.id.c_or_f_toggleButton) != null);

		// the stand-in camera's hourly records swing between 15 and 35 °C each day; the scale
		// runs from 5 degrees below the lowest, in five whole steps, to 5 or more above the highest
		Drawn day = shown(t, R.id.c_graph1);
		// One point for each of the 24 hourly records of a day.
		assertEquals(24, day.points);
		// In Celsius, the records run from 15 to 35. The lowest label is 15 − 5 = 10, and the step
		// is 30 / 5 = 6 over five steps, giving a top of 40. That top is at least 35 + 5.
		assertScale(day, "40", "34", "28", "22", "16", "10");

		// Switches between the day and the month chart.
		t.findViewById(R.id.day_or_hour).performClick();
		Drawn month = shown(t, R.id.c_graph2);
		// 720 points, which matches 30 days of 24 hourly records.
		assertEquals(720, month.points);
		assertScale(month, "40", "34", "28", "22", "16", "10");

		// Switches the unit between Celsius and Fahrenheit.
		t.findViewById(R.id.c_or_f_toggleButton).performClick();
		month = shown(t, R.id.f_graph2);
		assertEquals(720, month.points);
		// In Fahrenheit, 15 to 35 °C is 59 to 95. The lowest label is 59 − 5 = 54, and the top
		// must reach 100. 46 / 5 = 9.2 is rounded up to a whole step of 10, giving a top of 104.
		assertScale(month, "104", "94", "84", "74", "64", "54");

		t.findViewById(R.id.day_or_hour).performClick();
		day = shown(t, R.id.f_graph1);
		assertEquals(24, day.points);
		assertScale(day, "104", "94", "84", "74", "64", "54");
	}
}
