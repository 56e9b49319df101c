/*
 * Lets the user check each item of a receipt one at a time. For each item they can confirm or fill
 * in the description, SKU, quantity, price per quantity, discount and total, answer an optional
 * three-position slider question, and pick a study category. All item state is kept on
 * activityModel's activity log object: the selected index, the selected item and its fields and
 * edited flags, which the handlers here write to directly. setupViews redraws the screen for the
 * selected item and runs again after every Next or Previous move. The category list is fetched on
 * a worker thread through the use case, and its callbacks come back on the UI thread.
 */
package com.fenvalio.receiptvalidation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.MIActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.jsonmodels.activitydetails.ActivityDetailsReceiptItemsData;
import com.fenvalio.jsonmodels.studycategory.StudyCategoryData;
import com.fenvalio.jsonmodels.studycategory.StudyCategoryResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

/**
 * The activity is its own listener for keyboard editor actions, the slider, the category-fetch
 * callbacks and spinner selection, so all of that input ends up in the handlers below.
 */
public class ReceiptValidationActivity extends MIActivity implements
		TextView.OnEditorActionListener, SeekBar.OnSeekBarChangeListener, ReceiptStudyCategoryListener,
		AdapterView.OnItemSelectedListener{

	private static final String TAG = "Receipt Validation";

	/**
	 * Zero-based index of the item on screen. It is mirrored into the activity log with
	 * setSelectedReceiptItemIndex and compared with size-1 to decide between Next and Done.
	 */
	private int ItemIndex;

	/**
	 * True while the last item is shown; the bottom button then returns the model to the caller
	 * instead of advancing.
	 */
	private boolean endOfReceiptItems;

	/**
	 * Read by onCreateOptionsMenu. It starts false, so Previous is offered only after the user has
	 * advanced in this screen, even when the starting index is above zero.
	 */
	private boolean enablePreviousButton = false;

	private TextView itemIndexText;

	private TextView txtItemName;

	private ImageView statusImage;

	private Button bottomButton;

	private EditText editTextItemName;

	/*
	 * 0: confusion (slider at 50), 1: yes (slider at 0), 2: no (slider at 100)
	 */
	private int receiptElabMode;

	private EditText skuEditText;

	private TextView skuTextView;

	private EditText quantityEditText;

	private TextView quantityTextView;

	private EditText pricePerQtyEditText;

	private TextView pricePerQtyTextView;

	private EditText discountEditText;

	private TextView discountTextView;

	private EditText totalEditText;

	private TextView totalTextView;

	private ImageView skuStatusImage;

	private ImageView quantityStatusImage;

	private ImageView pricePerQtyStatusImage;

	private ImageView discountStatusImage;

	private ImageView totalStatusImage;

	private SeekBar toggleSlider;

	private TextView txtQuestion;

	/**
	 * Typeface applied to every label, value text and input in setupViews.
	 */
	private Typeface Museuo500;

	private LinearLayout parentElabLayout;

	private TextView sectionTitle;

	private ImageView sectionImage;

	private ImageView brandImage;

	/**
	 * Whether the item's overall status icon shows a tick. setupViews resets it to true, and it is
	 * cleared whenever a field is blank, the slider question is unanswered or no category is
	 * picked.
	 */
	boolean isStatusImageTick = true;

	/**
	 * Built once in onCreate and reused for every brand logo load.
	 */
	private DisplayImageOptions options;

	private TextView brandName;

	private Spinner spinnerStudyCategory;

	/**
	 * Fetches the study categories and reports back through the ReceiptStudyCategoryListener
	 * callbacks on this activity.
	 */
	private ReceiptStudyCategoryUsecase usecase;

	/**
	 * Non-null once a category list has been loaded from the model or the network. The bottom
	 * button demands a category choice only in that case.
	 */
	private StudyCategoryData studyCategoryData;

	/**
	 * Dialog returned by busyIndicator.show. Both completion callbacks hide it.
	 */
	private ProgressDialog pd;

	private BusyIndicator busyIndicator;

	private TextView txtStudyCategoryName;

	private ImageView categoryStatusImage;

	private RelativeLayout relativeCategory;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_receipt_validation);
		isHomeCalledFinish=true;
		// Without a connection only the dialog appears: setupViews never runs, so no views or
		// listeners are bound.
		if (!HttpManager.isNetAvailable(this)) {
			AlertDialogUtils.showOKDialog(this, getResources().getString(
					R.string.connection_error_caption), getResources()
					.getString(R.string.internet_connection_error));
		} else {

			// Shows the default logo while loading and when the URI is empty, caches in memory and
			// on disk, rounds corners by 5 and scales to the view exactly.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_logo)
					.showImageForEmptyUri(R.drawable.default_logo)
					.cacheInMemory().cacheOnDisc()
					.displayer(new RoundedBitmapDisplayer(5))
					.imageScaleType(ImageScaleType.EXACTLY).build();
			Analytics.logEvent("on page setGeofenceID",
					"Page setGeofenceID", "Receipt validation activity");
			// The starting item comes from the model, so the screen opens on whichever item the
			// caller selected.
			ItemIndex = activityModel.getActivityLogObject()
					.getSelectedReceiptItemIndex();
			Museuo500 = Utilities.getMuseuo500Font(this);

			// The listener is set before setupViews because setupViews may start the category
			// fetch at once.
			usecase = new ReceiptStudyCategoryUsecase();
			busyIndicator = new BusyIndicator(this);
			usecase.setListener(this);
			setupViews();
		}
	}

	/**
	 * Binds every view and redraws it for the selected receipt item. It runs on create and after
	 * each Next or Previous move, so everything here is re-run each time: the tick flag is reset,
	 * listeners are reattached and the fields are redrawn from the model.
	 */
	private void setupViews() {
		// Makes onCreateOptionsMenu run again so the Previous item follows the current
		// enablePreviousButton.
		ActivityCompat.invalidateOptionsMenu(this);
		isStatusImageTick = true;
		// SKU
		TextView skuLabelTextView = (TextView) findViewById(R.id.skuLabelTextView);
		skuLabelTextView.setTypeface(Museuo500);
		skuTextView = (TextView) findViewById(R.id.skuTextView);
		skuTextView.setTypeface(Museuo500);
		skuEditText = (EditText) findViewById(R.id.skuEditText);
		skuEditText.setTypeface(Museuo500);
		skuEditText.setOnEditorActionListener(this);
		skuStatusImage = (ImageView) findViewById(R.id.skuStatusImage);

		// Quantity
		TextView quantityLabelTextView = (TextView) findViewById(R.id.quantityLabelTextView);
		quantityLabelTextView.setTypeface(Museuo500);
		quantityTextView = (TextView) findViewById(R.id.quantityTextView);
		quantityTextView.setTypeface(Museuo500);
		quantityEditText = (EditText) findViewById(R.id.quantityEditText);
		quantityEditText.setTypeface(Museuo500);
		// Quantity gets a plain integer keyboard. The three money fields below use signed decimal
		// raw input, so entries such as "-1.50" can be typed.
		quantityEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		quantityEditText.setOnEditorActionListener(this);
		quantityStatusImage = (ImageView) findViewById(R.id.quantityStatusImage);

		// Price per Quantity
		TextView pricePerQtyLabelTextView = (TextView) findViewById(R.id.pricePerQtyLabelTextView);
		pricePerQtyLabelTextView.setTypeface(Museuo500);
		pricePerQtyTextView = (TextView) findViewById(R.id.pricePerQtyTextView);
		pricePerQtyTextView.setTypeface(Museuo500);
		pricePerQtyEditText = (EditText) findViewById(R.id.pricePerQtyEditText);
		pricePerQtyEditText.setTypeface(Museuo500);
		pricePerQtyEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		pricePerQtyEditText.setOnEditorActionListener(this);
		pricePerQtyStatusImage = (ImageView) findViewById(R.id.pricePerQtyStatusImage);

		// Discount
		TextView discountLabelTextView = (TextView) findViewById(R.id.discountLabelTextView);
		discountLabelTextView.setTypeface(Museuo500);
		discountTextView = (TextView) findViewById(R.id.discountTextView);
		discountTextView.setTypeface(Museuo500);
		discountEditText = (EditText) findViewById(R.id.discountEditText);
		discountEditText.setTypeface(Museuo500);
		discountEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		discountEditText.setOnEditorActionListener(this);
		discountStatusImage = (ImageView) findViewById(R.id.discountStatusImage);

		// Total
		TextView totalLabelTextView = (TextView) findViewById(R.id.totalLabelTextView);
		totalLabelTextView.setTypeface(Museuo500);
		totalTextView = (TextView) findViewById(R.id.totalTextView);
		totalTextView.setTypeface(Museuo500);
		totalEditText = (EditText) findViewById(R.id.totalEditText);
		totalEditText.setTypeface(Museuo500);
		totalEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		totalEditText.setOnEditorActionListener(this);
		totalStatusImage = (ImageView) findViewById(R.id.totalStatusImage);

		// setElabSectionImage() needs these views before they are set up below
		spinnerStudyCategory = (Spinner) findViewById(R.id.spinnerStudyCategory);
		statusImage = (ImageView) findViewById(R.id.statusImage);

		// Order matters here. The mode is derived from the stored answers, the slider position
		// from the mode, and the section image from the answered flag that setElabQuestionMode may
		// have just set.
		if (activityModel.getActivityLogObject().hasElabQuestion()) {

			parentElabLayout = (LinearLayout) findViewById(R.id.parentElabLayout);
			parentElabLayout.setVisibility(View.VISIBLE);
			toggleSlider = (SeekBar) findViewById(R.id.elabToggleSlider);
			sectionTitle = (TextView) findViewById(R.id.rowSectionTitle);
			sectionTitle
					.setText(getString(R.string.item_heading_about_your_purchase));
			sectionImage = (ImageView) findViewById(R.id.rowSectionImg);
			txtQuestion = (TextView) findViewById(R.id.txtQuestion);
			txtQuestion.setText(getString(R.string.sample_question_text));
			setElabQuestionMode();
			setElabSliderPosition();
			setElabSectionImage();
			// Only onStopTrackingTouch acts on the slider, so the setProgress calls made while
			// positioning it don't change the answer.
			toggleSlider.setOnSeekBarChangeListener(this);

		} else {
			parentElabLayout = (LinearLayout) findViewById(R.id.parentElabLayout);
			parentElabLayout.setVisibility(View.GONE);
		}

		bottomButton = (Button) findViewById(R.id.bottom_next_button);

		// With 3 items, index 2 is the last and shows Done. With an empty list, size-1 is -1, so
		// index 0 shows Next.
		if (ItemIndex == activityModel.getActivityLogObject().getReceiptItems()
				.size() - 1) {
			bottomButton.setText(R.string.done_btn_text);
			endOfReceiptItems = true;
		} else {
			bottomButton.setText(R.string.next_btn_text);
			endOfReceiptItems = false;
		}
		bottomButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A category choice is required only when a list was loaded and the spinner is
				// showing. Position 0 counts as no choice and blocks the move with a toast.
				if((studyCategoryData != null) && (spinnerStudyCategory.getVisibility() == View.VISIBLE) ){
					if(spinnerStudyCategory.getSelectedItemPosition()==0){
						Toast.makeText(ReceiptValidationActivity.this, R.string.please_pick_category, Toast.LENGTH_SHORT).show();
						return;
					}else{
						activityModel.getActivityLogObject().getSelectedReceiptItem().studyCategoryName= (String) spinnerStudyCategory.getSelectedItem();
						// The stored id is looked up from the selected name in studyCategoryData
						// and parsed to an int.
						activityModel.getActivityLogObject().getSelectedReceiptItem().studyCategory=Integer.parseInt(studyCategoryData.getStudyCategoryItemId((String) spinnerStudyCategory.getSelectedItem()));
					}
				}
				// The item is marked complete and serialized before leaving it, so every item the
				// user moves past is recorded even if they later go back.
				activityModel.getActivityLogObject().getSelectedReceiptItem().isComplete = true;
				activityModel
						.getActivityLogObject()
						.generateReceiptItemJSON(
								activityModel.getActivityLogObject()
										.getSelectedReceiptItem());

				// On the last item, the edit end time is stamped and the whole model goes back to
				// the caller under "ActivityModel" with RESULT_OK.
				if (endOfReceiptItems) {

					activityModel
							.getActivityLogObject()
							.setReceiptEditEndTime(
									activityModel.getDateTime());

					Intent i = new Intent();
					i.putExtra("ActivityModel",
							activityModel);
					setResult(Activity.RESULT_OK, i);
					finish();

				} else {
					gotoNextReceiptItem();
				}

			}
		});

		brandImage = (ImageView) findViewById(R.id.brandImage);
		// The logo loads asynchronously with the shared options.
		ImageLoader.getInstance().displayImage(
				activityModel.getActivityLogObject().getSelectedActivityLog()
						.brandLogo, brandImage, options);
		brandName = (TextView) findViewById(R.id.brandName);
		brandName.setText(activityModel.getActivityLogObject()
				.getSelectedActivityLog().brandName);
		itemIndexText = (TextView) findViewById(R.id.itemIndexText);
		itemIndexText.setTypeface(Museuo500);
		// The heading is the text the goto methods build, for example item_text followed by " 3 :
		// " for index 2.
		itemIndexText.setText(activityModel.getActivityLogObject()
				.getSelectedItemHeading());

		txtItemName = (TextView) findViewById(R.id.txtItemName);
		txtItemName.setTypeface(Museuo500);
		txtItemName.setTextSize(16);
		statusImage = (ImageView) findViewById(R.id.statusImage);
		
		editTextItemName = (EditText) findViewById(R.id.editTextItemName);
		editTextItemName.setTypeface(Museuo500);
		editTextItemName.setOnEditorActionListener(this);
		editTextItemName.setTextSize(16);
		
		//Category Item
		relativeCategory = (RelativeLayout) findViewById(R.id.relativeCategory);
		spinnerStudyCategory = (Spinner) findViewById(R.id.spinnerStudyCategory);
		categoryStatusImage = (ImageView) findViewById(R.id.categoryStatusImage);
		txtStudyCategoryName = (TextView) findViewById(R.id.txtStudyCategoryName);


		// Selections drive both the category icon and the overall status icon.
		spinnerStudyCategory.setOnItemSelectedListener(this);
		
		// checking for the done button and image conditions
		checkConditionsForDoneButton();
		checkConditionsForTextElements();
		
		// There are three cases. If a category name is already stored, it is shown read-only. If a
		// list is cached on the model, the spinner is filled from it. Otherwise the list is
		// fetched.
		if(activityModel.getActivityLogObject().getSelectedReceiptItem().showStudyCategories){
			String studyCategoryName = activityModel.getActivityLogObject().getSelectedReceiptItem().studyCategoryName;
			if(studyCategoryName!=null && !studyCategoryName.equals("")){
				relativeCategory.setVisibility(View.VISIBLE);
				spinnerStudyCategory.setVisibility(View.GONE);
				txtStudyCategoryName.setVisibility(View.VISIBLE);
				txtStudyCategoryName.setText(studyCategoryName);
				categoryStatusImage.setBackgroundResource(R.drawable.tick);
				if (isStatusImageTick) {
					statusImage.setBackgroundResource(R.drawable.tick);
				} else {
					statusImage
						.setBackgroundResource(R.drawable.triangular_alert);
				}
				
			}else if(activityModel.getStudyCategoryList() != null){
				studyCategoryData = activityModel.getStudyCategoryList();
				setStudyCategoryList();
			}else{

				// The request runs off the UI thread. A Looper is prepared so code on that thread
				// that needs one can run, and the thread then processes its messages until a finish
				// callback quits it. The results are moved to the UI thread by the callbacks.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();

						usecase.getStudyCategoryItems();
						Looper.loop();
					}
				}).start();
				
			}	
		}else{
			// The category row is hidden for this item. With the spinner not visible, the bottom
			// button skips the category check.
			relativeCategory.setVisibility(View.GONE);
			spinnerStudyCategory.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Commits one field after the user confirms it from the keyboard. heading selects the field,
	 * and null means the description. Blank input is ignored: nothing is stored and the button
	 * isn't rechecked. A value that fails to parse shows a toast and returns before the view swap
	 * and the recheck, so the field stays editable and the model is unchanged.
	 */
	public void onEditTextFocusLost(String heading,
			EditText catogeryItemEditText, TextView catogeryitemTextView,
			ImageView statusIcon) {

		if (!Utilities.IsNullOrEmptyWhiteSpace(catogeryItemEditText.getText()
				.toString())) {
			// For the description, the value is stored, flagged as edited, and the input is
			// swapped for read-only text with a tick.
			if (heading == null) {
				statusIcon.setBackgroundResource(R.drawable.tick);
				catogeryItemEditText.setVisibility(View.GONE);
				catogeryitemTextView.setVisibility(View.VISIBLE);
				catogeryitemTextView.setText(catogeryItemEditText.getText()
						.toString());
				catogeryitemTextView.setTextColor(getResources().getColor(
						R.color.header_foreground));
				activityModel.getActivityLogObject().getSelectedReceiptItem()
						.description = catogeryItemEditText.getText().toString();
				activityModel.getActivityLogObject().getSelectedReceiptItem()
						.isDescriptionEdited = true;

			}
			if (heading != null) {
				// Headings are matched case-insensitively against the same string resources that
				// onEditorAction passes in.
				if (heading
						.equalsIgnoreCase(getString(R.string.item_heading_catogery))) {
					activityModel
							.getActivityLogObject()
							.getSelectedReceiptItem()
							.studyCategoryName = catogeryItemEditText.getText().toString();
					catogeryitemTextView.setText(catogeryItemEditText.getText()
							.toString());

					activityModel
					.getActivityLogObject()
					.getSelectedReceiptItem()
					.studyCategoryName = catogeryItemEditText.getText().toString();
					activityModel.getActivityLogObject()
					.getSelectedReceiptItem()
					.isStudyCatogeryNameEdited = true;

				} else if (heading
						.equalsIgnoreCase(getString(R.string.item_heading_SKU))) {
					activityModel.getActivityLogObject()
							.getSelectedReceiptItem()
							.sku = catogeryItemEditText.getText().toString();
					catogeryitemTextView.setText(catogeryItemEditText.getText()
							.toString());

					activityModel.getActivityLogObject()
							.getSelectedReceiptItem()
							.sku = catogeryItemEditText.getText().toString();
					activityModel.getActivityLogObject()
							.getSelectedReceiptItem().isSkuEdited = true;

				} else if (heading
						.equalsIgnoreCase(getString(R.string.item_heading_quantity))) {
					try {
						// Only whole numbers are accepted: "3" is stored as 3, while "3.5" or ""
						// throws and shows the quantity toast.
						int quantity = Integer.parseInt(catogeryItemEditText
								.getText().toString());
						activityModel.getActivityLogObject()
								.getSelectedReceiptItem()
								.quantity = quantity;
						activityModel.getActivityLogObject()
								.getSelectedReceiptItem()
								.isQuantityEdited = true;

						activityModel.getActivityLogObject()
								.getSelectedReceiptItem().quantity = quantity;

						catogeryitemTextView.setText(catogeryItemEditText
								.getText().toString());
					} catch (Exception e) {
						Toast.makeText(this,
								getString(R.string.enter_valid_quantity),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (heading
						.equalsIgnoreCase(getString(R.string.item_heading_price_per_qty))) {
					try {
						// validates the input, throws on a non-numeric value
						Float.parseFloat(catogeryItemEditText
								.getText().toString());

						activityModel.getActivityLogObject()
								.getSelectedReceiptItem()
								.pricePerQuantity = catogeryItemEditText.getText()
												.toString();
						activityModel.getActivityLogObject()
								.getSelectedReceiptItem()
								.isPricePerQuantityEdited = true;

						activityModel.getActivityLogObject()
								.getSelectedReceiptItem()
								.pricePerQuantity = catogeryItemEditText.getText()
												.toString();

						catogeryitemTextView.setText("$"
								+ catogeryItemEditText.getText().toString());
					} catch (Exception e) {
						Toast.makeText(this,
								getString(R.string.enter_valid_price),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (heading
						.equalsIgnoreCase(getString(R.string.item_heading_discount))) {
					try {

						// Same pattern with a double: "-0.75" passes because the field allows a
						// sign, and "abc" shows the discount toast.
						Double.parseDouble(catogeryItemEditText
								.getText().toString());

						activityModel.getActivityLogObject()
								.getSelectedReceiptItem()
								.discount = catogeryItemEditText.getText()
												.toString();
						activityModel.getActivityLogObject()
								.getSelectedReceiptItem()
								.isDiscountEdited = true;

						activityModel.getActivityLogObject()
								.getSelectedReceiptItem()
								.discount = catogeryItemEditText.getText()
												.toString();

						catogeryitemTextView.setText("$"
								+ catogeryItemEditText.getText().toString());
					} catch (Exception e) {
						Toast.makeText(this,
								getString(R.string.enter_valid_discount),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (heading
						.equalsIgnoreCase(getString(R.string.item_heading_total))) {
					try {

						// Validates the total the same way. The stored value stays the typed
						// string.
						Double.parseDouble(catogeryItemEditText
								.getText().toString());

						activityModel.getActivityLogObject()
								.getSelectedReceiptItem()
								.total = catogeryItemEditText.getText().toString();
						activityModel.getActivityLogObject()
								.getSelectedReceiptItem()
								.isTotalEdited = true;

						activityModel.getActivityLogObject()
								.getSelectedReceiptItem()
								.total = catogeryItemEditText.getText().toString();

						catogeryitemTextView.setText("$"
								+ catogeryItemEditText.getText().toString());
					} catch (Exception e) {
						Toast.makeText(this,
								getString(R.string.enter_valid_total),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// Shared tail for every non-description branch. It is reached only when no parse
				// failed, and it switches the field to its read-only, ticked form.
				statusIcon.setBackgroundResource(R.drawable.tick);
				catogeryItemEditText.setVisibility(View.GONE);
				catogeryitemTextView.setVisibility(View.VISIBLE);
				catogeryitemTextView.setTextColor(getResources().getColor(
						R.color.header_foreground));
			}
			// The button is re-evaluated after any non-blank entry, whether or not a heading
			// matched.
			checkConditionsForDoneButton();
		}
	}

	/**
	 * Enables the bottom button only when the description and the SKU, quantity, price, discount
	 * and total are all non-blank. When there is a slider question it must also be answered. The
	 * category is not checked here; the button's click handler enforces it.
	 */
	private void checkConditionsForDoneButton() {

		boolean isEnabled = false;

		if (Utilities.IsNullOrEmptyWhiteSpace(activityModel
				.getActivityLogObject().getSelectedReceiptItem()
				.description)) {

			isEnabled = false;

		} else {

			// quantity is an int turned into text, so it is never blank and never holds the button
			// back; 0 gives "0".
			if (!Utilities.IsNullOrEmptyWhiteSpace(activityModel
					.getActivityLogObject().getSelectedReceiptItem().sku)
					&& !Utilities.IsNullOrEmptyWhiteSpace(""
							+ activityModel.getActivityLogObject()
									.getSelectedReceiptItem().quantity)
					&& !Utilities.IsNullOrEmptyWhiteSpace(activityModel
							.getActivityLogObject().getSelectedReceiptItem()
							.pricePerQuantity)
					&& !Utilities.IsNullOrEmptyWhiteSpace(activityModel
							.getActivityLogObject().getSelectedReceiptItem()
							.discount)
					&& !Utilities.IsNullOrEmptyWhiteSpace(activityModel
							.getActivityLogObject().getSelectedReceiptItem()
							.total)){
				
				isEnabled = true;
			}
		}

		if (activityModel.getActivityLogObject().hasElabQuestion()) {
			if (!isEnabled
					|| !activityModel.getActivityLogObject()
							.getSelectedReceiptItem().isElabQuesAnswered) {
				isEnabled = false;
			} else {
				isEnabled = true;
			}
		}

		bottomButton.setEnabled(isEnabled);

	}

	
	/**
	 * Redraws the description and the five fields from the selected item. Any blank one clears
	 * isStatusImageTick through arrangeTextProperties.
	 */
	private void checkConditionsForTextElements() {

		arrangeTextProperties(activityModel.getActivityLogObject()
				.getSelectedReceiptItem().description, activityModel
				.getActivityLogObject().getSelectedItemHeading(),
				editTextItemName, txtItemName, statusImage, activityModel
						.getActivityLogObject().getSelectedReceiptItem()
						.isDescriptionEdited);

		arrangeTextProperties(
				activityModel.getActivityLogObject().getSelectedReceiptItem()
						.sku, getString(R.string.item_heading_SKU),
				skuEditText, skuTextView, skuStatusImage, activityModel
						.getActivityLogObject().getSelectedReceiptItem()
						.isSkuEdited);

		arrangeTextProperties(activityModel.getActivityLogObject()
				.getSelectedReceiptItem().quantity
				+ "", getString(R.string.item_heading_quantity),
				quantityEditText, quantityTextView, quantityStatusImage,
				activityModel.getActivityLogObject().getSelectedReceiptItem()
						.isQuantityEdited);
		arrangeTextProperties(activityModel.getActivityLogObject()
				.getSelectedReceiptItem().pricePerQuantity,
				getString(R.string.item_heading_price_per_qty),
				pricePerQtyEditText, pricePerQtyTextView, pricePerQtyStatusImage,
				activityModel.getActivityLogObject().getSelectedReceiptItem()
						.isPricePerQuantityEdited);
		arrangeTextProperties(activityModel.getActivityLogObject()
				.getSelectedReceiptItem().discount,
				getString(R.string.item_heading_discount), discountEditText,
				discountTextView, discountStatusImage, activityModel
						.getActivityLogObject().getSelectedReceiptItem()
						.isDiscountEdited);

		arrangeTextProperties(activityModel.getActivityLogObject()
				.getSelectedReceiptItem().total,
				getString(R.string.item_heading_total), totalEditText,
				totalTextView, totalStatusImage, activityModel
						.getActivityLogObject().getSelectedReceiptItem()
						.isTotalEdited);
		
	
	}

	/**
	 * Puts one field into one of three states. A blank value shows the input with an alert icon
	 * and clears the overall tick. A user-edited value shows the input pre-filled, with a tick. An
	 * untouched stored value shows read-only text with a tick. The parameters shadow the fields of
	 * the same names, so only the passed views are touched.
	 */
	private void arrangeTextProperties(String content, String heading,
			EditText editTextItemName, TextView txtItemName,
			ImageView statusImage, boolean isEdited) {

		// if item content is null or empty.

		if (Utilities.IsNullOrEmptyWhiteSpace(content)) {
			editTextItemName.setVisibility(View.VISIBLE);
			txtItemName.setVisibility(View.GONE);
			statusImage.setBackgroundResource(R.drawable.triangular_alert);
			isStatusImageTick = false;
		} else {// if item content is not null or empty.
			if (isEdited) {
				statusImage.setBackgroundResource(R.drawable.tick);
				editTextItemName.setVisibility(View.VISIBLE);
				editTextItemName.setText(content);
				txtItemName.setVisibility(View.GONE);
			} else {
				editTextItemName.setVisibility(View.GONE);
				txtItemName.setVisibility(View.VISIBLE);
				// Money fields get a "$" prefix, so "4.99" is shown as "$4.99".
				if (heading.equalsIgnoreCase(getString(R.string.item_heading_price_per_qty))
						|| heading.equalsIgnoreCase(getString(R.string.item_heading_discount))
						|| heading.equalsIgnoreCase(getString(R.string.item_heading_total))) {
					txtItemName.setText("$"+content);
				} else {
					txtItemName.setText(content);
				}
				txtItemName
						.setTextColor(getResources().getColor(R.color.header_foreground));
				statusImage.setBackgroundResource(R.drawable.tick);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The Previous item is added only when enabled; otherwise an existing item is hidden.
		if (enablePreviousButton) {

			MenuItem previousOption = menu.add(Menu.NONE, PreferenceHelper.previous_menu_id, Menu.NONE,
					getString(R.string.previous_text));
			previousOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT
					| MenuItem.SHOW_AS_ACTION_ALWAYS);

		} else {

			MenuItem previousOption = menu.findItem(PreferenceHelper.previous_menu_id);
			if (previousOption != null) {
				previousOption.setVisible(false);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case PreferenceHelper.previous_menu_id:
			Log.i(TAG, "Previous Options clicked");
			gotoPreviousReceiptItem();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * A stored answer wins: true gives mode 1 and false gives mode 2. With no stored answer the
	 * impulse fields are used, and they also mark the question answered. For example,
	 * didAnswerImpulse true with wasImpulse false gives mode 2. If neither is set, the mode is
	 * neutral 0.
	 */
	private void setElabQuestionMode() {

		if (activityModel.getActivityLogObject().getSelectedReceiptItem()
				.isElabQuesAnswered) {

			if (activityModel.getActivityLogObject().getSelectedReceiptItem()
					.elabAnswer) {

				receiptElabMode = 1;

			} else {
				receiptElabMode = 2;
			}
		} else {

			if (!activityModel.getActivityLogObject().getSelectedReceiptItem()
					.didAnswerImpulse) {
				receiptElabMode = 0;
			} else {
				if (activityModel.getActivityLogObject()
						.getSelectedReceiptItem().wasImpulse) {
					receiptElabMode = 1;
				} else {
					receiptElabMode = 2;
				}
				
				activityModel.getActivityLogObject().getSelectedReceiptItem()
				.isElabQuesAnswered = true;

			}
		}
	}

	/**
	 * Snaps the slider to 0, 50 or 100 and rewrites elabAnswer to match the mode. Mode 0 sets it
	 * to false but leaves isElabQuesAnswered as it was.
	 */
	private void setElabSliderPosition() {

		switch (receiptElabMode) {
		case 0:

			toggleSlider
					.setProgress(50);

			activityModel.getActivityLogObject().getSelectedReceiptItem()
					.elabAnswer = false;

			break;
		case 1:

			toggleSlider
					.setProgress(0);

			activityModel.getActivityLogObject().getSelectedReceiptItem()
					.elabAnswer = true;

			break;
		case 2:

			toggleSlider
					.setProgress(100);

			activityModel.getActivityLogObject().getSelectedReceiptItem()
					.elabAnswer = false;

			break;

		default:
			break;
		}
	}

	/**
	 * Needs spinnerStudyCategory and statusImage bound. The overall icon is a tick only when the
	 * question is answered and either the spinner is gone or it shows a choice other than position
	 * 0.
	 */
	private void setElabSectionImage() {

		if (activityModel.getActivityLogObject().getSelectedReceiptItem()
				.isElabQuesAnswered) {
			sectionImage.setBackgroundResource(R.drawable.tick);
		
			if(spinnerStudyCategory.getVisibility() == View.GONE){
				isStatusImageTick = true;
				statusImage.setBackgroundResource(R.drawable.tick);
			}else if(spinnerStudyCategory.getVisibility() == View.VISIBLE
					&& spinnerStudyCategory.getSelectedItemPosition()!=0){
				isStatusImageTick = true;
				statusImage.setBackgroundResource(R.drawable.tick);
			}else{
				isStatusImageTick = false;
				statusImage.setBackgroundResource(R.drawable.triangular_alert);
			}
		} else {
			sectionImage
					.setBackgroundResource(R.drawable.triangular_alert);
			isStatusImageTick = false;
		}

	}

	@Override
	public void onHomeBackPress() {
		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		boolean handled = false;
		// The keyboard is hidden only for Done. Next and Enter move on without hiding it.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		// Each of these actions commits the field whose view id matches and consumes the event.
		// Other actions are left to the default handling.
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_NEXT
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
			switch (v.getId()) {
			case R.id.editTextItemName:

				onEditTextFocusLost(null, editTextItemName, txtItemName,
						statusImage);

				break;

			case R.id.skuEditText:

				onEditTextFocusLost(getString(R.string.item_heading_SKU),
						skuEditText, skuTextView, skuStatusImage);
				break;

			case R.id.quantityEditText:
				onEditTextFocusLost(getString(R.string.item_heading_quantity),
						quantityEditText, quantityTextView, quantityStatusImage);
				break;

			case R.id.pricePerQtyEditText:
				onEditTextFocusLost(
						getString(R.string.item_heading_price_per_qty),
						pricePerQtyEditText, pricePerQtyTextView,
						pricePerQtyStatusImage);
				break;

			case R.id.discountEditText:
				onEditTextFocusLost(getString(R.string.item_heading_discount),
						discountEditText, discountTextView, discountStatusImage);
				break;

			case R.id.totalEditText:
				onEditTextFocusLost(getString(R.string.item_heading_total),
						totalEditText, totalTextView, totalStatusImage);
				break;

			default:
				break;
			}

			handled = true;
		}
		return handled;
	}

	/**
	 * Clears the inputs so text typed for the current item isn't shown on the next one, advances
	 * the index, mirrors the index, heading and selected item into the model, and redraws. It is
	 * called only when endOfReceiptItems is false, so index+1 is within the list.
	 */
	private void gotoNextReceiptItem() {

		Analytics.logEvent("ui_action", "button_press",
				"Editing Next receipt Item");
		if (ItemIndex < activityModel.getActivityLogObject().getReceiptItems()
				.size()) {

			editTextItemName.setText("");
			skuEditText.setText("");
			quantityEditText.setText("");
			pricePerQtyEditText.setText("");
			discountEditText.setText("");
			totalEditText.setText("");

			enablePreviousButton = true;
			ItemIndex++;
			activityModel.getActivityLogObject().setSelectedReceiptItemIndex(
					ItemIndex);
			// The heading is one-based: index 2 gives item_text followed by " 3 : ".
			activityModel.getActivityLogObject().setSelectedItemHeading(
					getString(R.string.item_text) + " " + (ItemIndex + 1)
							+ " : ");

			ActivityDetailsReceiptItemsData selectedItem = activityModel
					.getActivityLogObject().getReceiptItemByindex(ItemIndex);

			activityModel.getActivityLogObject().setSelectedReceiptItem(
					selectedItem);

			setupViews();

		}
	}

	/**
	 * Does nothing at index 0. It hides Previous again once the first item is reached, then
	 * updates the model and redraws the same way as gotoNextReceiptItem.
	 */
	private void gotoPreviousReceiptItem() {

		if (ItemIndex > 0) {

			ItemIndex--;
			if (ItemIndex == 0) {
				enablePreviousButton = false;
			}
			editTextItemName.setText("");
			skuEditText.setText("");
			quantityEditText.setText("");
			pricePerQtyEditText.setText("");
			discountEditText.setText("");
			totalEditText.setText("");

			activityModel.getActivityLogObject().setSelectedReceiptItemIndex(
					ItemIndex);
			activityModel.getActivityLogObject().setSelectedItemHeading(
					getString(R.string.item_text) + " " + (ItemIndex + 1)
							+ " : ");

			ActivityDetailsReceiptItemsData selectedItem = activityModel
					.getActivityLogObject().getReceiptItemByindex(ItemIndex);

			activityModel.getActivityLogObject().setSelectedReceiptItem(
					selectedItem);

			setupViews();
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Log.i(TAG, "Progressed changed");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.i(TAG, "Tracking started");
	}

	/**
	 * Turns the release position into an answer, with different thresholds by mode. From neutral,
	 * above 75 means no and below 20 means yes; anything in between stays neutral. From yes, it
	 * takes above 65 to switch to no, and from no, below 35 to switch to yes. For example, yes
	 * dragged to 60 stays yes, and setElabSliderPosition then snaps it back to 0. Nothing here
	 * returns to neutral.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.i(TAG, "Tracking stopped");

		switch (receiptElabMode) {
		case 0:

			if (seekBar.getProgress() > 75) {

				receiptElabMode = 2;

				activityModel.getActivityLogObject().getSelectedReceiptItem()
						.elabAnswer = false;

				activityModel.getActivityLogObject().getSelectedReceiptItem()
						.isElabQuesAnswered = true;

			} else if (seekBar.getProgress() < 20) {

				receiptElabMode = 1;

				activityModel.getActivityLogObject().getSelectedReceiptItem()
						.elabAnswer = true;

				activityModel.getActivityLogObject().getSelectedReceiptItem()
						.isElabQuesAnswered = true;
			}
			break;

		case 1:

			if (seekBar.getProgress() > 65) {

				receiptElabMode = 2;
				activityModel.getActivityLogObject().getSelectedReceiptItem()
						.elabAnswer = false;

				activityModel.getActivityLogObject().getSelectedReceiptItem()
						.isElabQuesAnswered = true;
			}

			break;

		case 2:

			if (seekBar.getProgress() < 35) {

				receiptElabMode = 1;
				activityModel.getActivityLogObject().getSelectedReceiptItem()
						.elabAnswer = true;

				activityModel.getActivityLogObject().getSelectedReceiptItem()
						.isElabQuesAnswered = true;
			}

			break;

		default:
			break;
		}

		// The section image and slider follow the new mode, and then the button picks up the
		// answered flag.
		setElabSectionImage();
		setElabSliderPosition();

		checkConditionsForDoneButton();

	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.logPageView(this);
	}

	/**
	 * The fetch runs on a worker thread, so UI work is posted to the main thread. The dialog is
	 * kept in pd for the completion callbacks.
	 */
	@Override
	public void onStartGetStudyCategoryItems() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pd = busyIndicator.show("",
						getString(R.string.processing_msg));

			}
		});

	}

	/**
	 * The list comes from the result extras under "ExtraParamsResult". It is cached on the model
	 * so later items reuse it in setupViews instead of fetching again.
	 */
	@Override
	public void onFinishSuccessfulGetStudyCategoryItems(final Result result) {
		Utilities.quitWorkerLooper();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				busyIndicator.hide(pd);
				StudyCategoryResult studyCategoryResult= (StudyCategoryResult) result
				.getExtras("ExtraParamsResult");
				studyCategoryData = studyCategoryResult.studyCategoryData;
				activityModel.setStudyCategoryList(studyCategoryData);
			
				setStudyCategoryList();

			}
		});
		
	}

	/**
	 * On failure the error message is shown. studyCategoryData stays null, so the bottom button
	 * doesn't demand a category.
	 */
	@Override
	public void onFinishInvalidGetStudyCategoryItems(final Result result) {
		Utilities.quitWorkerLooper();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialogUtils.showOKDialog(
						ReceiptValidationActivity.this,
						getString(R.string.connection_error_caption),
						result.getMessage());
				busyIndicator.hide(pd);

			}
		});
	}

	/**
	 * Shows the spinner in place of the read-only name and fills it from studyCategoryData. Both
	 * icons show an alert until onItemSelected sees a non-zero position.
	 */
	protected void setStudyCategoryList() {
		
		relativeCategory.setVisibility(View.VISIBLE);
		spinnerStudyCategory.setVisibility(View.VISIBLE);
		txtStudyCategoryName.setVisibility(View.GONE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.timezone_spinner_text,
				studyCategoryData.getStudyCategories());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerStudyCategory.setAdapter(adapter);
		categoryStatusImage.setBackgroundResource(R.drawable.triangular_alert);
		statusImage.setBackgroundResource(R.drawable.triangular_alert);
		
	}

	/**
	 * Position 0 counts as no choice. A real choice ticks the category icon; the overall icon is
	 * ticked only if there is no slider question or it has been answered.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(position!=0){
			categoryStatusImage.setBackgroundResource(R.drawable.tick);
			if(activityModel.getActivityLogObject().hasElabQuestion()&&activityModel.getActivityLogObject()
					.getSelectedReceiptItem().isElabQuesAnswered){
				
					statusImage.setBackgroundResource(R.drawable.tick);
					isStatusImageTick = true;
			
			}else if(!activityModel.getActivityLogObject().hasElabQuestion()){
				statusImage.setBackgroundResource(R.drawable.tick);
				isStatusImageTick = true;
			}else{
				statusImage
				.setBackgroundResource(R.drawable.triangular_alert);
				isStatusImageTick = false;	
			}	
		}else{
			categoryStatusImage.setBackgroundResource(R.drawable.triangular_alert);
			statusImage
			.setBackgroundResource(R.drawable.triangular_alert);
			isStatusImageTick = false;
		}
		
		
	}

	/**
	 * With no selection both icons show an alert. Unlike onItemSelected, isStatusImageTick is left
	 * as it was.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		categoryStatusImage.setBackgroundResource(R.drawable.triangular_alert);
		statusImage
		.setBackgroundResource(R.drawable.triangular_alert);
		
	}
}
