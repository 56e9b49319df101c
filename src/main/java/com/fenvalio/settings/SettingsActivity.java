/*
 * Shows the settings menu as a list and opens the matching screen when a row is tapped. When the
 * network is available, onCreate installs an MIListDataSource whose load task asks
 * SettingsProvider for the fixed rows. Rows are added one at a time through addInAdapter, and
 * setMainAdapter fills the MergeAdapter with a loading view, the settings adapter or a status
 * view. Row taps arrive in the three-argument onClick with the row position, which is matched
 * against the public position constants. The About Us button uses the View click overload instead.
 */
package com.fenvalio.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.fenvalio.activity.AboutUsActivity;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.MIListDataSource;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.datamodel.DashboardModel;
import com.fenvalio.network.HttpManager;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.DialogUtils;
import com.fenvalio.utils.MergeAdapter;
import com.fenvalio.webview.WebViewActivity;
import com.shopalongapp.R;

import java.util.ArrayList;

public class SettingsActivity extends MIListActivity implements View.OnClickListener {
    /**
     * These are row positions, in the order SettingsProvider emits rows with IDs "0" to "6".
     * onClick matches the tapped position against them, so reordering the provider's rows changes
     * which screen each row opens.
     */
    public static final int EDITEMAILID = 0;
    public static final int EDITPASSWORD = 1;
    public static final int SETTIMEZONE = 2;
    public static final int SETLANGUAGE = 3;
    public static final int EDITPHONE = 4;
    public static final int TELL_A_FRIEND = 5;
    public static final int RATEAPP = 6;
    /**
     * Contains a adapter which will be used to inflate individual cells of the list
     * used for displaying settings
     */
    private SettingsListRowHelper.SettingsListAdapter settingsListAdapter;
    private MIListDataSource mListDataSource;

    private BusyIndicator busyIndicator;
    private Button btnAboutus;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list theme is set before super.onCreate inflates the layout so that it applies to
        // these views.
        setTheme(R.style.AppThemeList);
        super.onCreate(savedInstanceState, R.layout.activity_settings_view);

