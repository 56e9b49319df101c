/*
 * Hosts the app's navigation drawer and swaps the main content area between feature screens.
 * setupUI wires the drawer and toggle, then shows the dashboard. setDataInSideMenu rebuilds the
 * menu rows from the DashboardModel singleton through setupList. A row tap reaches
 * sideMenuItemClick, which calls selectItem with the row index; the SIDEMENU_* constants must
 * match the order of rows that setupList adds. Logout runs LogoutUsecase on a worker thread, and
 * its LogoutListener callbacks hop back to the UI thread to show or hide the progress dialog.
 */
package com.fenvalio.sidemenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fenvalio.activity.elabquestionsview.QuestionsHost;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.datamodel.DashboardModel;
import com.fenvalio.jsonmodels.dashboard.DashBoardData;
import com.fenvalio.jsonmodels.geofencetrigger.GeofenceTriggerData;
import com.fenvalio.login.LoginActivity;
import com.fenvalio.logout.LogoutListener;
import com.fenvalio.logout.LogoutUsecase;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.sidemenu.fragments.ActivityLogFragment;
import com.fenvalio.sidemenu.fragments.AddActivityFragment;
import com.fenvalio.sidemenu.fragments.DashboardFragment;
import com.fenvalio.sidemenu.fragments.ElabQuestionsFragment;
import com.fenvalio.sidemenu.fragments.FinalSurveyFragment;
import com.fenvalio.sidemenu.fragments.HelpFragment;
import com.fenvalio.sidemenu.fragments.InstructionFragment;
import com.fenvalio.sidemenu.fragments.MyShoppingReportFragment;
import com.fenvalio.sidemenu.fragments.NotificationsFragment;
import com.fenvalio.sidemenu.fragments.PollsFragment;
import com.fenvalio.sidemenu.fragments.ProfileWebViewFragment;
import com.fenvalio.sidemenu.fragments.RewardFragment;
import com.fenvalio.sidemenu.fragments.SettingFragment;
import com.fenvalio.sidemenu.fragments.ShoppingListFragment;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.Utilities;
import com.fenvalio.webview.WebViewActivity;
import com.shopalongapp.R;

import java.util.ArrayList;

/**
 * Each screen fragment is created the first time it is selected, kept in a field and reused on
 * later selections, so arguments set at creation are never refreshed.
 */
public class SideMenuParentActivity extends SherlockFragmentActivity implements LogoutListener, QuestionsHost {

	private static final String TAG = SideMenuParentActivity.class.getSimpleName();
	// INSTANCE - FRAGMENT VARIABLES
	Fragment addActivityFragment, activityLogFragment, homeFragment, profileFragment, instructionsFragment, 
	pollsFragment, finalSurveyFragment, notificationsFragment, rewardsFragment, myShoppingListFragment, myShoppingReportFragment,settingsFragment,profileWebViewFragment,helpFragment;
	// NAVIGATION DRAWER VARIABLES   
	DrawerLayout mDrawerLayout;
	/**
	 * Public so hosted fragments can restyle the action bar; it is assigned in setupUI.
	 */
	public ActionBar actionBar ; 
	ActionBarDrawerToggle mDrawerToggle;	
	ListView  mDrawerList;
	// SIDE MENU UI FLAGS
	public static final int LOGIN_REQUEST_CODE = 10;
	/**
	 * Each constant is the index of a row in the list built by setupList. Indexes 2, 8 and 11 are
	 * SideMenuSectionItem separators and have no constant. For example, the first separator pushes
	 * Polls to index 3, and Logout is the seventeenth row, at 16.
	 */
	public static final int SIDEMENU_HOME = 0;
	public static final int SIDEMENU_INSTRUCTIONS = 1;      
	public static final int SIDEMENU_POLLS = 3;
	public static final int SIDEMENU_ADD_ACTIVITY = 4;
	public static final int SIDEMENU_ACTIVITY_LOG = 5;
	public static final int SIDEMENU_NOTIFICATIONS = 6;
	public static final int SIDEMENU_FINAL_SURVEY = 7;
	public static final int SIDEMENU_MY_SHOPPING_LIST = 9;	
	public static final int SIDEMENU_MY_SHOPPING_REPORT = 10;
	public final static int SIDEMENU_PROFILE = 12;  
	public static final int SIDEMENU_REWARDS = 13;
	public static final int SIDEMENU_SETTINGS = 14;
	public static final int SIDEMENU_HELP = 15;
	public static final int SIDEMENU_LOGOUT = 16;
	/**
	 * Set in onCreate from the launching intent, or to an empty string when the extra is absent.
	 */
	public String tutorial_overlay_id;
	
