// Stand-in for android-wheel's WheelView: a vertical picker that draws its adapter's rows in code with
// the current row centred; dragging, flinging and animated moves change the current row row by row
// and tell the listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends View {
	private static final int ITEM_PADDING = 8; // dp above and below a row
	private static final int SCROLL_DURATION = 400; // ms
	private static final int FRAME = 16; // ms

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean cyclic = false;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private int itemHeight; // 0 until measured from a row
	private int offset; // pixels the rows sit below their resting place
	private boolean scrolling;
	private View[] rowViews = new View[0];
	private View measureRow;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Scroller scroller;
	private final GestureDetector gestures;
	private int lastScrollY;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable step = new Runnable() {
		public void run() {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0 && doScroll(delta)) {
				scroller.forceFinished(true);
			}
			if (scroller.isFinished()) {
				justify();
			} else {
				handler.postDelayed(this, FRAME);
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				handler.removeCallbacks(step);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll(-Math.round(distanceY));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x3fffffff, 0x3fffffff);
				handler.post(step);
				return true;
			}
		});
		gestures.setIsLongpressEnabled(false);
	}

	/**
	 * Takes the text adapter class. Android-wheel's setViewAdapter takes its WheelViewAdapter
	 * interface and registers a data-set observer on it, so a change to the adapter's data redraws
	 * the wheel; here nothing listens, so a changed adapter shows only after a later invalidate or
	 * a new setViewAdapter call.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemHeight = 0;
		rowViews = new View[rowViews.length];
		measureRow = null;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	// Out of range: a cyclic wheel wraps, any other wheel ignores the call.
	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index == currentItem) {
			return;
		}
		if (animated) {
			int steps = index - currentItem;
			if (cyclic) { // the shorter way round
				if (steps > count / 2) {
					steps -= count;
				} else if (steps < -count / 2) {
					steps += count;
				}
			}
			handler.removeCallbacks(step);
			startScrolling();
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -steps * getItemHeight() - offset, SCROLL_DURATION);
			handler.post(step);
		} else {
			int old = currentItem;
			currentItem = index;
			offset = 0;
			notifyChanged(old, index);
			invalidate();
		}
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}

	private int getItemHeight() {
		if (itemHeight == 0 && itemsCount() > 0) {
			View row = getRow(0, null);
			row.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			itemHeight = row.getMeasuredHeight() + 2 * dp(ITEM_PADDING);
		}
		return itemHeight > 0 ? itemHeight : dp(40);
	}

	// A row view from the adapter; rows reused outside any parent need layout params to take new text.
	private View getRow(int index, View convertView) {
		View row = viewAdapter.getItem(index, convertView, null);
		if (row.getLayoutParams() == null) {
			row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return row;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (int i = 0; i < itemsCount(); i++) {
			measureRow = getRow(i, measureRow);
			measureRow.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			width = Math.max(width, measureRow.getMeasuredWidth());
		}
		width += 2 * dp(ITEM_PADDING) + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getItemHeight();
		int centreTop = (getHeight() - h) / 2;
		// Android-wheel sets drawables of its own as the wheel background, the centre band and the
		// edge shadows. This stub fills light grey only when no background has been set, and
		// paints its own band and white fades below.
		if (getBackground() == null) {
			canvas.drawColor(0xFFF2F2F2);
		}

		int count = itemsCount();
		int half = visibleItems / 2 + 1;
		if (rowViews.length != 2 * half + 1) {
			rowViews = new View[2 * half + 1];
		}
		for (int i = -half; i <= half && count > 0; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View row = getRow(index, rowViews[i + half]);
			rowViews[i + half] = row;
			row.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			row.layout(0, 0, w, h);
			canvas.save();
			canvas.translate(0, centreTop + i * h + offset);
			row.draw(canvas);
			canvas.restore();
		}

		// the band of the current row, and shading towards the edges
		paint.setShader(null);
		paint.setColor(0x302060C0);
		canvas.drawRect(0, centreTop, w, centreTop + h, paint);
		paint.setColor(0xFF6080B0);
		canvas.drawRect(0, centreTop, w, centreTop + dp(1), paint);
		canvas.drawRect(0, centreTop + h - dp(1), w, centreTop + h, paint);
		paint.setShader(new LinearGradient(0, 0, 0, centreTop, 0xD0FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, centreTop, paint);
		paint.setShader(new LinearGradient(0, centreTop + h, 0, getHeight(), 0x00FFFFFF, 0xD0FFFFFF, Shader.TileMode.CLAMP));
		canvas.drawRect(0, centreTop + h, w, getHeight(), paint);
		paint.setShader(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestures.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(step);
		super.onDetachedFromWindow();
	}

	// Moves the rows by delta pixels, changing the current row each time it passes half a row;
	// returns true when a non-cyclic wheel has reached an end.
	private boolean doScroll(int delta) {
		int count = itemsCount();
		if (count == 0) {
			return true;
		}
		int h = getItemHeight();
		offset += delta;
		while (offset > h / 2 && (cyclic || currentItem > 0)) {
			offset -= h;
			moveTo(currentItem - 1, count);
		}
		while (offset < -h / 2 && (cyclic || currentItem < count - 1)) {
			offset += h;
			moveTo(currentItem + 1, count);
		}
		invalidate();
		if (!cyclic && (currentItem == 0 && offset > 0 || currentItem == count - 1 && offset < 0)) {
			offset = 0;
			return true;
		}
		return false;
	}

	private void moveTo(int index, int count) {
		int old = currentItem;
		currentItem = cyclic ? (index % count + count) % count : index;
		notifyChanged(old, currentItem);
	}

	// Snaps the rows back to rest, then ends the scroll.
	private void justify() {
		if (offset != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -offset, SCROLL_DURATION / 2);
			handler.post(step);
			return;
		}
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void notifyChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}
}
