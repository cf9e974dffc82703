package com.lanvebex.dssourcing.services.objectHistory;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry of an object's history as the history REST answer shows it: the action, its date,
 * description and state, who did it, and further values of the entry.
 */
public class HistoryBean {

	private String action;

	private String date;

	private String description;

	private String state;

	private Author author;

	private Map<String, String> additionalParameters;

	/**
	 * The author and the additional parameters start empty so callers can fill them without null
	 * checks.
	 */
	public HistoryBean() {
		author = new Author();
		additionalParameters = new HashMap<>();
	}

	/**
	 * The person who made a history entry: the login and the full name.
	 */
	public static class Author {

		private String user;

		private String fullName;

		public String getUser() {
			return user;
		}

		public void setUser(String user) {
			this.user = user;
		}

		public String getFullName() {
			return fullName;
		}

		public void setFullName(String fullName) {
			this.fullName = fullName;
		}
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Author getAuthor() {
		return author;
	}

	public Map<String, String> getAdditionalParameters() {
		return additionalParameters;
	}
}
