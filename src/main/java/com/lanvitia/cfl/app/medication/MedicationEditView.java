/*
 * Binds a medication-editing form to a working copy of a UserMedication. The constructor looks up
 * the form's text fields and buttons through a finder object and wires the date pickers and toggle
 * buttons. setMedication loads a medication and fills the form, and getMedicationInfo writes the
 * form back into that copy and returns it. setMedication must run before any date button is tapped
 * or getMedicationInfo is called, because both read the working copy. Start, end and expiration
 * dates live on the model as yyyy-MM-dd strings, while last pickup and refill due are Date values
 * shown as formatted text.
 */
package com.lanvitia.cfl.app.medication;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.core.ViewException;
import com.lanvitia.cfl.model.Medication;
import com.lanvitia.cfl.model.UserMedication;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.util.ViewUtils;

import java.util.Calendar;
import java.util.Date;

public class MedicationEditView {
    private EditText nicknameEdit;
    private EditText realnameEdit;
    private EditText genericnameEdit;
    private EditText rxNumberEdit;
    private EditText rxSizeEdit;
    private EditText dosageEdit;
    private EditText dosageNumberEdit;
    private EditText dosageUnitEdit;
    private EditText dosageFormEdit;
    private EditText prescribeByEdit;
    public EditText startDateEdit;
    public EditText endDateEdit;
    private EditText expirationDateEdit;
    private EditText looksLikeEdit;
    private EditText forWhatEdit;
    private EditText pharmacyEdit;
    private EditText noteEdit;
    private EditText reminderTimeEdit;
    private EditText refillNumberEdit;
    private EditText directionEdit;
    private EditText lastPickupEdit;
    private EditText refillDueEdit;
    private EditText specialInstructionEdit;

    /**
     * The selected flag of each of these three buttons holds the on/off value of the notification,
     * SMS and email settings: clicks toggle it, updateView sets it and getMedicationInfo reads it.
     */
    protected Button notificationButton;
    protected Button smsButton;
    protected Button emailButton;

    /**
     * Each of these opens a DatePickerDialog for the text field of the same name and writes the
     * chosen day into both the model and that field.
     */
    protected Button startDateDropdown;
    protected Button endDateDropdown;
    protected Button expirationDateDropdown;
    protected Button lastPickupDowndown;
    protected Button refillDueDropdown;

    /**
     * Working copy created by setMedication. It stays null until then, and every date listener and
     * getMedicationInfo dereference it.
     */
    private UserMedication med;
    protected Context context;

