/*
 * Records one answer to a tracker: the answer time, an optional note, the chosen
 * TrackerAnswerOption list, the owning trackerId and a UTC offset. getDateString formats the date
 * on first call and caches it, while expanded is a public flag open to direct writes.
 */
package com.lanvitia.cfl.model.tracker;

import com.lanvitia.cfl.model.Model;
import com.lanvitia.cfl.util.MyDateUtils;

import java.util.Date;
import java.util.List;

public class TrackerAnswer extends Model {
	private Date date;
	private String note;
	private List<TrackerAnswerOption> options;
	private int trackerId;
	/**
	 * Cache for getDateString; it stays null until that method first runs.
	 */
	private String dateString;
    public boolean expanded;
    private int utcOffset;

	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public List<TrackerAnswerOption> getOptions() {
		return options;
	}
	public int getTrackerId() {
		return trackerId;
	}
	public void setTrackerId(int trackerId) {
		this.trackerId = trackerId;
	}
	public void setOptions(List<TrackerAnswerOption> options) {
		this.options = options;
	}
	
	/**
	 * Formats date with the pattern yyyy-MM-dd HH:mm:ss on the first call and keeps the result, so
	 * a later setDate does not change what this returns. For example, a date of 5 March at
	 * 14:07:09 gives "....-03-05 14:07:09" and that same string on every later call.
	 */
	public String getDateString() {
		if (dateString == null)
			dateString = MyDateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
		return dateString;
	}
	
	public int getUtcOffset() {
		return utcOffset;
	}
	public void setUtcOffset(int utcOffset) {
		this.utcOffset = utcOffset;
	}	
}
