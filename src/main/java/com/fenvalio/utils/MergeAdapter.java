package com.fenvalio.utils;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * One list made of pieces in the order they were added: single views (addView) and whole adapters
 * (addAdapter). Positions, view types and enabled states are passed on to the piece a position
 * falls in, and a data change in any added adapter is reported as a change of the whole list.
 * Single views are not clickable as list items and are never recycled.
 */
public class MergeAdapter extends BaseAdapter {

	/**
	 * Each entry is either a View or a ListAdapter.
	 */
	private final ArrayList<Object> pieces = new ArrayList<Object>();
	private final DataSetObserver pieceObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public void addView(View view) {
		pieces.add(view);
	}

	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
		adapter.registerDataSetObserver(pieceObserver);
	}

	/**
	 * Removes every view and adapter; the list is empty until pieces are added again.
	 */
	public void clearAll() {
		for (Object piece : pieces) {
			if (piece instanceof ListAdapter) {
				((ListAdapter) piece).unregisterDataSetObserver(pieceObserver);
			}
		}
		pieces.clear();
		notifyDataSetChanged();
	}

	private static int pieceCount(Object piece) {
		if (piece instanceof View) {
			return 1;
		}
		return ((ListAdapter) piece).getCount();
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Object piece : pieces) {
			total += pieceCount(piece);
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		for (Object piece : pieces) {
			int size = pieceCount(piece);
			if (position < size) {
				if (piece instanceof View) {
					return piece;
				}
				return ((ListAdapter) piece).getItem(position);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The adapters' view types are numbered one after the other, so a row is only ever recycled
	 * into a row of its own adapter.
	 */
	@Override
	public int getViewTypeCount() {
		int total = 0;
		for (Object piece : pieces) {
			if (piece instanceof ListAdapter) {
				total += ((ListAdapter) piece).getViewTypeCount();
			}
		}
		return Math.max(total, 1);
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = 0;
		for (Object piece : pieces) {
			int size = pieceCount(piece);
			if (position < size) {
				if (piece instanceof View) {
					return AdapterView.ITEM_VIEW_TYPE_IGNORE;
				}
				int type = ((ListAdapter) piece).getItemViewType(position);
				if (type < 0) {
					return type;
				}
				return typeOffset + type;
			}
			if (piece instanceof ListAdapter) {
				typeOffset += ((ListAdapter) piece).getViewTypeCount();
			}
			position -= size;
		}
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (Object piece : pieces) {
			int size = pieceCount(piece);
			if (position < size) {
				if (piece instanceof View) {
					return false;
				}
				return ((ListAdapter) piece).isEnabled(position);
			}
			position -= size;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (Object piece : pieces) {
			int size = pieceCount(piece);
			if (position < size) {
				if (piece instanceof View) {
					return (View) piece;
				}
				return ((ListAdapter) piece).getView(position, convertView, parent);
			}
			position -= size;
		}
		return null;
	}
}
