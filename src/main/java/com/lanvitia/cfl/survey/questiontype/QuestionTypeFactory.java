/*
 * Maps a question's type string to a QuestionType subclass, creates it by reflection through its
 * no-argument constructor, and initializes it with the question and activity before returning it.
 * It returns null for a null question, an unmapped type, or a class that cannot be instantiated,
 * so callers must handle null.
 */
package com.lanvitia.cfl.survey.questiontype;

import android.app.Activity;

import com.lanvitia.cfl.model.Question;

import java.util.HashMap;
import java.util.Map;

public class QuestionTypeFactory {

	private static final Map<String, Class<? extends QuestionType>> classes;
	
	static {
		classes = new HashMap<String, Class<? extends QuestionType>>();
		classes.put("Multiple Select", MultipleSelectQuestionType.class);
		classes.put("Multiple Choice", MultipleChoiceQuestionType.class);
		classes.put("Yes/No", YesNoQuestionType.class);
		classes.put("Text", TextQuestionType.class);
		classes.put(Question.DISPLAY, DisplayQuestionType.class);
		classes.put("Matrix (Select)", MatrixSelectQuestionType.class);
		classes.put("Matrix (Choice)", MatrixChoiceQuestionType.class);
		classes.put("Matrix (Likert Scale)", LikertScaleQuestionType.class);
		classes.put("Matrix (Yes/No)", MatrixYesNoQuestionType.class);
		classes.put("Input", InputQuestionType.class);
	}
	
	public static QuestionType getQuestionType(Question question, Activity activity) {
		if (question == null)
			return null;
		// The lookup is exact and case-sensitive, so "yes/no" does not match "Yes/No".
		Class<?> clazz = classes.get(question.getType());
		if(clazz==null)
		{
			return null;
		}
		try
		{
			QuestionType qt = (QuestionType) clazz.newInstance();
			qt.initialize(question, activity);
			return qt;
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return null;
	}

}
