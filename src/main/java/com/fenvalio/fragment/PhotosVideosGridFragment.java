/*
 * Shows an activity's photos and videos as a four-column grid, opens them full-size or in a
 * player, and deletes the selected ones. onActivityCreated reads the ActivityModel argument,
 * computes the column width and installs a data source whose load task asks
 * ActivityDetailsProvider for the grid rows. setupViews then builds a MergeAdapter and the
 * MediaGridRowAdapter and calls loadAdapters. Loaded rows arrive through addInAdapter, and
 * setMainAdapter decides whether the merge adapter shows a spinner, the grid or a status view.
 * Deletion runs off the UI thread through MediaDeleteUsecase, whose listener callbacks move back
 * with runOnUiThread and finish the activity with the updated model as its result.
 */
package com.fenvalio.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvalio.activity.VideoViewStreaming;
import com.fenvalio.activitydetails.ActivityDetailsProvider;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.ListHelper.RowContent;
import com.fenvalio.commons.ListHelper.RowItemFoundListener;
import com.fenvalio.commons.MIGridFragment;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.listrowhelper.MediaGridRowHelper.MediaGridRowAdapter;
import com.fenvalio.listrowhelper.MediaGridRowHelper.MediaGridRowContent;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.usecases.MediaDeleteUsecase;
import com.fenvalio.usecases.listener.MediaDeleteListener;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.ImageUtils;
import com.fenvalio.utils.MergeAdapter;
import com.shopalongapp.R;

import java.util.ArrayList;

