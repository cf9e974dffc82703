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
	 * @param firstRecord , secondRecord Business objects whose history records are
	 *                     compared
	 */
	@Override
	public int compare(HistoryBean firstRecord, HistoryBean secondRecord) {
		Date firstDate, secondDate;
		// If either date fails to parse, the pair is treated as equal, so unparseable records get
		// no defined order relative to each other.
		try {
			firstDate = HistoryUtil.getDateObject(firstRecord.getDate());
			secondDate = HistoryUtil.getDateObject(secondRecord.getDate());
		} catch (Exception e) {
			return 0;
		}

		// Dates carry second precision, so the custom rules below apply only to records within the
		// same second. A record without a date sorts first.
		int result = Comparator.nullsFirst(Comparator.<Date>naturalOrder()).compare(firstDate, secondDate);

		// The rules run in sequence and each match overwrites the result, so a pair matching
		// several rules takes the last one.
		if (result == 0) {
			// Compare the entries based on the custom rules
			if (PROMOTE.equalsIgnoreCase(firstRecord.getAction())
					&& (TASK_APPROVAL.equalsIgnoreCase(secondRecord.getAction())
							|| TASK_UPDATE_COMMENTS.equalsIgnoreCase(secondRecord.getAction()))
					&& !firstRecord.getState().equalsIgnoreCase(secondRecord.getState())) {
				// A promote sorts after a task approval or comment update when the two records are
				// in different states.
				result = 1;
			}

			if (PROMOTE.equalsIgnoreCase(secondRecord.getAction())
					&& (TASK_APPROVAL.equalsIgnoreCase(firstRecord.getAction())
							|| TASK_UPDATE_COMMENTS.equalsIgnoreCase(firstRecord.getAction()))
					&& !firstRecord.getState().equalsIgnoreCase(secondRecord.getState())) {
				result = -1;
			}

			// In the same state, a task creation sorts after a promote or demote.
			if ("task-create".equalsIgnoreCase(firstRecord.getAction())
					&& ("promote".equalsIgnoreCase(secondRecord.getAction())
							|| "demote".equalsIgnoreCase(secondRecord.getAction()))
					&& firstRecord.getState().equalsIgnoreCase(secondRecord.getState())) {
				result = 1;
			}
			if ("task-create".equalsIgnoreCase(secondRecord.getAction())
					&& ("promote".equalsIgnoreCase(firstRecord.getAction())
							|| "demote".equalsIgnoreCase(firstRecord.getAction()))
					&& firstRecord.getState().equalsIgnoreCase(secondRecord.getState())) {
				result = -1;
			}

			// put task-updatecomments before task-approval of the same task
			if ("task-approval".equalsIgnoreCase(secondRecord.getAction())
					&& "task-updatecomments".equalsIgnoreCase(firstRecord.getAction())
					&& firstRecord.getState().equalsIgnoreCase(secondRecord.getState()) && firstRecord
							.getAdditionalParameters().get(TASK_NAME)
							.equalsIgnoreCase(secondRecord.getAdditionalParameters().get(TASK_NAME))) {
				result = -1;
			}
			if ("task-approval".equalsIgnoreCase(firstRecord.getAction())
					&& "task-updatecomments".equalsIgnoreCase(secondRecord.getAction())
					&& firstRecord.getState().equalsIgnoreCase(secondRecord.getState()) && firstRecord
							.getAdditionalParameters().get(TASK_NAME)
							.equalsIgnoreCase(secondRecord.getAdditionalParameters().get(TASK_NAME))) {
				result = 1;
			}
		}
		return result;
	}
}
