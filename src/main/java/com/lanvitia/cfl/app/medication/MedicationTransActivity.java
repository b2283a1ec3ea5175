/*
 * Declares an activity that adds nothing to what CoreActivity already does.
 */
package com.lanvitia.cfl.app.medication;

import com.lanvitia.cfl.core.CoreActivity;

public class MedicationTransActivity extends CoreActivity {
}
