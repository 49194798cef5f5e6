package cn.calmelor.jdd.view;

import android.view.View;

/**
 * Receives the left flag stored when the handler was set, plus the view that was clicked.
 */
public interface TitleView$OnTitleClick {
	void onClick(boolean left, View v);
}
