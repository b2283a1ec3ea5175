/*
 * Binds the form widgets of an existing activity to an editable health event. setHealthEvent
 * copies the given event and fills the fields. The dropdown buttons open pickers that write each
 * choice into both the visible edit and the copy. getHealthEventInfo then pulls the free-text
 * fields back into the copy and returns it. The caller supplies the event-type and physician
 * lists, and they grow when a new type is saved to the server or a physician is reported added.
 * setHealthEvent must run before any picker or getHealthEventInfo is used, because all of them
 * dereference event.
 */
package com.lanvitia.cfl.app.health;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.EventTypeResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.core.K;
import com.lanvitia.cfl.core.ViewException;
import com.lanvitia.cfl.dialog.EventTypeDialog;
import com.lanvitia.cfl.dialog.FileDialog;
import com.lanvitia.cfl.dialog.OnSaveEventTypeListener;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.EventType;
import com.lanvitia.cfl.model.HealthEvent;
import com.lanvitia.cfl.model.Physician;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.FileUtils;
import com.lanvitia.cfl.util.MyDateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as the EventTypeDialog save listener and as the model listener that is pushed before
 * PhysicianEditActivity starts, so new types and physicians are added to the picker lists.
 */
public class HealthEventEditView implements OnSaveEventTypeListener, ModelListener<Physician> {
	/**
	 * Every widget lookup and dialog goes through this activity, so its content view must already
	 * hold the form layout.
	 */
	protected CoreActivity activity;
	
	// edits
	protected EditText eventEdit;
	protected EditText occurenceEdit;
	protected EditText facilityEdit;
	protected EditText websiteEdit;
	protected EditText physicianEdit;
	protected EditText statusEdit;
	protected EditText noteEdit;
	protected EditText reasonEdit;
	protected EditText relationshipEdit;

	// textviews
	protected TextView documentFileText;
	
	// buttons
	protected Button deleteButton;
	protected Button addTypeButton;
	protected Button occurenceDropdown;
	protected Button relationshipDropdown;
	protected Button eventDropdown;
	protected Button statusDropdown;
	protected Button physicianDropdown;
	protected Button addPhysicianButton;
	
	// loaders
	private List<EventType> eventTypes = new ArrayList<EventType>(); 
	private List<Physician> physicians = new ArrayList<Physician>(); 
	private List<User> proxies = new ArrayList<User>();
	
	/**
	 * Starts at 0, so the first type is preselected until the user confirms another one; it is
	 * only updated when OK is pressed.
	 */
	private int selectedEventTypeIndex;
	/**
	 * Same rule as selectedEventTypeIndex, but it indexes into physicians.
	 */
	private int selectedPhysicianIndex;
	private int selectedProxyIndex;
	
	/**
	 * Shown only while the event-type text contains "family health", ignoring case; see
	 * updateProxyView.
	 */
	private View proxyView;

	// data
	protected HealthEvent event;
	
	// file
	protected File file;
	
	/**
	 * Set by setFilePath and cleared by the delete button. It decides whether getHealthEventInfo
	 * encodes the file, and it stops updateView from replacing the picked file's name.
	 */
	protected boolean fileChanged;

