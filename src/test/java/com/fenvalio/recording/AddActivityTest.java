/*
 * Covers the ways into the add activity list and where a tap on each listed activity leads: the
 * side menu's drawer entry, the dashboard's row, and a brand fetch that fails. sideMenu logs in,
 * builds SideMenuParentActivity and waits until the fragment in its content frame has loaded data.
 * shown reads whichever fragment currently fills that frame, so a test detects a screen switch by
 * comparing fragment instances. Navigation is checked through the intents each screen starts, read
 * with the helpers started, next and model.
 */
package com.fenvalio.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ListView;

import com.fenvalio.addactivity.AddActivity;
import com.fenvalio.brandlist.BrandListActivity;
import com.fenvalio.collateral.CollateralActivity;
import com.fenvalio.commons.MILocationService;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.storelist.StoreListActivity;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class AddActivityTest extends RecordingTestCase {

    /** The side menu once its dashboard has loaded. */
    private SideMenuParentActivity sideMenu() throws Exception {
        logIn();
        SideMenuParentActivity menu = Robolectric.buildActivity(SideMenuParentActivity.class).setup().get();
        MIListFragment dashboard = shown(menu);
        waitFor("the dashboard", () -> !dashboard.getDataSource().isLoading() && dashboard.getDataSource().hasData());
        return menu;
    }

    private static MIListFragment shown(SideMenuParentActivity menu) {
        // The cast assumes the content frame holds an MIListFragment; any other fragment there
        // throws ClassCastException.
        return (MIListFragment) menu.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void drawerListsTheStudysVisibleActivities() throws Exception {
        SideMenuParentActivity menu = sideMenu();
        MIListFragment dashboard = shown(menu);
        // startedService consumes one recorded start per call and returns null once none remain,
        // so this empty loop discards every earlier start; the later service call then asserts a
        // start made after the add activity list opened.
        while (startedService(MILocationService.class) != null) {
            // the dashboard's own starts
        }
        ListView drawer = (ListView) menu.findViewById(R.id.listview_drawer);
        // The drawer row is built from the adapter and clicked directly, so the drawer never has
        // to be opened on screen.
        drawer.getAdapter().getView(SideMenuParentActivity.SIDEMENU_ADD_ACTIVITY, null, drawer).performClick();
        // The list replaces the dashboard in the same frame, so the wait ends as soon as a
        // different fragment instance is shown.
        waitFor("the add activity list", () -> shown(menu) != dashboard);
        MIListFragment list = shown(menu);
        waitFor("the activities", () -> !list.getDataSource().isLoading());
        assertEquals(Arrays.asList("Shopping trip", "Saw an ad", "Browsed online"), rows(list.getListView()));
        service(MILocationService.class);
        clickRow(list.getListView(), "Saw an ad");
        assertEquals("Saw an ad", model(started(menu, BrandListActivity.class)).getActivityName());
    }

    @Test
    public void dashboardsAddActivityRoutesATapByBrandType() throws Exception {
        SideMenuParentActivity menu = sideMenu();
        ListView dashboard = shown(menu).getListView();
        // Position 2 of the dashboard list must open AddActivity, which next asserts.
        dashboard.getAdapter().getView(2, null, dashboard).performClick();
        AddActivity add = next(menu, AddActivity.class);
        waitFor("the activities", () -> !add.getDataSource().isLoading());
        // Each activity starts a different screen: a store list, a brand list, or the collateral
        // screen directly; started consumes each intent, so the three checks never see one
        // another's screens.
        clickRow(add.getListView(), "Shopping trip");
        assertEquals(1, model(started(add, StoreListActivity.class)).getSelectedActivity().id);
        clickRow(add.getListView(), "Saw an ad");
        assertEquals(2, model(started(add, BrandListActivity.class)).getSelectedActivity().id);
        clickRow(add.getListView(), "Browsed online");
        // For this activity no list is shown, so the model arrives with both an activity and a
        // store-or-brand already selected.
        ActivityModel none = model(started(add, CollateralActivity.class));
        assertEquals(3, none.getSelectedActivity().id);
        assertEquals(13, none.getSelectedStoreORBrand().id);
    }

    @Test
    public void aFailedBrandFetchHidesTheBusyDialogAndShowsTheError() throws Exception {
        logIn();
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        waitFor("the activities", () -> !add.getDataSource().isLoading());
        // the stand-in answers the brands request 401
        PreferenceHelper.PASSWORD_VAL = "wrong";
        clickRow(add.getListView(), "Browsed online");
        assertEquals(add.getString(R.string.unauthorised_user_text), alertMessage());
        // The static password is restored right after the error, so the wrong value does not leak
        // into whatever runs next.
        PreferenceHelper.PASSWORD_VAL = PASSWORD;
        // ShadowDialog keeps every dialog shown so far, so filtering for ProgressDialog still
        // finds the busy dialog after dismissal; exactly one must exist and it must no longer be
        // showing.
        List<Dialog> busy = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof ProgressDialog).collect(Collectors.toList());
        assertEquals(1, busy.size());
        assertFalse(busy.get(0).isShowing());
    }
}
