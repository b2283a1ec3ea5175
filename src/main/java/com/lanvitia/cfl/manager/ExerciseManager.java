/*
 * Static cache of the latest reading and the running total for each exercise category, keyed by
 * the simple name of the model class (for example "Strength"), plus one combined total across
 * categories. initFromResponse fills all of it from a server response, resetData empties it, and
 * the getters and setters read or replace single entries in between. getExercises builds the
 * screen-side exercise objects, which getExerciseForTitle searches by title. All state is static,
 * so every caller in the process shares it.
 */
package com.lanvitia.cfl.manager;

import com.lanvitia.cfl.api.response.ExerciseLastResponse;
import com.lanvitia.cfl.app.exercise.module.BalanceExercise;
import com.lanvitia.cfl.app.exercise.module.EnduranceExercise;
import com.lanvitia.cfl.app.exercise.module.Exercise;
import com.lanvitia.cfl.app.exercise.module.FlexibilityExercise;
import com.lanvitia.cfl.app.exercise.module.StrengthExercise;
import com.lanvitia.cfl.app.exercise.module.TotalExercise;
import com.lanvitia.cfl.model.ExerciseTotal;
import com.lanvitia.cfl.model.exercise.Balance;
import com.lanvitia.cfl.model.exercise.BaseExercise;
import com.lanvitia.cfl.model.exercise.Endurance;
import com.lanvitia.cfl.model.exercise.Flexibility;
import com.lanvitia.cfl.model.exercise.Strength;

import java.util.HashMap;
import java.util.Map;

public class ExerciseManager {

	/**
	 * Values are stored exactly as the response returns them, null included, since HashMap accepts
	 * null values.
	 */
	private static Map<String, BaseExercise> readings = new HashMap<String, BaseExercise>();
	private static Map<String, ExerciseTotal> totals = new HashMap<String, ExerciseTotal>();
	/**
	 * Sum of time and repetitions over the four category totals; setTotalTotal can replace this
	 * object.
	 */
	private static ExerciseTotal totalTotal = new ExerciseTotal();

	public static void initFromResponse(ExerciseLastResponse response) {
		readings.put(Endurance.class.getSimpleName(), response.getEndurance());
		readings.put(Balance.class.getSimpleName(), response.getBalance());
		readings.put(Strength.class.getSimpleName(), response.getStrength());
		readings.put(Flexibility.class.getSimpleName(),
				response.getFlexibility());
		totals.put(Endurance.class.getSimpleName(),
				response.getEnduranceTotal());
		totals.put(Balance.class.getSimpleName(), response.getBalanceTotal());
		totals.put(Strength.class.getSimpleName(), response.getStrengthTotal());
		totals.put(Flexibility.class.getSimpleName(),
				response.getFlexibilityTotal());
		// Every total getter on the response must return non-null here or this throws
		// NullPointerException; for example times 10, 5, 20 and 0 give a combined time of 35.
		totalTotal
				.setTime(response.getEnduranceTotal().getTime()
						+ response.getBalanceTotal().getTime()
						+ response.getStrengthTotal().getTime()
						+ response.getFlexibilityTotal().getTime());

		totalTotal.setRepetition(response.getEnduranceTotal().getRepetition()
				+ response.getBalanceTotal().getRepetition()
				+ response.getStrengthTotal().getRepetition()
				+ response.getFlexibilityTotal().getRepetition());
	}

	/**
	 * Zeroes the existing combined object rather than replacing it, so references already obtained
	 * from getTotalTotal also show zero.
	 */
	public static void resetData() {
		readings.clear();
		totals.clear();
		totalTotal.setTime(0);
		totalTotal.setRepetition(0);
	}

	public static BaseExercise getLastReading(String className) {
		return readings.get(className);
	}

	public static void setLastReading(String className, BaseExercise reading) {
		readings.put(className, reading);
	}

	/**
	 * Never returns null: an unknown name, or a key stored with a null value, gets a new empty
	 * total that is stored, so later calls return that same object and changes to it persist.
	 */
	public static ExerciseTotal getTotal(String className) {
		ExerciseTotal total = totals.get(className);
		if (total == null) {
			total = new ExerciseTotal();
			totals.put(className, total);
		}
		return total;
	}

	public static void setTotal(String className, ExerciseTotal total) {
		totals.put(className, total);
	}

	public static ExerciseTotal getTotalTotal() {
		return totalTotal;
	}

	public static void setTotalTotal(ExerciseTotal totalTotal) {
		ExerciseManager.totalTotal = totalTotal;
	}

	/**
	 * Builds new instances on every call, in the fixed order Endurance, Balance, Strength,
	 * Flexibility, Total.
	 */
	public static Exercise[] getExercises() {
		Exercise[] exercises = new Exercise[] { new EnduranceExercise(),
				new BalanceExercise(), new StrengthExercise(),
				new FlexibilityExercise(), new TotalExercise() };

		return exercises;
	}

	/**
	 * Compares titles with exact, case-sensitive equals and returns a fresh instance from a new
	 * array; returns null when no title matches.
	 */
	public static Exercise getExerciseForTitle(String title) {
		for (Exercise exercise : getExercises()) {
			if (exercise.getTitle().equals(title)) {
				return exercise;
			}
		}
		return null;
	}
}
