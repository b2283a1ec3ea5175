/*
 * Lets the user create or edit a calendar event, then sends it to the server. onCreate takes an
 * event handed over under a shared-data key, or starts a new one, and copies it into the form
 * through initView; three requests then load the event types, circles with contacts, and
 * physicians. As each list arrives, the event's current choice is matched by id to an index.
 * Dialogs change those indexes, the selected emails and the reminder list, and onAction1 runs
 * fillEvent and then saveEvent to write the form back into the same event object and post it.
 */
package com.lanvitia.cfl.app.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.CCCGResponse;
import com.lanvitia.cfl.api.response.EventTypeListResponse;
import com.lanvitia.cfl.api.response.EventTypeResponse;
import com.lanvitia.cfl.api.response.PhysicianListResponse;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.app.health.PhysicianEditActivity;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.data.GeoDao;
import com.lanvitia.cfl.dialog.EventTypeDialog;
import com.lanvitia.cfl.dialog.OnSaveEventTypeListener;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.Circle;
import com.lanvitia.cfl.model.Event;
import com.lanvitia.cfl.model.EventContact;
import com.lanvitia.cfl.model.EventReminder;
import com.lanvitia.cfl.model.EventType;
import com.lanvitia.cfl.model.Physician;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.util.StringUtils;
import com.lanvitia.cfl.view.DateTimePickerDialog;
import com.lanvitia.cfl.view.FHListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CalendarEventEditActivity extends CoreActivity implements View.OnClickListener,
        OnSaveEventTypeListener, ModelListener<Physician> {
    /**
     * Shows the reminders list; it reads and changes the reminders field directly, so it must be
     * notified after each change to that list.
     */
    private ReminderListAdapter reminderListAdapter;

    private EditText nameEdit;
    private EditText typeEdit;
    private EditText startDateEdit;
    private EditText physicianEdit;
    private EditText endDateEdit;
    private EditText repeatEdit;
    private EditText addressEdit;
    private EditText stateEdit;
    private EditText cityEdit;
    private EditText zipCodeEdit;
    private EditText descriptionEdit;
    private EditText detailEdit;
    private EditText circleEdit;
    private EditText contactEdit;
    private TextView descriptionText;

    private Button rideYesButton;
    private Button rideNoButton;
    private Button questionYesButton;
    private Button questionNoButton;
    private Button firstYesButton;
    private Button firstNoButton;
    private Button sendMeButton;
    private Button sendCircleButton;
    private Button sendContactButton;
    private View circleView;
    private View contactView;
    private View firstVisitView;

    /**
     * The one event object that initView reads from and fillEvent writes into, so fields the form
     * never touches keep the values the event arrived with.
     */
    private Event event;

    private List<EventType> eventTypes = new ArrayList<>();
    /**
     * Index into eventTypes of the chosen type; -1 means none, and fillEvent then writes a null
     * type.
     */
    private int selectedTypeIndex = -1;
    private List<Circle> circles = new ArrayList<>();
    /**
     * Defaults to 0, so the circle dialog shows the first circle as checked until an id match or a
     * user choice sets it.
     */
    private int selectedCircleIndex;
    private List<User> contacts = new ArrayList<>();
    private List<Physician> physicians = new ArrayList<>();
    /**
     * Source of truth for which contacts are invited, keyed by email; the set collapses duplicate
     * emails, and fillEvent turns it into EventContact entries.
     */
    private Set<String> selectedEmails = new HashSet<>();
    private int selectedPhysicianIndex = -1;
    /**
     * Held by the adapter and passed to the event in fillEvent; initView fills it from the event
     * once.
     */
    private List<EventReminder> reminders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_edit);

        nameEdit = (EditText) findViewById(R.id.edit_name);
        typeEdit = (EditText) findViewById(R.id.edit_type);
        startDateEdit = (EditText) findViewById(R.id.edit_start_date);
        endDateEdit = (EditText) findViewById(R.id.edit_end_date);
        repeatEdit = (EditText) findViewById(R.id.edit_repeat);
        physicianEdit = (EditText) findViewById(R.id.edit_physician);
        addressEdit = (EditText) findViewById(R.id.edit_street);
        stateEdit = (EditText) findViewById(R.id.edit_region);
        cityEdit = (EditText) findViewById(R.id.edit_city);
        zipCodeEdit = (EditText) findViewById(R.id.edit_zipcode);
        descriptionEdit = (EditText) findViewById(R.id.edit_description);
        detailEdit = (EditText) findViewById(R.id.edit_detail);
        circleEdit = (EditText) findViewById(R.id.edit_circle);
        contactEdit = (EditText) findViewById(R.id.edit_contact);

        descriptionText = (TextView) findViewById(R.id.text_description);

        FHListView reminderListView = (FHListView) findViewById(R.id.list_reminder);

        Button typeDropdown = (Button) findViewById(R.id.dropdown_type);
        Button startDateDropdown = (Button) findViewById(R.id.dropdown_start_date);
        Button endDateDropdown = (Button) findViewById(R.id.dropdown_end_date);
        Button physicianDropdown = (Button) findViewById(R.id.dropdown_physician);
        Button repeatDropdown = (Button) findViewById(R.id.dropdown_repeat);
        Button stateDropdown = (Button) findViewById(R.id.dropdown_region);
        Button cityDropdown = (Button) findViewById(R.id.dropdown_city);
        Button circleDropdown = (Button) findViewById(R.id.dropdown_circle);
        Button contactDropdown = (Button) findViewById(R.id.dropdown_contact);

        Button addTypeButton = (Button) findViewById(R.id.button_add_type);
        Button addPhysicianButton = (Button) findViewById(R.id.button_add_physician);

        Button addReminderButton = (Button) findViewById(R.id.button_add_reminder);

        sendMeButton = (Button) findViewById(R.id.button_send_me);
        sendCircleButton = (Button) findViewById(R.id.button_send_circle);
        sendContactButton = (Button) findViewById(R.id.button_send_contact);
        rideYesButton = (Button) findViewById(R.id.button_ride_yes);
        rideNoButton = (Button) findViewById(R.id.button_ride_no);
        questionYesButton = (Button) findViewById(R.id.button_question_yes);
        questionNoButton = (Button) findViewById(R.id.button_question_no);
        firstYesButton = (Button) findViewById(R.id.button_first_yes);
        firstNoButton = (Button) findViewById(R.id.button_first_no);

        circleView = findViewById(R.id.view_circle);
        contactView = findViewById(R.id.view_contact);
        firstVisitView = findViewById(R.id.view_first_visit);

        // Each dropdown whose tag is an EditText writes its choice back into that field through
        // onChoiceDropdownClick or onDateDropdownClick. The physician, circle and contact
        // dropdowns have no tag because their dialogs write to their fields themselves.
        typeDropdown.setTag(typeEdit);
        startDateDropdown.setTag(startDateEdit);
        endDateDropdown.setTag(endDateEdit);
        repeatDropdown.setTag(repeatEdit);
        stateDropdown.setTag(stateEdit);
        cityDropdown.setTag(cityEdit);

        typeDropdown.setOnClickListener(this);
        startDateDropdown.setOnClickListener(this);
        endDateDropdown.setOnClickListener(this);
        repeatDropdown.setOnClickListener(this);
        stateDropdown.setOnClickListener(this);
        cityDropdown.setOnClickListener(this);
        physicianDropdown.setOnClickListener(this);
        circleDropdown.setOnClickListener(this);
        contactDropdown.setOnClickListener(this);

        addTypeButton.setOnClickListener(this);
        addPhysicianButton.setOnClickListener(this);

        addReminderButton.setOnClickListener(this);
        sendMeButton.setOnClickListener(this);
        sendCircleButton.setOnClickListener(this);
        sendContactButton.setOnClickListener(this);
        rideYesButton.setOnClickListener(this);
        rideNoButton.setOnClickListener(this);
        questionYesButton.setOnClickListener(this);
        questionNoButton.setOnClickListener(this);
        firstYesButton.setOnClickListener(this);
        firstNoButton.setOnClickListener(this);

        // If nothing was handed over under this key, a blank Event is edited, which makes this
        // screen a create form.
        event = (Event) ShareDataManager.popData("com.lanvitia.cfl.CALENDAR_EVENT");
        if (event == null) {
            event = new Event();
        }

        // The adapter must exist before initView, because initView notifies it after copying the
        // event's reminders.
        reminderListAdapter = new ReminderListAdapter();
        reminderListView.setAdapter(reminderListAdapter);

        initView();

        // The three requests run independently and may finish in any order; each one only fills
        // its own list and index.
        getEventTypes();
        getCircleAndContacts();
        getPhysicians();
    }

    private void getEventTypes() {
        API.getCalendarEventTypes(new APIResponseHandler<EventTypeListResponse>() {
            @Override
            public void onSuccess(EventTypeListResponse response) {
                // The event's type name is already in typeEdit from initView; this only restores
                // the index by matching ids, so fillEvent can write the type back.
                eventTypes = response.getTypes();
                if (event.getType() != null) {
                    for (int i = 0; i < eventTypes.size(); i++) {
                        if (eventTypes.get(i).getId() == event.getType().getId()) {
                            selectedTypeIndex = i;
                            break;
                        }
                    }
                }
            }

            @Override
            protected Class<EventTypeListResponse> getResponseClass() {
                return EventTypeListResponse.class;
            }
        });
    }

    private void saveEvent() {
        API.saveCalendarEvent(event, new APIResponseHandler<APIResponse>() {
            @Override
            protected Class<APIResponse> getResponseClass() {
                return APIResponse.class;
            }

            @Override
            public void onSuccess(APIResponse response) {
                alertAndBack(getString(R.string.save_success));
            }
        });
    }

    private void getCircleAndContacts() {
        API.getCCCG(new APIResponseHandler<CCCGResponse>() {
            @Override
            public void onSuccess(CCCGResponse response) {
                // Unlike the type and physician, a matched circle also updates circleEdit here,
                // because initView never fills that field.
                circles = response.getCircles();
                contacts = response.getContacts();
                // A circle id of zero or less counts as no circle, and selectedCircleIndex keeps
                // its default of 0.
                if (event.getCircleId() > 0) {
                    for (int i = 0; i < circles.size(); i++) {
                        if (circles.get(i).getId() == event.getCircleId()) {
                            selectedCircleIndex = i;
                            circleEdit.setText(circles.get(i).getName());
                            break;
                        }
                    }
                }
            }

            @Override
            protected Class<CCCGResponse> getResponseClass() {
                return CCCGResponse.class;
            }
        });
    }

    private void getPhysicians() {
        API.getPhysicians(UserManager.getUser().getUserId(), new APIResponseHandler<PhysicianListResponse>() {
            @Override
            public void onSuccess(PhysicianListResponse response) {
                physicians = response.getPhysicians();
                // As for the type, only the index is restored; physicianEdit was filled in
                // initView. Until a physician is chosen or matched, the index stays -1.
                if (event.getPhysician() != null) {
                    for (int i = 0; i < physicians.size(); i++) {
                        if (physicians.get(i).getId() == event.getPhysician().getId()) {
                            selectedPhysicianIndex = i;
                            break;
                        }
                    }
                }
            }

            @Override
            protected Class<PhysicianListResponse> getResponseClass() {
                return PhysicianListResponse.class;
            }
        });
    }

    private void initView() {
        // Preloads the selected emails from the event's contacts, so the contact count and the
        // contact dialog's checked boxes reflect them.
        if (event.getContacts() != null) {
            for (EventContact contact : event.getContacts()) {
                selectedEmails.add(contact.getEmail());
            }
        }
        nameEdit.setText(event.getName());
        if (event.getType() != null) {
            typeEdit.setText(event.getType().getName());
            // The first-visit question is shown only for the type whose raw name is "Visit
            // Doctor"; showTypeDialog uses the same check when the type changes.
            if ("Visit Doctor".equals(event.getType().getName())) {
                firstVisitView.setVisibility(View.VISIBLE);
            } else {
                firstVisitView.setVisibility(View.GONE);
            }
        } else {
            firstVisitView.setVisibility(View.GONE);
        }
        setNeedRide(event.isRideNeeded());
        setQuestionToDoctor(event.isQuestToDoctor());
        setFirstVisit(event.isFirstVisit());
        startDateEdit.setText(MyDateUtils.formatDate(event.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
        endDateEdit.setText(MyDateUtils.formatDate(event.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
        // "None" is the sentinel shared with the repeat choices in onClick and with fillEvent,
        // which treats it as no recurrence.
        if (event.isRecurFlag()) {

            repeatEdit.setText(event.getRecurType());
        } else {
            repeatEdit.setText("None");
        }
        if (event.getPhysician() != null) {
            physicianEdit.setText(event.getPhysician().getFullName());
        }
        addressEdit.setText(event.getAddress());
        stateEdit.setText(event.getState());
        cityEdit.setText(event.getCity());
        zipCodeEdit.setText(event.getZipCode());
        descriptionEdit.setText(event.getDescription());
        detailEdit.setText(event.getDetails());
        if (event.getReminders() != null) {
            reminders.addAll(event.getReminders());
            reminderListAdapter.notifyDataSetChanged();
        }
        contactEdit.setText(String.format("%d contacts", selectedEmails.size()));
        // Invite options are a string of digit codes: "1" for the user, "2" for a circle and "3"
        // for contacts. For example "13" selects the first and third buttons and shows only the
        // contact row. Without the invite flag, every target is cleared.
        if (event.isInviteFlag() && event.getInviteOptions() != null) {
            sendMeButton.setSelected(event.getInviteOptions().contains("1"));
            sendCircleButton.setSelected(event.getInviteOptions().contains("2"));
            if (sendCircleButton.isSelected()) {
                circleView.setVisibility(View.VISIBLE);
            } else {
                circleView.setVisibility(View.GONE);
            }
            sendContactButton.setSelected(event.getInviteOptions().contains("3"));
            if (sendContactButton.isSelected()) {
                contactView.setVisibility(View.VISIBLE);
            } else {
                contactView.setVisibility(View.GONE);
            }
        } else {
            sendMeButton.setSelected(false);
            sendCircleButton.setSelected(false);
            sendContactButton.setSelected(false);
            circleView.setVisibility(View.GONE);
            contactView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the form back into the event before saving. The type and physician come from the
     * selected indexes into the loaded lists, not from the visible text, and an index out of range
     * clears that field on the event.
     */
    private void fillEvent() {
        event.setName(nameEdit.getText().toString());

        if (eventTypes != null && selectedTypeIndex >= 0 && selectedTypeIndex < eventTypes.size()) {
            event.setType(eventTypes.get(selectedTypeIndex));
        } else {
            event.setType(null);
        }

        if (physicians != null && selectedPhysicianIndex >= 0 && selectedPhysicianIndex < physicians.size()) {
            event.setPhysician(physicians.get(selectedPhysicianIndex));
        } else {
            event.setPhysician(null);
        }
        event.setDescription(descriptionEdit.getText().toString());
        event.setDetails(detailEdit.getText().toString());
        event.setStartDate(MyDateUtils.parseDate(startDateEdit.getText().toString(), "yyyy-MM-dd HH:mm:ss"));
        event.setEndDate(MyDateUtils.parseDate(endDateEdit.getText().toString(), "yyyy-MM-dd HH:mm:ss"));
        // Only the Yes button of each pair is read; the setter methods keep Yes and No opposite.
        event.setRideNeeded(rideYesButton.isSelected());
        event.setQuestToDoctor(questionYesButton.isSelected());
        event.setFirstVisit(firstYesButton.isSelected());
        String repeat = repeatEdit.getText().toString();
        if (!"None".equals(repeat) && repeat != null) {
            event.setRecurFlag(true);
            event.setRecurType(repeat);
        } else {
            event.setRecurFlag(false);
        }
        // The reminder flag is derived from the list, so adding one reminder row sets it and
        // deleting the last clears it.
        event.setReminders(reminders);
        event.setReminderFlag(reminders.size() > 0);

        // Builds the code string that initView decodes. For example, me plus circle gives "12",
        // and nothing selected gives "" with the invite flag false.
        String inviteOptions = "";
        if (sendMeButton.isSelected()) {
            inviteOptions += "1";
        }
        if (sendCircleButton.isSelected()) {
            inviteOptions += "2";
            // The circle id and the contact list are written only when their target is selected.
            // Otherwise the event keeps whatever circle id and contacts it arrived with, as it
            // does when no circle has loaded.
            if (selectedCircleIndex < circles.size()) {
                event.setCircleId(circles.get(selectedCircleIndex).getId());
            }
        }
        if (sendContactButton.isSelected()) {
            inviteOptions += "3";

            // Each selected email is matched against the loaded contacts to get a display name. An
            // email with no matching contact, for example before the contacts have loaded, is left
            // out of the list.
            List<EventContact> eventContacts = new ArrayList<>();
            for (String email : selectedEmails) {
                for (User contact : contacts) {
                    if (email.equals(contact.getEmail())) {
                        EventContact eventContact = new EventContact();
                        eventContact.setEmail(email);
                        eventContact.setName(contact.getFullName());
                        eventContacts.add(eventContact);
                        break;
                    }
                }

            }
            event.setContacts(eventContacts);
        }
        event.setInviteFlag(inviteOptions.length() > 0);
        event.setInviteOptions(inviteOptions);

        event.setAddress(addressEdit.getText().toString());
        event.setState(stateEdit.getText().toString());
        event.setCity(cityEdit.getText().toString());
        event.setZipCode(zipCodeEdit.getText().toString());
    }

    /**
     * Opens a date-time picker for the EditText stored in the button's tag, and writes the result
     * back as "yyyy-MM-dd HH:mm:ss".
     */
    private void onDateDropdownClick(final View view, boolean isStart) {
        final Button button = (Button) view;

        Date date = MyDateUtils.parseDate(((EditText) button.getTag()).getText().toString(), "yyyy-MM-dd HH:mm:ss");
        // An empty or unparsable field starts the picker at today on the hour: 08:00:00 for the
        // start and 09:00:00 for the end. For example, the end field opened blank at 14:37 starts
        // at 09:00:00 today.
        if (date == null) {
            date = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.set(Calendar.HOUR_OF_DAY, isStart ? 8 : 9);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            date = cal.getTime();
        }
        final Calendar cal = Calendar.getInstance();
        DateTimePickerDialog datetimeDialog = new DateTimePickerDialog(this, new DateTimePickerDialog.OnDatetimeSetListener() {
            @Override
            public void onSet(Calendar calendarSelected, Date dateSelected,
                              int year, String monthFullName,
                              String monthShortName, int monthNumber, int day,
                              String weekDayFullName, String weekDayShortName,
                              int hour24, int hour12, int min, int sec,
                              String AM_PM) {
                // Seconds are forced to 0 because the picker supplies only hours and minutes.
                cal.set(year, monthNumber, day, hour24, min, 0);
                EditText editText = (EditText) button.getTag();
                editText.setText(MyDateUtils.formatDate(cal.getTime(), "yyyy-MM-dd HH:mm:ss"));
            }
        });

        datetimeDialog.setDate(date);
        datetimeDialog.set24HourFormat(true);

        datetimeDialog.showDialog();
    }

    /**
     * Generic single-choice picker: it preselects the choice equal to the field's current text and
     * writes the chosen string back into the tagged EditText.
     */
    private void onChoiceDropdownClick(View view, String title, final String[] choices) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText editText = (EditText) view.getTag();
        String value = editText.getText().toString();
        // A one-element array lets the anonymous listeners change the index. Pressing OK with no
        // valid choice, which gives a negative index, leaves the field unchanged.
        final int[] selectedIndex = {ArrayUtils.indexOf(choices, value)};
        builder.setTitle(title)
                .setSingleChoiceItems(choices, selectedIndex[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex[0] = which;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (selectedIndex[0] < 0) {
                            return;
                        }
                        editText.setText(choices[selectedIndex[0]]);
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Lists the circles loaded so far. OK stores the index used later by fillEvent and shows the
     * name; Cancel changes nothing.
     */
    private void showCircleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] names = new String[circles.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = circles.get(i).getName();
        }
        final int[] selectedIndex = {selectedCircleIndex};
        builder.setTitle(getString(R.string.select_care_circle))
                .setSingleChoiceItems(names, selectedIndex[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex[0] = which;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (selectedIndex[0] < 0 || selectedIndex[0] >= circles.size()) {
                            return;
                        }
                        selectedCircleIndex = selectedIndex[0];
                        circleEdit.setText(circles.get(selectedIndex[0]).getName());
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Shows the type names through StringUtils.hominize for display. OK puts the raw name in
     * typeEdit, so the "Visit Doctor" check compares raw names.
     */
    private void showTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (eventTypes == null) {
            alert("No type to select");
            return;
        }
        String[] names = new String[eventTypes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = StringUtils.hominize(eventTypes.get(i).getName());
        }
        final int[] selectedIndex = {selectedTypeIndex};
        builder.setTitle(getString(R.string.select_type))
                .setSingleChoiceItems(names, selectedIndex[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex[0] = which;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (selectedIndex[0] < 0 || selectedIndex[0] >= eventTypes.size()) {
                            return;
                        }
                        selectedTypeIndex = selectedIndex[0];
                        typeEdit.setText(eventTypes.get(selectedIndex[0]).getName());
                        // Choosing the doctor-visit type relabels the description as the visit
                        // reason and shows the first-visit question; any other type puts both
                        // back.
                        if ("Visit Doctor".equals(typeEdit.getText().toString())) {
                            descriptionText.setText("Reason for the visit:");
                            firstVisitView.setVisibility(View.VISIBLE);
                        } else {
                            descriptionText.setText("Description:");
                            firstVisitView.setVisibility(View.GONE);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * OK selects the physician by index and copies the physician's street, region, city and zip
     * code into the address fields, replacing whatever was typed there.
     */
    private void showPhysicianDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] names = new String[physicians.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = physicians.get(i).getFullName();
        }
        final int[] selectedIndex = {selectedPhysicianIndex};
        builder.setTitle("Select Physician")
                .setSingleChoiceItems(names, selectedIndex[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex[0] = which;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The index is stored before the range check, so an OK with nothing
                        // checked stores the negative index and fillEvent then clears the
                        // physician.
                        selectedPhysicianIndex = selectedIndex[0];
                        if (selectedPhysicianIndex >= 0 && selectedPhysicianIndex < physicians.size()) {
                            Physician physician = physicians.get(selectedPhysicianIndex);
                            physicianEdit.setText(physician.getFullName());
                            addressEdit.setText(physician.getStreet());
                            stateEdit.setText(physician.getRegion());
                            cityEdit.setText(physician.getCity());
                            zipCodeEdit.setText(physician.getZipCode());
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Checkbox list of contacts, prechecked from selectedEmails by email.
     */
    private void showContactDialog() {
        String[] names = new String[contacts.size()];
        final boolean[] selected = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            User contact = contacts.get(i);
            names[i] = contact.getFullName();
            selected[i] = selectedEmails.contains(contact.getEmail());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_contact))
                .setMultiChoiceItems(names, selected, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Each toggle changes selectedEmails at once, so Cancel does not undo
                        // toggles; it only skips refreshing the count text.
                        if (isChecked) {
                            selectedEmails.add(contacts.get(which).getEmail());
                        } else {
                            selectedEmails.remove(contacts.get(which).getEmail());
                        }
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        contactEdit.setText(String.format("%d contacts", selectedEmails.size()));
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * The dialog reports back through onSave, which this activity implements as
     * OnSaveEventTypeListener.
     */
    private void showAddTypeDialog() {
        EventTypeDialog dialog = new EventTypeDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Keeps the Yes and No buttons in opposite selected states; the other two setters below follow
     * the same rule.
     */
    private void setNeedRide(boolean need) {
        rideYesButton.setSelected(need);
        rideNoButton.setSelected(!need);
    }

    private void setQuestionToDoctor(boolean question) {
        questionYesButton.setSelected(question);
        questionNoButton.setSelected(!question);
    }

    private void setFirstVisit(boolean firstVisit) {
        firstYesButton.setSelected(firstVisit);
        firstNoButton.setSelected(!firstVisit);
    }

    //// Listener
    @Override
    public void onAction1() {
        // fillEvent must run first, so the request carries what is on screen rather than the event
        // as it was loaded.
        fillEvent();
        saveEvent();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dropdown_type) {
            showTypeDialog();
        } else if (id == R.id.dropdown_start_date) {
            onDateDropdownClick(view, true);
        } else if (id == R.id.dropdown_end_date) {
            onDateDropdownClick(view, false);
        } else if (id == R.id.dropdown_repeat) {
            onChoiceDropdownClick(view,
                    getString(R.string.repeat),
                    new String[]{"None", "Every Day", "Every Week", "Every 2 Week", "Every Month", "Every Year"});
        } else if (id == R.id.dropdown_region) {
            // State choices are always taken from the United States list. The city list is keyed
            // on the current state text, so a state must be entered first for matching cities to
            // appear.
            List<String> list = GeoDao.getDistricts("United States");
            onChoiceDropdownClick(view,
                    getString(R.string.state),
                    list.toArray(new String[list.size()]));
        } else if (id == R.id.dropdown_city) {
            List<String> list = GeoDao.getCities("United States", stateEdit.getText().toString());
            onChoiceDropdownClick(view,
                    getString(R.string.city),
                    list.toArray(new String[list.size()]));
        } else if (id == R.id.dropdown_circle) {
            showCircleDialog();
        } else if (id == R.id.dropdown_physician) {
            showPhysicianDialog();
        } else if (id == R.id.dropdown_contact) {
            showContactDialog();
        } else if (id == R.id.button_add_type) {
            showAddTypeDialog();
        } else if (id == R.id.button_ride_yes) {
            setNeedRide(true);
        } else if (id == R.id.button_ride_no) {
            setNeedRide(false);
        } else if (id == R.id.button_question_yes) {
            setQuestionToDoctor(true);

        } else if (id == R.id.button_question_no) {
            setQuestionToDoctor(false);
        } else if (id == R.id.button_first_yes) {
            setFirstVisit(true);
        } else if (id == R.id.button_first_no) {
            setFirstVisit(false);
        } else if (id == R.id.button_add_reminder) {
            // A new reminder starts at 0 minutes; its row in the list then edits the time and
            // interval in place.
            EventReminder reminder = new EventReminder();
            reminder.setReminderTime(0);
            reminder.setReminderInterval("minutes");
            reminders.add(reminder);
            reminderListAdapter.notifyDataSetChanged();
        } else if (id == R.id.button_send_me) {
            sendMeButton.setSelected(!sendMeButton.isSelected());
        } else if (id == R.id.button_send_circle) {
            sendCircleButton.setSelected(!sendCircleButton.isSelected());
            if (sendCircleButton.isSelected()) {
                circleView.setVisibility(View.VISIBLE);
            } else {
                circleView.setVisibility(View.GONE);
            }
        } else if (id == R.id.button_send_contact) {
            sendContactButton.setSelected(!sendContactButton.isSelected());
            if (sendContactButton.isSelected()) {
                contactView.setVisibility(View.VISIBLE);
            } else {
                contactView.setVisibility(View.GONE);
            }
        } else if (id == R.id.button_add_physician) {
            // The physician is pushed as null and this activity is pushed as the model listener,
            // so the physician editor can report a new physician back through onAddModel.
            ShareDataManager.pushData("com.lanvitia.cfl.PHYSICIAN", null);
            ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", this);
            Intent intent = new Intent(this, PhysicianEditActivity.class);
            intent.putExtra("com.lanvitia.cfl.USER_ID", UserManager.getUser().getUserId());
            startActivity(intent);
        }
    }

    @Override
    public void onSave(final Dialog dialog, final EventType eventType) {
        API.saveCalendarEventType(eventType, new APIResponseHandler<EventTypeResponse>() {
            @Override
            protected Class<EventTypeResponse> getResponseClass() {
                return EventTypeResponse.class;
            }

            @Override
            public void onSuccess(EventTypeResponse response) {
                alert(getString(R.string.save_success));
                eventType.setId(response.getEventType().getId());
                eventTypes.add(eventType);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onAddModel(Physician model) {
        if (physicians == null) {
            physicians = new ArrayList<>();
        }
        physicians.add(model);
    }

    @Override
    public void onUpdateModel(Physician model) {

    }

    @Override
    public void onDeleteModel(Physician model) {

    }

    //// Inner Classes
    private class ReminderListAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater layoutInflater;

        public ReminderListAdapter() {
            layoutInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return reminders.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the reminder; the row code reads reminders by position.
            return position;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Rows are recycled: a new row looks up its child views once and keeps them in a
            // ViewHolder stored as the row's tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.list_item_event_reminder, null);
                viewHolder.timeEdit = (EditText) convertView.findViewById(R.id.edit_reminder_time);
                viewHolder.intervalEdit = (EditText) convertView.findViewById(R.id.edit_reminder_interval);
                viewHolder.intervalDropdown = (Button) convertView.findViewById(R.id.dropdown_reminder_interval);
                viewHolder.deleteButton = (Button) convertView.findViewById(R.id.button_reminder_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            EventReminder reminder = reminders.get(position);
            // Tags are reset on every bind so a recycled row's delete and interval controls act on
            // the reminder now shown. The interval dropdown reaches the reminder through the
            // interval field's tag.
            viewHolder.intervalEdit.setTag(reminder);
            viewHolder.intervalDropdown.setTag(viewHolder.intervalEdit);
            viewHolder.deleteButton.setTag(reminder);

            // The previous watcher must be removed, or typing in a recycled row would also write
            // into the reminder it showed before.
            if (viewHolder.textWatcher != null) {
                viewHolder.timeEdit.removeTextChangedListener(viewHolder.textWatcher);
            }
            viewHolder.textWatcher = new MyTextWatcher(reminder);
            viewHolder.timeEdit.addTextChangedListener(viewHolder.textWatcher);
            // Set after the new watcher is attached, so this triggers afterTextChanged, which
            // stores the same value back in the reminder.
            viewHolder.timeEdit.setText("" + reminder.getReminderTime());
            viewHolder.intervalEdit.setText(reminder.getReminderInterval());

            viewHolder.deleteButton.setOnClickListener(this);
            viewHolder.intervalDropdown.setOnClickListener(this);

            return convertView;
        }

        /**
         * Shared click handler for the delete and interval controls of all rows, which are told
         * apart by view id and reach their reminder through tags.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.button_reminder_delete) {
                Button btn = (Button) view;
                EventReminder reminder = (EventReminder) btn.getTag();
                // Removes the reminder taken from the button's tag, not the one at a position.
                reminders.remove(reminder);
                reminderListAdapter.notifyDataSetChanged();
            } else if (id == R.id.dropdown_reminder_interval) {
                // Same single-choice pattern as onChoiceDropdownClick. Here OK also writes the
                // interval into the reminder stored on the interval field's tag, because that
                // field has no watcher.
                final String[] choices = {"minutes", "hours", "days", "weeks"};
                AlertDialog.Builder builder = new AlertDialog.Builder(CalendarEventEditActivity.this);
                final EditText editText = (EditText) view.getTag();
                String value = editText.getText().toString();
                final int[] selectedIndex = {ArrayUtils.indexOf(choices, value)};
                builder.setTitle(getString(R.string.reminder))
                        .setSingleChoiceItems(choices, selectedIndex[0], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex[0] = which;
                            }
                        })
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String interval = choices[selectedIndex[0]];
                                editText.setText(interval);
                                ((EventReminder) editText.getTag()).setReminderInterval(interval);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null);
                builder.create().show();
            }
        }

        //// Inner Class
        protected class ViewHolder {
            public EditText timeEdit;
            public EditText intervalEdit;
            public Button intervalDropdown;
            public Button deleteButton;
            public MyTextWatcher textWatcher;
        }
    }

    /**
     * Writes the typed reminder time into the one reminder it was created for.
     */
    public static class MyTextWatcher implements TextWatcher {
        private EventReminder reminder;

        public MyTextWatcher(EventReminder reminder) {
            this.reminder = reminder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // For example, "15" sets the time to 15, while an empty field or "1a" throws and
                // is skipped.
                reminder.setReminderTime(Integer.parseInt(editable.toString()));
            } catch (Exception e) {
                // non-numeric input leaves the reminder time unchanged
            }
        }
    }
}
