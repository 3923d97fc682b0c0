/*
 * Turns integer message codes into UI work on one CommonListActivity. Code 100 reloads after a
 * bucket scan, 101 restores the saved bucket selection, 102 finishes initialization, 103 and 113
 * drive the object kept in activity.adu, and 111 and 112 show purchase toasts. Cases 100, 101 and
 * 102 end by dismissing and clearing the activity's progress dialog. Code 100 is the one
 * ScanRunnable posts to activity.handler after its scan.
 */
package com.lantalia.mediaplayer;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class CommonListHandler extends Handler {
	
	final CommonListActivity activity;

	CommonListHandler(CommonListActivity commonlistactivity) {
		activity = commonlistactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		try {
			switch (message.what) {

			default:
				break;

			case 100: // 'd'
				CommonListActivity.reloadMediaStoreBuckets(activity);
				CommonListActivity.reloadCurrent();
	
				if (activity.m_pd != null) {
					activity.m_pd.dismiss();
					CommonListActivity.clearProgressDialog(activity);
				}
				break;

			case 101: // 'e'
				SharedPreferences sharedpreferences = activity
						.getSharedPreferences(
								"DICE_SETTINGS", 0);
	
				int bucketCount = 0;
	
				if (activity.bucket != null)
					bucketCount = activity.bucket.getBucketNames().length;
	
				int bucketPosition = sharedpreferences.getInt("BUCKET_POSITION", 0);
	
				// Only a stored position greater than bucketCount is reset and saved back as 0.
				// For example, 5 with 3 buckets becomes 0, while 3 is kept.
				if (bucketPosition > bucketCount) {
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putInt("BUCKET_POSITION", 0);
					editor.commit();
					bucketPosition = 0;
				}
	
				activity.updateBucketView();
				activity.actionBar.setSelectedNavigationItem(bucketPosition);
	
				if (activity.m_pd != null) {
					activity.m_pd.dismiss();
					CommonListActivity.clearProgressDialog(activity);
				}
				break;

			case 102: // 'f'
				activity.initialize();
				CommonListActivity.markInitialized(activity);
	
				// resumeEntry runs once per set flag, because the flag is reset right after.
				if (activity.m_first_for_onStart) {
					activity.resumeEntry();
					CommonListActivity.resetStartFlag(activity);
				}
	
				if (activity.m_pd != null) {
					activity.m_pd.dismiss();
					CommonListActivity.clearProgressDialog(activity);
				}
				break;

			case 103: // 'g'
				// A new instance is created and stored in activity.adu only when none exists, so
				// later 103 messages reuse it.
				if (activity.adu == null) {
					activity.adu = (new com.android.vending.billing.l(activity.hostActivity, activity.handler));
					activity.adu.a();
				}
				
				if (activity.adu != null)
					activity.adu.c();
				break;

			case 111: // 'o'
				Toast.makeText(activity.hostContext, "Thank you", Toast.LENGTH_SHORT).show();
				break;

			case 112: // 'p'
				// arg1 selects the text appended to "Purchase Error : ". Code 126 leaves it empty,
				// and any unlisted code gives UNKOWN_ERROR.
				String s = "";
				switch (message.arg1) {

				case 120: // 'x'
					s = "CANNOT_CONNECT_ID";
					break;

				case 124: // '|'
					s = "BILLING_UNAVAILABLE";
					break;

				case 122: // 'z'
					s = "BILLING_NOT_SUPPORTED_ID";
					break;

				case 123: // '{'
					s = "SERVICE_UNAVAILABLE";
					break;

				case 125: // '}'
					s = "ITEM_UNAVAILABLE";
					break;

				case 126: // '~'
					break;

				default:
					s = "UNKOWN_ERROR";
					break;
				}
				Toast.makeText(activity.hostContext, "Purchase Error : " + s, Toast.LENGTH_SHORT).show();
				break;

			case 113: // 'q'
				if (activity.adu != null)
					activity.adu.a(message.arg1);
				break;
			}
		} catch (Exception exception) {
			// An exception from any case still dismisses and clears the progress dialog, so a
			// failed step does not leave it on screen.
			if (activity.m_pd != null) {
				activity.m_pd.dismiss();
				CommonListActivity.clearProgressDialog(activity);
			}
		}
	}
}
