/*
 * For each threshold result, puts the current time into the message text and sends it over every
 * channel the result flags: email, SMS through the same email sender with SMS recipients, and a
 * push notification through the API. The channels are checked independently, so one result can use
 * all three.
 */
package com.lanvitia.cfl.manager;

import android.content.Context;

import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.k9.extra.AccountException;
import com.lanvitia.cfl.k9.extra.EmailSender;
import com.lanvitia.cfl.model.vital.ThresholdResult;
import com.lanvitia.cfl.util.CollectionUtils;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.util.UserUtils;

import java.util.Date;
import java.util.List;

public class ThresholdNotifier {

	public static void notifyThresholds(Context context,
			List<ThresholdResult> thresholds) {
		if (thresholds != null) {

			for (ThresholdResult thresholdResult : thresholds) {
				// The placeholder becomes the current time as month/day/year with a 12-hour clock
				// and AM/PM; the time is taken separately for each result.
				String content = thresholdResult
						.getContent()
						.replace(
								"$_DATETIME",
								MyDateUtils.formatDate(new Date(),
										"M/d/yyyy h:mm a"));
				if (thresholdResult.isEmail()) {
					// The exception is swallowed so a failed email does not stop the SMS, the
					// notification or later results.
					try {
						String[] recipients = UserUtils.getEmailRecipients(thresholdResult.getUsers());
						EmailSender.sendEmail(context,
								recipients, thresholdResult.getSubject(),
								content, null);
					} catch (AccountException e) {
					}
				}
				if (thresholdResult.isSms()) {
					try {
						String[] recipients = UserUtils.getSMSRecipients(thresholdResult.getUsers());
						// SMS goes out through sendEmail, addressed to the recipients that
						// getSMSRecipients builds from the users.
						EmailSender.sendEmail(context,
								recipients, thresholdResult.getSubject(),
								content, null);
					} catch (AccountException e) {
					}
				}
				if (thresholdResult.isNotification()) {
					API.sendNotification(
							CollectionUtils.getObjectUserIds(thresholdResult.getUsers()),
							content,
							null);
				}
			}
		}
	}

}
