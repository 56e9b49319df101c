/*
 * Shows the notes of the ActivityModel passed in the fragment arguments as a selectable list,
 * deletes chosen notes and edits text notes. Loading follows the data-source pattern: the load
 * task calls ActivityDetailsProvider.loadNotesList, rows arrive through addInAdapter, and
 * setMainAdapter stacks the loading, empty or filled layout into a MergeAdapter. A long click
 * starts selection mode, in which clicks toggle rows and selectedNotesCount drives the action-bar
 * menu; delete removes local-only notes at once and sends server-backed media IDs on a background
 * thread, with listener callbacks finishing the activity on the UI thread. Outside selection mode,
 * a click on a text note opens EditDialog, and onActivityResult writes the returned text into the
 * clicked row, which the notesRowContent field remembers across that round trip.
 */
package com.fenvalio.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.fenvalio.activitydetails.ActivityDetailsProvider;
import com.fenvalio.commons.EditDialog;
import com.fenvalio.commons.ListHelper.RowContent;
import com.fenvalio.commons.ListHelper.RowItemFoundListener;
import com.fenvalio.commons.ListHelper.ViewHolder;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.listrowhelper.ActivityDetailsNoteListRowHelper.ActivityDetailsNoteListAdapter;
import com.fenvalio.listrowhelper.ActivityDetailsNoteListRowHelper.ActivityDetailsNoteListRowContent;
import com.fenvalio.listrowhelper.ActivityDetailsNoteListRowHelper.ActivityDetailsNoteListViewHolder;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.usecases.MediaDeleteUsecase;
import com.fenvalio.usecases.listener.MediaDeleteListener;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.MergeAdapter;
import com.shopalongapp.R;

import java.util.ArrayList;

public class NotesListFragment extends MIListFragment implements MediaDeleteListener {

	private View view;
	private MIListDataSource mListDataSource;
	private ActivityDetailsNoteListAdapter listAdapter;
	/**
	 * True while selection mode is on; a long click sets it, and it is cleared by another long
	 * click or when a click leaves no row highlighted.
	 */
	private boolean isBorderVisible;
	private ActivityModel activityModel;
	/**
	 * Last clicked row. onActivityResult writes edited text into it, so it must still be the row
	 * that opened EditDialog.
	 */
	private ActivityDetailsNoteListRowContent notesRowContent;

	private ProgressDialog pd;
	private BusyIndicator busyIndicator;

	/**
	 * IDs sent in the last server delete, kept so onFinishSuccessful removes the same IDs from the
	 * model's display media.
	 */
	private ArrayList<Integer> deleteMediaList;

	private MediaDeleteUsecase mediaDeleteUsecase;

	/**
	 * Count of highlighted rows, updated step by step in the click handlers; zero hides both menu
	 * items.
	 */
	private int selectedNotesCount;

	/**
	 * Request code that ties the EditDialog result back to onActivityResult.
	 */
	private static final int REQUEST_CODE_TEXT = 7;

