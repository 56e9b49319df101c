/*
 * Process-wide holder for the latest dashboard data: Instance creates the single object on its
 * first call and returns it afterwards, so data set once is seen by every later caller until
 * replaced.
 */
package com.fenvalio.datamodel;

import com.fenvalio.jsonmodels.dashboard.DashBoardData;

public class DashboardModel {

    private DashBoardData dashboardData;
    private static DashboardModel instance = null;

    public static DashboardModel Instance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new DashboardModel();
            return instance;
        }
    }

    public void setDashboardData(DashBoardData dashBoardData) {
        dashboardData = dashBoardData;
    }

    public DashBoardData getDashboardData() {
        return dashboardData;
    }
}
