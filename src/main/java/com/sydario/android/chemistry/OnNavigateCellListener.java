package com.sydario.android.chemistry;

/**
 * Callback for navigation between formula cells.
 * */
public abstract class OnNavigateCellListener {
	/**
	 * Called when editing of a cell stops.
	 * @param colIndex Index of column.
	 * @param rowIndex Index of row.
	 * @param result Content of the cell.
	 * */
	public abstract void CellStopped(int colIndex, int rowIndex, CharSequence result);
	/**
	 * Called when a cell is entered.
	 * @param colIndex Index of column.
	 * @param rowIndex Index of row.
	 * @param result Content of the cell.
	 * */
	public abstract void CellEntered(int colIndex, int rowIndex, CharSequence result);
	/**
	 * Called when navigation is cancelled.
	 * */
	public abstract void Cancel();
}
