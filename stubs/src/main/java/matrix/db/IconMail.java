// Stand-in for the platform kernel's matrix.db.IconMail: the kernel's internal mail, recorded in the
// log with its recipients and message.
package matrix.db;

import matrix.kernel.Kernel;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IconMail {
	private static final Logger LOG = LoggerFactory.getLogger(IconMail.class);
	private StringList to = new StringList(), cc = new StringList(), bcc = new StringList();
	private String message = "";

	public void create(Context context) throws MatrixException {
	}

	public void setToList(StringList to) {
		this.to = to == null ? new StringList() : to;
	}

	public void setCcList(StringList cc) {
		this.cc = cc == null ? new StringList() : cc;
	}

	public void setBccList(StringList bcc) {
		this.bcc = bcc == null ? new StringList() : bcc;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Checks only the to list and ignores the all flag; the kernel class delivers the mail to its
	 * recipients.
	 */
	public void send(Context context, String subject, boolean all) throws MatrixException {
		for (String user : to)
			if (!Kernel.get().persons.containsKey(user))
				throw new MatrixException("Person '" + user + "' does not exist");
		LOG.info("IconMail from {} to {} cc {} bcc {}: {} - {}", context.getUser(), to, cc, bcc, subject, message);
	}
}
