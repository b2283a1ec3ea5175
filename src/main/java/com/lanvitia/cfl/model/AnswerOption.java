/*
 * One chosen answer to one question: its position in the survey, the question id, the value text,
 * and the logic, zone and score that Answer adds up and reads in sumUp. The static escape helper
 * prepares values for text that is joined with the two separator characters. JSON ignores
 * question_index.
 */
package com.lanvitia.cfl.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties({"question_index"})
public class AnswerOption {
	// Both separators are used only by escape here.
	public static final String SEPARATOR = "|"; 
	public static final String SEPARATOR2 = "%"; 
	
	private int questionIndex;
	private int questionId;
	private String value;
	private int logicId;
	private int zoneStatus;
	private int score;
	
	public AnswerOption() {
		
	}
	
	// The index is stored as questionIndex, which Answer.getLastQuestionIndex reads from the
	// newest option.
	public AnswerOption(int index, int questionId, String value, int logic, int status, int score) {
		this.questionIndex = index;
		this.questionId = questionId;
		this.value = value;
		this.logicId = logic;
		this.zoneStatus = status;
		this.score = score;
	}

	public int getLogicId() {
		return logicId;
	}
	public void setLogicId(int logicId) {
		this.logicId = logicId;
	}
	public int getZoneStatus() {
		return zoneStatus;
	}
	public void setZoneStatus(int zoneStatus) {
		this.zoneStatus = zoneStatus;
	}
	public int getQuestionIndex() {
		return questionIndex;
	}
	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
	}
	public int getQuestionId() {
		return questionId;
	}
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	public static String getSeparator(){
		return SEPARATOR;
	}
	
	
	// prefixes both separators with a backslash
	public static String escape(String s) {
		// A null or empty input gives "". Otherwise, "a|b%c" becomes "a\|b\%c".
		return TextUtils.isEmpty(s) ?  "" : s.replace(SEPARATOR, "\\" + SEPARATOR)
		                                     .replace(SEPARATOR2, "\\" + SEPARATOR2);
	}

	
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
