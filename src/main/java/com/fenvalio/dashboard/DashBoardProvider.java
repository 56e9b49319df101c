/*
 * Fetches the dashboard from the "user/dashboard" endpoint, parses the JSON with Gson, stores the
 * data in the DashboardModel singleton and the user time zone preference, then passes five row
 * items to a listener in a fixed order. The two loadDashBoardList overloads run the same steps,
 * one for an activity and one for a fragment. The fragment version also writes the days-left count
 * and the dashboard message onto the fragment as a DashboardFragment. deserializeDashBoardJson
 * reads the raw body from the "JsonString" extra of the Result that HttpManager.executeGet
 * returns, and stores the parsed object under "dashboard_result", where the loaders read it back.
 * A failure at any step comes back as a Result with status false and the exception message.
 */
package com.fenvalio.dashboard;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.DashboardModel;
import com.fenvalio.jsonmodels.dashboard.DashBoardResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.sidemenu.fragments.DashboardFragment;
import com.shopalongapp.R;

import org.apache.http.client.methods.HttpGet;

public class DashBoardProvider
{

    /**
     * Blocking call: it runs the HTTP request on the caller's thread and reports rows through
     * rowItemFoundListener before returning. Rows are delivered only after both the fetch and the
     * parse succeed.
     */
    public static Result loadDashBoardList(MIListActivity dashboardActivity , ListHelper.RowItemFoundListener rowItemFoundListener){

        // Starts with a fresh Result so the catch block has an object to mark as failed if
        // executeGet throws before anything is assigned.
        Result result = new Result();
        String strUrl = HttpManager.buildURL("user/dashboard");
        HttpGet httpGet = new HttpGet(strUrl);

        try {
            // When this succeeds, its "JsonString" extra must hold the response body, because
            // deserializeDashBoardJson reads it from there.
            result = HttpManager.executeGet(httpGet);
            if(result.isTrue()) {
                // The same Result object is updated in place and returned, so its status now
                // reflects the server's own success flag rather than just the HTTP outcome.
                result = deserializeDashBoardJson(result);
                if(result.isTrue()){
                    // The extra is present here because deserializeDashBoardJson stores it
                    // whenever the parsed success flag is true, which isTrue has just confirmed.
                    DashBoardResult dashBoardResult = (DashBoardResult)result.getExtras("dashboard_result");
                    DashboardModel.Instance().setDashboardData(dashBoardResult.dashBoardData);
                    // The string concatenation turns timezone into a String whatever its declared
                    // type. The static must be set before saveAll runs on the next line, or the
                    // old value is the one persisted.
                    PreferenceHelper.USER_TIME_ZONE_VAL = "" + dashBoardResult.dashBoardData.timezone;
                    PreferenceHelper.saveAll(dashboardActivity);
                    // Each row gets the selector drawable, that drawable's resource id, the icon
                    // sent by the server for that section, and the whole parsed result. The order
                    // of the five onRowItemFound calls sets the row order: polls, add activity,
                    // activity log, final survey, rewards.
                    DashBoardListRowHelper.DashBoardRowContent polls =
                    new DashBoardListRowHelper.DashBoardRowContent(dashboardActivity
                                                                          .getResources()
                                                                          .getDrawable(R.drawable.selector_polls_survey),
                                                                   R.drawable.selector_polls_survey,
                                                                   dashBoardResult.dashBoardData.pollsData.icon,
                                                                   dashBoardResult);
                    // The second argument is always null for dashboard rows.
                    rowItemFoundListener.onRowItemFound(polls,null);

                    DashBoardListRowHelper.DashBoardRowContent addReceipt =
                    new DashBoardListRowHelper.DashBoardRowContent(dashboardActivity
                                                                          .getResources().getDrawable(R.drawable.selector_add_activity),
                                                                   R.drawable.selector_add_activity,dashBoardResult.dashBoardData.addActivityData.icon,dashBoardResult);
                    rowItemFoundListener.onRowItemFound(addReceipt,null);

                    DashBoardListRowHelper.DashBoardRowContent activityLog =
                    new DashBoardListRowHelper.DashBoardRowContent(dashboardActivity
                                                                          .getResources()
                                                                          .getDrawable(R
                                                                                               .drawable.selector_activity_log),
                                                                   R.drawable.selector_activity_log,
                                                                   dashBoardResult.dashBoardData.activity_log.icon,dashBoardResult);
                    rowItemFoundListener.onRowItemFound(activityLog,null);

                    DashBoardListRowHelper.DashBoardRowContent finalSurvey =
                    new DashBoardListRowHelper.DashBoardRowContent(dashboardActivity
                                                                          .getResources()
                                                                          .getDrawable(R
                                                                                               .drawable.selector_final_survey),
                                                                   R.drawable.selector_final_survey,
                                                                   dashBoardResult.dashBoardData.finalSurveyData.icon,dashBoardResult);
                    rowItemFoundListener.onRowItemFound(finalSurvey,null);

                    DashBoardListRowHelper.DashBoardRowContent rewards =
                    new DashBoardListRowHelper.DashBoardRowContent(dashboardActivity
                                                                          .getResources()
                                                                          .getDrawable(R
                                                                                               .drawable.selector_rewards),
                                                                   R.drawable.selector_rewards,
                                                                   dashBoardResult.dashBoardData.rewardsData.icon,dashBoardResult);
                    rowItemFoundListener.onRowItemFound(rewards,null);
                }
            }
        } catch (Exception e) {
            // If an exception is thrown after some rows were delivered, the listener keeps those
            // rows while the returned Result reports failure.
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }

        return result;
    }