public class PhotosVideosGridFragment extends MIGridFragment implements
		MediaDeleteListener {

	private static final String TAG = "PhotosVideosGridFragment";
	/**
	 * Server media ids gathered by the delete action; kept as a field because onFinishSuccessful
	 * later removes the same ids from the model.
	 */
	private ArrayList<Integer> deleteMediaList;
	private ProgressDialog pd;
	private BusyIndicator busyIndicator;
	private MediaDeleteUsecase mediaDeleteUsecase;
	private boolean isThisInCollateral;
	private ActivityModel activityModel;
	private DisplayImageOptions options;
	private View view;

	private MediaGridRowAdapter gridRowAdapter;
	private MIListDataSource mListDataSource;
	/**
	 * Controls whether the options menu shows the count and delete items; the code here only reads
	 * it.
	 */
	public int selectedPhotoCount = 0;
	/**
	 * Holds one column's pixel width, not the screen width, once onActivityCreated has run; it is
	 * passed to the row adapter in setupViews, so it must be set before setupViews.
	 */
	private int screenWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.gridview1, container, false);
		return view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		gridView = (GridView) getSherlockActivity().findViewById(
				R.id.gridview1);

		// Width of one of four grid columns after subtracting padding
		WindowManager mWindowManager = (WindowManager) getSherlockActivity()
				.getSystemService(getSherlockActivity().WINDOW_SERVICE);
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		screenWidth = screenWidth - 10;
		screenWidth = screenWidth - 15;
		// Integer division truncates: on a 1080 px display, 1080 - 10 - 15 = 1055, and 1055 / 4 =
		// 263.
		screenWidth = screenWidth / 4;
		busyIndicator = new BusyIndicator(getSherlockActivity());
		// The host must put a Serializable ActivityModel under this key; without it the result is
		// null, and the later loads and deletes that use activityModel fail.
		activityModel = (ActivityModel) getArguments().getSerializable(
				"ActivityModel");

		// Used only for remote images in the full-size dialog: a loading stub while fetching or
		// for an empty URI, memory and disk caching, and corners rounded by 10.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_loading)
				.showImageForEmptyUri(R.drawable.img_loading).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(10))
				.imageScaleType(ImageScaleType.EXACTLY).build();
		mListDataSource = new MIListDataSource(this, "", null, null,
				getString(R.string.loading_text), "") {

			// Ignores the paging and refresh arguments and always reloads the whole media set for
			// activityModel, reporting each row through the listener.
			@Override
			protected Result processLoadTask(
					RowItemFoundListener rowItemFoundListener, String nextURL,
					boolean isRefresh, boolean triggeredByUser) {
				return ActivityDetailsProvider.loadPhotosVideosGridItems(
						PhotosVideosGridFragment.this, rowItemFoundListener,
						activityModel);
			}

		};
		// The data source must be set before setupViews, because loadAdapters and setMainAdapter
		// query getDataSource().
		setDataSource(mListDataSource);
		setupViews();
	}

	@Override
	protected void setMainAdapter() {
		// Exactly one child goes into the merge adapter: a spinner while loading, the grid rows
		// once data exists, otherwise the data source's status view.
		if (getDataSource().isLoading()) {
			adapter.addView(DialogUtils
					.getLoadingProgressBar(getSherlockActivity()));
		} else if (getDataSource().hasData()) {
			adapter.addAdapter(gridRowAdapter);
		} else {
			adapter.addView(getDataSource().getStatusView());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setupViews() {
		Log.d("test","SetUpViews");
		adapter = new MergeAdapter();
		// Recreated on each setup, so rows from earlier loads are discarded; screenWidth must
		// already be computed.
		gridRowAdapter = new MediaGridRowAdapter(this, screenWidth);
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
		gridRowAdapter.clear();
		adapter.clearAll();
	}

	@Override
	protected void addInAdapter(RowContent rc) {
		// Every row supplied by the data source must be a MediaGridRowContent, or this cast throws
		// ClassCastException.
		MediaGridRowContent gridRowContent = (MediaGridRowContent) rc;
		gridRowAdapter.add(gridRowContent);
	}

	@Override
	public void onGridItemClick(int pos, RowContent rc) {
		super.onGridItemClick(pos, rc);
		final Dialog dialog;
		MediaGridRowContent rowContent = (MediaGridRowContent) rc;
		// Type codes are compared as strings, ignoring case; types other than 2, 3 and 4 get
		// nothing beyond the superclass handling.
		if (rowContent.getItem().getType().equalsIgnoreCase(PreferenceHelper.PICTURE_TYPE)
				|| rowContent.getItem().getType().equalsIgnoreCase(PreferenceHelper.RECEIPT_TYPE)) {

			dialog = new Dialog(getSherlockActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.image_dialog);
			ImageView photoImage = (ImageView) dialog
					.findViewById(R.id.image_dialog);
			// A valid URL is fetched through the shared ImageLoader; anything else is treated as a
			// local file path and decoded at a reduced sample size for about 450 by 450.
			if (URLUtil.isValidUrl(rowContent.getUrl())) {
				ImageLoader.getInstance().displayImage(rowContent.getUrl(),
						photoImage, options);
			} else {
				photoImage.setImageBitmap(ImageUtils
						.decodeSampledBitmapFromFile(rowContent.getUrl(), 450,
								450));
			}
			ImageView image_dialog_close;
			image_dialog_close = (ImageView) dialog
					.findViewById(R.id.image_dialog_close);
			image_dialog_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		else if (rowContent.getItem().getType().equalsIgnoreCase(PreferenceHelper.VIDEO_TYPE)) {

			// Only remote URLs are checked for an mp4 or mp3 ending; local paths go straight to
			// the player.
			if (URLUtil.isValidUrl(rowContent.getItem().getUrl())) {
				String path = rowContent.getItem().getUrl();
				if (!path.endsWith("mp4") && !path.endsWith("mp3")) {
					Toast.makeText(getSherlockActivity(),
							getActivity().getString(R.string.not_support_video_audio_text),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// The player receives the raw item URL under the "data" extra.
			Intent streamintent = new Intent(getSherlockActivity(),
					VideoViewStreaming.class);
			streamintent.putExtra("data", rowContent.getItem().getUrl());
			startActivity(streamintent);
		}

	}

	@Override
	public void onGridItemLongClick(int pos, RowContent rc) {
		super.onGridItemLongClick(pos, rc);
		Log.d(TAG, "onGridItemLongClick: " + pos);
		adapter.notifyDataSetChanged();
	}

	public boolean isThisInCollateral() {
		return isThisInCollateral;
	}

	public void setThisInCollateral(boolean isThisInCollateral) {
		this.isThisInCollateral = isThisInCollateral;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The selection item is a label such as "3" followed by the selected text; the delete item
		// is the action handled in onOptionsItemSelected.
		if (selectedPhotoCount > 0) {
			menu.add(0, PreferenceHelper.SELECTION_ID, 0, selectedPhotoCount + getString(R.string.selected))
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
			Analytics.logEvent("photos and videos view", "deleting phots",
					"delete_menuitem_press");

			// Selected tiles are those whose border is visible.
			deleteMediaList = new ArrayList<Integer>();
			for (int i = 0; i < gridRowAdapter.getCount(); i++) {
				MediaGridRowContent hcontent = (MediaGridRowContent) gridRowAdapter
						.getItem(i);

				if (hcontent.isBorderVisible()) {
					// Uploaded media are deleted on the server, local ones are dropped directly
					if (URLUtil.isValidUrl(hcontent.getThumb_url())) {
						// Integer.parseInt throws NumberFormatException if a media id is not
						// numeric.
						deleteMediaList.add(Integer.parseInt((hcontent
										.getItem().getMediaId())));
					}else{
						gridRowAdapter.remove(hcontent);
						activityModel.deleteMedia(hcontent);
						selectedPhotoCount--;
						i--;
					}
				}

			}
			if (deleteMediaList.size() > 0) {
				mediaDeleteUsecase = new MediaDeleteUsecase(activityModel);
				mediaDeleteUsecase.setListener(this);

				Gson gson = new Gson();
				// Gson serializes the ids as a JSON array, for example [12,40].
				final String jsonString = gson.toJson(deleteMediaList);
				// The network post runs on a plain thread; MediaDeleteUsecase reports back through
				// this fragment's MediaDeleteListener methods, which move UI work to the main
				// thread.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						mediaDeleteUsecase.postMediaData(jsonString);
					}
				});
				t.start();

			}else {
				// With no server deletions pending, the local removals are already applied, so the
				// activity returns RESULT_OK with the updated model at once.
				Intent intent = new Intent();
				intent.putExtra("ActivityModel", activityModel);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
								
			}
			adapter.notifyDataSetChanged();
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStartPostingData() {
		// Called from the delete thread, so the progress dialog must be shown on the UI thread; pd
		// is kept so the finish callbacks can hide it.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				pd = busyIndicator.show("",
						getString(R.string.processing_msg));
			}
		});

	}

	@Override
	public void onFinishSuccessful(final Result result) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				busyIndicator.hide(pd);
				// Applies the server-confirmed deletions to the model before it is passed back to
				// the caller.
				activityModel.getDisplayMediaObject().removeMediaByID(deleteMediaList);
				
				Intent intent = new Intent();
				intent.putExtra("ActivityModel", activityModel);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				
			}
		});

	}

	@Override
	public void onFinishInvalid(final Result result) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On failure the activity stays open with the grid unchanged, and the server
				// message is shown in a dialog.
				AlertDialogUtils.showOKDialog(
						getActivity(),
						getString(R.string.connection_error_caption),
						result.getMessage());
				busyIndicator.hide(pd);
			}
		});

	}
}
