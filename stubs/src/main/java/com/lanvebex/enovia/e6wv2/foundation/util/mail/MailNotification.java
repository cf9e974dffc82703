// Stand-in for the platform's mail sender: the mail is recorded in the log with its recipient.
package com.lanvebex.enovia.e6wv2.foundation.util.mail;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import matrix.db.Context;
import matrix.kernel.Kernel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailNotification {
	private static final Logger LOG = LoggerFactory.getLogger(MailNotification.class);
	private final String person, subject, html, sender;

	public MailNotification(Context context, String person, String subject, String html) {
		this.person = person;
		this.subject = subject;
		this.html = html;
		this.sender = context.getUser();
	}

	public void sendMail() throws FoundationException {
		Kernel.PersonDef p = Kernel.get().persons.get(person);
		if (p == null)
			throw new FoundationException("Person '" + person + "' does not exist");
		LOG.info("Mail from {} to {} <{}>: {} - {}", sender, person, p.email, subject, html);
	}
}
