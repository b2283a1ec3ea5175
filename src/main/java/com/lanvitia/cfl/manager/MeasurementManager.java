/*
 * Static holder for the latest value of each of nine vital-sign types, filled in bulk by
 * initFromResponse, cleared by resetData and otherwise read or replaced through single getters and
 * setters. It also turns a measurement's title into two string forms: a module name with spaces
 * removed and an entity name with spaces turned into underscores. MODULE_NAMES maps the first form
 * to an underscored form, so "bloodpressure" becomes "blood_pressure". getMeasurementList supplies
 * the screen-side measurement objects these names are derived from. All state is static and shared
 * across the process.
 */
package com.lanvitia.cfl.manager;

import com.lanvitia.cfl.api.response.MeasurementResponse;
import com.lanvitia.cfl.app.vital.measurement.BloodGlucoseMeasurement;
import com.lanvitia.cfl.app.vital.measurement.BloodPressureMeasurement;
import com.lanvitia.cfl.app.vital.measurement.BmiMeasurement;
import com.lanvitia.cfl.app.vital.measurement.CholesterolMeasurement;
import com.lanvitia.cfl.app.vital.measurement.Measurement;
import com.lanvitia.cfl.app.vital.measurement.PainMeasurement;
import com.lanvitia.cfl.app.vital.measurement.PeakFlowMeasurement;
import com.lanvitia.cfl.app.vital.measurement.PulseOximeterMeasurement;
import com.lanvitia.cfl.app.vital.measurement.RespiratoryRateMeasurement;
import com.lanvitia.cfl.app.vital.measurement.TemperatureMeasurement;
import com.lanvitia.cfl.model.vital.BloodGlucose;
import com.lanvitia.cfl.model.vital.BloodPressure;
import com.lanvitia.cfl.model.vital.Bmi;
import com.lanvitia.cfl.model.vital.Cholesterol;
import com.lanvitia.cfl.model.vital.Pain;
import com.lanvitia.cfl.model.vital.PeakFlow;
import com.lanvitia.cfl.model.vital.PulseOximeter;
import com.lanvitia.cfl.model.vital.RespiratoryRate;
import com.lanvitia.cfl.model.vital.Temperature;

import java.util.HashMap;
import java.util.Map;

public class MeasurementManager {

	private static BloodPressure bloodPressure;
	private static BloodGlucose bloodGlucose;
	private static Bmi bmi;
	private static Cholesterol cholesterol;
	private static PeakFlow peakFlow;
	private static PulseOximeter pulseOximeter;
	private static Temperature temperature;
	private static Pain pain;
	private static RespiratoryRate respiratoryRate;
	/**
	 * Keys match what getModuleName produces, lowercase with no spaces; values are the same words
	 * separated by underscores, and single-word names map to themselves.
	 */
	public static Map<String, String> MODULE_NAMES = new HashMap<String, String>();

	static {
		MODULE_NAMES.put("bloodpressure","blood_pressure");
		MODULE_NAMES.put("bloodglucose","blood_glucose");
		MODULE_NAMES.put("bmi","bmi");
		MODULE_NAMES.put("cholesterol","cholesterol");
		MODULE_NAMES.put("peakflow","peak_flow");
		MODULE_NAMES.put("pulseoximeter","pulse_oximeter");
		MODULE_NAMES.put("temperature","temperature");
		MODULE_NAMES.put("pain","pain");
		MODULE_NAMES.put("respiratoryrate","respiratory_rate");
	}

	public static BloodPressure getBloodPressure() {
		return bloodPressure;
	}

	public static void setBloodPressure(BloodPressure bloodPressure) {
		MeasurementManager.bloodPressure = bloodPressure;
	}

	public static BloodGlucose getBloodGlucose() {
		return bloodGlucose;
	}

	public static void setBloodGlucose(BloodGlucose bloodGlucose) {
		MeasurementManager.bloodGlucose = bloodGlucose;
	}

	public static Bmi getBmi() {
		return bmi;
	}

	public static void setBmi(Bmi bmi) {
		MeasurementManager.bmi = bmi;
	}

	public static Cholesterol getCholesterol() {
		return cholesterol;
	}

	public static void setCholesterol(Cholesterol cholesterol) {
		MeasurementManager.cholesterol = cholesterol;
	}

	public static PeakFlow getPeakFlow() {
		return peakFlow;
	}

	public static void setPeakFlow(PeakFlow peakFlow) {
		MeasurementManager.peakFlow = peakFlow;
	}

	public static PulseOximeter getPulseOximeter() {
		return pulseOximeter;
	}

	public static void setPulseOximeter(PulseOximeter pulseOximeter) {
		MeasurementManager.pulseOximeter = pulseOximeter;
	}

	public static Temperature getTemperature() {
		return temperature;
	}

	public static void setTemperature(Temperature temperature) {
		MeasurementManager.temperature = temperature;
	}

	public static Pain getPain() {
		return pain;
	}

	public static void setPain(Pain pain) {
		MeasurementManager.pain = pain;
	}

	public static RespiratoryRate getRespiratoryRate() {
		return respiratoryRate;
	}

	public static void setRespiratoryRate(RespiratoryRate respiratoryRate) {
		MeasurementManager.respiratoryRate = respiratoryRate;
	}

	/**
	 * Overwrites all nine fields, storing null wherever the response getter returns null; the
	 * response itself must not be null.
	 */
	public static void initFromResponse(MeasurementResponse response) {
		bloodPressure = response.getBloodPressure();
		bloodGlucose = response.getBloodGlucose();
		bmi = response.getBmi();
		cholesterol = response.getCholesterol();
		peakFlow = response.getPeakFlow();
		pulseOximeter = response.getPulseOximeter();
		temperature = response.getTemperature();
		pain = response.getPain();
		respiratoryRate = response.getRespiratoryRate();
	}

	/**
	 * After this every getter returns null until the next initFromResponse or setter call.
	 */
	public static void resetData() {
		bloodPressure = null;
		bloodGlucose = null;
		bmi = null;
		cholesterol = null;
		peakFlow = null;
		pulseOximeter = null;
		temperature = null;
		pain = null;
		respiratoryRate = null;
	}

	/**
	 * Returns new objects on every call in a fixed order starting with BMI and ending with
	 * Cholesterol.
	 */
	public static Measurement[] getMeasurementList() {
		return new Measurement[] { new BmiMeasurement(),
				new TemperatureMeasurement(), new PulseOximeterMeasurement(),
				new RespiratoryRateMeasurement(),
				new BloodPressureMeasurement(), new PainMeasurement(),
				new PeakFlowMeasurement(), new BloodGlucoseMeasurement(),
				new CholesterolMeasurement() };
	}

	/**
	 * Lowercases the title after removing spaces, so a title "Blood Pressure" gives
	 * "bloodpressure", a key of MODULE_NAMES. A title "Weight/BMI" has no spaces and becomes
	 * "weight/bmi", which is replaced by "bmi"; a title spelled with spaces around the slash would
	 * not match this check.
	 */
	public static String getModuleName(Measurement measurement) {
		String name = measurement.getTitle().replace(" ", "").toLowerCase();
		if ("weight/bmi".equals(name)) {
			name = "bmi";
		}
		return name;
	}

	/**
	 * Same as getModuleName except spaces become underscores, so "Blood Pressure" gives
	 * "blood_pressure"; the "weight/bmi" special case still applies because that title has no
	 * spaces.
	 */
	public static String getEntityName(Measurement measurement) {
		String name = measurement.getTitle().replace(" ", "_").toLowerCase();
		if ("weight/bmi".equals(name)) {
			name = "bmi";
		}
		return name;
	}
}
