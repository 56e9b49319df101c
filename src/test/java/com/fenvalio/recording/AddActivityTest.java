package com.fenvalio.recording;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentManager;

import com.fenvalio.addactivity.AddActivity;
import com.fenvalio.brandlist.BrandListActivity;
import com.fenvalio.collateral.CollateralActivity;
import com.fenvalio.commons.MILocationService;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.DashboardModel;
import com.fenvalio.jsonmodels.dashboard.DashBoardData;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.storelist.StoreListActivity;
import com.google.gson.Gson;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class AddActivityTest extends RecordingTestCase {

    @Test
    public void drawerListsTheStudysVisibleActivities() throws Exception {
        logIn();
        SideMenuParentActivity menu = Robolectric.buildActivity(SideMenuParentActivity.class).setup().get();
        FragmentManager fragments = menu.getSupportFragmentManager();
        MIListFragment dashboard = (MIListFragment) fragments.findFragmentById(R.id.content_frame);
        waitFor("the dashboard", () -> !dashboard.getDataSource().isLoading());
        while (startedService(MILocationService.class) != null) {
            // the dashboard's own requests
        }
        DashboardModel.Instance().setDashboardData(new Gson().fromJson(
                "{\"has_active_study\":true,\"add_activity\":{\"enabled\":true}}", DashBoardData.class));
        menu.selectItem(SideMenuParentActivity.SIDEMENU_ADD_ACTIVITY);
        waitFor("the add activity list", () -> fragments.findFragmentById(R.id.content_frame) != dashboard);
        MIListFragment list = (MIListFragment) fragments.findFragmentById(R.id.content_frame);
        waitFor("the activities", () -> !list.getDataSource().isLoading());
        assertEquals(Arrays.asList("Shopping trip", "Saw an ad", "Browsed online"), rows(list.getListView()));
        service(MILocationService.class);
        clickRow(list.getListView(), "Saw an ad");
        assertEquals("Saw an ad", model(started(menu, BrandListActivity.class)).getActivityName());
    }

    @Test
    public void aTapRoutesByBrandType() throws Exception {
        logIn();
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        waitFor("the activities", () -> !add.getDataSource().isLoading());
        clickRow(add.getListView(), "Shopping trip");
        assertEquals(1, model(started(add, StoreListActivity.class)).getSelectedActivity().id);
        clickRow(add.getListView(), "Saw an ad");
        assertEquals(2, model(started(add, BrandListActivity.class)).getSelectedActivity().id);
        clickRow(add.getListView(), "Browsed online");
        ActivityModel none = model(started(add, CollateralActivity.class));
        assertEquals(3, none.getSelectedActivity().id);
        assertEquals(13, none.getSelectedStoreORBrand().id);
    }
}
