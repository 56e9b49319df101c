/*
 * Shows the audio items of the ActivityModel passed in the fragment arguments as a selectable list
 * and deletes the chosen ones. The list is filled by a data source whose load task calls
 * ActivityDetailsProvider.loadAudioList; rows then arrive through addInAdapter, and setMainAdapter
 * stacks the loading, empty or filled layout into a MergeAdapter. A long click starts selection
 * mode, plain clicks then toggle rows, and selectedAudioCount decides which items the action-bar
 * menu shows each time it is invalidated. Delete removes local-only rows at once and sends
 * server-backed media IDs on a background thread; the MediaDeleteListener callbacks return to the
 * UI thread and finish the host activity with the updated model.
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

import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.fenvalio.activitydetails.ActivityDetailsProvider;
import com.fenvalio.collateral.CustomMediaRecorderActivity;
import com.fenvalio.commons.ListHelper.RowContent;
import com.fenvalio.commons.ListHelper.RowItemFoundListener;
import com.fenvalio.commons.ListHelper.ViewHolder;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.listrowhelper.ActivityDetailsAudioListHelper.ActivityDetailsAudioListRowAdapter;
import com.fenvalio.listrowhelper.ActivityDetailsAudioListHelper.ActivityDetailsAudioListRowContent;
import com.fenvalio.listrowhelper.ActivityDetailsAudioListHelper.ActivityDetailsAudioListViewHolder;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.usecases.MediaDeleteUsecase;
import com.fenvalio.usecases.listener.MediaDeleteListener;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.MergeAdapter;
import com.shopalongapp.R;

import java.util.ArrayList;

public class AudioListFragment extends MIListFragment implements MediaDeleteListener {

	private View view;
	private MIListDataSource mListDataSource;

	private ActivityDetailsAudioListRowAdapter listAdapter;
	/**
	 * True while selection mode is on; a long click sets it, and it is cleared by another long
	 * click or when a click leaves no row highlighted.
	 */
	private boolean isBorderVisible;
	/**
	 * Read once from the "ActivityModel" argument and shared by the load task, local deletions,
	 * the player screen and every result intent.
	 */
	private ActivityModel activityModel;

	/**
	 * IDs sent in the last server delete, kept so onFinishSuccessful removes the same IDs from the
	 * model's display media.
	 */
	private ArrayList<Integer> deleteMediaList;

	private MediaDeleteUsecase mediaDeleteUsecase;

	private ProgressDialog pd;
	private BusyIndicator busyIndicator;

	/**
	 * Count of highlighted rows, kept in step by onClick and onLongClick rather than recounted;
	 * zero hides both menu items.
	 */
	private int selectedAudioCount;

	private boolean isThisInCollateral;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pulltorefreshlistview, container,
				false);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);

		busyIndicator = new BusyIndicator(getSherlockActivity());

		ColorDrawable divider = new ColorDrawable(getResources().getColor(
				R.color.media_divider));

		activityModel = (ActivityModel) getArguments().getSerializable(
				"ActivityModel");

		// Only processLoadTask is overridden, and it ignores the search key and load-more flags,
		// so every load asks the provider for the whole audio list of this model.
		mListDataSource = new MIListDataSource(this, "", null, null,
				getString(R.string.loading_text), "") {

			@Override
			protected com.fenvalio.commons.Result processLoadTask(
					RowItemFoundListener rowItemFound, String searchKey,
					boolean isSearch_, boolean loadMore) {

				com.fenvalio.commons.Result response = ActivityDetailsProvider
						.loadAudioList(AudioListFragment.this, rowItemFound,
								activityModel);

				return response;
			}
		};
		setDataSource(mListDataSource);

		setupViews();

	}

	@Override
	public void onCreateOptionsMenu(
			com.actionbarsherlock.view.Menu menu,
			com.actionbarsherlock.view.MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		// The selection item is only a label made of the count followed by the selected string,
		// e.g. 3 plus that text; the delete item is the one onOptionsItemSelected acts on.
		if (selectedAudioCount > 0) {
			menu.add(0, PreferenceHelper.SELECTION_ID, 0, selectedAudioCount + getString(R.string.selected))
					.setShowAsAction(
							com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(0, PreferenceHelper.DELETE_ID, 0, getString(R.string.delete)).setShowAsAction(
					com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case PreferenceHelper.DELETE_ID:

			// A fresh list on each tap, so IDs from an earlier attempt are never sent again.
			deleteMediaList = new ArrayList<Integer>();

			for (int i = 0; i < listAdapter.getCount(); i++) {

				ActivityDetailsAudioListRowContent audioRowContent = (ActivityDetailsAudioListRowContent) listAdapter
						.getItem(i);
				// Among highlighted rows, those whose audio URL is valid exist on the server and
				// are queued by numeric media ID; the rest are local only and are dropped from the
				// adapter and the model right away. The media ID must parse as an int or parseInt
				// throws. Example: three selected rows, two with URLs, give a list of two IDs and
				// one local removal.
				if (audioRowContent.isBorderVisible()) {

					if (URLUtil.isValidUrl(audioRowContent.getAudoiUrl())) {
						deleteMediaList.add(Integer.parseInt(audioRowContent
								.getItem().getMediaId()));
					} else {
						listAdapter.remove(audioRowContent);
						activityModel.deleteMedia(audioRowContent);
						selectedAudioCount--;
						i--;
					}

				}

			}

			// The server delete runs off the UI thread; its outcome comes back through
			// onStartPostingData, onFinishSuccessful or onFinishInvalid below.
			if (deleteMediaList.size() > 0) {
				mediaDeleteUsecase = new MediaDeleteUsecase(activityModel);
				mediaDeleteUsecase.setListener(this);

				Gson gson = new Gson();
				// IDs go to the use case as a JSON array, e.g. [12,40].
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
				// the model, including any local removals just made.
				Intent activityModelIntent = new Intent();
				activityModelIntent.putExtra("ActivityModel", activityModel);
				getActivity().setResult(Activity.RESULT_OK,
						activityModelIntent);
				getActivity().finish();
			}

			// Refreshes the merged list so rows removed locally disappear while the activity is
			// still showing.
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
		// while loading, then either the row adapter or only the status view once loading ends.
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

	@Override
	public void setupViews() {
		// Both adapters are created anew on each call, so rows held from an earlier load are not
		// carried over before loadAdapters runs.
		adapter = new MergeAdapter();
		listAdapter = new ActivityDetailsAudioListRowAdapter(AudioListFragment.this);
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

		// Every row from the data source is taken to be audio row content; any other RowContent
		// type throws ClassCastException here.
		ActivityDetailsAudioListRowContent audioRowContent = (ActivityDetailsAudioListRowContent) rowitem;
		listAdapter.add(audioRowContent);
	}



	@Override
	public void onClick(ViewHolder viewHolder, int position, RowContent item) {
		ActivityDetailsAudioListRowContent audioRowContent = ((ActivityDetailsAudioListRowContent) item);
		// In selection mode a click toggles this row's border and the count; outside it, the click
		// opens playback.
		if (isBorderVisible) {
			if (audioRowContent.isBorderVisible()) {

				ActivityDetailsAudioListViewHolder audioViewHolder = (ActivityDetailsAudioListViewHolder) viewHolder;
				audioViewHolder.relLayAudio.setBackgroundColor(Color.TRANSPARENT);
				audioRowContent.setBorderVisible(false);
				selectedAudioCount--;

			} else {

				ActivityDetailsAudioListViewHolder audioViewHolder = (ActivityDetailsAudioListViewHolder) viewHolder;
				audioViewHolder.relLayAudio.setBackgroundResource(R.drawable.rectangle_border);
				audioRowContent.setBorderVisible(true);
				selectedAudioCount++;
			}

			// After the toggle, every row is scanned; if none is still highlighted, selection mode
			// ends so the next click plays again. Example: with one selected row, clicking it
			// drops the count to 0, the scan finds nothing, and the mode ends.
			boolean isSingleBorderVisible = false;
			for (int i = 0; i < listAdapter.getCount(); i++) {

				ActivityDetailsAudioListRowContent tempAudioRowContent = (ActivityDetailsAudioListRowContent) listAdapter
						.getItem(i);
				if (tempAudioRowContent.isBorderVisible()) {
					isSingleBorderVisible = true;
					break;
				}

			}

			if (!isSingleBorderVisible) {
				isBorderVisible = false;
				audioRowContent.setBorderVisible(false);
				ActivityDetailsAudioListViewHolder audioViewHolder = (ActivityDetailsAudioListViewHolder) viewHolder;
				audioViewHolder.relLayAudio.setBackgroundColor(Color.TRANSPARENT);
			}
			// Rebuilds the menu so the count label and delete item match selectedAudioCount.
			ActivityCompat.invalidateOptionsMenu(getSherlockActivity());
			adapter.notifyDataSetChanged();
		} else {

			if(audioRowContent.getItem().getType().equalsIgnoreCase(PreferenceHelper.AUDIO_TYPE)){
				
				
				// The chosen media is stored on the model, and the model is handed whole to
				// CustomMediaRecorderActivity.
				activityModel.setMediaToPlay(audioRowContent.getItem());

				Intent intent = new Intent(getSherlockActivity(),
						CustomMediaRecorderActivity.class);
				intent.putExtra("ActivityModel", activityModel);

				startActivity(intent);
			}
			
		}
	}

	@Override
	public void onLongClick(ViewHolder view, RowContent item) {
		super.onLongClick(view, item);
		ActivityDetailsAudioListRowContent audioRowContent = ((ActivityDetailsAudioListRowContent) item);

		Log.d("test", "onLongClick: " + audioRowContent.isBorderVisible());
		// A long click in selection mode cancels it, clearing every row's flag and resetting the
		// count; outside it, the pressed row becomes the first selection with the count set to 1.
		if (isBorderVisible) {
			isBorderVisible = false;
			audioRowContent.setBorderVisible(false);
			ActivityDetailsAudioListViewHolder audioViewHolder = (ActivityDetailsAudioListViewHolder) view;
			audioViewHolder.relLayAudio.setBackgroundColor(Color.TRANSPARENT);

			// Other rows only have their flags cleared here; the notifyDataSetChanged at the end
			// prompts the list to redraw them.
			for (int i = 0; i < listAdapter.getCount(); i++) {

				ActivityDetailsAudioListRowContent tempAudioRowContent = (ActivityDetailsAudioListRowContent) listAdapter
						.getItem(i);
				tempAudioRowContent.setBorderVisible(false);
			}

			selectedAudioCount = 0;

			ActivityCompat.invalidateOptionsMenu(getSherlockActivity());
		} else {

			isBorderVisible = true;
			audioRowContent.setBorderVisible(true);
			ActivityDetailsAudioListViewHolder audioViewHolder = (ActivityDetailsAudioListViewHolder) view;
			audioViewHolder.relLayAudio.setBackgroundResource(R.drawable.rectangle_border);
			selectedAudioCount = 1;
			ActivityCompat.invalidateOptionsMenu(getSherlockActivity());
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * @return isThisInCollateral
	 */
	public boolean isThisInCollateral() {
		return isThisInCollateral;
	}

	/**
	 * @param isThisInCollateral
	 *            to set
	 */
	public void setThisInCollateral(boolean isThisInCollateral) {
		this.isThisInCollateral = isThisInCollateral;
	}

	@Override
	public boolean shouldReloadDataSourceOnResume() {
		// Always true, asking the base fragment to reload the list on resume, for example after
		// returning from the player.
		return true;
	}

	@Override
	public void onStartPostingData() {
		// Called from the delete thread, so the dialog is shown by posting to the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The dialog handle is kept so the success and failure paths hide the same dialog.
				pd = busyIndicator.show("",
						getString(R.string.processing_msg));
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
				activityModel.getDisplayMediaObject().removeMediaByID(
						deleteMediaList);

				Intent activityModelIntent = new Intent();
				activityModelIntent.putExtra("ActivityModel", activityModel);
				getActivity().setResult(Activity.RESULT_OK,
						activityModelIntent);
				getActivity().finish();
			}
		});
	}

	@Override
	public void onFinishInvalid(final Result result) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// On failure the activity stays open and the server-backed rows keep their
				// selection, so delete can be tapped again.
				AlertDialogUtils.showOKDialog(
						AudioListFragment.this.getActivity(),
						getString(R.string.connection_error_caption),
						result.getMessage());
				busyIndicator.hide(pd);
			}
		});
	}

}
