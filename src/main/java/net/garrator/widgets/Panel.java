package net.garrator.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A sliding panel inflated from XML: its first child is the handle and its second the content.
 * The content starts closed; each click on the handle opens or closes it and tells the
 * PanelListener.
 */
public class Panel extends LinearLayout {

	public interface PanelListener {
		public void onPanelClosed(Panel panel);
		public void onPanelOpened(Panel panel);
	}

	private View content;
	private PanelListener panelListener;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(1);
		content.setVisibility(View.GONE);
		getChildAt(0).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean open = content.getVisibility() != View.VISIBLE;
				content.setVisibility(open ? View.VISIBLE : View.GONE);
				if (panelListener != null) {
					if (open) {
						panelListener.onPanelOpened(Panel.this);
					} else {
						panelListener.onPanelClosed(Panel.this);
					}
				}
			}
		});
	}

	public void setOnPanelListener(PanelListener listener) {
		panelListener = listener;
	}
}
