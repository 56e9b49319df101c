/*
 * Builds a bug report from crash data and posts it to the same user/submit-feedback endpoint and
 * JSON shape used for user feedback. send fills the per-report fields, sends the JSON through
 * HttpManager and relaunches the app's launch activity if the post succeeds; a failed post or any
 * exception inside the try block is printed and rethrown as a ReportSenderException, so ACRA keeps
 * the report to send again.
 */
package com.fenvalio.commons;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvalio.FenvaLioApplication;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class CrashReportSender implements ReportSender {
    String stackTrace = "";
    String app_version = "";
    String app_os ="";
    String app_device = "";
    Context context= null;    

    public CrashReportSender(FenvaLioApplication fenvaLioApplication){
       this.context = fenvaLioApplication.getApplicationContext();
    }

    @Override
    public void send(Context context, CrashReportData report) throws ReportSenderException {
        send(report);
    }

    public void send(CrashReportData report) throws ReportSenderException {

        // msg layout: user comment, blank line, " Start date: X Crash date: Y", blank line, then
        // the stack trace.
        stackTrace = report.getProperty(ReportField.USER_COMMENT).toString() + "\n\n Start date: " 
            + report.getProperty(ReportField.USER_APP_START_DATE) 
            + " Crash date: " 
            + report.getProperty(ReportField.USER_CRASH_DATE) 
            +"\n\n"
            + report.getProperty(ReportField.STACK_TRACE).toString();
        app_version = report.getProperty(ReportField.APP_VERSION_NAME).toString();
        // Always the literal "Android", unlike the detailed OS string ContactUsDialog sends.
        app_os = "Android";
        // Joins Android version, brand and product with single spaces, for example "4.4 Brand
        // product".
        app_device = report.getProperty(ReportField.ANDROID_VERSION).toString() + " " 
                        + report.getProperty(ReportField.BRAND).toString() + " "
                        + report.getProperty(ReportField.PRODUCT).toString();

        String url = HttpManager.buildURL("user/submit-feedback");

        HttpPost httppost = new HttpPost(url);
        JSONObject holder = null;
        try {
            holder = new JSONObject();                     
            holder.put("app_version", app_version);            
            holder.put("app_os", app_os);
            // Type is fixed to "Bug" rather than taken from a spinner label.
            holder.put("type", "Bug");
            holder.put("msg", stackTrace);
            holder.put("email", PreferenceHelper.USER_EMAIL_VAL);
            holder.put("app_device",app_device);

            Log.d("test","CrashReport: "+holder.toString());
            Result result = HttpManager.executePost(httppost, holder.toString());           
            // The launch intent is started only when the post reports success; a failed post
            // leaves the app closed.
            if(result.isTrue()){
                Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage("com.shopalongapp");
                context.startActivity(LaunchIntent); 
            } else {
                throw new ReportSenderException(result.getMessage());
            }
        }catch(Exception e){
            e.printStackTrace();
            throw new ReportSenderException("Failed to send crash report", e);
        }
    }
}
