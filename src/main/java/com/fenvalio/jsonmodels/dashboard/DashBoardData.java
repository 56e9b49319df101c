/*
 * Dashboard payload on top of BaseData: locale and timezone settings, referral and auto-login
 * urls, study status, a message, and one nested object per dashboard section plus the latest
 * notifications. Each nested section is null when its key is absent, so check before use.
 */
package com.fenvalio.jsonmodels.dashboard;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseData;

import java.util.ArrayList;

public class DashBoardData extends BaseData{

	private static final long serialVersionUID = 1L;
	
	@SerializedName("user_locale")
	public String user_locale;
	
	@SerializedName("available_locales")
	public ArrayList<String> available_locales;
	
	@SerializedName("available_timezones")
	public ArrayList<Timezone> available_timezones;
	
	/**
	 * Boxed so an absent timezone stays null instead of reading as 0.
	 */
	@SerializedName("timezone")
	public Integer timezone;
	
	@SerializedName("refer_friend_url")
	public String refer_friend_url;
	
	@SerializedName("account_auto_login")
	public String account_auto_login;
	
	@SerializedName("has_active_study")
	public boolean has_active_study;
	
	/**
	 * Days left arrives as a string, not a number.
	 */
	@SerializedName("days_left")
	public String days_left;
	
	@SerializedName("dashboard_message")
	public String dashboard_message;
	
	@SerializedName("rewards") 
	public RewardsData rewardsData;
	
	@SerializedName("polls")
	public PollsData pollsData;
	
	@SerializedName("participant_report")
	public ShopperReportData shopperReport;
	
	/**
	 * activity_log holds the tile, while activity_log_enabled is a separate top-level flag.
	 */
	@SerializedName("activity_log")
	public ActivityLog activity_log;
	
	@SerializedName("activity_log_enabled")
	public boolean activity_log_enabled;

	@SerializedName("latest_notification")
	public ArrayList<LatestNotificationData> latestNotificationDataList;
	
	@SerializedName("add_activity")
	public AddActivityData addActivityData;
	
	@SerializedName("final_survey")
	public FinalSurveyData finalSurveyData;
	
	@SerializedName("my_planned_purchases")
	public MyPlannedPurchasesData myPlannedPurchases;

	@SerializedName("activities_need_attention")
	public boolean activities_need_attention;
}