	/**
	 * findViews also attaches every listener. A ViewException is printed and construction still
	 * finishes.
	 */
	public HealthEventEditView(CoreActivity activity) {
		this.activity = activity;
		try {
			findViews();
		} catch (final ViewException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the caller's list rather than a copy, so types added by onSave also show up in the
	 * list the caller passed in.
	 */
	public void setEventTypes(List<EventType> eventTypes) {
		this.eventTypes = eventTypes;
	}

	/**
	 * Keeps the caller's list, so onAddModel adds into it directly.
	 */
	public void setPhysicians(List<Physician> physicians) {
		this.physicians = physicians;
	}

	public void setProxies(List<User> proxies) {
		this.proxies = proxies;
	}

	/**
	 * Any lookup can yield null if the layout lacks that id. setEditText, setOnClickListener and
	 * getHealthEventInfo skip null views. setupListeners must run last because it attaches to the
	 * fields set here.
	 */
	protected void findViews() throws ViewException {
		// edits
		eventEdit = (EditText) activity.findViewById(R.id.edit_event);
		occurenceEdit = (EditText) activity.findViewById(R.id.edit_occurence);
		facilityEdit = (EditText) activity.findViewById(R.id.edit_facility);
		websiteEdit = (EditText) activity.findViewById(R.id.edit_website);
		physicianEdit = (EditText) activity.findViewById(R.id.edit_physician);
		statusEdit = (EditText) activity.findViewById(R.id.edit_status);
		noteEdit = (EditText) activity.findViewById(R.id.edit_note);
		documentFileText = (TextView) activity.findViewById(R.id.text_document_file);
		reasonEdit = (EditText) activity.findViewById(R.id.edit_reason_for_visit);
		relationshipEdit = (EditText) activity.findViewById(R.id.edit_relationship);

		// buttons
		deleteButton = (Button) activity.findViewById(R.id.button_delete_file);
		addTypeButton = (Button) activity.findViewById(R.id.button_add_type);
		proxyView = activity.findViewById(R.id.view_proxy);
		occurenceDropdown = (Button) activity.findViewById(R.id.dropdown_occurence);
		relationshipDropdown = (Button) activity.findViewById(R.id.dropdown_relationship);
		eventDropdown = (Button) activity.findViewById(R.id.dropdown_event);
		statusDropdown = (Button) activity.findViewById(R.id.dropdown_status);
		physicianDropdown = (Button) activity.findViewById(R.id.dropdown_physician);
		addPhysicianButton = (Button) activity.findViewById(R.id.button_add_physician);

		setupListeners();
	}

	/**
	 * Event type, status, relationship and physician were already written by the pickers, so only
	 * the free-text fields and the document are collected here. The same internal event instance
	 * is returned on every call.
	 */
	public HealthEvent getHealthEventInfo() {
		if (facilityEdit != null)
			event.setFacility(facilityEdit.getText().toString());

		if (occurenceEdit != null)
			event.setOccurenceDate(occurenceEdit.getText().toString());

		if (websiteEdit != null)
			event.setWebsite(websiteEdit.getText().toString());

		if (noteEdit != null)
			event.setNotes(noteEdit.getText().toString());

		if (reasonEdit != null)
			event.setReasonForVisit(reasonEdit.getText().toString());

		// Read from the label rather than the event, so after a delete this stores the label's
		// empty text.
		event.setDocumentFile(documentFileText.getText().toString());
		
		// Reads the whole file into memory only when a new file was picked. If that fails, the
		// error is printed and the event comes back without new file data.
		if (fileChanged) {
			try {
				// Flag 0 is Base64.DEFAULT, which wraps the output with line breaks.
				final String encoded = Base64.encodeToString(FileUtils.readBytesFromFile(file), 0);
				event.setDocumentFileData(encoded);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return event;
	}

	protected void setupListeners() {
		setOnClickListener(occurenceDropdown, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An occurrence date that does not parse as yyyy-MM-dd falls back to today, so the
				// picker always opens on a valid date.
				Date date = MyDateUtils.parseDate(event.getOccurenceDate(), "yyyy-MM-dd");
				
				if (date == null)
					date = new Date();
				
				final Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				
				final DatePickerDialog dateDialog = new DatePickerDialog(activity, new OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months and Calendar.MONTH are both zero-based, so monthOfYear
						// goes in unchanged; the picked day is then formatted back as yyyy-MM-dd.
						cal.set(year, monthOfYear, dayOfMonth);
						event.setOccurenceDate(MyDateUtils.formatDate(cal.getTime(), "yyyy-MM-dd"));
						setEditText(occurenceEdit, event.getOccurenceDate());
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				
				dateDialog.setTitle(CFLApp.getStr(R.string.occurence_date));
				dateDialog.show();
			}
		});

		setOnClickListener(eventDropdown, new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				// Names are built on each click, so a type saved through onSave a moment ago
				// already appears.
				final String[] names = new String[eventTypes.size()];
	    		
				for (int i = 0; i < names.length; i++) {
					names[i] = eventTypes.get(i).getName();
				}
				
				// A one-element array lets the anonymous listeners change the pending choice.
				// Tapping a row only moves this pending value; nothing is committed until OK.
				final int[] selectedIndex = new int[] {selectedEventTypeIndex};
				
				builder.setTitle("Select Event Type")
				.setSingleChoiceItems(names, selectedIndex[0], new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedIndex[0] = which;
					}
				})
	    		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// nothing to pick when there are no event types
						if (selectedIndex[0] >= eventTypes.size())
							return;
						// eventEdit must get the new name before updateProxyView runs, because the
						// proxy row's visibility is read from that text.
						selectedEventTypeIndex = selectedIndex[0];
			    		final EventType eventType = eventTypes.get(selectedEventTypeIndex);
			    		eventEdit.setText(eventType.getName());
			    		event.setEvent(eventType);    		
			    		updateProxyView();
					}
				})
				.setNegativeButton(R.string.cancel, null);
				
