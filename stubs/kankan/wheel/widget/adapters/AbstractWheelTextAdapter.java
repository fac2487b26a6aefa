// Stand-in for android-wheel's AbstractWheelTextAdapter: makes a wheel row (the item layout, or a
// plain TextView when there is none) and puts the item's text in it.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
	public static final int NO_RESOURCE = 0;

	private static final int DEFAULT_TEXT_COLOR = 0xFF101010;
	private static final int DEFAULT_TEXT_SIZE = 24;

	protected Context context;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Unlike android-wheel, which returns null for an index outside the item count, this passes
	 * any index on to getItemText.
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = newItemView(parent);
		}
		TextView text = findTextView(view);
		if (text != null) {
			text.setText(getItemText(index));
			configureTextView(text);
		}
		return view;
	}

	// Resets the style on every call, since rows are reused.
	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setLines(1);
		view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	private View newItemView(ViewGroup parent) {
		if (itemResourceId != NO_RESOURCE) {
			try {
				return LayoutInflater.from(context).inflate(itemResourceId, parent, false);
			} catch (Resources.NotFoundException e) {
				// no such layout: a plain text row
			}
		}
		return new TextView(context);
	}

	private TextView findTextView(View view) {
		if (itemTextResourceId != NO_RESOURCE) {
			View text = view.findViewById(itemTextResourceId);
			if (text instanceof TextView) {
				return (TextView) text;
			}
		}
		return view instanceof TextView ? (TextView) view : null;
	}
}
