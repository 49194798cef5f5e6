/*
 * Callbacks for a click on an item, with its position and HistorySimilar, or on blank space, each
 * with a click state.
 */
package cn.calmelor.jdd.itf;

import cn.calmelor.jdd.entity.HistorySimilar;

public interface IProductHistorySimilar {
	public void onClickItem(int position, HistorySimilar hs, boolean clickState);

	public void onClickBlank(boolean clickState);
}
