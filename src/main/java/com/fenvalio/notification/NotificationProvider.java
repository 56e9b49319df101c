/*
 * Loads the notification list with a blocking GET, parses the JSON body with Gson, and hands each
 * notification to a row listener as a NotificationListRowContent. Failures are reported through
 * the returned Result's status and message rather than thrown.
 */
package com.fenvalio.notification;

import com.google.gson.Gson;
import com.fenvalio.commons.ListHelper;
import com.fenvalio.commons.Result;
import com.fenvalio.jsonmodels.notifications.NotificationData;
import com.fenvalio.jsonmodels.notifications.NotificationResult;
import com.fenvalio.network.HttpManager;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

public class NotificationProvider {

	public static Result loadNotificationList(final  ListHelper.RowItemFoundListener listener)
	{
		Result result = new Result();
		String url = HttpManager.buildURL("user/notifications");

		HttpGet httpget = new HttpGet(url);
		try
		{
			// If executeGet throws, result is still the fresh Result made above, and the catch
			// blocks mark it false with the exception's message.
			result = HttpManager.executeGet(httpget);
			if (result.isTrue())
			{
				result = deserialiseJson(result);
				if (result.isTrue())
				{
					String linkScreen = "";
					String linkID ="";
					NotificationResult notificationResult = (NotificationResult) result.getExtras("ExtraParamsResult");
					// The listener gets one call per item, in list order, before the method
					// returns.
					for (NotificationData item : notificationResult.notificationDataList)
					{
						// A missing link object gives empty strings. The link screen is also
						// forced to an empty string when null so the adapter can compare it, while
						// linkID is passed as it is and may be null.
						if(item.inAppLinkData == null)
						{
							linkScreen ="";
							linkID="";
						}
						else
						{
							linkScreen = item.inAppLinkData.linkScreen != null ? item.inAppLinkData.linkScreen : "";
							linkID = item.inAppLinkData.linkID;

						}
						NotificationListRowHelper.NotificationListRowContent rowContent = new NotificationListRowHelper.NotificationListRowContent(item.id, item.message, linkScreen,linkID,item.is_read);
						listener.onRowItemFound(rowContent, null);
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		catch(Exception e)
		{
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}

	public  static  Result deserialiseJson(Result result)
	{
		try
		{
			Gson gson = new Gson();
			// Reads the body stored under JsonString; a null body makes Gson return null, and the
			// success read then throws into the catch below, giving status false.
			NotificationResult notificationResult = gson.fromJson((String) result.getExtras("JsonString"), NotificationResult.class);
			if(notificationResult.success)
			{
				result.setStatus(notificationResult.success);
				result.setMessage(notificationResult.message);
				// Only on success is the parsed result stored under ExtraParamsResult, which
				// loadNotificationList reads.
				result.putExtras("ExtraParamsResult",notificationResult);
			}
			else
			{
				result.setStatus(notificationResult.success);
				result.setMessage(notificationResult.message);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}

}
