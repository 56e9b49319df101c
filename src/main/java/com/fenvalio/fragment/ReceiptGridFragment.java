/*
 * Shows an activity's receipts as a four-column grid; image receipts open full-size in a dialog
 * and all others open in WebViewActivity, with PDFs wrapped in a document viewer address.
 * onActivityCreated reads the ActivityModel argument, computes the column width, clears any
 * earlier adapters, installs a data source that loads receipt rows through ActivityDetailsProvider
 * and calls setupViews. Rows reach the grid through addInAdapter, and setMainAdapter chooses a
 * spinner, the grid or a status view. Selected receipts are removed locally or through
 * MediaDeleteUsecase on a background thread, whose callbacks return to the UI thread and finish
 * the activity with the updated model.
 */
package com.fenvalio.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvalio.activitydetails.ActivityDetailsProvider;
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
import com.fenvalio.webview.WebViewActivity;
import com.shopalongapp.R;

import java.util.ArrayList;

public class ReceiptGridFragment extends MIGridFragment implements MediaDeleteListener{

	private static final String TAG = "ReceiptGridFragment";
	/**
	 * Ids sent to the server for deletion; onFinishSuccessful removes the same ids from the model,
	 * so the list must stay unchanged while a request is pending.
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
	 * Only when this is above zero does the options menu offer the count label and the delete
	 * action.
	 */
	public int selectedPhotoCount=0;
	/**
	 * Holds one column's width, not the screen's, after onActivityCreated; setupViews passes it to
	 * the row adapter.
	 */
	private int screenWidth;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gridview, container, false);
		return view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		
		
		gridView = (GridView) getSherlockActivity().findViewById(
				R.id.gridview);
		// Width of one of four grid columns after subtracting padding
		WindowManager mWindowManager = (WindowManager) getSherlockActivity().getSystemService(getSherlockActivity().WINDOW_SERVICE);
    	screenWidth=	mWindowManager.getDefaultDisplay().getWidth();
    	screenWidth=screenWidth-10;
    	screenWidth=screenWidth-15;
    	// Example: a 720 px display gives (720 - 10 - 15) / 4 = 173, with the remainder of 3
    	// dropped by integer division.
    	screenWidth=screenWidth/4;
    	

		activityModel = (ActivityModel) getArguments().getSerializable(
				"ActivityModel");
		// On a re-created view the merge adapter from an earlier setup may still hold views; this
		// check and clearAdapters below empty it before new content is merged.
		if (adapter!=null) {
			adapter.clearAll();
		}
		busyIndicator = new BusyIndicator(getActivity());
		mListDataSource = new MIListDataSource(this, "" ,null, null, getString(R.string.loading_text), "") {

			// Paging and refresh arguments are ignored; every load fetches all receipt rows for
			// activityModel.
			@Override
			protected Result processLoadTask(
					RowItemFoundListener rowItemFoundListener, String nextURL,
					boolean isRefresh, boolean triggeredByUser) {
				return ActivityDetailsProvider.loadReceiptGridItems(
						ReceiptGridFragment.this, rowItemFoundListener,
						activityModel);
			}

		};
		// Runs before setupViews, so on a first start the adapters may still be null, which is why
		// clearAdapters checks each one for null.
		clearAdapters();
        setDataSource(mListDataSource);
        setupViews();
        // Built after setupViews but read only when a tile is clicked, so it is ready by then;
        // corners are rounded by 20.
        options = new DisplayImageOptions.Builder ()
        .showStubImage (R.drawable.img_loading) 
        .showImageForEmptyUri (R.drawable.img_loading)
        .cacheInMemory ()
        .cacheOnDisc ()
        .displayer (new RoundedBitmapDisplayer (20))
        .imageScaleType (ImageScaleType.EXACTLY)
        .build (); 
	}
	
	@Override
	protected void setMainAdapter() {
		// Exactly one child goes into the merge adapter: a spinner while loading, the receipt grid
		// once data exists, or the data source's status view.
		if (getDataSource().isLoading()) {
			adapter.addView(DialogUtils.getLoadingProgressBar(getSherlockActivity()));
		} else if (getDataSource().hasData()) {
			adapter.addAdapter(gridRowAdapter);
		} else {
			adapter.addView(getDataSource().getStatusView());
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void setupViews() {
		Log.d(TAG,"SetUpViews");
		adapter = new MergeAdapter();
		// A fresh row adapter on every setup, sized by screenWidth, which must already be
		// computed.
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
		if (gridRowAdapter!=null) {
			gridRowAdapter.clear();
		}
		if (adapter!=null) {
			adapter.clearAll();	
		}
	}
	
	@Override
	protected void addInAdapter(RowContent rc) {
		// Rows from the data source must be MediaGridRowContent, or the cast throws
		// ClassCastException.
		MediaGridRowContent gridRowContent = (MediaGridRowContent) rc;
		gridRowAdapter.add(gridRowContent);
	}
	
	@Override
	public void onGridItemClick(int pos, RowContent rc) {
		super.onGridItemClick(pos, rc);
		MediaGridRowContent rowContent = (MediaGridRowContent) rc;
		// Only type 3 items that also report isImage open in the dialog; every other item,
		// whatever its type, goes to the web view.
		if (rowContent.getItem().getType().equalsIgnoreCase(PreferenceHelper.RECEIPT_TYPE) && rowContent.getItem().isImage()) {
			
			final Dialog dialog = new Dialog(getSherlockActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView (R.layout.image_dialog);
			ImageView photoImage = (ImageView) dialog.findViewById(R.id.image_dialog);
			// Remote URLs go through ImageLoader with the rounded options; other values are read
			// as local file paths and decoded at a reduced sample size for about 450 by 450.
			if (URLUtil.isValidUrl(rowContent.getUrl())) {
				ImageLoader.getInstance().displayImage(rowContent.getUrl(), photoImage,options);
			} else {
				photoImage.setImageBitmap(ImageUtils.decodeSampledBitmapFromFile(rowContent.getUrl(), 450, 450));
			}
			final ImageView image_dialog_close;
			image_dialog_close=(ImageView) dialog.findViewById(R.id.image_dialog_close);
			image_dialog_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});

			dialog.show();
		} 
		else {
			Log.d(TAG, "Clicked on Receipt Item that is Email");
			// The web view loads the thumb URL directly unless it ends in a PDF suffix.
			String URLtoLoad=rowContent.getItem().getThumbURL();
			boolean isPDF=false;
			// PDFs are shown through the Google Docs viewer
			if(rowContent.getItem().getThumbURL().endsWith("pdf") || rowContent.getItem().getThumbURL().endsWith("PDF"))
			{
				// Only the lowercase and all-uppercase suffixes match; the receipt URL becomes the
				// viewer's url parameter, and isPDF is passed on under its own extra.
				URLtoLoad="http://docs.google.com/gview?embedded=true&url="+Uri.encode(rowContent.getItem().getThumbURL(), ":/");
				isPDF=true;
			}
			Intent intent = new Intent(getSherlockActivity(), WebViewActivity.class);
			// WebViewActivity receives the page address under the "GoogleSearch" key together with
			// these two flags.
			intent.putExtra("NavigatingFromReceiptDetailScreen", true);
			intent.putExtra("NavigatingFromReceiptDetailScreenToLoadPDF", isPDF);
			intent.putExtra("GoogleSearch", URLtoLoad);
			startActivity(intent);
		}
	}
	
	@Override
	public void onGridItemLongClick(int pos, RowContent rc) {
		super.onGridItemLongClick(pos, rc);
		Log.d(TAG, "onGridItemLongClick: "+pos);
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
		// The selection item shows the count, for example "2" plus the selected text; the delete
		// item is the action handled below.
		if (selectedPhotoCount>0) {
			menu.add(0, PreferenceHelper.SELECTION_ID, 0, selectedPhotoCount+getString(R.string.selected)).setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(0, PreferenceHelper.DELETE_ID, 0, getString(R.string.delete)).setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case PreferenceHelper.DELETE_ID:
			
			deleteMediaList = new ArrayList<Integer>();
			for (int i = 0; i < gridRowAdapter.getCount(); i++) {
				MediaGridRowContent hcontent = (MediaGridRowContent) gridRowAdapter.getItem(i);
				
				// A visible border marks a tile as selected.
				if (hcontent.isBorderVisible()) {
					// Uploaded media are deleted on the server, local ones are dropped directly
					if (URLUtil.isValidUrl(hcontent.getThumb_url())) {
						// A non-numeric media id makes Integer.parseInt throw
						// NumberFormatException.
						deleteMediaList.add(Integer.parseInt((hcontent.getItem().getMediaId())));	
					}else{
						gridRowAdapter.remove(hcontent);
						i--;
						selectedPhotoCount--;
						activityModel.deleteMedia(hcontent);
					}
					
				}
			}
			// If only local receipts were selected, they are already removed and the activity
			// stays open; the grid is refreshed below.
			if (deleteMediaList.size()>0) {
				mediaDeleteUsecase= new MediaDeleteUsecase(activityModel);
				mediaDeleteUsecase.setListener(this);
				
				Gson gson = new Gson();
				// Serialized as a JSON array such as [7,19] for the delete request.
				final String jsonString = gson.toJson(deleteMediaList);
				// The post runs off the UI thread; progress and results come back through the
				// MediaDeleteListener callbacks below.
				Thread t = new Thread(new Runnable() {	
					@Override
					public void run() {
						mediaDeleteUsecase.postMediaData(jsonString);
					}
				});
				t.start();
			}
			adapter.notifyDataSetChanged();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStartPostingData() {
		// Called from the delete thread, so the progress dialog is shown on the UI thread; pd is
		// kept so the finish callbacks can hide it.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				pd = busyIndicator.show(
						"",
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
				// Drops the confirmed ids from the model, then returns the model with RESULT_OK
				// so the caller receives the updated media.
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
				// On failure the server message is shown and the activity stays open with the grid
				// unchanged.
				AlertDialogUtils.showOKDialog(
						getActivity(),
						getString(R.string.connection_error_caption),
						result.getMessage());
				busyIndicator.hide(pd);
			}
		});
	}
}
