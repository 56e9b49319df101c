package com.fenvalio.sidemenu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.fenvalio.AppTestCase;
import com.fenvalio.datamodel.DashboardModel;
import com.fenvalio.jsonmodels.dashboard.DashBoardData;
import com.fenvalio.sidemenu.fragments.DashboardFragment;
import com.google.gson.JsonObject;
import com.shopalongapp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

/** The screen after login: the side menu over the dashboard, as LoginActivity opens it. */
public abstract class SideMenuTestCase extends AppTestCase {

    protected ActivityController<SideMenuParentActivity> controller;

    /** Logs in and opens the side menu, waiting until the dashboard has filled the drawer. */
    protected SideMenuParentActivity openDashboard() throws Exception {
        logIn();
        return openSideMenu();
    }

    /** Opens the side menu of a participant already logged in. */
    protected SideMenuParentActivity openSideMenu() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SideMenuParentActivity.class)
                .putExtra("tutorial_overlay_id", "1");
        controller = Robolectric.buildActivity(SideMenuParentActivity.class, intent).setup();
        SideMenuParentActivity activity = controller.get();
        waitFor("the drawer", () -> drawer(activity).getAdapter() != null);
        return activity;
    }

    /**
     * The side menu shown once a dashboard in this language has loaded (the app recreates the
     * side menu when it changes the language).
     */
    protected SideMenuParentActivity sideMenuIn(String locale) {
        waitFor("the side menu in " + locale, () -> {
            DashBoardData data = DashboardModel.Instance().getDashboardData();
            Fragment shown = shownScreen(controller.get());
            return data != null && locale.equals(data.user_locale) && shown instanceof DashboardFragment
                    && !((DashboardFragment) shown).getDataSource().isLoading()
                    && ((DashboardFragment) shown).getDataSource().hasData();
        });
        return controller.get();
    }

    /** The study ends this many days from today (negative: it has ended). */
    protected void studyEndsIn(int days) {
        settings().addProperty("end_date", LocalDate.now().plusDays(days).toString());
    }

    protected JsonObject settings() {
        return server.study().settings();
    }

    protected JsonObject participant() {
        return server.study().list("participants").get(0).getAsJsonObject();
    }

    protected static ListView drawer(SideMenuParentActivity activity) {
        return (ListView) activity.findViewById(R.id.listview_drawer);
    }

    protected static View drawerRow(SideMenuParentActivity activity, int position) {
        return drawer(activity).getAdapter().getView(position, null, drawer(activity));
    }

    /** Taps a drawer row as the user does (the row's own click listener). */
    protected static void tapDrawerRow(SideMenuParentActivity activity, int position) {
        drawerRow(activity, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in, waits for the dashboard and taps this drawer row (SideMenuParentActivity.SIDEMENU_*). */
    protected SideMenuParentActivity openFromSideMenu(int row) throws Exception {
        SideMenuParentActivity activity = openDashboard();
        tapDrawerRow(activity, row);
        return activity;
    }

    protected static Fragment shownScreen(SideMenuParentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected static DashboardFragment dashboard(SideMenuParentActivity activity) {
        return (DashboardFragment) shownScreen(activity);
    }

    /** A row of the dashboard's list (0 polls ... 4 rewards), below its header. */
    protected static View dashboardRow(SideMenuParentActivity activity, int row) {
        ListView list = dashboard(activity).getListView();
        return list.getAdapter().getView(row + 1, null, list);
    }

    protected static void tapDashboardRow(SideMenuParentActivity activity, int row) {
        dashboardRow(activity, row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String startedActivity(android.app.Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
