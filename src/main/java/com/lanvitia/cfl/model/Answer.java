/*
 * Collects one respondent's chosen options for a survey as a stack and keeps a running score in
 * step with every push and pop, so stepping back also undoes that step's score. sumUp derives the
 * answer's logic id and zone status from its options. getFinalScore turns the running score into
 * either a total or a rounded mean over scoreQuestionCount. The annotation keeps
 * last_question_index out of JSON, because that value is derived from the options list.
 */
package com.lanvitia.cfl.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties({"last_question_index"})

public class Answer extends Model {
	// Constant codes; medicationStatus starts at 0, which equals neither of them.
	public static final int MED_YES = 1;
    public static final int MED_NO = 2;

	private int surveyId;
	// Starts as an empty list, so addOption works without a prior setOptions.
	private List<AnswerOption> options = new ArrayList<AnswerOption>();
    private int logicId;
    private int zoneStatus;
    // Running sum of option scores. The addOption overloads add to it and popBackStack subtracts
    // from it; setOptions and setScore do not recompute it.
    private int score = 0;
    private int medicationStatus = 0;
    private Date createdDate;
    private boolean useMeanScore;
    // Divisor used by getFinalScore when useMeanScore is true.
    private int scoreQuestionCount;
    private String uuid;
    private int userId;
    private String medicationStatusText;
    
    // Kept apart from logicId; sumUp does not change it.
    private int medicationLogicId = 0;
    
    public Answer() {
		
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
	public void setZoneStatus(int status) {
		this.zoneStatus = status;
	}
	public int getSurveyId() {
		return surveyId;
	}
	public void setSurveyId(int surveyId) {
		this.surveyId = surveyId;
	}
	public List<AnswerOption> getOptions() {
		return options;
	}
	
	// Returns null on an empty list, whereas getLastQuestionIndex throws in that case.
	public AnswerOption getLastOption() {
		return hasBackStack() ? options.get(options.size() - 1) :  null;
	}
	
	// Replaces the list without recomputing score, so call setScore as well if the totals must
	// match.
	public void setOptions(List<AnswerOption> options) {
		this.options = options;
	}
	
	public void addOption(AnswerOption option) {
		options.add(option);
		score += option.getScore();
	}
	
	public void addOption(int index, int questionId, String value, int logic, int status, int score) {
		options.add(new AnswerOption(index, questionId, value, logic, status, score));
		this.score += score;
	}

	// Throws IndexOutOfBoundsException when there are no options, so check hasBackStack first.
	public int getLastQuestionIndex() {
		return options.get(options.size() - 1).getQuestionIndex();
	}

	public boolean hasBackStack(){
		return options.size() > 0;
	}

	// Pops the newest option and subtracts its score. For example, options scored 3 and 5 give a
	// score of 8, and one pop leaves 3. An empty stack is left unchanged.
	public void popBackStack() {
		if(hasBackStack()) {
			AnswerOption option = options.get(options.size() - 1);
			score -= option.getScore();
			options.remove(option);
		}
	}

	public int getMedicationLogicId() {
		return medicationLogicId;
	}
	public void setMedicationLogicId(int logicId) {
		medicationLogicId = logicId;
	}

	
	// The last option that has both a positive logicId and a positive zoneStatus wins. For options
	// (2,1), (0,3) and (4,2), the result is logicId 4 and zoneStatus 2. If no option qualifies,
	// both fields keep their previous values.
	public void sumUp() {
	  for(AnswerOption option: options) {
		  if(option.getLogicId() > 0 && option.getZoneStatus() > 0) {
			  logicId = option.getLogicId();
			  zoneStatus = option.getZoneStatus();
		  }
	  }
	}


	// get the final score based on score algorithm
	public int getFinalScore() {
		 // Float division plus 0.5, then floor. For example, 7/2 = 3.5 becomes 4, and 5/3 ≈ 1.67
		 // becomes 2. With a count of 0, a positive score gives Infinity, which casts to
		 // Integer.MAX_VALUE, and 0/0 gives NaN, which casts to 0.
		 if(useMeanScore) {
			 // get mean score, rounded half up
         	return (int) Math.floor(score * 1.0f / scoreQuestionCount + 0.5f);
         }
         // if use total, just sum up the score
         else {
        	 return score;
         }
		
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getMedicationStatus() {
		return medicationStatus;
	}

	public void setMedicationStatus(int medicationStatus) {
		this.medicationStatus = medicationStatus;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}


	public boolean isUseMeanScore() {
		return useMeanScore;
	}


	public void setUseMeanScore(boolean useMeanScore) {
		this.useMeanScore = useMeanScore;
	}


	public int getScoreQuestionCount() {
		return scoreQuestionCount;
	}


	public void setScoreQuestionCount(int scoreQuestionCount) {
		this.scoreQuestionCount = scoreQuestionCount;
	}


	public String getUuid() {
		return uuid;
	}


	public void setUuid(String uuid) {
		this.uuid = uuid;
	}


	// Overrides the base accessors and stores the user id in this class's own field.
	@Override
	public int getUserId() {
		return userId;
	}

	@Override
	public void setUserId(int userId) {
		this.userId = userId;
	}


	public String getMedicationStatusText() {
		return medicationStatusText;
	}


	public void setMedicationStatusText(String medicationStatusText_) {
		this.medicationStatusText = medicationStatusText_;
	}
}
