/*
 * A serializable holder of a session's random id, start time and optional store key. The
 * no-argument constructor fills in the id and time, and the setters let a stored session be
 * rebuilt with its saved values.
 */
package com.dorvilor.trackevent;

import java.io.Serializable;
import java.util.UUID;

/**
 * One foreground stay of the app, from its first activity to its backgrounding.
 */
public class Session implements Serializable {

	/**
	 * Kept fixed so that a serialized session still reads back, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String sessionId;
	private long createdDate;
	private Integer sessionDBKey;

	/**
	 * A new session with a random id, created now.
	 */
	public Session() {
		// A random UUID string, so sessions get distinct ids without any shared counter.
		this.sessionId = UUID.randomUUID().toString();
		this.createdDate = System.currentTimeMillis();
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @return when the session began, in milliseconds since the epoch
	 */
	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * @return the session's key in the analytics store, or null before it is stored
	 */
	public Integer getSessionDBKey() {
		return sessionDBKey;
	}

	public void setSessionDBKey(Integer sessionDBKey) {
		this.sessionDBKey = sessionDBKey;
	}
}
