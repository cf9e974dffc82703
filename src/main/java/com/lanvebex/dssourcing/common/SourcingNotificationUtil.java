/*
 * Builds and sends in-app notifications for sourcing requests: submission, promotion or demotion,
 * approval, rejection or cancellation, due date reminders, clarification exchanges and member
 * access changes. Each notify method either queues itself as a post-transaction job with
 * background set to false, or runs directly. The direct path resolves licenses from a type, reads
 * request fields through one DBHelper print with Select aliases, and fills a message map keyed by
 * resource message key. It then builds recipients through getToList and getMemberToList and hands
 * everything to send3DNotification, which sends once per license. Failures in the direct path are
 * logged and swallowed.
 */
package com.lanvebex.dssourcing.common;

import com.lanvebex.dssourcing.common.util.StringUtil;
import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.services.helper.DBHelper;
import com.lanvebex.dssourcing.services.implementations.ENOXSourcingMemberAccessmpl;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.ContextUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Format;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SourcingNotificationUtil {
	/**
	 * Uppercase constants such as this one, REQUESACCESS, REQUESTOWNER and REQUESTNAME are
	 * placeholder keys in a message map; lowercase ones like REQUEST_NAME, OWNER and
	 * REQUESTASIGNEE are aliases under which print returns selected values.
	 */
	private static final String GRANTOR = "GRANTOR";
	private static final String REQUESACCESS = "REQUESACCESS";
	private static String EXPRESSION_TYPE_BUS = "bus";
	private static String CHECKASBACKGROUNDPROCESS = " checkAsBackgroundProcess:";
	private static String MKMK_LST_RTV = "MKMK_LST_RTV";
	private static String TITLEVALUE = "attribute[Title].value";
	private static String OWNER = "owner";
	private static String REQUESTASIGNEE = "requestAsignee";
	private static String REQUESTDUEDATE = "requestDueDate";
	private static String NOTIFICATION_TO = "Notofication is sending to :";
	private static String REQUESTOWNER = "REQUESTOWNER";
	private static String REQUESTPOLICY = "requestPolicy";
	private static String REQUEST_NAME = "requestName";
	private static String REQUESTNAME = "REQUESTNAME";
	private static String fmt = "null";
	/**
	 * fmt is the literal "null", so the equalsIgnoreCase test matches and format is null; every
	 * Select below is therefore built with a null Format. Any other fmt value would be lowercased
	 * and passed to Format.fromValue.
	 */
	private static Format format = ("null".equalsIgnoreCase(fmt) ? null
			: Format.fromValue(fmt.toLowerCase(Locale.ENGLISH)));
	/**
	 * Shared, lazily created instance returned by getHelper; only the clarification and member
	 * access paths use it, while the other methods create a new DBHelper per call.
	 */
	private static DBHelper helper;

	/**
	 * Synchronized so that concurrent first calls create a single DBHelper; once setHelper has
	 * stored a value, that value is returned instead.
	 */
	public static synchronized DBHelper getHelper() {
		if (helper == null) {
			helper = new DBHelper();
		}
		return helper;
	}

	/**
	 * @param helper the helper to set
	 */
	public void setHelper(DBHelper helper) {
		// Although this is an instance method, it replaces the static helper seen by every caller
		// of getHelper.
		SourcingNotificationUtil.helper = helper;
	}

	// logger variable
	final static XLogger LOGGER = XLoggerFactory.getXLogger(SourcingNotificationUtil.class);

	/**
	 * Notify Asignee.
	 * 
	 * @param context
	 * 
	 * @param requestId
	 * @param background
	 *            is process as back ground job
	 */
	public static void notifyAsignee(Context context, String requestId, Boolean background) {
		// Notifies the request's assignee that the request was submitted, with the owner name,
		// title and due date as placeholders. When background is true, the call is queued and
		// processed; otherwise it sends directly. Any exception in the direct path is logged and
		// not rethrown.
		LOGGER.info("notifyAsignee requestId:" + requestId + CHECKASBACKGROUNDPROCESS + background);
		// background must be non-null, since it is unboxed here, outside the try, and the
		// resulting exception would reach the caller.
		if (background) {
			LOGGER.info("Running notifyAsignee method as back ground job");
			// The arguments mirror the parameter list in order, with background forced to false so
			// the queued call takes the direct branch instead of queuing again.
			Object[] args = { context, requestId, false };
			ContextUtil.submitPostTransactionJob(context, new SourcingNotificationUtil(), "notifyAsignee", args);
			// The boolean passed is true only when the environment variable named by MKMK_LST_RTV
			// is unset.
			ContextUtil.processPostTransactionJob(context, System.getenv(MKMK_LST_RTV) == null);
		} else {
			try {
				String type = new DBHelper().getType(context, requestId);
				List<String> licenses = getLicenses(context, type);
				SourcingNotificationData notificationData = new SourcingNotificationData();
				// This leaves the app key on the last license; send3DNotification resets it per
				// license anyway.
				setComponentSourcingLicense(context, notificationData, licenses);
				notificationData.setNotificationSetting("sourcing.notification.event.request.submit.setting");
				Map<String, HashMap<String, String>> map = new HashMap<>();
				List<Select> selects = new ArrayList<>();
				// Every select is a business object expression, and all of them are read against
				// requestId in the single print call below.
				ExpressionType expressionInfo = ExpressionType.fromValue(EXPRESSION_TYPE_BUS);
				selects.add(new Select(REQUEST_NAME, TITLEVALUE, expressionInfo, format, false));
				selects.add(new Select(OWNER, OWNER, expressionInfo, format, false));
				selects.add(new Select(REQUESTASIGNEE, ENOComponentSourcingConstants.REL_FROM_REQ_ASSIGNEE_NAME,
						expressionInfo, format, false));
				selects.add(new Select(REQUESTDUEDATE, "attribute[SRCREQUEST.DueDate].value",
						expressionInfo, format, false));
				Dataobject reqDataobject = new DBHelper().print(context, requestId, selects);
				// The selected values go through updateOwnerWithFullName, and the map it returns,
				// not the raw print result, feeds the message placeholders.
				DataelementMap dmap = new DBHelper().updateOwnerWithFullName(context,
						reqDataobject.getDataelements());
				HashMap<String, String> messageMap = new HashMap<>();
				messageMap.put(REQUESTOWNER, (String) dmap.get(OWNER));
				messageMap.put(REQUESTNAME, (String) dmap.get(REQUEST_NAME));
				messageMap.put("DUEDATE", (String) dmap.get(REQUESTDUEDATE));
				String messageKey = "sourcing.notification.person.request.submit.msg";
				map.put(messageKey, messageMap);
				List<String> toList = new ArrayList<>();
				// The assignee is read from the raw print result and expanded by getToList, so a
				// user group becomes its member persons.
				toList.addAll(getToList(context, (String) reqDataobject.getDataelements().get(REQUESTASIGNEE)));
				notificationData.setToList(toList);
				notificationData.setMessage(map);
				LOGGER.info(NOTIFICATION_TO + toList);
				// With an empty license list nothing is sent, though the recipients are still
				// logged.
				send3DNotification(context, licenses, notificationData, map);
			} catch (Exception e) {
				LOGGER.catching(e);
			}
		}

	}

	/**
	 * setComponentSourcingLicense
	 * 
	 * 
	 * @param context
	 * @param notificationData
	 * @param licenses
	 * @throws FoundationException
	 */
	private static void setComponentSourcingLicense(Context context, SourcingNotificationData notificationData,
			List<String> licenses) throws FoundationException, FrameworkException {

		// Sets the app key once per license, so after the loop the key holds the last license; an
		// empty list leaves the key untouched.
		for (String license : licenses) {
			notificationData.setAppKey(license);
			LOGGER.info("Notification is sending with license:" + notificationData.getAppKey());
		}
	}

	/**
	 * Get all members
	 * 
	 * @param context
	 * @param requestId
	 * @return
	 * @throws FoundationException
	 */
	@SuppressWarnings("unchecked")
	public static List<String> getMemberToList(Context context, String requestId) throws FoundationException {
		// Collects the name of each member that getMemberAccessList returns for the request,
		// keeping only the first occurrence so the result holds no duplicates and stays in the
		// original order. The raw-typed cast reinterprets the returned objects as Dataobject
		// entries.
		List<String> toList = new ArrayList<>();
		List<Dataobject> members = (List<Dataobject>) (List) new ENOXSourcingMemberAccessmpl()
				.getMemberAccessList(context, requestId, null).getDataobjects();
		for (Dataobject dataObj : members) {
			String member = (String) dataObj.getDataelements().get("name");
			// contains is a linear scan, so deduplication takes time quadratic in the member
			// count.
			if (!toList.contains(member)) {
				toList.add(member);
			}
		}
		return toList;
	}

	/**
	 * 
	 * @param context
	 * @param requestId
	 * @param state
	 * @param demote
	 * @param background
	 */

	public static void notifyRequester(Context context, String requestId, String state, Boolean demote,
			Boolean background) {
		// Notifies the request's members and its owner that the request changed state, choosing
		// the demote or promote message from the demote flag. The state label comes from the
		// framework string resources in the caller's locale.
		LOGGER.info("notifyRequester requestId:" + requestId + CHECKASBACKGROUNDPROCESS + background);
		if (background) {
			LOGGER.info("Running notifyRequester method as back ground job");
			Object[] args = { context, requestId, state, demote, false };
			ContextUtil.submitPostTransactionJob(context, new SourcingNotificationUtil(), "notifyRequester", args);
			ContextUtil.processPostTransactionJob(context, System.getenv(MKMK_LST_RTV) == null);
		} else {
			try {
				String type = new DBHelper().getType(context, requestId);
				List<String> licenses = getLicenses(context, type);
				SourcingNotificationData notificationData = new SourcingNotificationData();
				setComponentSourcingLicense(context, notificationData, licenses);
				notificationData.setNotificationSetting("sourcing.notification.event.request.promoted.setting");
				Map<String, HashMap<String, String>> map = new HashMap<>();
				List<Select> selects = new ArrayList<>();
				ExpressionType expressionInfo = ExpressionType.fromValue(EXPRESSION_TYPE_BUS);
				selects.add(new Select(REQUESTOWNER, OWNER, expressionInfo, format, false));
				selects.add(new Select(REQUEST_NAME, TITLEVALUE, expressionInfo, format, false));
				selects.add(new Select("requestCreator", "history.create", expressionInfo, format, false));
				selects.add(new Select("requestState", "current", expressionInfo, format, false));
				selects.add(new Select(REQUESTPOLICY, "policy", expressionInfo, format, false));
				Dataobject reqDataobject = new DBHelper().print(context, requestId, selects);
				// The OWNER entry is overwritten with the acting user before name resolution, so
				// the REQUESTOWNER placeholder names whoever changed the state. The value selected
				// under the REQUESTOWNER alias is read below as a recipient.
				reqDataobject.getDataelements().put(OWNER, context.getUser());
				DataelementMap dmap = new DBHelper().updateOwnerWithFullName(context,
						reqDataobject.getDataelements());
				HashMap<String, String> messageMap = new HashMap<>();
				messageMap.put(REQUESTOWNER, (String) dmap.get(OWNER));
				messageMap.put(REQUESTNAME, (String) dmap.get(REQUEST_NAME));
				// The resource key joins policy and state, with spaces turned into underscores:
				// policy "Sample Policy" and state "In Review" give
				// emxFramework.State.Sample_Policy.In_Review. A null policy or state throws here;
				// the catch logs it and nothing is sent.
				messageMap.put("STATE",
						EnoviaResourceBundle.getProperty(context,
								"emxFrameworkStringResource", context.getLocale(),
								"emxFramework.State." + ((String) dmap.get(REQUESTPOLICY))
										.replaceAll(" ", "_")
										+ "." + state.replaceAll(" ", "_")));
				String messageKey = "";
				// Unboxing demote throws on null, which is caught like any other failure in this
				// branch.
				if (demote) {
					messageKey = "sourcing.notification.person.request.demote.msg";
					map.put(messageKey, messageMap);
				} else {
					messageKey = "sourcing.notification.person.request.promote.msg";
					map.put(messageKey, messageMap);
				}
				// The owner is appended without a duplicate check, so it appears twice if it is
				// also a member.
				List<String> toList = getMemberToList(context, requestId);
				toList.add((String) dmap.get(REQUESTOWNER));
				LOGGER.info(NOTIFICATION_TO + toList);
				notificationData.setToList(toList);
				notificationData.setMessage(map);
				send3DNotification(context, licenses, notificationData, map);
			} catch (Exception e) {
				LOGGER.catching(e);
			}
		}

	}

	/**
	 * 
	 * @param context
	 * @param requestId
	 * @param action
	 * @param state
	 * @param background
	 */
	public static void notifyOnStatusChange(Context context, String requestId, String action, String state,
			Boolean background) {
		// Notifies members, assignees and the owner about approval, rejection, cancellation or a
		// plain state change. The action picks the message case-insensitively; an empty action
		// falls back to the promote message with a translated state label.
		LOGGER.info("notifyOnStatusChange requestId:" + requestId + CHECKASBACKGROUNDPROCESS + background);
		if (background) {
			LOGGER.info("Running notifyOnStatusChange method as back ground job");
			Object[] args = { context, requestId, action, state, false };
			ContextUtil.submitPostTransactionJob(context, new SourcingNotificationUtil(), "notifyOnStatusChange", args);
			ContextUtil.processPostTransactionJob(context, System.getenv(MKMK_LST_RTV) == null);
		} else {
			try {
				String type = new DBHelper().getType(context, requestId);
				List<String> licenses = getLicenses(context, type);
				SourcingNotificationData notificationData = new SourcingNotificationData();
				setComponentSourcingLicense(context, notificationData, licenses);
				notificationData.setNotificationSetting("sourcing.notification.event.request.statusChange.setting");
				Map<String, HashMap<String, String>> map = new HashMap<>();
				List<Select> selects = new ArrayList<>();
				ExpressionType expressionInfo = ExpressionType.fromValue(EXPRESSION_TYPE_BUS);
				selects.add(new Select(REQUEST_NAME, TITLEVALUE, expressionInfo, format, false));
				selects.add(new Select(REQUESTOWNER, OWNER, expressionInfo, format, false));
				// The owner is selected twice. Under REQUESTOWNER it keeps the stored owner as a
				// recipient; under OWNER it is replaced below by the acting user for the message.
				selects.add(new Select(OWNER, OWNER, expressionInfo, format, false));
				selects.add(new Select(REQUESTASIGNEE, ENOComponentSourcingConstants.REL_FROM_REQ_ASSIGNEE_NAME,
						expressionInfo, format, false));
				selects.add(new Select(REQUESTDUEDATE, "attribute[SRCREQUEST.DueDate].value",
						expressionInfo, format, false));
				selects.add(new Select("requestState", "current", expressionInfo, format, false));
				selects.add(new Select(REQUESTPOLICY, "policy", expressionInfo, format, false));
				Dataobject reqDataobject = new DBHelper().print(context, requestId, selects);
				reqDataobject.getDataelements().put(OWNER, context.getUser());
				DataelementMap dmap = new DBHelper().updateOwnerWithFullName(context,
						reqDataobject.getDataelements());
				HashMap<String, String> messageMap = new HashMap<>();
				String messageKey = "";
				messageMap.put(REQUESTOWNER, (String) dmap.get(OWNER));
				messageMap.put(REQUESTNAME, (String) dmap.get(REQUEST_NAME));
				// A non-empty action other than the three handled ones leaves the message map
				// empty, yet the notification is still sent to all recipients.
				if (UIUtil.isNotNullAndNotEmpty(action)) {
					if (action.equalsIgnoreCase("approve")) {
						messageKey = "sourcing.notification.person.request.approve.msg";
						map.put(messageKey, messageMap);
					} else if (action.equalsIgnoreCase("Reject")) {
						messageKey = "sourcing.notification.person.request.reject.msg";
						map.put(messageKey, messageMap);
					} else if (action.equalsIgnoreCase("Cancel")) {
						messageKey = "sourcing.notification.person.request.cancel.msg";
						map.put(messageKey, messageMap);
					}
				} else {
					messageMap.put("STATE",
							EnoviaResourceBundle.getProperty(context,
									"emxFrameworkStringResource", context.getLocale(),
									"emxFramework.State." + ((String) dmap.get(REQUESTPOLICY))
											.replaceAll(" ", "_")
											+ "." + state.replaceAll(" ", "_")));
					messageKey = "sourcing.notification.person.request.promote.msg";
					map.put(messageKey, messageMap);
				}
				// Members, expanded assignees and the owner are concatenated without
				// deduplication.
				List<String> toList = getMemberToList(context, requestId);
				toList.addAll(getToList(context, (String) reqDataobject.getDataelements().get(REQUESTASIGNEE)));
				toList.add((String) dmap.get(REQUESTOWNER));
				notificationData.setToList(toList);
				notificationData.setMessage(map);
				LOGGER.info(NOTIFICATION_TO + toList);
				send3DNotification(context, licenses, notificationData, map);
			} catch (Exception e) {
				LOGGER.catching(e);
			}
		}

	}

	/**
	 * 
	 * @param context
	 * @param requestId
	 * @param background
	 */
	public static void notifyDueDate(Context context, String requestId, Boolean background,
			String addtnalRecipients) {
		// Reminds members, the assignee and any comma-separated extra recipients of the request's
		// due date. Only the extra recipients are checked against the list before being added.
		LOGGER.info("notifyDueDate requestId:" + requestId + CHECKASBACKGROUNDPROCESS + background);
		// Normalized before queuing so that the background job receives an empty string rather
		// than null.
		addtnalRecipients = addtnalRecipients != null ? addtnalRecipients : "";
		if (background) {
			LOGGER.info("Running notifyDueDate method as back ground job");
			Object[] args = { context, requestId, false, addtnalRecipients };
			ContextUtil.submitPostTransactionJob(context, new SourcingNotificationUtil(), "notifyDueDate", args);
			ContextUtil.processPostTransactionJob(context, System.getenv(MKMK_LST_RTV) == null);
		} else {
			try {
				String type = new DBHelper().getType(context, requestId);
				List<String> licenses = getLicenses(context, type);
				SourcingNotificationData notificationData = new SourcingNotificationData();
				setComponentSourcingLicense(context, notificationData, licenses);
				notificationData.setNotificationSetting("sourcing.notification.event.request.duedate.setting");
				Map<String, HashMap<String, String>> map = new HashMap<>();
				List<Select> selects = new ArrayList<>();
				ExpressionType expressionInfo = ExpressionType.fromValue(EXPRESSION_TYPE_BUS);
				selects.add(new Select(REQUEST_NAME, TITLEVALUE, expressionInfo, format, false));
				selects.add(new Select(REQUESTASIGNEE, ENOComponentSourcingConstants.REL_FROM_REQ_ASSIGNEE_NAME,
						expressionInfo, format, false));
				selects.add(new Select(REQUESTDUEDATE, "attribute[SRCREQUEST.DueDate].value",
						expressionInfo, format, false));
				Dataobject reqDataobject = new DBHelper().print(context, requestId, selects);

				// This gives updateOwnerWithFullName an owner entry; the message below uses only
				// the title and the due date.
				reqDataobject.getDataelements().put(OWNER, context.getUser());
				DataelementMap dmap = new DBHelper().updateOwnerWithFullName(context,
						reqDataobject.getDataelements());
				HashMap<String, String> messageMap = new HashMap<>();
				messageMap.put(REQUESTNAME, (String) dmap.get(REQUEST_NAME));
				// Keeps only the text before the first space, so a value "X Y" becomes "X". A
				// missing due date makes this throw; the catch logs it and nothing is sent.
				messageMap.put("DUEDATE", ((String) dmap.get(REQUESTDUEDATE)).split(" ")[0]);
				String messageKey = "sourcing.notification.person.request.duedate.msg";
				map.put(messageKey, messageMap);
				List<String> toList = getMemberToList(context, requestId);
				toList.addAll(getToList(context, (String) reqDataobject.getDataelements().get(REQUESTASIGNEE)));
				if (UIUtil.isNotNullAndNotEmpty(addtnalRecipients)) {
					// Each extra recipient is added once, even if listed repeatedly, and is
					// skipped if already present as a member or assignee.
					for (String user : UIUtil.split(addtnalRecipients, ",")) {
						if (!toList.contains(user)) {
							toList.add(user);
						}
					}
				}
				notificationData.setToList(toList);
				notificationData.setMessage(map);
				LOGGER.info(NOTIFICATION_TO + toList);
				send3DNotification(context, licenses, notificationData, map);
			} catch (Exception e) {
				LOGGER.catching(e);
			}
		}

	}

	/**
	 * Get 3DNotification License
	 * 
	 * @param context
	 * 
	 * @param type
	 * @return list of licenses available from type
	 */
	public static List<String> getLicenses(Context context, String type)
			throws FoundationException, FrameworkException {

		// Maps a type to the license list used as app keys. It tests qualification types first,
		// then request templates, then component requests, and the first match wins. A match
		// returns the constant list itself; a null, empty or unmatched type returns a new empty
		// list, so callers send nothing.
		List<String> licenses = new ArrayList<>();
		if (UIUtil.isNotNullAndNotEmpty(type)) {
			if (ENOComponentSourcingConstants.QUALIFICATION_TYPES.contains(type)) {
				licenses = ENOComponentSourcingConstants.QUALIFICATION_LICENSE;
			} else if (ENOComponentSourcingConstants.TYPE_REQUEST_TEMPLATE.contains(type)) {
				licenses = ENOComponentSourcingConstants.REQUEST_TEMPLATE_LICENSE;
			} else if (ENOComponentSourcingConstants.TYPE_COMPONENT_REQUEST.contains(type)) {
				licenses = ENOComponentSourcingConstants.COMPONENT_REQUEST_LICENSE;
			}
		}
		return licenses;
	}

	/**
	 * Sends a clarification message for a component request: a Need For Clarification action
	 * notifies the request's owner, and a submitClarification action notifies the assignee,
	 * expanded from a group if needed. Licenses always come from the component request type, not
	 * from the stored type of requestId. Any other action leaves both the recipients and the
	 * message map empty. The REQUESTASIGNEE placeholder holds the acting user's full name, and
	 * failures in the direct path are logged, not thrown.
	 */
	public static void notifyOnNeedForClarificationOrSubmitClarification(Context context, String requestId,
			String action, String state, Boolean background) {
		LOGGER.info("notifyOnNeedForClarificationOrSubmitClarification requestId:" + requestId
				+ CHECKASBACKGROUNDPROCESS + background);
		if (background) {
			LOGGER.info("Running notifyOnNeedForClarificationOrSubmitClarification  method as back ground job");
			Object[] args = { context, requestId, action, state, false };
			ContextUtil.submitPostTransactionJob(context, new SourcingNotificationUtil(),
					"notifyOnNeedForClarificationOrSubmitClarification", args);
			ContextUtil.processPostTransactionJob(context, System.getenv(MKMK_LST_RTV) == null);
		} else {
			try {
				String type = ENOComponentSourcingConstants.TYPE_COMPONENT_REQUEST;
				List<String> licenses = getLicenses(context, type);
				SourcingNotificationData notificationData = new SourcingNotificationData();
				setComponentSourcingLicense(context, notificationData, licenses);
				notificationData.setNotificationSetting(
						"sourcing.notification.event.request.needclarification.setting");
				Map<String, HashMap<String, String>> map = new HashMap<>();
				List<Select> selects = new ArrayList<>();
				ExpressionType expressionInfo = ExpressionType.fromValue(EXPRESSION_TYPE_BUS);
				selects.add(new Select(REQUEST_NAME, TITLEVALUE, expressionInfo, format, false));
				selects.add(new Select(REQUESTOWNER, OWNER, expressionInfo, format, false));
				selects.add(new Select(OWNER, OWNER, expressionInfo, format, false));
				selects.add(new Select(REQUESTASIGNEE, ENOComponentSourcingConstants.REL_FROM_REQ_ASSIGNEE_NAME,
						expressionInfo, format, false));
				selects.add(new Select("requestState", "current", expressionInfo, format, false));
				selects.add(new Select(REQUESTPOLICY, "policy", expressionInfo, format, false));
				Dataobject reqDataobject = new DBHelper().print(context, requestId, selects);
				reqDataobject.getDataelements().put(OWNER, context.getUser());
				DataelementMap dmap = new DBHelper().updateOwnerWithFullName(context,
						reqDataobject.getDataelements());
				HashMap<String, String> messageMap = new HashMap<>();
				String messageKey = "";
				messageMap.put(REQUESTOWNER, (String) dmap.get(OWNER));
				messageMap.put(REQUESTNAME, (String) dmap.get(REQUEST_NAME));
				messageMap.put(REQUESTASIGNEE, getHelper().getUserFullName(context, context.getUser()));
				List<String> toList = new ArrayList<>();
				if (UIUtil.isNotNullAndNotEmpty(action)) {
					if (action.equalsIgnoreCase("Need For Clarification")) {
						messageKey = "sourcing.notification.person.request.needsclarification.msg";
						map.put(messageKey, messageMap);
						toList.add((String) dmap.get(REQUESTOWNER));
					} else if (action.equalsIgnoreCase("submitClarification")) {
						messageKey = "sourcing.notification.person.request.submitclarification.msg";
						map.put(messageKey, messageMap);
						// This replaces the list rather than adding to it, and the assignee is
						// read from the resolved map.
						toList = getToList(context, (String) dmap.get(REQUESTASIGNEE));
					}
				}
				notificationData.setToList(toList);
				notificationData.setMessage(map);
				LOGGER.info(NOTIFICATION_TO + toList);
				send3DNotification(context, licenses, notificationData, map);
			} catch (Exception e) {
				LOGGER.catching(e);
			}
		}

	}

	/**
	 * 
	 * @param context
	 * @param requestId
	 * @param type
	 * @param requestName
	 * @param user
	 * @param access
	 * @param setting
	 * @param messageKey
	 * @param background
	 * @throws FoundationException
	 * @throws MatrixException
	 */
	public static void notifyOnUpdateMemberAccess(Context context, String requestId, String type, String requestName,
			String user, String access, String setting, String messageKey, Boolean background)
			throws FoundationException, MatrixException {
		// Tells one user or group that their access on a request changed, with the request name,
		// the access value and the grantor's full name as placeholders; the setting and message
		// key come from the caller. The full name is looked up before the background check and
		// outside the try, so a failure reaches the caller as a declared exception. A queued run
		// looks the name up again.
		String fullName = getHelper().getUserFullName(context, context.getUser());
		LOGGER.info("notifyOnUpdateMemberAccess:" + requestId + CHECKASBACKGROUNDPROCESS + background);
		if (background) {
			LOGGER.info("Running notifyOnUpdateMemberAccess method as back ground job");
			Object[] args = { context, requestId, type, requestName, user, access, setting, messageKey, false };
			ContextUtil.submitPostTransactionJob(context, new SourcingNotificationUtil(), "notifyOnUpdateMemberAccess",
					args);
			ContextUtil.processPostTransactionJob(context, System.getenv(MKMK_LST_RTV) == null);
		} else {
			try {

				List<String> licenses = getLicenses(context, type);
				SourcingNotificationData notificationData = new SourcingNotificationData();
				setComponentSourcingLicense(context, notificationData, licenses);
				notificationData.setNotificationSetting(setting);
				Map<String, HashMap<String, String>> map = new HashMap<>();
				HashMap<String, String> messageMap = new HashMap<>();

				messageMap.put(REQUESTNAME, requestName);
				messageMap.put(REQUESACCESS, access);
				messageMap.put(GRANTOR, fullName);
				map.put(messageKey, messageMap);
				List<String> toList = getToList(context, user);
				// The message map is not stored here; send3DNotification attaches it before each
				// send.
				notificationData.setToList(toList);
				LOGGER.info(NOTIFICATION_TO + toList);
				send3DNotification(context, licenses, notificationData, map);
			} catch (Exception e) {
				LOGGER.catching(e);
			}
		}

	}

	/**
	 * Sends the same data once per license, setting the app key and the message each time, so each
	 * recipient gets one notification per license. The data object is mutated and is left holding
	 * the last license.
	 */
	public static void send3DNotification(Context context, List<String> licenses,
			SourcingNotificationData notificationData, Map<String, HashMap<String, String>> map) {
		for (String license : licenses) {
			notificationData.setAppKey(license);
			notificationData.setMessage(map);
			SourcingNotification.send3DNotification(context, notificationData);
		}
	}

	/**
	 * 
	 * @param context
	 * @param user    single user or user group
	 * @return
	 * @throws FrameworkException
	 */
	public static List<String> getToList(Context context, String user) throws FrameworkException {
		// Resolves a user group to the person names returned by getPersonsMailListFromUserGroup,
		// split on commas. When that result is null or empty, the given name is treated as a
		// single person and returned as the only entry.
		List<String> toList = new ArrayList<>();
		String userGroup = FrameworkUtil.getPersonsMailListFromUserGroup(context, user);
		StringList userGroupList = StringUtil.split(userGroup, ",");
		if (UIUtil.isNotNullAndNotEmpty(userGroup)) {
			toList.addAll(userGroupList);
		} else {
			toList.add(user);
		}
		return toList;
	}
}