	public ActivityModel activityModel;
	/**
	 * Shared with setupList, which only appends, so it must be cleared before each rebuild.
	 */
	ArrayList<SideMenuItem> arrayListSideMenuItem = new ArrayList<SideMenuItem>() ;
	private SideMenuEntryAdapter sideMenuEntryAdapter;
	/**
	 * Remembers the last tapped row so its highlight can be cleared on the next tap.
	 */
	private View sideMenuLastSelectedView;	
	
	private LogoutUsecase logoutUseCase;
	private BusyIndicator busyIndicator;
	/**
	 * Created by onStartLogout and hidden by both logout finish callbacks.
	 */
	private ProgressDialog pd;
	/**
	 * Non-null only when the launching intent carried GEOFENCE_DATA; it is then handed to the
	 * dashboard fragment.
	 */
	GeofenceTriggerData geofenceTriggerData = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The theme is applied before super.onCreate so that the views the activity inflates use
		// it.
		this.setTheme(R.style.AppThemeList);
		super.onCreate(savedInstanceState);	
		// Locale selection runs before setContentView so the inflated layout picks up the chosen
		// language.
		Utilities.selectLanguage(this);
		
		setContentView(R.layout.drawer_main);	
		if(getIntent().hasExtra("tutorial_overlay_id")){
			tutorial_overlay_id=getIntent().getStringExtra("tutorial_overlay_id");
		}
		else{
			tutorial_overlay_id="";
		}
		if(getIntent().hasExtra("GEOFENCE_DATA")){
			// Only the first DashboardFragment receives this object, because selectItem builds
			// that fragment once.
			geofenceTriggerData=(GeofenceTriggerData)getIntent().getSerializableExtra("GEOFENCE_DATA");
		}
		setupUI();
		
	}

	@Override
	public void recreate() {
		super.recreate();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * Called when the activity is first created. 
	 */
	private void setupUI() {				
		// SET IS FROM GEOFENCE FLAG TO FALSE TO RETURN TO NORMAL ACTIVITY MODE 
		PreferenceHelper.isFromGeofence = false;			 
		// ENABLE SIDE MENU
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The toggle below listens to the drawer, so it must be built after the drawer layout is
		// looked up.
		mDrawerList = (ListView) findViewById(R.id.listview_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);        
		// SET FRAGMENT INITIAL ACTION BAR LOOK 
		actionBar = getSupportActionBar();
		// The home button is enabled so that a tap on it reaches onOptionsItemSelected, which
		// toggles the drawer.
		actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_actionbar)) ;
		actionBar.setIcon(this.getResources().getDrawable(R.drawable.actionbar_logo));    
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer,R.string.drawer_open,  
				R.string.drawer_close) {
			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);        			
			}
			@Override
			public void onDrawerOpened(View drawerView) {				
				super.onDrawerOpened(drawerView);
				// Opening the drawer makes the adapter redraw its rows, so enabled states and
				// reward text follow any changes made to the list since the last build.
				if(sideMenuEntryAdapter!=null){
					sideMenuEntryAdapter.notifyDataSetChanged();
				}
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// The arrow position is reset before the first selection, and index 0 then commits the
		// dashboard as the first content screen.
		PreferenceHelper.sideMenuActiviyArrowPosition = SIDEMENU_HOME;
		selectItem(SIDEMENU_HOME);
	}

	public void unlockSideMenuButton() {
		// The unlocked mode lets the drawer open again after it has been
		// locked elsewhere.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}


	/**
	 * Appends the rows in the fixed order that the SIDEMENU_* indexes assume. hasActiveStudy
	 * starts true, and the catch only logs if reading the dashboard throws. Without an active
	 * study, every feature row except Home, Instructions, Notifications, Profile, Settings, Help
	 * and Logout is added as disabled.
	 */
	public ArrayList<SideMenuItem> setupList(){			
		DashBoardData dashBoardData = null;
		boolean hasActiveStudy = true;
		try{
			dashBoardData = DashboardModel.Instance().getDashboardData();
			hasActiveStudy = DashboardModel.Instance().getDashboardData().has_active_study;
		}catch(Exception e){
			e.printStackTrace();
		}
		arrayListSideMenuItem.add(new SideMenuEntryItem(getString(R.string.home),"-1", R.drawable.side_menu_home, true));
		arrayListSideMenuItem.add(new SideMenuEntryItem(getString(R.string.instructions), "-1", R.drawable.side_menu_instruction,  true));    	      
		arrayListSideMenuItem.add(new SideMenuSectionItem(""));
		
		// The Polls row is enabled only when there is an active study and at least one new poll.
		// For example, polls_new 0 adds the row disabled.
		boolean isEnabled =  ( hasActiveStudy && dashBoardData.pollsData.polls_new != 0)?true:false ;
		arrayListSideMenuItem.add (new SideMenuEntryItem(dashBoardData.pollsData.label, "-1", R.drawable.selector_polls_survey, isEnabled, "Polls"));
		isEnabled = hasActiveStudy?DashboardModel.Instance().getDashboardData().addActivityData.enabled:false ;
		arrayListSideMenuItem.add	(new SideMenuEntryItem(dashBoardData.addActivityData.label, "-1", R.drawable.selector_add_activity, isEnabled, "Add Activity"));
		isEnabled = hasActiveStudy? DashboardModel.Instance().getDashboardData().activity_log_enabled:false;
		arrayListSideMenuItem.add (new SideMenuEntryItem(dashBoardData.activity_log.label, "-1", R.drawable.selector_activity_log, isEnabled, "Activity Log"));
		arrayListSideMenuItem.add(new SideMenuEntryItem(getString(R.string.notification),"-1", R.drawable.side_menu_alert, true));
		isEnabled = hasActiveStudy? DashboardModel.Instance().getDashboardData().finalSurveyData.enabled:false ;
		arrayListSideMenuItem.add (new SideMenuEntryItem(dashBoardData.finalSurveyData.label, "-1",R.drawable.selector_final_survey, isEnabled, "Final Survey"));    

		arrayListSideMenuItem.add(new SideMenuSectionItem(""));		
		isEnabled = hasActiveStudy?DashboardModel.Instance().getDashboardData().myPlannedPurchases.enabled:false ; 

		// A non-empty planned-purchases label from the server replaces the local shopping list
		// string.
		if(null != DashboardModel.Instance().getDashboardData().myPlannedPurchases.label && DashboardModel.Instance().getDashboardData().myPlannedPurchases.label.length() > 0 ){
			arrayListSideMenuItem.add(new SideMenuEntryItem(DashboardModel.Instance().getDashboardData().myPlannedPurchases.label, "-1", R.drawable.selector_side_menu_shopping_list,isEnabled));
		} else {
			arrayListSideMenuItem.add(new SideMenuEntryItem(getString(R.string.my_shopping_list), "-1",R.drawable.selector_side_menu_shopping_list,isEnabled));
		}
		
		isEnabled = hasActiveStudy?DashboardModel.Instance().getDashboardData().shopperReport.enabled:false ;    	       
		arrayListSideMenuItem.add(new SideMenuEntryItem(getString(R.string.my_shopping_report),"-1", R.drawable.selector_slide_menu_report, isEnabled));
		
		arrayListSideMenuItem.add(new SideMenuSectionItem(""));    	   	       
		arrayListSideMenuItem.add(new SideMenuEntryItem(getString(R.string.profile), "-1", R.drawable.side_menu_profile,true));
		// Only the Rewards row passes a value in the second slot; every other entry passes "-1".
		// With an active study it is the currency symbol joined to the earned amount, for example
		// "$" and 12 give "$12". Otherwise it stays empty.
		String rewardAmount = "";
		if(hasActiveStudy){
			isEnabled =  DashboardModel.Instance().getDashboardData().rewardsData.enabled;    	   
			rewardAmount = DashboardModel.Instance().getDashboardData().rewardsData.currency_symbol + DashboardModel.Instance().getDashboardData().rewardsData.earned ;
			
		}else{
			isEnabled =   false ;
		}
			arrayListSideMenuItem.add(new SideMenuEntryItem(dashBoardData.rewardsData.label, rewardAmount, R.drawable.selector_rewards, isEnabled, "Rewards"));
		
		arrayListSideMenuItem.add(new SideMenuEntryItem(getString(R.string.menu_settings), "-1", R.drawable.side_menu_setting, true));  
		arrayListSideMenuItem.add(new SideMenuEntryItem(getString(R.string.help_text),"-1", R.drawable.side_menu_help, true)); 
		arrayListSideMenuItem.add(new SideMenuEntryItem(getString(R.string.logout), "-1",R.drawable.side_menu_logout,true));

		return arrayListSideMenuItem;    	   
	}

	/**
	 * Does nothing until dashboard data exists. After that it rebuilds the list from scratch and
	 * installs a new adapter each time it is called.
	 */
	public void setDataInSideMenu() {
		if(DashboardModel.Instance().getDashboardData()!=null){
			if(arrayListSideMenuItem!=null)
			{
				// Without this clear, setupList would append a second full set of rows and shift
				// every index away from its SIDEMENU_* constant.
				arrayListSideMenuItem.clear();
			}
			sideMenuEntryAdapter = new SideMenuEntryAdapter(SideMenuParentActivity.this, setupList());  
			mDrawerList.setAdapter(sideMenuEntryAdapter);
			// The cache colour hint is set twice, and the later transparent value is the one that
			// stays.
			mDrawerList.setCacheColorHint(0);
			mDrawerList.setBackgroundColor(getResources().getColor(R.color.side_menu));
			mDrawerList.setCacheColorHint(getResources().getColor(android.R.color.transparent));
			ColorDrawable divColor=new ColorDrawable(getResources().getColor(R.color.list_divider_color));
			mDrawerList.setDivider(divColor);mDrawerList.setDividerHeight(2);
			mDrawerList.setSelector(getResources().getDrawable(R.drawable.selector_list_row));
		}
	}


	/**
	 * Replaces the content frame with the fragment for the given row index, adds the step to the
	 * back stack and closes the drawer. Cases that start WebViewActivity queue no replace, so the
	 * current fragment stays shown while the empty transaction is still committed. Cases that only
	 * show a message return early without committing. Index 16 is not handled here;
	 * sideMenuItemClick sends it to logout.
	 */
	public void selectItem(int position) {		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();     
		switch (position) {        
		case SIDEMENU_HOME:				 
			if(homeFragment == null){
				homeFragment = new DashboardFragment();				
				if(geofenceTriggerData!=null){
					Bundle args = new Bundle();
					args.putSerializable("GEOFENCE_DATA", geofenceTriggerData);
					homeFragment.setArguments(args);
				}
			}			 
			ft.replace(R.id.content_frame,homeFragment);
			break;
		case SIDEMENU_INSTRUCTIONS:
			if(instructionsFragment == null) {
				instructionsFragment = new InstructionFragment();
			}			
			ft.replace(R.id.content_frame,instructionsFragment);			 
			break;        
		case SIDEMENU_POLLS:	
			// Three outcomes: a non-empty server action URL opens it in WebViewActivity; otherwise
			// new polls open PollsFragment; otherwise a toast is shown and nothing is committed.
			if(DashboardModel.Instance().getDashboardData().has_active_study){//do not show poll for non-assignment participants
				if ((DashboardModel.Instance().getDashboardData().pollsData.action != null) && DashboardModel.Instance().getDashboardData().pollsData.action.length() > 0){
					Intent i = new Intent(this, WebViewActivity.class);
					i.putExtra("GoogleSearch", DashboardModel.Instance().getDashboardData().pollsData.action);			
					startActivity(i);
				} else if(DashboardModel.Instance().getDashboardData().pollsData.polls_new > 0) {
					if(pollsFragment == null) {
						pollsFragment = new PollsFragment();
					}
					ft.replace(R.id.content_frame,pollsFragment);
				}else{
					Toast.makeText(this, getResources().getString(R.string.poll_empty_text), Toast.LENGTH_LONG).show();
					mDrawerLayout.closeDrawer(mDrawerList);
					return;
				}
				break;		
			}else{
				Toast.makeText(this, getResources().getString(R.string.non_assignment_information_message), Toast.LENGTH_LONG).show();
				mDrawerLayout.closeDrawer(mDrawerList);
				return;
			}
			
		case SIDEMENU_ADD_ACTIVITY:
			// onClickAddActivity has already shown any message or started the web view, so a false
			// result only closes the drawer and returns.
			if(onClickAddActivity(DashboardModel.Instance().getDashboardData())){
				if(addActivityFragment == null) {
					addActivityFragment = new AddActivityFragment();             	                	
				}			 
				ft.replace(R.id.content_frame,addActivityFragment);
			}else{
				mDrawerLayout.closeDrawer(mDrawerList);
				return;
			}
			break;        
		case SIDEMENU_ACTIVITY_LOG:	
			// As with polls, a non-empty action URL takes priority over the local fragment.
			if((DashboardModel.Instance().getDashboardData().activity_log.action != null) && DashboardModel.Instance().getDashboardData().activity_log.action.length() > 0) {
				Intent i = new Intent(this, WebViewActivity.class);
				i.putExtra("GoogleSearch", DashboardModel.Instance().getDashboardData().activity_log.action);			
				startActivity(i);
			} else {
				if(activityLogFragment == null) {
					activityLogFragment = new ActivityLogFragment();
				}			 
				ft.replace(R.id.content_frame,activityLogFragment);
			}
			break;        
		case SIDEMENU_NOTIFICATIONS:
			if(notificationsFragment == null) {
				notificationsFragment = new NotificationsFragment();
			}			 
			ft.replace(R.id.content_frame,notificationsFragment);
			break;        
		case SIDEMENU_FINAL_SURVEY:	
			if ((DashboardModel.Instance().getDashboardData().finalSurveyData.action != null) && DashboardModel.Instance().getDashboardData().finalSurveyData.action.length() > 0){
				Intent i = new Intent(this, WebViewActivity.class);
				i.putExtra("GoogleSearch", DashboardModel.Instance().getDashboardData().finalSurveyData.action);			
				startActivity(i);
			} else {
				if(finalSurveyFragment == null) {
					finalSurveyFragment = new FinalSurveyFragment();
				}            				 
				ft.replace(R.id.content_frame,finalSurveyFragment);
			}
			break;

		case SIDEMENU_MY_SHOPPING_LIST:
			if(myShoppingListFragment == null) {
				myShoppingListFragment = new ShoppingListFragment();
				Bundle args = new Bundle();
				// The URL is read once, when the fragment is first created.
				args.putString("URL", DashboardModel.Instance().getDashboardData().myPlannedPurchases.url);
				myShoppingListFragment.setArguments(args);
			}
			ft.replace(R.id.content_frame,myShoppingListFragment);
			break;           
		case SIDEMENU_MY_SHOPPING_REPORT:	
			if(myShoppingReportFragment == null) {
				myShoppingReportFragment = new MyShoppingReportFragment();
			}
			ft.replace(R.id.content_frame,myShoppingReportFragment);
			break;        
		case SIDEMENU_PROFILE:
			if(profileWebViewFragment == null){
				profileWebViewFragment = new ProfileWebViewFragment();
				Bundle args = new Bundle();
				// The profile page loads the dashboard's account_auto_login URL, bound once at
				// creation.
				args.putString("URL", DashboardModel.Instance().getDashboardData().account_auto_login);
				profileWebViewFragment.setArguments(args);
			}			 
			ft.replace(R.id.content_frame,profileWebViewFragment);				 
			break;
		case SIDEMENU_REWARDS:				 
			if(DashboardModel.Instance().getDashboardData().rewardsData.action != null && DashboardModel.Instance().getDashboardData().rewardsData.action.length() > 0) {
				Intent i = new Intent(this, WebViewActivity.class);
				i.putExtra("GoogleSearch", DashboardModel.Instance().getDashboardData().rewardsData.action);			
				startActivity(i);
			} else {
				if(rewardsFragment == null) {
					rewardsFragment = new RewardFragment();
				}			 
				ft.replace(R.id.content_frame,rewardsFragment);						
			}
			break;        
		case SIDEMENU_SETTINGS:
			if(settingsFragment == null){
				settingsFragment = new SettingFragment();
			}			 
			ft.replace(R.id.content_frame,settingsFragment);
			break;
		case SIDEMENU_HELP:
			if(helpFragment ==  null){
				helpFragment = new HelpFragment();
			}
			ft.replace(R.id.content_frame,helpFragment);
			break;
		default:
			break;
		}		
		// Every committed selection goes onto the back stack, so Back steps through the screens
		// the user visited.
		ft.addToBackStack(null);        
		ft.commit();
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	public void logout(){
		// Asks for confirmation first. The dialog cannot be dismissed by tapping outside it, so
		// the user must choose Yes or No.
		final AlertDialog.Builder logout_verify = new AlertDialog.Builder(this);
		logout_verify.setMessage(R.string.logout_prompt).setCancelable(false)
		.setPositiveButton(getString(R.string.yes_text), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The use case and busy indicator are created before the thread starts, so the
				// listener callbacks can always use busyIndicator.
				logoutUseCase = new LogoutUsecase(SideMenuParentActivity.this);
				busyIndicator = new BusyIndicator(SideMenuParentActivity.this);
				logoutUseCase.setListener(SideMenuParentActivity.this);
				// logout() runs off the UI thread, which is why every LogoutListener callback
				// below posts its work through runOnUiThread.
				Thread logoutUsecaseThread = new Thread(new Runnable() {					
					public void run() {
						logoutUseCase.logout();					
					}
				});
				logoutUsecaseThread.start();
			}          
		})
		.setNegativeButton(getString(R.string.no_text), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = logout_verify.create();
		alert.setTitle(getString(R.string.verify_logout));
		alert.show();
	}

	/**
	 * Returns true only when the network is available, the dashboard data is non-null, there is an
	 * active study, Add Activity is enabled and no action URL is set. In every other case it shows
	 * an alert or toast, opens the action URL, or (for null data) does nothing, and then returns
	 * false.
	 */
	private boolean onClickAddActivity(DashBoardData dashBoardData) {
		
		boolean onAddActivityLandingScreen = false;
		if(!HttpManager.isNetAvailable(SideMenuParentActivity.this)) {
			AlertDialogUtils.showOKDialog(
					SideMenuParentActivity.this, 
					getResources().getString(R.string.connection_error_caption),  
					getResources().getString(R.string.internet_connection_error));
		} else {
			if(dashBoardData!= null){		// TURN OFF/ON ADD ACTIVITY
				if(dashBoardData.has_active_study){ //do not allow non-assignment participants from add activity
					if(!dashBoardData.addActivityData.enabled) {
						String msg = "";
						// A server-supplied alert text is preferred, and the local disabled
						// message is used when it is null or empty.
						if(dashBoardData.addActivityData.activityAlert != null && !dashBoardData.addActivityData.activityAlert.equals("")){
							msg = dashBoardData.addActivityData.activityAlert;
						}else{
							msg = getResources().getString(R.string.msg_add_activity_disable);
						}
						Toast.makeText(SideMenuParentActivity.this, msg, Toast.LENGTH_LONG).show();
					} else if ((dashBoardData.addActivityData.action != null) && dashBoardData.addActivityData.action.length() > 0){
						Intent i = new Intent(SideMenuParentActivity.this, WebViewActivity.class);
						i.putExtra("GoogleSearch", DashboardModel.Instance().getDashboardData().addActivityData.action);            			
						startActivity(i);
					} else {
						onAddActivityLandingScreen = true;
					}
				}else{
					Toast.makeText(this, getResources().getString(R.string.non_assignment_information_message), Toast.LENGTH_LONG).show();
				}
			}
		}
		return onAddActivityLandingScreen;
	} 

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {	
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator icon with the drawer's open or closed state once the
		// activity's state has been restored.
		mDrawerToggle.syncState();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}   

	@Override
	public void setTitle(CharSequence title) {
		// Titles go to the Sherlock support action bar rather than the framework one.
		getSupportActionBar().setTitle(title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu items are inflated; returning true still lets the action bar home button deliver
		// its clicks.
		return true;
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();	
		// When Back has popped the last screen off the back stack, the activity finishes.
		if(getSupportFragmentManager().getBackStackEntryCount() == 0){
			finish();
		}				
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		// The home button toggles the drawer only while PreferenceHelper reports a logged-in user;
		// otherwise the tap is ignored here.
		if(PreferenceHelper.LOGGED_IN_VAL){

			if(!mDrawerLayout.isDrawerOpen(mDrawerList)) {				
				mDrawerLayout.openDrawer(mDrawerList);
			} else {			 	
				mDrawerLayout.closeDrawer(mDrawerList);
			}
		}
		break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){         
			switch (requestCode) {
			// The web link (14) and controlled search (15) that the drawer's question views open
			// from this activity answer the question screen shown.
			case PreferenceHelper.WEB_LINK:
			case PreferenceHelper.IS_CONTROLLED_SEARCH:
				getSupportFragmentManager().findFragmentById(R.id.content_frame).onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}

	/**
	 * The drawer's question views have this activity as their host; the question screen shown
	 * checks its scroll position. Their layout listeners stay with the window after that screen is
	 * replaced, so another screen ignores the call.
	 */
	@Override
	public void checkScrollReachedBottom() {
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (shown instanceof ElabQuestionsFragment) {
			((ElabQuestionsFragment) shown).checkScrollReachedBottom();
		}
	}

	/**
	 * Called with the tapped row's index and view. The previous row is unhighlighted before either
	 * branch runs, so after a Logout tap no row stays highlighted.
	 */
	public void sideMenuItemClick(int position, View view) {
		mDrawerLayout.closeDrawer(mDrawerList);
		if(sideMenuLastSelectedView!=null){
			sideMenuLastSelectedView.setSelected(false);
		}
		
		// Logout is the only index that bypasses selectItem; it opens the confirmation dialog
		// instead.
		if(position != SIDEMENU_LOGOUT){    					
			selectItem(position);
			sideMenuLastSelectedView = view;
			sideMenuLastSelectedView.setSelected(true);
		} else {
			logout();
		}
			
		
	}

	@Override
	public void onStartLogout() {
		runOnUiThread(new Runnable() {			
			public void run() {
				// The dialog is shown on the UI thread, because this callback arrives on the
				// logout worker thread.
				pd = busyIndicator.show("", getString(R.string.processing_msg));				
			}
		});			
	}

	@Override
	public void onFinishSuccessfulLogout(Result result, final Context context) {
		runOnUiThread(new Runnable() {
			public void run() {
				busyIndicator.hide(pd);		
				
				// Preferences are reset before the given context finishes and LoginActivity starts
				// with FLAG_ACTIVITY_CLEAR_TOP.
				PreferenceHelper.OnReset(context);
				((Activity)context).finish();
				Intent intent = new Intent(context, LoginActivity.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		context.startActivity(intent);
				
				
			}
		});					
	}

	@Override
	public void onFinishInvalidLogout(final Result result) {
		runOnUiThread(new Runnable() {			
			public void run() {
				// Shows the failure message from the result under the connection error caption,
				// then hides the progress dialog.
				AlertDialogUtils.showOKDialog(SideMenuParentActivity.this, getString(R.string.connection_error_caption), result.getMessage());
				busyIndicator.hide(pd);		
			}
		});				
	}
}
