/*
 * Shows the app version, filled into a string template, and opens the terms-of-use or
 * privacy-policy web page in an external viewer when the matching text view is tapped.
 */
package com.fenvalio.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.MIActivity;
import com.shopalongapp.R;

/**************************************************************************************************
 * This class represents User Interface(AboutUs Activity) for application specific Information
 **************************************************************************************************/
public class AboutUsActivity extends MIActivity implements View.OnClickListener {
	//Private Member variables
	TextView txtTermsUse,txtPrivacyPolicy;
	private String Version = "";
	private TextView txt_version;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_about_us);		
		isHomeCalledFinish = true;
		txtTermsUse=(TextView)findViewById(R.id.txt_terms);
		txtPrivacyPolicy=(TextView)findViewById(R.id.txt_privacy);
		txt_version = (TextView) findViewById(R.id.txt_version);
		
		//Get Version Number
		try {
			// The template's {vn} is replaced by versionName and {vc} by versionCode; for example,
			// "Version {vn} ({vc})" with 2.1 and 14 gives "Version 2.1 (14)".
			Version = getString(R.string.about_us_version).replace("{vn}", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			Version = Version.replace("{vc}", ""+getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
			 txt_version.setText(Version);
		} catch (PackageManager.NameNotFoundException e) {			
			e.printStackTrace();
		}
		
		//Attach privacy policy and Terms information  to text view
		txtPrivacyPolicy.setOnClickListener(this);
		txtTermsUse.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_terms:
			//Load URL for Terms information
			String urlTerms = "http://vendor-site.example/terms-of-use/";
			// ACTION_VIEW with an http Uri lets the system choose which installed app shows the
			// page.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(urlTerms));
			startActivity(intent);
			break;
		case R.id.txt_privacy:
			//Load URL for Privacy Policy
			String urlPrivacy = "http://vendor-site.example/privacy-policy/";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(urlPrivacy));
			startActivity(i);		
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onHomeBackPress() {
		finish();
	}
	@Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so coming back from the browser counts as another page view.
        Analytics.logPageView(this);
    }
	

}
