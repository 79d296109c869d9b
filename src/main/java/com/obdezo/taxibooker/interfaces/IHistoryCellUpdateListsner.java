package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.ui.HistoryTableCell;

public interface IHistoryCellUpdateListsner {
	/**
	 * The cell changed; isFinished is true once its booking is no longer active.
	 */
	public void onUpdate(HistoryTableCell cell, boolean isFinished);
}
