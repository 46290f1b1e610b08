/*
 * Stores each notification from a server JSON array in the local database through UserData.db. A
 * dismissal the user already made on an earlier copy with the same id is carried over.
 */
package mobi.velvario.sync_objects;

import android.content.Context;

import mobi.velvario.helper.UserData;
import mobi.velvario.info.NotificationInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSyncObject {

	public NotificationSyncObject(Context context ,JSONArray all_notification) {
		if(all_notification != null)
		{
			try {
				// A JSONException on any entry ends the loop, so entries before it stay stored and
				// later ones are skipped.
				for (int i = 0; i < all_notification.length(); i++) {
					JSONObject notification_data_object = all_notification.getJSONObject(i);
					
					String id_string = notification_data_object.getString("id");
					String type_string = notification_data_object.getString("type");
					String text_string = notification_data_object.getString("text");
					String dueDate_string = notification_data_object.getString("dueDate");
					String displayDueDate_string = notification_data_object.getString("displayDueDate");
					String date_string = notification_data_object.getString("date");
					String displayDate_string = notification_data_object.getString("displayDate");
					NotificationInfo new_notification = new NotificationInfo(id_string,type_string,text_string,dueDate_string,displayDueDate_string,date_string,displayDate_string);
					// The old record is read before addNotification, so its dismissed flag comes
					// from the previous copy and not the one just written.
					NotificationInfo old_notification = UserData.db.getNotificationById(id_string);
					UserData.db.addNotification(new_notification);
					if(old_notification != null)
					{
						// Without this, a re-sent notification would show again after the user
						// dismissed it.
						if(old_notification.wasDismissed())
						{
							UserData.db.dismissNotification(new_notification.getId());
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