    /**
     * Both branches copy the server's success flag and message onto the Result, but only a
     * successful response attaches the parsed object. A null or malformed body raises an
     * exception, which the catch turns into status false.
     */
    public static Result deserializeDashBoardJson(Result result){

        try {
            // Logs the full raw response at debug level before parsing.
            Log.d("DashBoardProvider",(String)result.getExtras("JsonString"));
            Gson gsonBuilder = new Gson();
            DashBoardResult dashBoardResult = gsonBuilder.fromJson((String)result.getExtras("JsonString"),DashBoardResult.class);
            if(dashBoardResult.success) {
                result.setStatus(dashBoardResult.success);
                result.setMessage(dashBoardResult.message);
                result.putExtras("dashboard_result", dashBoardResult);

            }else{
                result.setStatus(dashBoardResult.success);
                result.setMessage(dashBoardResult.message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }

    /**
     * Same flow as the activity overload, but resources come from the fragment and preferences are
     * saved through its host activity. getActivity() must therefore be non-null when this runs.
     */
    public static Result loadDashBoardList(MIListFragment dashboardActivity , ListHelper.RowItemFoundListener rowItemFoundListener){
        Result result = new Result();
        String strUrl = HttpManager.buildURL("user/dashboard");
        HttpGet httpGet = new HttpGet(strUrl);

        try {
            result = HttpManager.executeGet(httpGet);
            if(result.isTrue()) {
                result = deserializeDashBoardJson(result);
                if(result.isTrue()){
                    DashBoardResult dashBoardResult = (DashBoardResult)result.getExtras("dashboard_result");
                    DashboardModel.Instance().setDashboardData(dashBoardResult.dashBoardData);
                    PreferenceHelper.USER_TIME_ZONE_VAL = "" + dashBoardResult.dashBoardData.timezone;
                    PreferenceHelper.saveAll(dashboardActivity.getActivity());
                    DashBoardListRowHelper.DashBoardRowContent polls =
                    new DashBoardListRowHelper.DashBoardRowContent(dashboardActivity
                                                                          .getResources()
                                                                          .getDrawable(R
                                                                                               .drawable.selector_polls_survey),
                                                                   R.drawable.selector_polls_survey,
                                                                   dashBoardResult.dashBoardData.pollsData.icon,
                                                                   dashBoardResult);
                    rowItemFoundListener.onRowItemFound(polls,null);

                    DashBoardListRowHelper.DashBoardRowContent addReceipt =
                    new DashBoardListRowHelper.DashBoardRowContent(dashboardActivity
                                                                          .getResources()
                                                                          .getDrawable(R
                                                                                               .drawable.selector_add_activity),
                                                                   R.drawable.selector_add_activity,dashBoardResult.dashBoardData.addActivityData.icon,dashBoardResult);
                    rowItemFoundListener.onRowItemFound(addReceipt,null);

                    DashBoardListRowHelper.DashBoardRowContent activityLog =
                    new DashBoardListRowHelper.DashBoardRowContent(dashboardActivity
                                                                          .getResources()
                                                                          .getDrawable(R
                                                                                               .drawable.selector_activity_log),
                                                                   R.drawable.selector_activity_log,dashBoardResult.dashBoardData.activity_log.icon,dashBoardResult);
                    rowItemFoundListener.onRowItemFound(activityLog,null);

                    DashBoardListRowHelper.DashBoardRowContent finalSurvey =
                    new DashBoardListRowHelper.DashBoardRowContent(dashboardActivity
                                                                          .getResources()
                                                                          .getDrawable(R
                                                                                               .drawable.selector_final_survey),
                                                                   R.drawable.selector_final_survey,dashBoardResult.dashBoardData.finalSurveyData.icon,dashBoardResult);
                    rowItemFoundListener.onRowItemFound(finalSurvey,null);

                    DashBoardListRowHelper.DashBoardRowContent rewards =
                    new DashBoardListRowHelper.DashBoardRowContent(dashboardActivity
                                                                          .getResources()
                                                                          .getDrawable(R
                                                                                               .drawable.selector_rewards),
                                                                   R.drawable.selector_rewards,dashBoardResult.dashBoardData.rewardsData.icon,dashBoardResult);
                    rowItemFoundListener.onRowItemFound(rewards,null);

                    // A fragment that is not a DashboardFragment throws ClassCastException here.
                    // That happens after all five rows have been delivered, and the catch then
                    // marks the Result false.
                    DashboardFragment dashboardFragment = (DashboardFragment) dashboardActivity;
                    // Both values are stored as strings on the fragment, and days_left is
                    // converted by concatenation.
                    dashboardFragment.strDaysLeftCount = "" + dashBoardResult.dashBoardData.days_left;
                    dashboardFragment.strMsg = dashBoardResult.dashBoardData.dashboard_message;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(false);
            result.setMessage(e.getMessage());
        }

        return result;
    }

}