        getListView().setDivider(null); //specifying divider as null.
        // With no divider drawable, the divider height of 10 pixels leaves a blank gap between
        // rows.
        getListView().setDividerHeight(10);
        ViewGroup.LayoutParams lp = getListView().getLayoutParams();
        // This cast needs the list view's parent to supply margin layout params. The margins set
        // below are raw pixels and are not scaled for density.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
        mlp.setMargins(8, 8, 8, 8);
        // When offline, only the error dialog is shown: no data source is set and the About Us
        // button gets no listener.
        if (!HttpManager.isNetAvailable(this)) {
            AlertDialogUtils.showOKDialog(this, getResources().getString(R.string.connection_error_caption),
                    getResources().getString(R.string.internet_connection_error));
        } else {
            btnAboutus = (Button) findViewById(R.id.btn_aboutus);
            btnAboutus.setOnClickListener(this);
            mListDataSource = new MIListDataSource(this, "", null, null, getString(R.string.loading_text),
                    getString(R.string.no_records_text)) {
                @Override
                protected com.fenvalio.commons.Result processLoadTask(ListHelper.RowItemFoundListener listener, String searchText, boolean clearCache, boolean loadMore) {
                    // The search text, cache flag and paging flag are ignored, so every load
                    // returns the same fixed rows from SettingsProvider.
                    return SettingsProvider.loadSettingsList(SettingsActivity.this, listener);
                }
            };
            setDataSource(mListDataSource);
            setupViews();
        }
    }

    @Override
    protected void setMainAdapter() {
        // Exactly one of three states is shown. While loading, a progress bar is followed by the
        // status view; once rows exist, the settings adapter is shown; otherwise only the status
        // view is shown.
        if (getDataSource().isLoading()) {
            adapter.addView(DialogUtils.getLoadingProgressBar(this));
            adapter.addView(getDataSource().getStatusView());
        } else if (getDataSource().hasData()) {
            adapter.addAdapter(settingsListAdapter);
        } else {
            adapter.addView(getDataSource().getStatusView());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setupViews() {
        // A fresh MergeAdapter is created here and setMainAdapter adds to it, so setupViews must
        // run before any adapter is filled.
        adapter = new MergeAdapter();
        settingsListAdapter = new SettingsListRowHelper.SettingsListAdapter(this);
        loadAdapters();
    }

    @Override
    public String getCacheFileName() {
        // Returns no cache file name for this list.
        return null;
    }

    @Override
    protected ArrayList<ListHelper.RowContent> getContentArray() {
        return getDataSource().getContentArray();
    }

    @Override
    protected void clearAdapters() {
        // Both adapters are cleared so that a reload does not stack new rows onto old ones.
        settingsListAdapter.clear();
        adapter.clearAll();
    }

    @Override
    protected void addInAdapter(ListHelper.RowContent rc) {
        // Every row must be a SettingsRowContent, which is what SettingsProvider creates; any
        // other RowContent fails this cast.
        SettingsListRowHelper.SettingsRowContent rowContent = (SettingsListRowHelper.SettingsRowContent) rc;
        settingsListAdapter.add(rowContent);
    }

    @Override
    public void onClick(ListHelper.ViewHolder view, int position, ListHelper.RowContent content) {
        SettingsListRowHelper.SettingsRowContent settingsRowContent = (SettingsListRowHelper.SettingsRowContent) content;
        Intent intent;
        // The switch is on position rather than the row's ID, so it works only while list
        // positions equal the provider's IDs.
        switch (position) {
            case EDITEMAILID:
                intent = new Intent(SettingsActivity.this, ChangeEmailActivity.class);
                // Each child screen receives this activity's activityModel under "ActivityModel".
                intent.putExtra("ActivityModel", activityModel);
                startActivity(intent);
                break;
            case EDITPASSWORD:
                Intent intentChangePass = new Intent(SettingsActivity.this, ChangePasswordActivity.class);
                intentChangePass.putExtra("ActivityModel", activityModel);
                startActivity(intentChangePass);
                break;
            case SETTIMEZONE:
                Intent intentSetTimeZone = new Intent(SettingsActivity.this, SetTimeZoneActivity.class);
                intentSetTimeZone.putExtra("ActivityModel", activityModel);
                startActivity(intentSetTimeZone);
                break;
            case SETLANGUAGE:
                Intent intentSetLanguage = new Intent(SettingsActivity.this, SetLanguageActivity.class);
                intentSetLanguage.putExtra("ActivityModel", activityModel);
                startActivity(intentSetLanguage);
                break;
            case EDITPHONE:
                Intent intentChangePhone = new Intent(SettingsActivity.this, ChangePhoneActivity.class);
                intentChangePhone.putExtra("ActivityModel", activityModel);
                startActivity(intentChangePhone);
                break;
            case TELL_A_FRIEND:
				// Any exception while reading the referral link from DashboardModel or starting
				// the web view is caught and reported with a toast.
				try {
					Intent webViewIntent = new Intent(this, WebViewActivity.class);
					webViewIntent.putExtra("GoogleSearch", DashboardModel.Instance().getDashboardData().refer_friend_url);
					startActivityForResult(webViewIntent, 0);
				} catch (Exception e) {
					Toast.makeText(this, "Could not retrieve referral link. Try again after sometime", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
                break;
            case RATEAPP:
                // The store listing link is built from this app's package name and handed to
                // whatever handles ACTION_VIEW.
                String str = "https://play.google.com/store/apps/details?id=" + getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str)));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the About Us button registers this listener, so every View click that reaches here
        // opens About Us.
        Intent intentaboutus = new Intent(this, AboutUsActivity.class);
        intentaboutus.putExtra("ActivityModel", activityModel);
        startActivity(intentaboutus);
    }

    @Override
    public void onHomeBackPress() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
