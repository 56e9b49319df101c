/*
 * Builds the dashboard list rows. The adapter turns each DashBoardRowContent into a row with an
 * icon, a title and a details line, and it picks the row kind from the
 * DashboardFragment.DashboardList constant at the row's position. Each kind takes its title from
 * the server label or falls back to a string resource, and it enables or greys out the row based
 * on has_active_study and its own section flags. Clicks go through
 * ListHelper.OnRowItemClickListener to the hosting activity or fragment. getLocale picks the
 * locale for the short "until" date from PreferenceHelper.LOCALE.
 */
package com.fenvalio.dashboard;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.MIListActivity;
import com.fenvalio.commons.MIListFragment;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.jsonmodels.dashboard.DashBoardResult;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.sidemenu.fragments.DashboardFragment;
import com.shopalongapp.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DashBoardListRowHelper
{

	/**
	 * The Class DashBoardListAdapter.
	 */
	public static class DashBoardListAdapter extends ListHelper.RowAdapter
	{

		/**
		 * Loaded once per adapter from the app's assets and applied to both text views of every
		 * row.
		 */
		protected Typeface MuseoSans500;
		/**
		 * Both constructors set this, and getView reads resources through it; miListFragment stays
		 * null when the activity constructor is used.
		 */
		Activity miListActivity;
		MIListFragment miListFragment;
		private ActivityModel activityModel;
		
		/**
		 * Instantiates a new dash board list adapter.
		 * 
		 * @param context
		 *            the context
		 */
		public DashBoardListAdapter(MIListActivity context, ActivityModel activityModel)
		{
			super(context, R.layout.row_img_txt_txt);
			miListActivity = context;
			this.activityModel = activityModel;
			MuseoSans500 = Typeface.createFromAsset(miListActivity.getAssets(), "fonts/MuseoSans_500-webfont.ttf");
		}

		public DashBoardListAdapter(MIListFragment context, ActivityModel activityModel)
		{
			super(context, R.layout.row_img_txt_txt);
			miListFragment = context;
			this.activityModel = activityModel;
			MuseoSans500 = Typeface.createFromAsset(miListFragment.getActivity().getAssets(),
					"fonts/MuseoSans_500-webfont.ttf");
			// The fragment must already be attached, because getActivity is used here for assets
			// and later for resources.
			miListActivity = miListFragment.getActivity();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Every item in this adapter must be a DashBoardRowContent, or this cast throws.
			DashBoardRowContent dashBoardRowContent = (DashBoardRowContent) getItem(position);

			DashBoardViewHolder holder;
			// A new row is inflated only when there is no recycled view; the holder caches its
			// child views in the view's tag so later calls skip findViewById.
			if (null == convertView)
			{
				convertView = getLayoutInflater().inflate(
						R.layout.row_img_txt_txt, null);

				holder = new DashBoardViewHolder();
				holder.imgIcon = (ImageView) convertView.findViewById(R.id.img);
				holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
				holder.txtDetails = (TextView) convertView.findViewById(R.id.txt_details);
				convertView.setTag(holder);
			}
			else
				holder = (DashBoardViewHolder) convertView.getTag();
			
			// Recycled views keep earlier state, so colours and fonts are reset for every row.
			// Visibility, backgrounds and the icon's enabled state are reset as well.
			holder.imgIcon.setEnabled(true);
			holder.txtDetails.setVisibility(View.VISIBLE);
			holder.txtDetails.setBackgroundResource(0);
			holder.txtTitle.setTextColor(miListActivity.getResources().getColor(R.color.black));
			holder.txtTitle.setTypeface(MuseoSans500);
			holder.txtDetails.setTextColor(miListActivity.getResources().getColor(R.color.black));
			holder.txtDetails.setTypeface(MuseoSans500);
			
			// A remote icon URL is loaded through ImageLoader, with rDrawableInt shown as a
			// placeholder and for an empty URI, cached in memory and on disk, and drawn with 5 px
			// rounded corners; without a URL the local Drawable is used.
			if (dashBoardRowContent.getIcon() != null)
			{
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showStubImage(dashBoardRowContent.getrDrawableInt())
						.showImageForEmptyUri(dashBoardRowContent.getrDrawableInt())
						.cacheInMemory()
						.cacheOnDisc()
						.displayer(new RoundedBitmapDisplayer(5))
						.imageScaleType(ImageScaleType.EXACTLY)
						.build();

				ImageLoader.getInstance().displayImage(dashBoardRowContent.getIcon(), holder.imgIcon, options);
			}
			else
			{
				holder.imgIcon.setImageDrawable(dashBoardRowContent.img);
			}

			// The position indexes the enum's values, so the list order must match the enum order,
			// and a position past the last constant throws ArrayIndexOutOfBoundsException.
			DashboardFragment.DashboardList dashboardList = DashboardFragment.DashboardList.values()[position];
			switch (dashboardList)
			{
				case POLLS :
					String plabel = dashBoardRowContent.dashBoardResult.dashBoardData.pollsData.label;
					// A null or empty server label falls back to the string resource; this same
					// pattern is used for each row kind.
					if (plabel != null && plabel.length() != 0)
					{
						holder.txtTitle.setText(plabel);
					}
					else
					{
						holder.txtTitle.setText(miListActivity
								.getString(R.string.activity_dashboard_list_item_polls));
					}

					// Example: polls_new 3 gives "3 " followed by the new_text string, in red;
					// polls_new 0 greys the row and hides the details instead.
					if (dashBoardRowContent.dashBoardResult.dashBoardData.has_active_study)
					{
						String strNew = dashBoardRowContent.dashBoardResult.dashBoardData.pollsData.polls_new
								+ " "
								+ miListActivity.getString(R.string.new_text);

						holder.txtDetails.setText(strNew);

						if (dashBoardRowContent.dashBoardResult.dashBoardData.pollsData.polls_new == 0)
						{
							holder.imgIcon.setEnabled(false);
							holder.txtTitle.setTextColor(miListActivity
									.getResources().getColor(R.color.disable_color));
							holder.txtDetails.setVisibility(View.GONE);
							break;
						}
						else
						{
							holder.txtDetails.setTextColor(miListActivity.getResources().getColor(R.color.red));
						}
					}
					else
					{
						holder.imgIcon.setEnabled(false);
						holder.txtTitle.setTextColor(miListActivity.getResources().getColor(R.color.disable_color));
						holder.txtDetails.setVisibility(View.GONE);
						break;
					}

					break;
				case ADD_ACTIVITY :
					String alabel = dashBoardRowContent.dashBoardResult.dashBoardData.addActivityData.label;
					if (alabel != null && alabel.length() != 0)
					{
						holder.txtTitle.setText(alabel);
					}
					else
					{
						holder.txtTitle.setText(miListActivity.getString(R.string.add_activity));
					}					
					if (dashBoardRowContent.dashBoardResult.dashBoardData.has_active_study)
					{
						boolean enable = dashBoardRowContent.dashBoardResult.dashBoardData.addActivityData.enabled;
						// The date is formatted before action is checked, and a date that fails to
						// parse gives an empty string, so the details read only the "until" text
						// and a space.
						String strDate = getUntilDateForActivity(dashBoardRowContent.dashBoardResult.dashBoardData.addActivityData.untilData.date);
						// The "until" date is shown only when the section has no action; otherwise
						// the details line is blank.
						if (dashBoardRowContent.dashBoardResult.dashBoardData.addActivityData.action == null)
						{
							holder.txtDetails.setText(miListActivity
									.getString(R.string.until_text)
									+ " " + strDate);
						}
						else
						{
							holder.txtDetails.setText("");
						}

						// The icon follows the enabled flag; a disabled row also gets a greyed
						// title and hidden details.
						holder.imgIcon.setEnabled(enable);

						if (!enable)
						{
							holder.imgIcon.setEnabled(false);
							holder.txtTitle.setTextColor(miListActivity
									.getResources().getColor(R.color.disable_color));
							holder.txtDetails.setVisibility(View.GONE);
						}
					}
					else
					{
						holder.imgIcon.setEnabled(false);
						holder.txtTitle.setTextColor(miListActivity
								.getResources().getColor(R.color.disable_color));
						holder.txtDetails.setVisibility(View.GONE);
					}
					break;
				case ACTIVITY_LOG :
					String alglabel = dashBoardRowContent.dashBoardResult.dashBoardData.activity_log.label;
					if (alglabel != null && alglabel.length() != 0)
					{
						holder.txtTitle.setText(alglabel);
					}
					else
					{
						holder.txtTitle.setText(miListActivity.getString(R.string.activity_dashboard_list_item_activitylog));
					}

					if (dashBoardRowContent.dashBoardResult.dashBoardData.has_active_study)
					{
						boolean enable = dashBoardRowContent.dashBoardResult.dashBoardData.activity_log.enabled;
						holder.imgIcon.setEnabled(enable);

						// The alert background is shown only when activities need attention and
						// the log has no action, and it is then hidden again if the section is
						// disabled.
						if (dashBoardRowContent.dashBoardResult.dashBoardData.activities_need_attention
								&& dashBoardRowContent.dashBoardResult.dashBoardData.activity_log.action == null)
						{
							holder.txtDetails
									.setBackgroundResource(R.drawable.triangular_alert);
						}
						if (!enable)
						{
							holder.imgIcon.setEnabled(false);
							holder.txtTitle.setTextColor(miListActivity
									.getResources().getColor(R.color.disable_color));
							holder.txtDetails.setVisibility(View.GONE);
						}
					}
					else
					{
						holder.imgIcon.setEnabled(false);
						holder.txtTitle.setTextColor(miListActivity
								.getResources().getColor(R.color.disable_color));
						holder.txtDetails.setVisibility(View.GONE);
					}
					break;
				case FINAL_SURVEY :

					String fslabel = dashBoardRowContent.dashBoardResult.dashBoardData.finalSurveyData.label;
					if (fslabel != null && fslabel.length() != 0)
					{
						holder.txtTitle.setText(fslabel);
					}
					else
					{
						holder.txtTitle.setText(miListActivity
								.getString(R.string.activity_dashboard_list_item_finalsurvey));
					}

					if (dashBoardRowContent.dashBoardResult.dashBoardData.has_active_study)
					{
						// When the final survey is enabled and has no action, an alert background
						// marks it; when it is disabled, the row is greyed and its details hidden.
						if (dashBoardRowContent.dashBoardResult.dashBoardData.finalSurveyData.enabled)
						{
							if (dashBoardRowContent.dashBoardResult.dashBoardData.finalSurveyData.action == null)
							{
								holder.txtDetails
										.setBackgroundResource(R.drawable.triangular_alert);
							}
						}
						else
						{
							holder.txtTitle.setTextColor(miListActivity
									.getResources().getColor(R.color.disable_color));
							holder.imgIcon.setEnabled(false);
							holder.txtDetails.setVisibility(View.GONE);
						}
					}
					else
					{
						holder.txtTitle.setTextColor(miListActivity
								.getResources().getColor(R.color.disable_color));
						holder.imgIcon.setEnabled(false);
						holder.txtDetails.setVisibility(View.GONE);
					}
					break;
				case REWARDS :
					String rlabel = dashBoardRowContent.dashBoardResult.dashBoardData.rewardsData.label;
					if (rlabel != null && rlabel.length() != 0)
					{
						holder.txtTitle.setText(rlabel);
					}
					else
					{
						holder.txtTitle.setText(miListActivity.getString(R.string.activity_dashboard_list_item_rewards));
					}

					if (dashBoardRowContent.dashBoardResult.dashBoardData.has_active_study)
					{
						// Joins the currency symbol and the earned amount with no separator, e.g.
						// "$" and 12 give "$12".
						holder.txtDetails.setText(dashBoardRowContent.dashBoardResult.dashBoardData.rewardsData.currency_symbol
								+ dashBoardRowContent.dashBoardResult.dashBoardData.rewardsData.earned);

						// Whether this row is enabled depends first on finalSurveyData.enabled;
						// only then does the icon follow rewardsData.enabled.
						if (dashBoardRowContent.dashBoardResult.dashBoardData.finalSurveyData.enabled)
						{
							holder.imgIcon.setEnabled(dashBoardRowContent.dashBoardResult.dashBoardData.rewardsData.enabled);
						}
						else
						{
							holder.imgIcon.setEnabled(false);
							holder.txtTitle.setTextColor(miListActivity.getResources().getColor(R.color.disable_color));
							holder.txtDetails.setVisibility(View.GONE);
						}
					}
					else
					{
						holder.txtDetails.setVisibility(View.GONE);
						holder.imgIcon.setEnabled(false);
						holder.txtTitle.setTextColor(miListActivity.getResources().getColor(R.color.disable_color));
					}
					break;
			}
			// The click target depends on the runtime type of miListActivity, not on which
			// constructor ran.
			if (miListActivity instanceof MIListActivity)
			{
				convertView.setOnClickListener(new ListHelper.OnRowItemClickListener(
						position, (MIListActivity) miListActivity,
						dashBoardRowContent));
			}
			else
			{
				convertView.setOnClickListener(new ListHelper.OnRowItemClickListener(
						position, miListFragment,
						dashBoardRowContent));
			}

			return convertView;
		}
		
		/**
		 * Parses "yyyy-MM-dd HH:mm:ss" and reformats it as "MM/dd" in the locale from getLocale;
		 * for example, month 3 and day 7 give "03/07".
		 */
		private String getUntilDateForActivity(String date)
		{
			String strActivityEndDate = "";
			try
			{
				Calendar thatDay = Calendar.getInstance();

				// Parsing uses the device's default time zone, the same zone the output formatter
				// uses, so the day does not shift between parsing and formatting.
				TimeZone tz = thatDay.getTimeZone();

				SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
				dateFormat.setTimeZone(tz);
				Date formattedDate = dateFormat.parse(date);
				 
				DateFormat dateFormat1 = new SimpleDateFormat("MM/dd",DashBoardListRowHelper.getLocale());
				strActivityEndDate = dateFormat1.format(formattedDate);
			}
			catch (ParseException e)
			{
				// On a ParseException the method returns the empty string it started with.
				e.printStackTrace();
			}
			return strActivityEndDate;
		}
	}

	/**
	 * The Class DashBoardViewHolder.
	 */
	public static class DashBoardViewHolder extends ListHelper.ViewHolder
	{

		/** The img icon. */
		ImageView imgIcon;

		/** The txt title. */
		TextView txtTitle;

		/** The txt details. */
		TextView txtDetails;
	}

	/**
	 * The Class DashBoardRowContent.
	 */
	public static class DashBoardRowContent extends ListHelper.RowContent
	{

		/** The img. */
		private Drawable img;

		/** The rDrawableInt. */
		private int rDrawableInt;

		/** The icon. */
		private String icon;

		/** The dashboard response. */
		DashBoardResult dashBoardResult;

		/**
		 * Instantiates a new dash board row content.
		 * 
		 * @param img
		 *            the img
		 * @param rDrawableInt
		 *            the res id
		 * @param icon
		 *            icon
		 * @param dashBoardResult
		 *            the dashboard response
		 */
		public DashBoardRowContent(Drawable img, int rDrawableInt, String icon,
				DashBoardResult dashBoardResult)
		{
			// Holds a local drawable, a drawable resource id used as the placeholder for remote
			// images, an optional icon URL, and the dashboard response that getView reads for
			// every row kind.
			this.dashBoardResult = dashBoardResult;
			this.img = img;
			this.rDrawableInt = rDrawableInt;
			this.icon = icon;
		}

		public DashBoardResult getDashBoardResult()
		{
			return dashBoardResult;
		}

		public void setDashBoardResult(DashBoardResult dashBoardResult)
		{
			this.dashBoardResult = dashBoardResult;
		}

		/**
		 * Gets img.
		 * 
		 * @return the img
		 */
		public Drawable getImgDrawable()
		{
			return img;
		}

		/**
		 * Gets the r drawable int.
		 * 
		 * @return the r drawable int
		 */
		public int getrDrawableInt()
		{
			return rDrawableInt;
		}

		/**
		 * Gets the icon.
		 * 
		 * @return the icon
		 */
		public String getIcon()
		{
			return icon;
		}

		/**
		 * Sets img.
		 * 
		 * @param img
		 *            the new img
		 */
		public void setImgDrawable(Drawable img)
		{
			this.img = img;
		}
	}
	/**
	 * Compares PreferenceHelper.LOCALE without regard to case, so "FR_ca" matches fr_CA; any other
	 * value gives en_US, and a null LOCALE throws NullPointerException.
	 */
	private static Locale getLocale()
	{
		Locale locale = null;
		if (PreferenceHelper.LOCALE
				.equalsIgnoreCase("fr_CA"))
		{
			locale = new Locale("fr", "CA");
			Log.e("Date", "fr_CA");
		}
		else if (PreferenceHelper.LOCALE
				.equalsIgnoreCase("es_US"))
		{
			locale = new Locale("es", "US");
			Log.e("Date", "es_US");
		}
		else if (PreferenceHelper.LOCALE
				.equalsIgnoreCase("en_US"))
		{
			locale = new Locale("en", "US");
			Log.e("Date", "en_US");
		}
		else
		{
			// defaults to en-US
			locale = new Locale("en", "US");
		}
		return locale;
	}
}
