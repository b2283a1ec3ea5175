/*
 * Holds shared constants: integer request and result codes, plus string keys. UserCoreActivity
 * reads USER_ID as an intent extra and MedicationDialog writes DRUG_ID as one, so a sender and a
 * receiver match only because both refer to the same constant. Most string values repeat the
 * constant name after a package-style prefix, which keeps them apart from keys set by other
 * packages in the same map.
 */
package com.lanvitia.cfl.core;

public class K {

    /**
     * The three request codes are distinct consecutive values (104, 105, 106). A new code must not
     * reuse any of them, or a handler that compares codes could not tell the requests apart.
     */
    public static final int REQUEST_SELECT_FILE = 104;
    public static final int REQUEST_SAVE_FILE = 105;
    public static final int REQUEST_CHECK_TERM = 106;

    /**
     * The two result codes differ from each other, so a receiver comparing against RESULT_AGREE
     * treats only 101 as agreement and 102 as its opposite.
     */
    public static final int RESULT_AGREE = 101;
    public static final int RESULT_DISAGREE = 102;

    /**
     * The keys from here down are plain strings. Changing a value is harmless only while every
     * reader and writer goes through the constant. Any value already saved under the old string
     * would no longer be found.
     */
    public static final String VALIDIC_APP = "com.lanvitia.cfl.VALIDIC_APP";
    public static final String GO_HOME_KEY = "com.lanvitia.cfl.GO_HOME_KEY";
    public static final String BACK_HOME = "com.lanvitia.cfl.BACK_HOME";
    public static final String MENU = "com.lanvitia.cfl.MENU";
    public static final String OAUTH_PROVIDER = "com.lanvitia.cfl.OAUTH_PROVIDER";

    public static final String SURVEY_ID_KEY = "com.lanvitia.cfl.SURVEY_ID_KEY";
    public static final String SURVEY_DATA_KEY = "com.lanvitia.cfl.SRUVEY_DATA_KEY";

    public static final String PREF_NAME = "com.lanvitia.cfl.PREF_NAME";

    public static final String PREF_SERVER = "com.lanvitia.cfl.PREF_SERVER";

    public static final String PREF_MEDICATION_CHECKED = "com.lanvitia.cfl.PREF_MEDICATION_CHECKED";
    public static final String PREF_SHORTCUT_CHECKED = "com.lanvitia.cfl.SHORTCUT_CHECKED";
    public static final String PREF_TUT_CIRCLE = "com.lanvitia.cfl.PREF_TUT_CIRCLE";
    public static final String PREF_TUT_MED = "com.lanvitia.cfl.PREF_TUT_MED";
    public static final String PREF_TUT_VITALS = "com.lanvitia.cfl.PREF_TUT_VITALS";
    public static final String PREF_FIRST_LOGIN = "com.lanvitia.cfl.PREF_FIRST_LOGIN";

    public static final String PREF_EMAIL_CHECKED = "com.lanvitia.cfl.PREF_EMAIL_CHECKED";
    public static final String PREF_CONTACT_CHECKED = "com.lanvitia.cfl.PREF_CONTACT_CHECKED";

    public static final String USERNAME = "com.lanvitia.cfl.USERNAME";
    public static final String UUID_KEY = "com.lanvitia.cfl.UUID_KEY";
    /**
     * Unlike the other string keys, this value and MODE's carry no package prefix, so they equal
     * any key spelled the same way elsewhere.
     */
    public static final String PIN = "PIN";

    public static final String TITLE = "com.lanvitia.cfl.TITLE";
    public static final String FRAGMENT = "com.lanvitia.cfl.FRAGMENT";

    public static final String USER = "com.lanvitia.cfl.USER";
    public static final String USER_ID = "com.lanvitia.cfl.USER_ID";

    public static final String USER_SURVEY = "com.lanvitia.cfl.USER_SURVEY";

    public static final String HEALTH_INSURANCE = "com.lanvitia.cfl.HEALTH_INSURANCE";
    public static final String HEALTH_CARE_PROXY = "com.lanvitia.cfl.HEALTH_CARE_PROXY";
    public static final String PHYSICIAN = "com.lanvitia.cfl.PHYSICIAN";
    public static final String USER_MEDICATION = "com.lanvitia.cfl.USER_MEDICATION";

    public static final String MEASUREMENT_THRESHOLD = "com.lanvitia.cfl.MEASUREMENT_THRESHOLD";
    public static final String MEASUREMENT = "com.lanvitia.cfl.MEASUREMENT";
    public static final String TIME = "com.lanvitia.cfl.TIME";
    public static final String CAREE = "com.lanvitia.cfl.CAREE";
    public static final String TYPE = "com.lanvitia.cfl.TYPE";