    /**
     * The finder is passed unchanged to ViewUtils.findViewById, so it must be a type that helper
     * accepts. A ViewException is only printed: construction still finishes, and the view from the
     * failing lookup and every later one stay null.
     */
    public MedicationEditView(Context context, Object finder) {
        this.context = context;
        
        try {
            findViews(finder);
        } catch (ViewException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view first, then disables the catalog fields and installs the click
     * listeners; the listener setup dereferences the buttons, so the lookups must come before it.
     */
    private void findViews(Object finder) throws ViewException {
        nicknameEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_nickname);
        realnameEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_realname);
        genericnameEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_genericname);
        dosageEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_dosage);
        dosageNumberEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_dosage_number);
        dosageUnitEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_dosage_unit);
        dosageFormEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_dosage_form);
        looksLikeEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_looks_like);
        forWhatEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_for_what);
        specialInstructionEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_special_instruction);
        rxNumberEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_rx_number);
        rxSizeEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_rx_size);
        prescribeByEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_prescribe_by);
        startDateEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_start_date);
        endDateEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_end_date);
        expirationDateEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_expiration_date);
        pharmacyEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_pharmacy);
        noteEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_note);
        reminderTimeEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_reminder_time);
        refillNumberEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_refill_number);
        directionEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_direction);
        lastPickupEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_last_pickup);
        refillDueEdit = (EditText) ViewUtils.findViewById(finder, R.id.edit_refill_due);
        
        startDateDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_start_date);
        endDateDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_end_date);
        expirationDateDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_expiration_date);
        lastPickupDowndown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_last_pickup);
        refillDueDropdown = (Button) ViewUtils.findViewById(finder, R.id.dropdown_refill_due);
        
        notificationButton = (Button) ViewUtils.findViewById(finder, R.id.button_notification);
        smsButton = (Button) ViewUtils.findViewById(finder, R.id.button_sms);
        emailButton = (Button) ViewUtils.findViewById(finder, R.id.button_email);
        
        // getMedicationInfo never reads these five back. Their text comes only from the catalog
        // Medication in updateView.
        genericnameEdit.setEnabled(false);
        realnameEdit.setEnabled(false);
        dosageEdit.setEnabled(false);
        dosageUnitEdit.setEnabled(false);
        dosageFormEdit.setEnabled(false);
        
        // All five date buttons follow the same steps. Each focuses its text field, seeds the
        // picker from the stored value or from today, and on confirmation stores and shows the
        // chosen day.
        startDateDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDateEdit.requestFocus();
                
                // When parseDate returns null for the stored start date, the picker opens on
                // today's date instead.
                Date date = MyDateUtils.parseDate(med.getSchedule().getStartDate(), "yyyy-MM-dd");
                if (date == null)
                    date = new Date();
                
                // The Calendar is final so the listener below can update it. It keeps the time of
                // day from the seeded date, because only year, month and day are replaced on
                // confirmation.
                final Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                
                DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, like Calendar's, so they pass through
                        // unchanged; for example, month 0 is formatted as 01 in yyyy-MM-dd.
                        cal.set(year, monthOfYear, dayOfMonth);
                        // The model gets the formatted string at once and the field shows that
                        // same string, so a later getMedicationInfo copies back an identical value
                        // unless the user edits the text.
                        med.getSchedule().setStartDate(MyDateUtils.formatDate(cal.getTime(), "yyyy-MM-dd"));
                        startDateEdit.setText(med.getSchedule().getStartDate());
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dateDialog.setTitle(CFLApp.getStr(R.string.start_date));
                dateDialog.show();
            }
        });
        
        endDateDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDateEdit.requestFocus();
                
                // The end date uses the same string round trip as the start date; a stored value
                // that cannot be parsed falls back to today.
                Date date = MyDateUtils.parseDate(med.getSchedule().getEndDate(), "yyyy-MM-dd");
                if (date == null)
                    date = new Date();
                
                final Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                
                DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        cal.set(year, monthOfYear, dayOfMonth);
                        med.getSchedule().setEndDate(MyDateUtils.formatDate(cal.getTime(), "yyyy-MM-dd"));
                        endDateEdit.setText(med.getSchedule().getEndDate());
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dateDialog.setTitle(CFLApp.getStr(R.string.end_date));
                dateDialog.show();
            }
        });

        expirationDateDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expirationDateEdit.requestFocus();
                
                // The expiration date sits directly on UserMedication rather than on its schedule,
                // but otherwise takes the same parse-and-format path.
                Date date = MyDateUtils.parseDate(med.getExpirationDate(), "yyyy-MM-dd");
                if (date == null)
                    date = new Date();
                
                final Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                
                DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        cal.set(year, monthOfYear, dayOfMonth);
                        med.setExpirationDate(MyDateUtils.formatDate(cal.getTime(), "yyyy-MM-dd"));
                        expirationDateEdit.setText(med.getExpirationDate());
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dateDialog.setTitle(CFLApp.getStr(R.string.expiration_date));
                dateDialog.show();
            }
        });

        lastPickupDowndown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastPickupEdit.requestFocus();
                
                // Last pickup is already a Date, so there is no parsing step; a null value opens
                // the picker on today.
                Date date = med.getLastPickup(); 
                if (date == null)
                    date = new Date();
                
                final Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                
                DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        cal.set(year, monthOfYear, dayOfMonth);
                        // This listener is the only path that changes last pickup.
                        // getMedicationInfo does not read lastPickupEdit, so text typed into that
                        // field never reaches the model.
                        med.setLastPickup(cal.getTime());
                        lastPickupEdit.setText(MyDateUtils.formatDate(med.getLastPickup(), "yyyy-MM-dd"));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dateDialog.setTitle(CFLApp.getStr(R.string.last_pickup));
                dateDialog.show();
            }
        });

        refillDueDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refillDueEdit.requestFocus();
                
                // As with last pickup, refill due is held as a Date, and a null value seeds the
                // picker with today.
                Date date = med.getRefillDue(); 
                if (date == null)
                    date = new Date();
                
                final Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                
                DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        cal.set(year, monthOfYear, dayOfMonth);
                        // Refill due likewise changes only here; getMedicationInfo ignores
                        // refillDueEdit.
                        med.setRefillDue(cal.getTime());
                        refillDueEdit.setText(MyDateUtils.formatDate(med.getRefillDue(), "yyyy-MM-dd"));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dateDialog.setTitle(CFLApp.getStr(R.string.refill_due));
                dateDialog.show();
            }
        });
        
        // One shared listener flips the selected flag of whichever button was tapped. Nothing else
        // changes until getMedicationInfo or updateView touches the flags.
        View.OnClickListener notifyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
            }
        };
        
        notificationButton.setOnClickListener(notifyListener);
        smsButton.setOnClickListener(notifyListener);
        emailButton.setOnClickListener(notifyListener);
    }
    
    /**
     * Fills a new UserMedication through copyFrom rather than keeping the caller's instance, so
     * form edits land on the view's own object. It then repopulates every field from that object.
     */
    public void setMedication(UserMedication medication) {
        med = new UserMedication();
        med.copyFrom(medication);
        med.getSchedule().setStartDate(med.getSchedule().getStartDate());
        med.getSchedule().setEndDate(med.getSchedule().getEndDate());
        updateView();
    }
    
    /**
     * Writes the editable fields into the working copy and returns it. Until setMedication runs
     * again, every call returns the same instance.
     */
    public UserMedication getMedicationInfo() {
        // Text that Integer.parseInt rejects (empty, non-digit, or beyond int range) is ignored,
        // and the previous value stays. The same holds for the other numeric fields below.
        try {
            med.setRxNumber(Integer.parseInt(rxNumberEdit.getText().toString()));
        } catch (Exception e) {}
        
        try {
            med.setRxSize(Integer.parseInt(rxSizeEdit.getText().toString()));
        } catch (Exception e) {}
        
        try {
            med.setDosageNumber(Integer.parseInt(dosageNumberEdit.getText().toString()));
        } catch (Exception e) {}
        
        try {
            med.setRefillNumber(Integer.parseInt(refillNumberEdit.getText().toString()));
        } catch (Exception e) {}
        
        try {
            med.setReminderTime(Integer.parseInt(reminderTimeEdit.getText().toString()));
        } catch (Exception e) {}
        
        // Text properties are always overwritten, so an empty field stores an empty string rather
        // than keeping the old value.
        med.setSpecialInstruction(specialInstructionEdit.getText().toString());
        med.setNickName(nicknameEdit.getText().toString());
        med.setPrescribedBy(prescribeByEdit.getText().toString());
        // Schedule and expiration dates are taken as typed, with no check against the yyyy-MM-dd
        // format the pickers produce.
        med.getSchedule().setStartDate(startDateEdit.getText().toString());
        med.getSchedule().setEndDate(endDateEdit.getText().toString());
        med.setLookLike(looksLikeEdit.getText().toString());
        med.setForWhat(forWhatEdit.getText().toString());
        med.setExpirationDate(expirationDateEdit.getText().toString());
        med.setPharmacy(pharmacyEdit.getText().toString());
        med.setNote(noteEdit.getText().toString());
        med.setDirection(directionEdit.getText().toString());
        // The toggle values come from the selected flags set by notifyListener or by updateView.
        med.setNotification(notificationButton.isSelected());
        med.setSms(smsButton.isSelected());
        med.setEmail(emailButton.isSelected());
        
        return med;
    }
    
    /**
     * Pushes the working copy into the form. Catalog data from the nested Medication goes into the
     * disabled fields, and the user's own data goes into the rest.
     */
    private void updateView() {
        Medication m = med.getMedication();
        genericnameEdit.setText(m.getNonProprietaryName());
        realnameEdit.setText(m.getProprietaryName());
        dosageEdit.setText(m.getNumeratorStrength());
        dosageUnitEdit.setText(m.getIngredUnit());
        dosageFormEdit.setText(m.getDosageForm());
        nicknameEdit.setText(med.getNickName());
        // Numbers become text by concatenation, so a value of 0 shows as "0" rather than as an
        // empty field.
        dosageNumberEdit.setText(med.getDosageNumber() + "");
        looksLikeEdit.setText(med.getLookLike());
        forWhatEdit.setText(med.getForWhat());
        specialInstructionEdit.setText(med.getSpecialInstruction());
        rxNumberEdit.setText(med.getRxNumber() + "");
        rxSizeEdit.setText(med.getRxSize() + "");
        prescribeByEdit.setText(med.getPrescribedBy());
        startDateEdit.setText(med.getSchedule().getStartDate());
        endDateEdit.setText(med.getSchedule().getEndDate());
        expirationDateEdit.setText(med.getExpirationDate());
        pharmacyEdit.setText(med.getPharmacy());
        noteEdit.setText(med.getNote());
        reminderTimeEdit.setText(med.getReminderTime() + "");
        refillNumberEdit.setText(med.getRefillNumber() + "");
        directionEdit.setText(med.getDirection());
        // Date-typed values are formatted as yyyy-MM-dd for display only; these two fields are
        // never parsed back.
        lastPickupEdit.setText(MyDateUtils.formatDate(med.getLastPickup(), "yyyy-MM-dd"));
        refillDueEdit.setText(MyDateUtils.formatDate(med.getRefillDue(), "yyyy-MM-dd"));
        notificationButton.setSelected(med.isNotification());
        smsButton.setSelected(med.isSms());
        emailButton.setSelected(med.isEmail());
    }
}
