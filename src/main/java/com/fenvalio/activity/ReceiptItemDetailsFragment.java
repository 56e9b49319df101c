package com.fenvalio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.jsonmodels.activitydetails.ActivityDetailsReceiptItemsData;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.receiptvalidation.ReceiptItemListProvider;
import com.fenvalio.receiptvalidation.ReceiptItemRowHelper;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.MergeAdapter;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.util.ArrayList;

/**
 * Fragment that shows one receipt item at a time, picked by ItemIndex from the activity log
 * object's receipt items. Every move between items calls setDataSource, which clears the list,
 * builds a new data source and calls setupViews to rebind the header, the elab question footer and
 * the bottom button for the newly selected item. It also listens to the footer's SeekBar, which it
 * treats as a three-position answer control.
 */
public class ReceiptItemDetailsFragment extends MIListFragment implements 
	SeekBar.OnSeekBarChangeListener {
	
	private static final String TAG = "RECEIPT_ITEM_DETAILS";
	private MIListDataSource mListDataSource;
	private View view;
	private ImageView brandImage;
	private TextView brandName;
	private TextView itemIndexText;
	private ImageView statusImage;
	private TextView txtItemName;
	private EditText editTextItemName;
	/**
	 * Zero-based position of the item on screen. Each move writes it back with
	 * setSelectedReceiptItemIndex, and the heading shows ItemIndex+1.
	 */
	private int ItemIndex=0;
	private ImageView sectionImage;
	private TextView sectionTitle;
	private DisplayImageOptions options;
	private SeekBar toggleSlider;
	private TextView txtQuestion;
	private ReceiptItemRowHelper.ReceiptItemListAdapter receiptItemAdapter;
	/**
	 * Inflated once in onActivityCreated and reused for every item. setupViews looks up its
	 * widgets again and resets them each time.
	 */
	private View elabQuestionFooterView;
	private Button bottomButton;
	/**
	 * Set by setupViews when ItemIndex is the last index. The bottom button's click handler reads
	 * it to choose between finishing the activity and moving to the next item.
	 */
	private boolean endOfReceiptItems = false;
	/**
	 * Read in onCreateOptionsMenu. It becomes true on any forward move and false on reaching index
	 * 0, and it starts false, so the Previous action does not appear until the first forward move.
	 */
	private boolean enablePreviousButton;
	/**
	 * Slider state from setElabSliderPosition: 0 is unanswered (progress 50), 1 is answered true
	 * (progress 0), 2 is answered false (progress 100).
	 */
	private int receiptElabMode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view	= inflater.inflate(R.layout.activity_receipt_item_details_fragment,container, false);
		// Needed so that onCreateOptionsMenu runs and can add the Previous action.
		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no network, only the dialog is shown. options, elabQuestionFooterView and the data
		// source are never set up in that case.
		if(!HttpManager.isNetAvailable(getSherlockActivity())) {
			AlertDialogUtils.showOKDialog(getSherlockActivity(), getResources().getString(R.string.connection_error_caption),
					getResources().getString(R.string.internet_connection_error));
		}else{
			// Shows the default logo while loading or for an empty URI, caches in memory and on
			// disc, and rounds the corners with radius 5.
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_logo)
			.showImageForEmptyUri(R.drawable.default_logo)
			.cacheInMemory()
			.cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(5))
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
			// Starts from the index stored on the activity log object, so the fragment opens on
			// whichever item was selected before.
			ItemIndex=activityModel.getActivityLogObject().getSelectedReceiptItemIndex();
			// Must be inflated before setDataSource, because setupViews and setMainAdapter both
			// use this view.
			elabQuestionFooterView=View.inflate(getSherlockActivity(), R.layout.elab_ques_layout, null);
			setDataSource();
			ColorDrawable mDivideColor = new ColorDrawable(getResources()
					.getColor(R.color.list_divider_color));
		}
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// When the Previous action is disabled, any existing item is hidden rather than removed.
		// The invalidateOptionsMenu call in setDataSource forces this method to run again after
		// each move.
		if(enablePreviousButton){
			MenuItem runItem = menu.add(Menu.NONE, PreferenceHelper.previous_menu_id, Menu.NONE,
					getString(R.string.previous_text));
			runItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
					| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}else{
			MenuItem runItem = menu.findItem(PreferenceHelper.previous_menu_id);
			if(runItem != null){
				runItem.setVisible(false);
			}
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case PreferenceHelper.previous_menu_id:
			Log.i(TAG,"Previous Options clicked");
			gotoPreviousReceiptItem();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Picks the list content from the data source's state. While loading, it shows the footer, a
	 * progress bar and the status view. With data, it shows the item rows and re-checks whether
	 * the bottom button is allowed. Otherwise it shows only the status view.
	 */
	@Override
	protected void setMainAdapter() {

		if (getDataSource().isLoading()) {
			adapter.addView(elabQuestionFooterView);
			adapter.addView(DialogUtils
					.getLoadingProgressBar(getSherlockActivity()));
			adapter.addView(getDataSource().getStatusView());

		} else if (getDataSource().hasData()) {
			adapter.addAdapter(receiptItemAdapter);
			checkConditionsForDoneButton();
		} else {
			adapter.addView(getDataSource().getStatusView());
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Order matters here. Old rows are cleared first, then the menu is rebuilt so Previous matches
	 * enablePreviousButton, then the source is built, and setupViews runs last because it creates
	 * the adapters that the new source fills.
	 */
	private void setDataSource() {

		clearAdapters();
		ActivityCompat.invalidateOptionsMenu(getSherlockActivity());
		mListDataSource = new MIListDataSource(this, "", null, null,
				getString(R.string.loading_text),
				getString(R.string.no_records_text)) {

			@Override
			protected com.fenvalio.commons.Result processLoadTask(ListHelper.RowItemFoundListener listener,
					String query, boolean reload, boolean loadMore) {
				return ReceiptItemListProvider.loadItemLogList(
						ReceiptItemDetailsFragment.this, listener, ReceiptItemDetailsFragment.this.activityModel);
			}
		};
		setDataSource(mListDataSource);
		setupViews();
	}	
	
	@Override
	public void setupViews()
	{
		// New adapters are created on every call, so rows from the previous item never carry over
		// to the next one.
		adapter = new MergeAdapter();
		receiptItemAdapter = new ReceiptItemRowHelper.ReceiptItemListAdapter(this, activityModel);
		loadAdapters(false);
		// The order of these calls matters. setElabQuestionMode computes receiptElabMode and may
		// set isElabQuesAnswered; setElabSliderPosition reads the mode, and setElabSectionImage
		// reads the flag. The listener is attached last.
		if(activityModel.getActivityLogObject().hasElabQuestion()){
			toggleSlider=(SeekBar) elabQuestionFooterView.findViewById(R.id.elabToggleSlider);
			sectionTitle=(TextView) elabQuestionFooterView.findViewById(R.id.rowSectionTitle);
			sectionTitle.setText(getString(R.string.item_heading_about_your_purchase));
			sectionImage = (ImageView) elabQuestionFooterView.findViewById(R.id.rowSectionImg);
			txtQuestion=(TextView) elabQuestionFooterView.findViewById(R.id.txtQuestion);
			txtQuestion.setText(getString(R.string.sample_question_text));
			setElabQuestionMode();
			setElabSliderPosition();
			setElabSectionImage();
			toggleSlider.setOnSeekBarChangeListener(this);
		}else{
			LinearLayout parentElabLayout = (LinearLayout) elabQuestionFooterView.findViewById(R.id.parentElabLayout);
			parentElabLayout.setVisibility(View.GONE);
		}
		bottomButton=(Button) view.findViewById(R.id.bottom_next_button);
		// The last index is size-1. For example, with 3 items, ItemIndex 2 shows Done and every
		// other index shows Next.
		if(ItemIndex == activityModel.getActivityLogObject().getReceiptItems().size() - 1){
			bottomButton.setText(R.string.done_btn_text);
			endOfReceiptItems = true;
		} else{
			bottomButton.setText(R.string.next_btn_text);
			endOfReceiptItems = false;
		}
		bottomButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both Next and Done first mark the current item complete and generate its JSON
				// before leaving it.
				activityModel.getActivityLogObject().getSelectedReceiptItem().isComplete = true;
				activityModel.getActivityLogObject().generateReceiptItemJSON(activityModel.getActivityLogObject().getSelectedReceiptItem());
				if(endOfReceiptItems){
					// On the last item, this stamps the edit end time, hands the model back to the
					// caller in the "ActivityModel" extra with RESULT_OK, and closes the activity.
					activityModel.getActivityLogObject().setReceiptEditEndTime(activityModel.getDateTime());
					Intent i = new Intent();
					i.putExtra("ActivityModel", activityModel);
					getSherlockActivity().setResult(getSherlockActivity().RESULT_OK, i);
					getSherlockActivity().finish();
				}else{
					// gotoNextReceiptItem rebuilds everything through setDataSource. This line
					// only empties the current rows first.
					receiptItemAdapter.clear();
					gotoNextReceiptItem();
				}
			}
		});
		 brandImage=(ImageView) view.findViewById(R.id.brandImage);
		 ImageLoader.getInstance().displayImage(activityModel.getActivityLogObject().getSelectedActivityLog().brandLogo, brandImage, options);
		 brandName=(TextView) view.findViewById(R.id.brandName);
		 brandName.setText(activityModel.getActivityLogObject().getSelectedActivityLog().brandName);
		 itemIndexText=(TextView) view.findViewById(R.id.itemIndexText);
		 itemIndexText.setText(activityModel.getActivityLogObject().getSelectedItemHeading());
		 txtItemName=(TextView) view.findViewById(R.id.txtItemName);
		 statusImage=(ImageView) view.findViewById(R.id.statusImage);
		 editTextItemName=(EditText) view.findViewById(R.id.editTextItemName);
		 // Treats the keyboard's Done or Next action, or the enter code, as committing the
		 // description. The null rowContent sends onEditTextFocusLost into its description branch.
		 editTextItemName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE || 
					actionId == EditorInfo.IME_ACTION_NEXT ||
					(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					InputMethodManager imm =  (InputMethodManager)getSherlockActivity().getSystemService(
						      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextItemName.getWindowToken(), 0);
					onEditTextFocusLost(null, editTextItemName, txtItemName, statusImage);
					handled = true;
				}
				return handled;
			}
		});
		 // Views are reused across items, so both states are set explicitly. An existing non-blank
		 // description is shown read-only with a tick. Otherwise the edit box is emptied and shown
		 // with an alert icon.
		 if(!Utilities.IsNullOrEmptyWhiteSpace(activityModel.getActivityLogObject().getSelectedReceiptItem().description)){
			 editTextItemName.setVisibility(EditText.GONE);
			 txtItemName.setVisibility(TextView.VISIBLE);
			 txtItemName.setTextColor(getResources().getColor(R.color.header_foreground));
			 txtItemName.setText("" + activityModel.getActivityLogObject().getSelectedReceiptItem().description);
			 statusImage.setBackgroundResource(R.drawable.tick);
		 }else{
			 editTextItemName.setVisibility(EditText.VISIBLE);
			 editTextItemName.setText("");
			 txtItemName.setVisibility(TextView.GONE);
			 statusImage.setBackgroundResource(R.drawable.triangular_alert);
		 }
		
		 
	}
	/**
	 * Precedence: a stored elab answer wins. If there is none and the impulse question was not
	 * answered, the mode is 0. Otherwise the impulse answer seeds the mode and marks the elab
	 * question answered. Example: isElabQuesAnswered false, didAnswerImpulse true, wasImpulse true
	 * gives mode 1 and sets the flag. setElabSliderPosition then stores elabAnswer true, so the
	 * next call takes the first branch.
	 */
	private void setElabQuestionMode() {
		if(activityModel.getActivityLogObject().getSelectedReceiptItem().isElabQuesAnswered){
			if(activityModel.getActivityLogObject().getSelectedReceiptItem().elabAnswer){
				receiptElabMode = 1;
			} else {
				receiptElabMode = 2;
			}
		}else if(!activityModel.getActivityLogObject().getSelectedReceiptItem().didAnswerImpulse){
				receiptElabMode = 0;
		} else {
			
			if(activityModel.getActivityLogObject().getSelectedReceiptItem().wasImpulse){
				receiptElabMode = 1;
			} else {
				receiptElabMode = 2;
			}
			activityModel.getActivityLogObject().getSelectedReceiptItem().isElabQuesAnswered = true;
		}
	}
	/**
	 * Moves forward by one and writes the index, heading and selected item back to the activity
	 * log object. Then setDataSource redraws the screen. Example: going from ItemIndex 0 to 1 sets
	 * the heading to the item text followed by " 2 : ".
	 */
	private void gotoNextReceiptItem() {
		if(ItemIndex<activityModel.getActivityLogObject().getReceiptItems().size()){
			enablePreviousButton = true;
			ItemIndex++;
			activityModel.getActivityLogObject().setSelectedReceiptItemIndex(ItemIndex);
			activityModel.getActivityLogObject().setSelectedItemHeading((getString(R.string.item_text)+" "+(ItemIndex+1)+" : "));
			ActivityDetailsReceiptItemsData itemObj=activityModel.getActivityLogObject().getReceiptItemByindex(ItemIndex);
			activityModel.getActivityLogObject().setSelectedReceiptItem(itemObj);
			setDataSource();
		}
		
	}
	/**
	 * Same steps as moving forward, but stops at 0. Reaching index 0 clears enablePreviousButton,
	 * so the menu rebuild in setDataSource hides Previous.
	 */
	private void gotoPreviousReceiptItem() {
		if(ItemIndex>0){
			ItemIndex--;
			if(ItemIndex == 0){
				enablePreviousButton = false;
			}
			activityModel.getActivityLogObject().setSelectedReceiptItemIndex(ItemIndex);
			activityModel.getActivityLogObject().setSelectedItemHeading((getString(R.string.item_text)+" "+(ItemIndex+1)+" : "));
			ActivityDetailsReceiptItemsData itemObj=activityModel.getActivityLogObject().getReceiptItemByindex(ItemIndex); 
			activityModel.getActivityLogObject().setSelectedReceiptItem(itemObj);
			setDataSource();
		}
		
	}
	private void setElabSectionImage() {
		if(activityModel.getActivityLogObject().getSelectedReceiptItem().isElabQuesAnswered){
			sectionImage.setBackgroundResource(R.drawable.tick);
		}else{
			sectionImage.setBackgroundResource(R.drawable.triangular_alert);
		}
	}
	/**
	 * Snaps the slider to the mode's fixed position and stores the matching elabAnswer; only mode
	 * 1 stores true. Mode 0 centres the slider at 50 and stores false without marking the question
	 * answered. This runs after every drag release, so a partial drag springs back to the mode's
	 * position.
	 */
	private void setElabSliderPosition() {
		switch(receiptElabMode){
		case 0:
			toggleSlider.setProgress(50);
			activityModel.getActivityLogObject().getSelectedReceiptItem().elabAnswer=false;
			break;
		case 1:
			toggleSlider.setProgress(0);
			activityModel.getActivityLogObject().getSelectedReceiptItem().elabAnswer=true;
			break;
		case 2:
			toggleSlider.setProgress(100);
			activityModel.getActivityLogObject().getSelectedReceiptItem().elabAnswer=false;
			break;
		}
		
	}

	/**
	 * Enables the bottom button only when the description and the sku, quantity, pricePerQuantity,
	 * discount and total fields are all non-blank. Quantity is turned into text with "" + so it
	 * passes through the same check. Because quantity is assigned from an int, its text, for
	 * example "0", is never blank.
	 */
	private void checkConditionsForDoneButton(){
		boolean isEnabled = false;
		if(!Utilities.IsNullOrEmptyWhiteSpace(activityModel.getActivityLogObject().getSelectedReceiptItem().description)){
			if(!Utilities.IsNullOrEmptyWhiteSpace(activityModel.getActivityLogObject().getSelectedReceiptItem().sku)&&
					!Utilities.IsNullOrEmptyWhiteSpace(""+activityModel.getActivityLogObject().getSelectedReceiptItem().quantity) &&
					!Utilities.IsNullOrEmptyWhiteSpace(activityModel.getActivityLogObject().getSelectedReceiptItem().pricePerQuantity) && 
					!Utilities.IsNullOrEmptyWhiteSpace(activityModel.getActivityLogObject().getSelectedReceiptItem().discount) && 
					!Utilities.IsNullOrEmptyWhiteSpace(activityModel.getActivityLogObject().getSelectedReceiptItem().total)){
				isEnabled = true;
			}
		}else{
			isEnabled = false;
		}
		// When the log has an elab question, the button also requires that question to be
		// answered, whatever the field checks decided.
		if(activityModel.getActivityLogObject().hasElabQuestion()){
			if(isEnabled && activityModel.getActivityLogObject().getSelectedReceiptItem().isElabQuesAnswered){
				isEnabled = true;
			}else{
				isEnabled = false;
			}
		}
		bottomButton.setEnabled(isEnabled);
	}

	@Override
	public String getCacheFileName() {
		return null;
	}

	@Override
	protected ArrayList<ListHelper.RowContent> getContentArray() {

		return getDataSource().getContentArray();
	}
	
	@Override
	protected void clearAdapters() {
		// receiptItemAdapter is still null on the first setDataSource call, because setupViews has
		// not created it yet. The null checks cover that case.
		if (receiptItemAdapter != null && receiptItemAdapter.getCount() != 0) {
			receiptItemAdapter.clear();
		}
		if (adapter != null && adapter.getCount() != 0) {
			adapter.clearAll();
		}
	}

	@Override
	protected void addInAdapter(ListHelper.RowContent rc) {

		// Every row that the data source delivers must be a ReceiptItemRowContent; any other type
		// makes this cast throw.
		ReceiptItemRowHelper.ReceiptItemRowContent receiptItemRowContent = (ReceiptItemRowHelper.ReceiptItemRowContent) rc;
		receiptItemAdapter.add(receiptItemRowContent);

	}
	@Override
	public void onClick(ListHelper.ViewHolder view, int position, ListHelper.RowContent content) {
		
	}
	@Override
	public boolean shouldReloadDataSourceOnResume() {

		return true;
	}
	
	/**
	 * Commits the text typed into an edit box. Blank input is ignored entirely. A null rowContent
	 * means the description field in the header. Otherwise the row heading is compared
	 * case-insensitively with string resources to choose the field. The value is then stored on
	 * the row's items info and on the selected receipt item, its edited flag is set, and it is
	 * displayed.
	 */
	public void onEditTextFocusLost(ReceiptItemRowHelper.ReceiptItemRowContent rowContent, EditText catogeryItemEditText,
			TextView catogeryitemTextView, ImageView statusIcon) {
		if (!Utilities.IsNullOrEmptyWhiteSpace(catogeryItemEditText.getText().toString())) {
			
			if(rowContent == null){
				statusIcon.setBackgroundResource(R.drawable.tick);
				catogeryItemEditText.setVisibility(EditText.GONE);
				catogeryitemTextView.setVisibility(TextView.VISIBLE);
				catogeryitemTextView.setText(catogeryItemEditText.getText().toString());
				catogeryitemTextView.setTextColor(getResources().getColor(R.color.header_foreground));
				activityModel.getActivityLogObject().getSelectedReceiptItem().description = catogeryItemEditText.getText().toString();
			}
			if(rowContent != null ){
				rowContent.setContent(catogeryItemEditText.getText().toString());
				if (rowContent.getHeading().equalsIgnoreCase(
						getString(R.string.item_heading_catogery))) {
					rowContent.getItemsInfo().studyCategoryName = catogeryItemEditText.getText().toString();
					catogeryitemTextView.setText(catogeryItemEditText.getText().toString());
					activityModel.getActivityLogObject().getSelectedReceiptItem().studyCategoryName = catogeryItemEditText.getText().toString();
					activityModel.getActivityLogObject().getSelectedReceiptItem().isStudyCatogeryNameEdited = true;
				} else if (rowContent.getHeading().equalsIgnoreCase(
						getString(R.string.item_heading_SKU))) {
					rowContent.getItemsInfo().sku = catogeryItemEditText.getText().toString();
					catogeryitemTextView.setText(catogeryItemEditText.getText().toString());
					activityModel.getActivityLogObject().getSelectedReceiptItem().sku = catogeryItemEditText.getText().toString();
					activityModel.getActivityLogObject().getSelectedReceiptItem().isSkuEdited = true;
				} else if (rowContent.getHeading().equalsIgnoreCase(
						getString(R.string.item_heading_quantity))) {
					// Numeric fields are parsed before anything is stored. For example, "12"
					// becomes 12, but "1.5" throws. On failure the toast is shown and the method
					// returns early, so the edit box stays open and the button is not re-checked.
					try {
						int quantity = Integer.parseInt(catogeryItemEditText
								.getText().toString());
						activityModel.getActivityLogObject().getSelectedReceiptItem().quantity = quantity;
						activityModel.getActivityLogObject().getSelectedReceiptItem().isQuantityEdited = true;
						rowContent.getItemsInfo().quantity = quantity;
						catogeryitemTextView.setText(""
								+ catogeryItemEditText.getText().toString());
					} catch (Exception e) {
						Toast.makeText(getSherlockActivity(),
								getString(R.string.enter_valid_quantity),
								Toast.LENGTH_SHORT).show();
						return;
					}

				} else if (rowContent.getHeading().equalsIgnoreCase(
						getString(R.string.item_heading_price_per_qty))) {
					try {
						// The parsed value only validates the input. Price, discount and total are
						// stored as the typed text and shown with a "$" prefix, so "2.50" is
						// stored as "2.50" and shown as "$2.50".
						float priceperQty = Float
								.parseFloat(catogeryItemEditText.getText()
										.toString());
						activityModel.getActivityLogObject().getSelectedReceiptItem().pricePerQuantity = catogeryItemEditText.getText().toString();
						activityModel.getActivityLogObject().getSelectedReceiptItem().isPricePerQuantityEdited = true;
						rowContent.getItemsInfo().pricePerQuantity = catogeryItemEditText.getText().toString();
						catogeryitemTextView.setText("$"
								+ catogeryItemEditText.getText().toString());
					} catch (Exception e) {
						Toast.makeText(getSherlockActivity(),
								getString(R.string.enter_valid_quantity),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (rowContent.getHeading().equalsIgnoreCase(
						getString(R.string.item_heading_discount))) {
					try {
						double discount = Double
								.parseDouble(catogeryItemEditText.getText()
										.toString());
						activityModel.getActivityLogObject().getSelectedReceiptItem().discount = catogeryItemEditText.getText().toString();
						activityModel.getActivityLogObject().getSelectedReceiptItem().isDiscountEdited = true;
						rowContent.getItemsInfo().discount = catogeryItemEditText.getText().toString();
						catogeryitemTextView.setText("$"
								+ catogeryItemEditText.getText().toString());
					} catch (Exception e) {
						Toast.makeText(getSherlockActivity(),
								getString(R.string.enter_valid_quantity),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (rowContent.getHeading().equalsIgnoreCase(
						getString(R.string.item_heading_total))) {
					try {
						double total = Double.parseDouble(catogeryItemEditText
								.getText().toString());
						activityModel.getActivityLogObject().getSelectedReceiptItem().total = catogeryItemEditText.getText().toString();
						activityModel.getActivityLogObject().getSelectedReceiptItem().isTotalEdited = true;
						rowContent.getItemsInfo().total = catogeryItemEditText.getText().toString();
						catogeryitemTextView.setText("$"
								+ catogeryItemEditText.getText().toString());
					} catch (Exception e) {
						Toast.makeText(getSherlockActivity(),
								getString(R.string.enter_valid_quantity),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				// Reached after any successful commit, including a heading that matches none of
				// the above; in that case only setContent has stored the text. The row switches to
				// read-only mode with a tick and the list refreshes.
				statusIcon.setBackgroundResource(R.drawable.tick);
				catogeryItemEditText.setVisibility(EditText.GONE);
				catogeryitemTextView.setVisibility(TextView.VISIBLE);
				catogeryitemTextView.setTextColor(getResources().getColor(R.color.header_foreground));
				receiptItemAdapter.notifyDataSetChanged();
			}
			// Runs after either branch, since the description and every row field feed the
			// button's enabled state.
			checkConditionsForDoneButton();
		}
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only logs. The answer is decided when the user releases the slider, in
		// onStopTrackingTouch.
		Log.i(TAG,"Progressed changed");
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		Log.i(TAG,"Tracking started");
	}
	/**
	 * Thresholds differ by starting mode, so a small drag does not flip the answer. From the
	 * middle, the release must be above 75 for false or below 20 for true. From true (0), it must
	 * be above 65 to become false. From false (100), it must be below 35 to become true. No
	 * release returns the mode to 0. Example: in mode 1, a release at 60 keeps mode 1, and
	 * setElabSliderPosition moves the slider back to 0.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.i(TAG,"Tracking stopped");
		switch(receiptElabMode){
		case 0:
			if(seekBar.getProgress()>75){
				receiptElabMode = 2;
				activityModel.getActivityLogObject().getSelectedReceiptItem().elabAnswer = false;
				activityModel.getActivityLogObject().getSelectedReceiptItem().isElabQuesAnswered = true;
			} else if(seekBar.getProgress()<20) {
				receiptElabMode = 1;
				activityModel.getActivityLogObject().getSelectedReceiptItem().elabAnswer = true;
				activityModel.getActivityLogObject().getSelectedReceiptItem().isElabQuesAnswered = true;
			}
			break;
		case 1:
			if(seekBar.getProgress()>65){
				receiptElabMode = 2;
				activityModel.getActivityLogObject().getSelectedReceiptItem().elabAnswer = false;
				activityModel.getActivityLogObject().getSelectedReceiptItem().isElabQuesAnswered = true;
			}
			break;
		case 2:
			if(seekBar.getProgress()<35){
				receiptElabMode = 1;
				activityModel.getActivityLogObject().getSelectedReceiptItem().elabAnswer = true;
				activityModel.getActivityLogObject().getSelectedReceiptItem().isElabQuesAnswered = true;
			}
			break;
		}
		// Refreshes the section icon, snaps the slider and re-checks the bottom button from the
		// updated answer, in that order.
		setElabSectionImage();
		setElabSliderPosition();
		checkConditionsForDoneButton();
	}
}