    /**
     * There is one favourite key for each of four categories: strength, endurance, flexibility and
     * balance. The PREF_GOAL_ keys further down follow the same four categories.
     */
    public static final String EXERCISE_FAV_STRENGTH = "com.lanvitia.cfl.EXERCISE_FAV_STRENGTH";
    public static final String EXERCISE_FAV_ENDURANCE = "com.lanvitia.cfl.EXERCISE_FAV_ENDURANCE";
    public static final String EXERCISE_FAV_FLEXIBILITY = "com.lanvitia.cfl.EXERCISE_FAV_FLEXIBILITY";
    public static final String EXERCISE_FAV_BALANCE = "com.lanvitia.cfl.EXERCISE_FAV_BALANCE";

    public static final String INFO_TYPE = "com.lanvitia.cfl.INFO_TYPE";
    public static final String INFO_TITLE = "com.lanvitia.cfl.INFO_TITLE";
    public static final String INFO_ICON = "com.lanvitia.cfl.INFO_ICON";

    public static final String USER_NOTIFICATION_TYPE = "com.lanvitia.cfl.USER_NOTIFICATION_TYPE";

    public static final String MODEL_LISTENER = "com.lanvitia.cfl.MODEL_LISTENER";
    public static final String MODEL_SET_LISTENER = "com.lanvitia.cfl.MODEL_SET_LISTENER";
    public static final String CALENDAR_EVENT = "com.lanvitia.cfl.CALENDAR_EVENT";
    public static final String HEALTH_EVENT = "com.lanvitia.cfl.HEALTH_EVENT";

    public static final String METER_ICON = "com.lanvitia.cfl.METER_ICON";
    public static final String METER_TITLE = "com.lanvitia.cfl.METER_TITLE";
    public static final String METER_DATE = "com.lanvitia.cfl.METER_DATE";
    public static final String METER_NOTE = "com.lanvitia.cfl.METER_NOTE";

    public static final String ICON_ID = "com.lanvitia.cfl.ICON_ID";
    public static final String DRUG_ID = "com.lanvitia.cfl.DRUG_ID";
    public static final String MODE = "MODE";
    /**
     * POSITION and WATCHER are ints, not strings like their neighbours, and stay distinct (1 and
     * 2) so code comparing against them can tell them apart.
     */
    public static final int POSITION = 1;
    public static final int WATCHER = 2;

    /**
     * This value adds a ".mail" segment after the common prefix, so it cannot collide with a key
     * of the same bare name under the plain prefix.
     */
    public static final String EMAIL_MESSAGE = "com.lanvitia.cfl.mail.EMAIL_MESSAGE";

    public static final String CHANGE_PASSWORD = "com.lanvitia.cfl.CHANGE_PASSWORD";

    /**
     * Each _LIST key has a value distinct from its single-item counterpart (for example
     * HEALTH_INSURANCE), so a list and one item can travel side by side under separate keys.
     */
    public static final String HEALTH_CARE_PROXY_LIST = "com.lanvitia.cfl.HEALTH_CARE_PROXY_LIST";
    public static final String HEALTH_INSURANCE_LIST = "com.lanvitia.cfl.HEALTH_INSURANCE_LIST";
    public static final String HEALTH_EVENT_LIST = "com.lanvitia.cfl.HEALTH_EVENT_LIST";
    public static final String PHYSICIAN_LIST = "com.lanvitia.cfl.PHYSICIAN_LIST";
    public static final String MEASUREMENT_THRESHOLD_LIST = "com.lanvitia.cfl.MEASUREMENT_THRESHOLD_LIST";
    public static final String USER_MEDICATION_LIST = "com.lanvitia.cfl.USER_MEDICATION_LIST";
    public static final String TUTORIAL_ITEMS = "com.lanvitia.cfl.TUTORIAL_ITEMS";
    public static final String TUTORIAL_LISTENER = "com.lanvitia.cfl.TUTORIAL_LISTENER";
    public static final String USER_LIST = "com.lanvitia.cfl.USER_LIST";
    public static final String SENSITIVITY = "com.lanvitia.cfl.SENSITIVITY";
    public static final String SENSITIVITY_LIST = "com.lanvitia.cfl.SENSITIVITY_LIST";
    public static final String PREF_GOAL_STRENGTH = "com.lanvitia.cfl.PREF_GOAL_STRENGTH";
    public static final String PREF_GOAL_ENDURANCE = "com.lanvitia.cfl.PREF_GOAL_ENDURANCE";
    public static final String PREF_GOAL_FLEXIBILITY = "com.lanvitia.cfl.PREF_GOAL_FLEXIBILITY";
    public static final String PREF_GOAL_BALANCE = "com.lanvitia.cfl.PREF_GOAL_BALANCE";
    public static final String EXERCISE_MODULE = "com.lanvitia.cfl.EXERCISE_MODULE";
    public static final String MEASUREMENT_MODULE = "com.lanvitia.cfl.MEASUREMENT_MODULE";
    public static final String MEDIA_URL = "com.lanvitia.cfl.MEDIA_URL";
    public static final String FROM_MY_EMAIL = "com.lanvitia.cfl.FROM_MY_EMAIL";
    public static final String ONLY_SCORE = "com.lanvitia.cfl.ONLY_SCORE";
}