				builder.create().show();
			}
		});

		setOnClickListener(relationshipDropdown, new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				// The current relationship text is matched exactly against the fixed choices to
				// preselect one. If no match gives a negative index, no row starts checked.
				final String[] choices = G.RELATIONSHIP_VALUES;
				
				final int[] selectedIndex = new int[] {
						ArrayUtils.indexOf(choices, relationshipEdit.getText().toString())};
				
				builder.setTitle("Select Relationship")
				.setSingleChoiceItems(choices, selectedIndex[0], new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedIndex[0] = which;
					}
				})
	    		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// nothing to store when no relationship was chosen
						if (selectedIndex[0] < 0)
							return;
						relationshipEdit.setText(choices[selectedIndex[0]]);
						event.setRelationship(choices[selectedIndex[0]]);
					}
				})
				.setNegativeButton(R.string.cancel, null);
				
				builder.create().show();
				
			}
		});

		setOnClickListener(statusDropdown, new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				// Stored statuses that differ from these five strings, even by letter case, open
				// the dialog with nothing checked.
				final String[] choices = new String[] {"Active", "Denied", "Unknown", "Inactive", "Resolved"};
				final int[] selectedIndex = new int[] {
						ArrayUtils.indexOf(choices, statusEdit.getText().toString())};
				
				builder.setTitle("Select status")
				.setSingleChoiceItems(choices, selectedIndex[0], new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedIndex[0] = which;
					}
				})
	    		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// nothing to store when no status was chosen
						if (selectedIndex[0] < 0)
							return;
						statusEdit.setText(choices[selectedIndex[0]]);
						event.setStatus(choices[selectedIndex[0]]);
					}
				})
				.setNegativeButton(R.string.cancel, null);
				
				builder.create().show();
				
			}
		});

		setOnClickListener(physicianDropdown, new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				// The full names shown here are the same strings written into physicianEdit on OK.
				final String[] names = new String[physicians.size()];
	    		
				for (int i = 0; i < names.length; i++) {
					names[i] = physicians.get(i).getFullName();
				}
				
				final int[] selectedIndex = new int[] {selectedPhysicianIndex};
				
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
						// nothing to pick when there are no physicians
						if (selectedIndex[0] >= physicians.size())
							return;
						// Only a confirmed choice updates selectedPhysicianIndex, so Cancel keeps
						// the earlier preselection.
						selectedPhysicianIndex = selectedIndex[0];
						final Physician physician = physicians.get(selectedPhysicianIndex);
						physicianEdit.setText(physician.getFullName());
						event.setPhysician(physician);
					}
				})
				.setNegativeButton(R.string.cancel, null);
				
				builder.create().show();
			}
		});

		// Drops the pending file so getHealthEventInfo skips encoding; file keeps its old value
		// until the next setFilePath.
		deleteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				event.setDocumentFile(null);
				documentFileText.setText(null);
				fileChanged = false;
			}
		});

		// The chosen path comes back to HealthEventEditActivity as request 104.
		setOnClickListener(activity.findViewById(R.id.button_choose_file), new OnClickListener() {
			@Override
			public void onClick(View view) {
				FileDialog.openFile(activity, K.REQUEST_SELECT_FILE);
			}
		});

		// Registers this view with the dialog so that its onSave handles the new type.
		addTypeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final EventTypeDialog dialog = new EventTypeDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.setListener(HealthEventEditView.this);
				dialog.show();
			}
		});

		// Clears the shared PHYSICIAN slot and pushes this view as MODEL_LISTENER, then starts the
		// editor with the current user's id.
		addPhysicianButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareDataManager.pushData("com.lanvitia.cfl.PHYSICIAN", null);
				ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", HealthEventEditView.this);
				final Intent intent = new Intent(activity, PhysicianEditActivity.class);
				intent.putExtra("com.lanvitia.cfl.USER_ID", UserManager.getUser().getUserId());
				activity.startActivity(intent);
			}
		});
	}
	
	/**
	 * Substring test, so a name such as "Family Health History" also shows the proxy row.
	 */
	private void updateProxyView() {
		if (eventEdit.getText().toString().toLowerCase().contains("family health"))
			proxyView.setVisibility(View.VISIBLE);
		else
			proxyView.setVisibility(View.GONE);
	}
	
	/**
	 * Edits go to a new HealthEvent filled by copyFrom, not to the object passed in, until
	 * getHealthEventInfo hands it back.
	 */
	public void setHealthEvent(HealthEvent event) {
		this.event = new HealthEvent();
		this.event.copyFrom(event);
		updateView();
	}

	/**
	 * When the event has no type or physician, those edits keep whatever text they already had.
	 */
	protected void updateView() {
		if (event.getEvent() != null) {
			setEditText(eventEdit, event.getEvent().getName());
		}

		setEditText(statusEdit, event.getStatus());

		if (event.getPhysician() != null)
			setEditText(physicianEdit, event.getPhysician().getFullName());

		setEditText(facilityEdit, event.getFacility());
		setEditText(occurenceEdit, event.getOccurenceDate());
		setEditText(websiteEdit, event.getWebsite());
		setEditText(relationshipEdit, event.getRelationship());
		setEditText(reasonEdit, event.getReasonForVisit());
		setEditText(noteEdit, event.getNotes());
		updateProxyView();
		
		// After a file is picked, keeps its name instead of the event's stored document name.
		if (! fileChanged)
			documentFileText.setText(event.getDocumentFile());
	}

	protected void setEditText(EditText editText, String text) {
		if (editText != null) {
			editText.setText(text);
		}
	}

	protected void setOnClickListener(View v, final OnClickListener listener) {
		if (v != null)
			v.setOnClickListener(listener);
	}

	/**
	 * Only the name is shown here; the bytes are read later in getHealthEventInfo, so the file
	 * must still exist at that point.
	 */
	public void setFilePath(String filePath) {
		file = new File(filePath);
		fileChanged = true;
		documentFileText.setText(file.getName());
	}

	/**
	 * On success, the new type takes its id from the response and is added to eventTypes before
	 * the dialog closes, so it is listed the next time the event dropdown opens.
	 */
	@Override
	public void onSave(final Dialog dialog, final EventType eventType) {
		final Dialog finalDialog = dialog;
		
		API.saveHealthEventType(eventType, new APIResponseHandler<EventTypeResponse>() {
			@Override
			public void onSuccess(EventTypeResponse response) {
				activity.alert(activity.getString(R.string.save_success));
				eventType.setId(response.getEventType().getId());
	    		eventTypes.add(eventType);
				finalDialog.dismiss();
			}

			@Override
			protected Class<EventTypeResponse> getResponseClass() {
				return EventTypeResponse.class;
			}
		});
	}

	@Override
	public void onAddModel(Physician model) {
		physicians.add(model);
	}

	@Override
	public void onUpdateModel(Physician model) {
	}

	@Override
	public void onDeleteModel(Physician model) {
	}

}
