package com.fenvalio.receiptvalidation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvalio.activitylog.ActivityLogsActivity;
import com.fenvalio.commons.ListHelper.RowContent;
import com.fenvalio.commons.ListHelper.RowItemFoundListener;
import com.fenvalio.commons.ListHelper.ViewHolder;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.fragment.ReceiptGridFragment;
import com.fenvalio.jsonmodels.activitydetails.ActivityDetailsReceiptItemsData;
import com.fenvalio.jsonmodels.activitydetails.AttachmetsMediaData;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.receiptvalidation.ReceiptDetailsListRowHelper.ReceiptDetailsListAdapter;
import com.fenvalio.receiptvalidation.ReceiptDetailsListRowHelper.ReceiptDetailsListRowContent;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.MediaFileData;
import com.fenvalio.utils.MergeAdapter;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.util.ArrayList;

public class ReceiptDetailsListFragment extends MIListFragment implements OnClickListener, ReceiptItemListener
{
    private final String TAG="Receipt Details";
    private ProgressDialog pd;
    private View sectionReceiptPhotos;
    private ReceiptItemsUsecase receiptItemsUseCase;
    private BusyIndicator busyIndicator;
    /**
     * Public and not assigned in this class; addReceiptImages treats null as no photos and then
     * passes an empty list on.
     */
    public ArrayList<AttachmetsMediaData> receiptImageList;
    private ArrayList<MediaFileData> displayMediaList;
    private DisplayImageOptions options;
    private MIListDataSource mListDataSource;
    private View view;
    private TextView txtBanner;
    private View viewBanner;
    private ImageView imgBanner;
    public String strBanner="";
    public String strDateTimePrice="";
    public String strReceiptStatus="";

