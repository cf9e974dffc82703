package com.lanvebex.dssourcing.services.objectHistory;

import java.util.Comparator;
import java.util.Date;

/**
 * Comparator to sort the component requirements history records.
 */
public class HistoryComparatorCompReq implements Comparator<HistoryBean> {

	public static final String TASK_NAME = "taskname";
	private static final String TASK_UPDATE_COMMENTS = "task-updatecomments";
	private static final String TASK_APPROVAL = "task-approval";
	private static final String PROMOTE = "promote";

	/**
	 * Compares two history records by date, then by the custom action rules.
	 *
	 * @param dataBeanObj1 , dataBeanObj2 Business objects whose history records are
	 *                     compared
	 */
	@Override
	public int compare(HistoryBean dataBeanObj1, HistoryBean dataBeanObj2) {
		Date t1, t2;
		// If either date fails to parse, the pair is treated as equal, so unparseable records get
		// no defined order relative to each other.
		try {
			t1 = HistoryUtil.getDateObject(dataBeanObj1.getDate());
			t2 = HistoryUtil.getDateObject(dataBeanObj2.getDate());
		} catch (Exception e) {
			return 0;
		}

		// Dates carry second precision, so the custom rules below apply only to records within the
		// same second. A record without a date sorts first.
		int result = Comparator.nullsFirst(Comparator.<Date>naturalOrder()).compare(t1, t2);

		// The rules run in sequence and each match overwrites the result, so a pair matching
		// several rules takes the last one.
		if (result == 0) {
			// Compare the entries based on the custom rules
			if (PROMOTE.equalsIgnoreCase(dataBeanObj1.getAction())
					&& (TASK_APPROVAL.equalsIgnoreCase(dataBeanObj2.getAction())
							|| TASK_UPDATE_COMMENTS.equalsIgnoreCase(dataBeanObj2.getAction()))
					&& !dataBeanObj1.getState().equalsIgnoreCase(dataBeanObj2.getState())) {
				// A promote sorts after a task approval or comment update when the two records are
				// in different states.
				result = 1;
			}

			if (PROMOTE.equalsIgnoreCase(dataBeanObj2.getAction())
					&& (TASK_APPROVAL.equalsIgnoreCase(dataBeanObj1.getAction())
							|| TASK_UPDATE_COMMENTS.equalsIgnoreCase(dataBeanObj1.getAction()))
					&& !dataBeanObj1.getState().equalsIgnoreCase(dataBeanObj2.getState())) {
				result = -1;
			}

			// In the same state, a task creation sorts after a promote or demote.
			if ("task-create".equalsIgnoreCase(dataBeanObj1.getAction())
					&& ("promote".equalsIgnoreCase(dataBeanObj2.getAction())
							|| "demote".equalsIgnoreCase(dataBeanObj2.getAction()))
					&& dataBeanObj1.getState().equalsIgnoreCase(dataBeanObj2.getState())) {
				result = 1;
			}
			if ("task-create".equalsIgnoreCase(dataBeanObj2.getAction())
					&& ("promote".equalsIgnoreCase(dataBeanObj1.getAction())
							|| "demote".equalsIgnoreCase(dataBeanObj1.getAction()))
					&& dataBeanObj1.getState().equalsIgnoreCase(dataBeanObj2.getState())) {
				result = -1;
			}

			// put task-updatecomments before task-approval of the same task
			if ("task-approval".equalsIgnoreCase(dataBeanObj2.getAction())
					&& "task-updatecomments".equalsIgnoreCase(dataBeanObj1.getAction())
					&& dataBeanObj1.getState().equalsIgnoreCase(dataBeanObj2.getState()) && dataBeanObj1
							.getAdditionalParameters().get(TASK_NAME)
							.equalsIgnoreCase(dataBeanObj2.getAdditionalParameters().get(TASK_NAME))) {
				result = -1;
			}
			if ("task-approval".equalsIgnoreCase(dataBeanObj1.getAction())
					&& "task-updatecomments".equalsIgnoreCase(dataBeanObj2.getAction())
					&& dataBeanObj1.getState().equalsIgnoreCase(dataBeanObj2.getState()) && dataBeanObj1
							.getAdditionalParameters().get(TASK_NAME)
							.equalsIgnoreCase(dataBeanObj2.getAdditionalParameters().get(TASK_NAME))) {
				result = 1;
			}
		}
		return result;
	}
}
