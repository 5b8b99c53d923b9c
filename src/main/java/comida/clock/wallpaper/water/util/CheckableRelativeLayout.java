/*
 * A RelativeLayout that carries its own checked flag and mirrors it onto every Checkable view
 * nested anywhere beneath it. Once inflation finishes, it walks the child tree depth-first and
 * stores each Checkable it meets. setChecked then pushes the same value to all stored views and
 * notifies the optional listener. toggle flips each stored view without notifying anyone.
 */
package comida.clock.wallpaper.water.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
	private boolean checked;
	private List<Checkable> checkables;
	private OnCheckedChangeListener listener;
	
	// The int argument is ignored
	public CheckableRelativeLayout (Context context, int style) {
		super(context);
		initialize(null);
	}

	public CheckableRelativeLayout (Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(attrs);
	}

	public CheckableRelativeLayout (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(attrs);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean isChecked) {
		this.checked = isChecked;
		
		// Each child gets this exact value rather than a flip, so children end up matching the
		// layout whatever state they were in before.
		for (Checkable checkable : checkables)
			checkable.setChecked(isChecked);
		
		if (listener != null)
			listener.onCheckedChanged(this, isChecked);
	}

	public void toggle() {
		checked = !checked;
		
		// Each child flips from its own current state, and unlike setChecked no listener call is
		// made here.
		for (Checkable checkable : checkables)
			checkable.toggle();
	}
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Collection runs once, after the XML children exist, so the list holds only views present
		// at inflation time.
		final int count = getChildCount();
		for (int i = 0; i < count; ++i)
			collectCheckables(getChildAt(i));
	}
	
	private void initialize(AttributeSet attrs) {
		this.checked = false;
		// The capacity of 5 is only a starting size; the list grows as more Checkables are found.
		this.checkables = new ArrayList<Checkable>(5);
	}
	
	/**
	 * A view that is both Checkable and a ViewGroup is added and then also searched; a plain
	 * container such as a LinearLayout holding one CheckBox contributes only the CheckBox.
	 */
	private void collectCheckables(View root) {
		if (root instanceof Checkable)
			checkables.add((Checkable) root);
		
		if (root instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) root;
			
			final int count = viewGroup.getChildCount();
			for (int i = 0; i < count; ++i)
				collectCheckables(viewGroup.getChildAt(i));
		}
	}
	
	public interface OnCheckedChangeListener {
		void onCheckedChanged (CheckableRelativeLayout view, boolean checked);
	}
}