    private TextView txtDateTimePrice;
    private ImageView imgReceiptStatus;
    private TextView txtSectionReceipt;
    private Button btnImDone;
    private ReceiptDetailsListAdapter listAdapter;
    private ReceiptDetailsListRowContent rowContent;
    /**
     * True at first and set to false for every load after a validation screen returns OK;
     * processLoadTask reads it at load time, not when the data source is built.
     */
    private boolean getDataFromServer = true;
    private String receiptItemJSON;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        view = inflater.inflate(R.layout.activity_receipt_details_fragment, container, false);
        return view;
    }

    // this method will be called after onCreate and onCreateView when the activity is ready
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {

        super.onActivityCreated(savedInstanceState);
        // Without a network, only the error dialog is shown. The use case, data source, busy
        // indicator and views are all left unset.
        if (!HttpManager.isNetAvailable(getSherlockActivity()))
        {
            //Display Error message to user
            AlertDialogUtils.showOKDialog(getSherlockActivity(),getResources().getString(R.string.connection_error_caption),getResources().getString(R.string.internet_connection_error));
        }
        else
        {
            busyIndicator = new BusyIndicator(getSherlockActivity());
            // activityModel is not declared here and comes from the superclass; the use case keeps
            // this model until onActivityResult gives it a replacement.
            receiptItemsUseCase = new ReceiptItemsUsecase(activityModel);
            receiptItemsUseCase.setListener(this);

            // Uses default_logo as the placeholder for both loading and empty URLs, caches in
            // memory and on disk, rounds corners with radius 5 and scales exactly; these options
            // are used for the brand banner.
            options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_logo)
                .showImageForEmptyUri(R.drawable.default_logo).cacheInMemory()
                .cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).imageScaleType(ImageScaleType.EXACTLY)
                                                       .build();
            mListDataSource = new MIListDataSource(this, "", null, null, getString(R.string.loading_text),
                                                   getString(R.string.no_records_receipt_list))
            {
                @Override
                protected Result processLoadTask(RowItemFoundListener listener, String query, boolean reload,
                                                 boolean loadMore)
                {

                    // Ignores query, reload and loadMore and always loads the same receipt
                    // details, passing this fragment, the row listener, the current model and the
                    // server flag.
                    return ReceiptDetailsProvider.loadReceiptDetailsData(ReceiptDetailsListFragment.this.getSherlockActivity(),
                                                                         ReceiptDetailsListFragment.this, listener,
                                                                         ReceiptDetailsListFragment.this.activityModel,
                                                                         ReceiptDetailsListFragment.this.getDataFromServer);
                }

            };

            // This runs before setupViews, while listAdapter and adapter may still be null, which
            // is why clearAdapters checks both.
            clearAdapters();
            setDataSource(mListDataSource);

            // setupViews must have run before any load result reaches setMainAdapter, because that
            // method uses the adapters and views it creates.
            setupViews();

            new ColorDrawable(getResources().getColor(R.color.list_divider_color));
        }
    }

    @Override
    protected void setMainAdapter()
    {
        // Handles three states. While loading, it shows a progress bar and the status view. With
        // data, it shows the item rows, then fills the header, button and photos. Otherwise it
        // does the same header work and then adds the status view after it.
        if (getDataSource().isLoading())
        {
            adapter.addView(DialogUtils.getLoadingProgressBar(getSherlockActivity()));
            adapter.addView(getDataSource().getStatusView());
        }
        
        else if (getDataSource().hasData())
        {
            adapter.addAdapter(listAdapter);
            setData();
            checkConditionsForDoneButton();
            addReceiptImages();
        }
        else
        {
            setData();
            checkConditionsForDoneButton();
            addReceiptImages();

            adapter.addView(getDataSource().getStatusView());
        }

        // The rebuild ends with a single notify, so the merged list redraws once.
        adapter.notifyDataSetChanged();
    }

    private void addReceiptImages()
    {
        // Cleared first because this runs on every data or empty result; without the clear, each
        // reload would append the same photos again.
        displayMediaList.clear();
        if (receiptImageList != null)
        {
            Log.d(TAG, "ReceiptImageSize: " + receiptImageList.size());
            for (AttachmetsMediaData item : receiptImageList)
            {
                MediaFileData mediaFileData = new MediaFileData();
                // The numeric id is also stored as a string media id, and the full URL also serves
                // as the thumbnail URL.
                mediaFileData.setId(item.id);
                mediaFileData.setMediaId("" + item.id);
                mediaFileData.setType("" + item.mediaType);
                mediaFileData.setUrl(item.url);
                mediaFileData.setThumbURL(item.url);
                mediaFileData.setIsEmail(item.isEmail);
                mediaFileData.setIsImage(item.isImage);

                displayMediaList.add(mediaFileData);
            }
        }
        // Stored in the model before the grid fragment is built, because the grid receives the
        // model, not this list, in its arguments.
        activityModel.getDisplayMediaObject().setDisplayMedia(displayMediaList);
        addReceiptGridFragment(activityModel);
    }

    private void checkConditionsForDoneButton()
    {
        // Acts only when receiptInfo exists and has at least one item; otherwise the button keeps
        // its current enabled state.
        if(activityModel.getActivityLogObject().getSelectedActivityLog().receiptInfo != null
                && activityModel.getActivityLogObject().getSelectedActivityLog().receiptInfo.itemsDataList.size() > 0)
        {
            ArrayList<ActivityDetailsReceiptItemsData> receiptItemsList = activityModel
                    .getActivityLogObject().getSelectedActivityLog().receiptInfo.itemsDataList;
            // Enables the button for each complete item and stops at the first incomplete one,
            // disabling it. For example, complete, incomplete, complete leaves it disabled, while
            // all complete leaves it enabled.
            for(ActivityDetailsReceiptItemsData item : receiptItemsList)
            {
                if(!item.isComplete)
                {
                    btnImDone.setEnabled(item.isComplete);
                    return;
                }
                btnImDone.setEnabled(item.isComplete);
            }
        }
    }

    private void setData()
    {
        if (activityModel != null)
        {
            // The logo loads asynchronously with the rounded-corner options, while the text fields
            // are set straight away.
            ImageLoader.getInstance().displayImage(
                    activityModel.getActivityLogObject().getSelectedActivityLog().brandLogo, imgBanner, options);
            txtBanner.setText(activityModel.getActivityLogObject().getSelectedActivityLog().brandName);
            String descriptionText = activityModel.getDateTime(
                    activityModel.getActivityLogObject().getSelectedActivityLog().endTime, true);

            if (activityModel.getActivityLogObject().getSelectedActivityLog().receiptInfo != null)
            {
                String total = activityModel.getActivityLogObject().getSelectedActivityLog().receiptInfo.total;
                // With a total such as 12.50, the line reads the date text followed by " | $
                // 12.50"; a null, empty or blank total shows the date text alone.
                if (!Utilities.IsNullOrEmptyWhiteSpace(total))
                {
                    txtDateTimePrice.setText(descriptionText + " | $ " + total);
                }
                else
                {
                    txtDateTimePrice.setText(descriptionText);
                }

                int status = activityModel.getActivityLogObject().getSelectedActivityLog().receiptInfo.status;

                // Each status chooses a background image. The validate status also hides the icon
                // with GONE, and nothing in this class makes it visible again. Codes outside these
                // checks leave the previous image in place.
                if (status == PreferenceHelper.STATUS_PROBLEM_WITH_RECEIPT)
                {
                    imgReceiptStatus.setBackgroundResource(R.drawable.problem_with_reciept);
                }
                else if (status == PreferenceHelper.STATUS_VALIDATE_RECEIPT)
                {
                    imgReceiptStatus.setBackgroundResource(R.drawable.validate_receipt);
                    imgReceiptStatus.setVisibility(View.GONE);
                }
                else if (status == PreferenceHelper.STATUS_RECEIPT_ACCEPTED)
                {
                    imgReceiptStatus.setBackgroundResource(R.drawable.accept_receipt);
                }
                else if (status == PreferenceHelper.STATUS_PROCESSING_RECEIPT || status == PreferenceHelper.STATUS_PROCESSING_RECEIPT_ONE || status == PreferenceHelper.STATUS_PROCESSING_RECEIPT_FIVE || status == PreferenceHelper.STATUS_ADMIN_REVIEW_PROCESSING_RECEIPT_SEVEN)
                {
                    imgReceiptStatus.setBackgroundResource(R.drawable.processing_receipt);
                }
            }
            else
            {
                txtDateTimePrice.setText(descriptionText);
            }
        }
    }

    @Override
    public void setupViews()
    {
        // Each call replaces the photo list, the merge adapter and the row adapter, dropping the
        // earlier instances.
        displayMediaList = new ArrayList<MediaFileData>();
        adapter = new MergeAdapter();
        listAdapter = new ReceiptDetailsListAdapter(this);
        loadAdapters(false);

        viewBanner = view.findViewById(R.id.banner);
        imgBanner = (ImageView) viewBanner.findViewById(R.id.brandImage);
        txtBanner = (TextView) viewBanner.findViewById(R.id.brandName);

        txtDateTimePrice = (TextView) view.findViewById(R.id.txtDateTimePrice);
        imgReceiptStatus = (ImageView) view.findViewById(R.id.imgReceiptStatus);
        // The done button sends its clicks to onClick(View), which submits the items.
        btnImDone = (Button)view.findViewById(R.id.bottom_next_button);
        btnImDone.setOnClickListener(this);
        btnImDone.setText(getResources().getString(R.string.im_done_at_btn_text));

        sectionReceiptPhotos = view.findViewById(R.id.section_receipt_photos);
        txtSectionReceipt = (TextView) sectionReceiptPhotos.findViewById(R.id.sectionTitle);
        txtSectionReceipt.setText(getResources().getString(R.string.activity_details_section_receipt));
    }

    @Override
    public String getCacheFileName()
    {
        return null;
    }

    @Override
    protected ArrayList<RowContent> getContentArray()
    {
        return getDataSource().getContentArray();
    }

    @Override
    protected void clearAdapters()
    {
        // Both null checks matter for the first call from onActivityCreated, which runs before
        // setupViews creates the adapters.
        if (listAdapter != null)
            listAdapter.clear();
        if (adapter != null)
            adapter.clearAll();
    }

    @Override
    protected void addInAdapter(RowContent rc)
    {
        // Every row from this data source is expected to be a ReceiptDetailsListRowContent; any
        // other type fails with a ClassCastException.
        ReceiptDetailsListRowContent listRowContent = (ReceiptDetailsListRowContent)rc ;
        listAdapter.add(listRowContent);
    }

    @Override
    public void onClick(ViewHolder view, int position, RowContent content)
    {
        // Stamps the edit start time and stores the tapped row's receipt info, heading and
        // position in the shared model. It then passes the model to ReceiptValidationActivity;
        // request code 0 is the one onActivityResult matches.
        rowContent = (ReceiptDetailsListRowContent)content;
        setReceiptItemEditStartTime();
        activityModel.getActivityLogObject().setSelectedReceiptItem(rowContent.getReceiptInfo());
        activityModel.getActivityLogObject().setSelectedItemHeading(rowContent.getItemName());
        activityModel.getActivityLogObject().setSelectedReceiptItemIndex(position);
        Intent intent = new Intent(getSherlockActivity(), ReceiptValidationActivity.class);
        intent.putExtra("ActivityModel", activityModel);
        startActivityForResult(intent, 0);
    }

    private void setReceiptItemEditStartTime() {
        activityModel.getActivityLogObject().setReceiptEditStartTime(activityModel.getDateTime());
    }

    @Override
    public void onClick(View v)
    {
        // Only btnImDone registers this listener in setupViews, so any click that arrives here
        // submits.
        postReceiptItems();
    }

    @Override
    public boolean shouldReloadDataSourceOnResume()
    {
        return true;
    }

    private void postReceiptItems()
    {
        // The use case runs off the UI thread, so its listener callbacks can arrive on this worker
        // thread; each callback below therefore posts its UI work with runOnUiThread.
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                receiptItemsUseCase.PostReceiptItems();
            }
        });
        t.start();
    }

    private void addReceiptGridFragment(ActivityModel model)
    {

        // Skips the grid when the activity is gone or finishing, since child fragment transactions
        // need a live host.
        if (getSherlockActivity() != null && !getSherlockActivity().isFinishing()) {
            // The photo section is only made visible here, when the model holds at least one
            // display receipt, and this class never hides it again.
            if (model.getDisplayMediaObject().getDisplayReceipts().size() > 0) {
                sectionReceiptPhotos.setVisibility(View.VISIBLE);
            }

            // Any earlier grid with the same tag is removed first, so repeated loads keep a single
            // grid; commitAllowingStateLoss lets both commits run even after the host has saved
            // its state.
            Fragment frag = getChildFragmentManager().findFragmentByTag("receiptFragment");

            if (frag != null) {
                getChildFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
            }

            ReceiptGridFragment receiptGridFragment = new ReceiptGridFragment();
            receiptGridFragment.setThisInCollateral(true);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ActivityModel", model);
            receiptGridFragment.setArguments(bundle);

            getChildFragmentManager().beginTransaction().add(R.id.container_receipt_photos, receiptGridFragment, "receiptFragment").commitAllowingStateLoss();
        }
    }

    @Override
    public void onStartSubmitItems() {
        //Show Progress Dialog

        final Activity activity = getSherlockActivity();
        // A detached fragment has no activity to post to, so the callback is dropped.
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached before this ran.
                if (!isAdded())
                    return;
                // The dialog handle is kept in pd so the finish callbacks can hide it.
                pd = busyIndicator.show("", getString(R.string.processing_msg));
            }
        });

    }

    @Override
    public void onFinishSuccessfulSubmit(Result result)
    {
        final Activity activity = getSherlockActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hidden before the isAdded check, so the dialog is dismissed even if the fragment
                // was detached in the meantime.
                busyIndicator.hide(pd);
                if (!isAdded())
                    return;
                Toast.makeText(getSherlockActivity(), getResources().getString(R.string.validate_receipt_item_acknowledgement), Toast.LENGTH_LONG).show();
                // The model's item list and selected log are cleared before going back to the logs
                // screen; FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                // ActivityLogsActivity in the task.
                activityModel.getActivityLogObject().clearReceiptItemList();
                activityModel.getActivityLogObject().setSelectedActivityLog(null);
                Intent intentLog = new Intent(getSherlockActivity(), ActivityLogsActivity.class);
                intentLog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentLog);

            }
        });
    }

    @Override
    public void onFinishInvalidSubmit(final Result result) {
        final Activity activity = getSherlockActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                busyIndicator.hide(pd);
                if (!isAdded())
                    return;
                // Shows the Result's message under the connection-error caption, whichever way the
                // submit failed.
                AlertDialogUtils.showOKDialog(getSherlockActivity(), getString(R.string.connection_error_caption),result.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only an OK result is handled; any other result code changes nothing here.
        if (resultCode == Activity.RESULT_OK)
        {
            Log.d(TAG, "onActivityResult resultCode: " + resultCode + " requestCode:" + requestCode);
            switch (requestCode)
            {
                case 0:
                    // Replaces the model with the one returned by ReceiptValidationActivity and
                    // points the use case at it, so a later submit uses it. It also sets
                    // getDataFromServer to false for the reload that follows.
                    activityModel = (ActivityModel) data.getSerializableExtra("ActivityModel");
                    receiptItemsUseCase.setReceiptModel(activityModel);
                    getDataFromServer = false;
                    clearAdapters();
                    // The loading rows are shown immediately, so the old list does not stay on
                    // screen while onReLoad runs.
                    adapter.addView(DialogUtils.getLoadingProgressBar(getSherlockActivity()));
                    adapter.addView(getDataSource().getStatusView());
                    adapter.notifyDataSetChanged();
                    onReLoad();
                    break;
            }
        }
    }
}