	private boolean isThisInCollateral;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pulltorefreshlistview1, container, false);

		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);

		busyIndicator = new BusyIndicator(getSherlockActivity());

		ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.media_divider));

		activityModel = (ActivityModel) getArguments().getSerializable("ActivityModel");

		// Only processLoadTask is overridden, and it ignores search and load-more flags, so every
		// load asks the provider for the full notes list of this model.
		mListDataSource = new MIListDataSource(this, "", null, null, getString(R.string.loading_text), "") {

			@Override
			protected Result processLoadTask(RowItemFoundListener rowItemFound, String searchKey, boolean isSearch_,
					boolean loadMore) {

				Result response = ActivityDetailsProvider.loadNotesList(NotesListFragment.this, rowItemFound,
						activityModel);

				return response;
			}
		};
		setDataSource(mListDataSource);

		setupViews();

	}

	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, com.actionbarsherlock.view.MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		// The selection item is a label showing the count followed by the selected string; the
		// delete item is the action handled below.
		if (selectedNotesCount > 0) {
			menu.add(0, PreferenceHelper.SELECTION_ID, 0, selectedNotesCount + getString(R.string.selected)).setShowAsAction(
					com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(0, PreferenceHelper.DELETE_ID, 0, getString(R.string.delete)).setShowAsAction(
					com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case PreferenceHelper.DELETE_ID:

			deleteMediaList = new ArrayList<Integer>();
			for (int i = 0; i < listAdapter.getCount(); i++) {

				ActivityDetailsNoteListRowContent notesRowContent = (ActivityDetailsNoteListRowContent) listAdapter
						.getItem(i);
				// Highlighted notes with a valid URL are queued for a server delete by numeric
				// media ID, which must parse as an int; others exist only locally and are removed
				// from the adapter and the model at once. Example: two selected notes, one with a
				// URL, give one queued ID and one local removal.
				if (notesRowContent.isBorderVisible()) {

					if (URLUtil.isValidUrl(notesRowContent.getNotesUrl())) {
						deleteMediaList.add(Integer.parseInt(notesRowContent.getItem().getMediaId()));
					} else {
						listAdapter.remove(notesRowContent);
						activityModel.deleteMedia(notesRowContent);
						selectedNotesCount--;
						i--;
					}

				}

			}

			// The server delete runs off the UI thread, and its outcome returns through the
			// MediaDeleteListener methods below; IDs are sent as a JSON array such as [7].
			if (deleteMediaList.size() > 0) {
				mediaDeleteUsecase = new MediaDeleteUsecase(activityModel);
				mediaDeleteUsecase.setListener(this);

				Gson gson = new Gson();
				final String jsonString = gson.toJson(deleteMediaList);

				Thread postMediaDataThread = new Thread(new Runnable() {
					public void run() {
						mediaDeleteUsecase.postMediaData(jsonString);
					}
				});
				postMediaDataThread.start();
			}

			else {

				// With nothing to delete on the server, the activity finishes at once and returns
				// the model with the local removals.
				Intent activityModelIntent = new Intent();
				activityModelIntent.putExtra("ActivityModel", activityModel);
				getActivity().setResult(Activity.RESULT_OK, activityModelIntent);
				getActivity().finish();
			}

			adapter.notifyDataSetChanged();

			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void setMainAdapter() {
		// Pieces are added to the MergeAdapter in order: a progress bar above the status view
		// while loading, then the row adapter when there is data, else only the status view.
		if (getDataSource().isLoading()) {
			adapter.addView(DialogUtils.getLoadingProgressBar(getActivity()));
			adapter.addView(getDataSource().getStatusView());
		} else {
			if (getDataSource().hasData()) {
				adapter.addAdapter(listAdapter);
			} else {
				adapter.addView(getDataSource().getStatusView());
			}
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * Sums the natural heights of the first item_count rows, building each through getView with no
	 * recycled view. item_count must not exceed the adapter's count. Example: rows measuring 48,
	 * 60 and 48 px give 156.
	 */
	public static int getItemHeightofListView(ListView listView, int item_count) {
		ListAdapter mAdapter = listView.getAdapter();

		int listviewElementsheight = 0;
		for (int i = 0; i < item_count; i++) {
			View mView = mAdapter.getView(i, null, listView);
			// UNSPECIFIED in both directions lets each row report its own size with no parent
			// limit.
			mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			listviewElementsheight += mView.getMeasuredHeight();
		}

		return listviewElementsheight;
	}

	@Override
	public void setupViews() {
		// Both adapters are created anew on each call, so rows from an earlier load are not
		// carried over before loadAdapters runs.
		adapter = new MergeAdapter();
		listAdapter = new ActivityDetailsNoteListAdapter(NotesListFragment.this);
		loadAdapters(false);

	}

	@Override
	public String getCacheFileName() {
		return null;
	}

	@Override
	protected ArrayList<RowContent> getContentArray() {
		return getDataSource().getContentArray();
	}

	@Override
	protected void clearAdapters() {
		// The row adapter and the merge adapter are both emptied, so setMainAdapter can add its
		// pieces again without stale views.
		listAdapter.clear();

		adapter.clearAll();
	}

	@Override
	protected void addInAdapter(RowContent rowitem) {

		// Every row from the data source is taken to be note row content; any other RowContent
		// type throws ClassCastException.
		ActivityDetailsNoteListRowContent notesRowContent = (ActivityDetailsNoteListRowContent) rowitem;
		listAdapter.add(notesRowContent);
	}

	@Override
	public void onClick(ViewHolder viewHolder, int position, RowContent rowItem) {
		// Stored in the field rather than a local, so onActivityResult knows which note was
		// opened.
		notesRowContent = (ActivityDetailsNoteListRowContent) rowItem;
		if (isBorderVisible) {
			if (notesRowContent.isBorderVisible()) {

				ActivityDetailsNoteListViewHolder notesViewHolder = (ActivityDetailsNoteListViewHolder) viewHolder;
				notesViewHolder.relLayNotes.setBackgroundColor(Color.TRANSPARENT);
				notesRowContent.setBorderVisible(false);
				selectedNotesCount--;

			} else {

				ActivityDetailsNoteListViewHolder notesViewHolder = (ActivityDetailsNoteListViewHolder) viewHolder;
				notesViewHolder.relLayNotes.setBackgroundResource(R.drawable.rectangle_border);
				notesRowContent.setBorderVisible(true);
				selectedNotesCount++;
			}

			// The loop's local of the same name hides the field only inside the loop; the check
			// after it acts on the clicked row again. If no row is still highlighted, selection
			// mode ends.
			boolean isSingleBorderVisible = false;
			for (int i = 0; i < listAdapter.getCount(); i++) {

				ActivityDetailsNoteListRowContent notesRowContent = (ActivityDetailsNoteListRowContent) listAdapter
						.getItem(i);
				if (notesRowContent.isBorderVisible()) {
					isSingleBorderVisible = true;
					break;
				}

			}

			if (!isSingleBorderVisible) {
				isBorderVisible = false;
				notesRowContent.setBorderVisible(false);
				ActivityDetailsNoteListViewHolder notesViewHolder = (ActivityDetailsNoteListViewHolder) viewHolder;
				notesViewHolder.relLayNotes.setBackgroundColor(Color.TRANSPARENT);
			}
			// Rebuilds the menu so the count label and delete item match selectedNotesCount.
			ActivityCompat.invalidateOptionsMenu(getSherlockActivity());
			adapter.notifyDataSetChanged();
		} else {
			if (notesRowContent.getItem().getType().equalsIgnoreCase(PreferenceHelper.NOTES_TYPE)) {

				// The note to edit travels on the model, which is passed whole to EditDialog.
				activityModel.setNotesToDisplay(notesRowContent.getItem());

				Intent intent = new Intent(getSherlockActivity(), EditDialog.class);
				intent.putExtra("ActivityModel", activityModel);
				startActivityForResult(intent, REQUEST_CODE_TEXT);
			}

		}

	}

	@Override
	public void onLongClick(ViewHolder view, RowContent item) {
		super.onLongClick(view, item);

		ActivityDetailsNoteListRowContent notesRowContent = ((ActivityDetailsNoteListRowContent) item);

		Log.d("test", "onLongClick: " + notesRowContent.isBorderVisible());
		// A long click in selection mode cancels it, clearing all row flags and resetting the
		// count; outside it, the pressed row becomes the first selection with the count set to 1.
		if (isBorderVisible) {
			isBorderVisible = false;
			notesRowContent.setBorderVisible(false);
			ActivityDetailsNoteListViewHolder notesViewHolder = (ActivityDetailsNoteListViewHolder) view;
			notesViewHolder.relLayNotes.setBackgroundColor(Color.TRANSPARENT);

			for (int i = 0; i < listAdapter.getCount(); i++) {

				ActivityDetailsNoteListRowContent tempNoteRowContent = (ActivityDetailsNoteListRowContent) listAdapter
						.getItem(i);

				tempNoteRowContent.setBorderVisible(false);

			}
			selectedNotesCount = 0;

			ActivityCompat.invalidateOptionsMenu(getSherlockActivity());
		} else {

			isBorderVisible = true;
			notesRowContent.setBorderVisible(true);
			ActivityDetailsNoteListViewHolder notesViewHolder = (ActivityDetailsNoteListViewHolder) view;
			notesViewHolder.relLayNotes.setBackgroundResource(R.drawable.rectangle_border);
			selectedNotesCount = 1;
			ActivityCompat.invalidateOptionsMenu(getSherlockActivity());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the edit request is used. The "textContent" extra updates both the
		// item's stored note and the row's shown name, so data must carry extras.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_TEXT) {
				String textContent = data.getExtras().getString("textContent");
				notesRowContent.getItem().setNote(textContent);
				notesRowContent.setNameNote(textContent);
				adapter.notifyDataSetChanged();

			}
		}
	}

	/**
	 * @return isThisInCollateral
	 */

	public boolean isThisInCollateral() {
		return isThisInCollateral;
	}

	/**
	 * @param isThisInCollateral to set
	 */

	public void setThisInCollateral(boolean isThisInCollateral) {
		this.isThisInCollateral = isThisInCollateral;
	}

	@Override
	public boolean shouldReloadDataSourceOnResume() {
		return true;
	}

	@Override
	public void onStartPostingData() {
		// Called from the delete thread, so the dialog is shown on the UI thread and its handle is
		// kept for both outcomes.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				pd = busyIndicator.show("", getString(R.string.processing_msg));
			}
		});
	}

	@Override
	public void onFinishSuccessful(Result result) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				busyIndicator.hide(pd);

				// The IDs deleted on the server are removed from the model before it is returned
				// as the activity result.
				activityModel.getDisplayMediaObject().removeMediaByID(deleteMediaList);

				Intent activityModelIntent = new Intent();
				activityModelIntent.putExtra("ActivityModel", activityModel);
				getActivity().setResult(Activity.RESULT_OK, activityModelIntent);
				getActivity().finish();
			}
		});
	}

	@Override
	public void onFinishInvalid(final Result result) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// On failure the activity stays open and the server-backed notes keep their
				// selection, so delete can be tried again.
				AlertDialogUtils.showOKDialog(NotesListFragment.this.getActivity(),
						getString(R.string.connection_error_caption), result.getMessage());
				busyIndicator.hide(pd);
				ActivityCompat.invalidateOptionsMenu(getSherlockActivity());
			}
		});
	}

}
