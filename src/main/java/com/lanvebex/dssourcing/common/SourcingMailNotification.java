/*
 * Sends a message to persons through two channels: an IconMail that carries the to, cc and bcc
 * lists, then a separate email to each to person whose emailenabled setting is not false. Nothing
 * is created or sent when all three lists are null or empty.
 */
package com.lanvebex.dssourcing.common;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.ContextUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;
import com.lanvebex.enovia.e6wv2.foundation.util.mail.MailNotification;
import com.matrixone.apps.domain.util.FrameworkException;

import matrix.db.Context;
import matrix.db.IconMail;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SourcingMailNotification {

	static final XLogger LOGGER = XLoggerFactory.getXLogger(SourcingMailNotification.class);

	public static void sendMailNotification(Context context, StringList toList, StringList ccList, StringList bccList,
			String subject, String messagebody)
			throws FoundationException, MatrixException, FrameworkException {
		boolean toExists = toList != null && !toList.isEmpty();
		boolean ccExists = ccList != null && !ccList.isEmpty();
		boolean bccExists = bccList != null && !bccList.isEmpty();
		boolean contextPushed = false;
		String userContext = "";
		if (toExists || ccExists || bccExists) {
			IconMail iconMail = new IconMail();
			iconMail.create(context);
			// The to list is set even when it is null or empty and only cc or bcc have entries,
			// whereas cc and bcc are set only when they hold names.
			iconMail.setToList(toList);
			if (ccExists) {
				iconMail.setCcList(ccList);
			}
			if (bccExists) {
				iconMail.setBccList(bccList);
			}
			iconMail.setMessage(messagebody);
			iconMail.send(context, subject, false);
			if (userContext != null && !userContext.equals("") && !context.getUser().equals(userContext)) {
				try {
					ContextUtil.pushContext(context, userContext, "", "");
					contextPushed = true;
				} catch (Exception e) {
					LOGGER.catching(e);
				}
			}
			// Only to recipients get the extra per-person email; cc and bcc recipients receive
			// just the IconMail.
			if (toExists) {
				sendMailNotification(context, toList, subject, messagebody);
			}
			if (contextPushed) {
				if (context.getUser().equals(userContext))
					ContextUtil.popContext(context);
				contextPushed = false;
			}
		}

	}

	/**
	 * Queries each person's emailenabled flag with MQL and sends a MailNotification unless the
	 * flag reads false in any letter case, so an empty or any other value still sends. Expects a
	 * non-null list, which the public method guarantees through toExists.
	 */
	private static void sendMailNotification(Context context, StringList toList, String subject, String messageHTML)
			throws FoundationException {
		for (int j = 0; j < toList.size(); j++) {
			FoundationUtil.debug("Coming for email...toList" + toList + "messageHTML: : " + messageHTML);
			String personName = toList.get(j);
			final String emailEnabled = MqlUtil.mqlCommand(context, "print person $1 select $2 dump $3",
					new String[] { personName, "emailenabled", "|" });
			if ("false".equalsIgnoreCase(emailEnabled) || "FALSE".equalsIgnoreCase(emailEnabled)) {
				LOGGER.info("Email Not enabled for person:" + personName);
			} else {
				LOGGER.info("Email enabled for person:" + personName);
				MailNotification mail = new MailNotification(context, personName, subject, messageHTML);
				mail.sendMail();
			}
		}
	}
}
