/*
 * Guides the user through a chain of dialogs that share content. A first chooser picks a contact,
 * group, care team or email target, and a second dialog picks the actual recipient. That choice is
 * written into the params map, and send posts the map with API.share. Contact, group and care-team
 * lists are loaded from the API the first time they are needed and cached in fields; once a load
 * returns, the same show method is called again. One field, selectedIndex, is shared by every
 * single-choice dialog through itemListener.
 */
package com.lanvitia.cfl.app.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.CareTeamListResponse;
import com.lanvitia.cfl.api.response.GroupListResponse;
import com.lanvitia.cfl.api.response.ShareResponse;
import com.lanvitia.cfl.api.response.UserListResponse;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.CoreFragment;
import com.lanvitia.cfl.model.CareTeam;
import com.lanvitia.cfl.model.Group;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareView {

	/**
	 * Activity that owns every dialog shown here; its alert method also reports the results.
	 */
	private CoreActivity context;
	
	/**
	 * userId selects whose lists are fetched and is sent as user_id; type is sent unchanged as the
	 * type parameter.
	 */
	private int userId;
	private String type;
	
	/**
	 * Parameters posted by API.share. Entries the caller passed in are kept, and the target key
	 * and the fixed keys are added on top. This is never null after construction.
	 */
	private Map<String, Object> params;
	
	/**
	 * Each list is null until it is loaded or set. An empty list means a load failed or returned
	 * nothing, so the matching dialog then shows a "none" alert instead of fetching again.
	 */
	private List<User> contacts;
	private List<Group> groups;
	private List<CareTeam> careTeams;
	
	/**
	 * Labels for the first chooser. Their order must match the indices tested in onActionSelected:
	 * 0 contact, 1 group, 2 care team, 3 email.
	 */
	private String[] ACTIONS;
	/**
	 * Row currently chosen in whichever single-choice dialog is open; itemListener writes it and
	 * the OK handlers read it.
	 */
	int selectedIndex = 0;
	
	public ShareView(CoreActivity context, String type, int userId, Map<String, Object> params) {
		this.context = context;
		this.params = params;
		this.type = type;
		this.userId = userId;
		
		// A null map is replaced so that the put calls in the on-select methods and in send never
		// meet null.
		if (this.params == null) {
			this.params = new HashMap<String, Object>();
		}
		
		ACTIONS = new String[] {
			context.getString(R.string.contact),
			context.getString(R.string.group),
			context.getString(R.string.care_team),
			context.getString(R.string.email_address)
		};
	}
	
	public ShareView(CoreActivity context, String type, int userId) {
		this(context, type, userId, null);
	}
	
	/**
	 * Preloads contacts so showContactDialog skips the fetch. The list is filtered at once, so
	 * this field then points to a new list holding only users with an email.
	 */
	public void setContacts(List<User> contacts) {
		this.contacts = contacts;
		filterContacts();
	}
	
	/**
	 * Preloads groups without any filtering; a non-null list stops showGroupDialog from fetching.
	 */
	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}
	/**
	 * Opens the first chooser, using a custom title view that holds the heading and a notice text.
	 * OK hands the current selectedIndex to onActionSelected; Cancel just closes the dialog.
	 */
	public void share() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Reset because the list opens with row 0 checked and itemListener fires only on a tap.
        // Without the reset, pressing OK straight away would act on a row picked in an earlier
        // dialog.
        selectedIndex = 0;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setPadding(10, 10, 10, 10);

        TextView titleText = new TextView(context);
        titleText.setText(context.getString(R.string.share_to));
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(30);

        TextView customText = new TextView(context);
        customText.setText("PLEASE NOTE : You are authorizing the transfer of a copy of information from your personal " +
                "health information to a printer, (e.g., USB drive) or to a third party at address provided. " +
                "Once you click \u201cShare\u201d , Example Care Provider does not have control over, and Example Care " +
                "Provider is not responsible for how that information is used or subsequently disclosed.");
        customText.setTextColor(Color.WHITE);
        customText.setTextSize(20);

        linearLayout.addView(titleText);
        linearLayout.addView(customText);

        builder.setTitle(context.getString(R.string.share_to)).setCustomTitle(linearLayout)
                .setSingleChoiceItems(ACTIONS, selectedIndex, itemListener)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Example: tapping the third row sets selectedIndex to 2 through
                        // itemListener, so OK calls showCareTeamDialog.
                        onActionSelected(selectedIndex);
                    }

                })
                .setNegativeButton(R.string.cancel, null);

        builder.create().show();
    }
	
	/**
	 * Asks for an address in a free-text field. The text is read only when OK is pressed and is
	 * passed to onEnterEmail as typed.
	 */
	private void showEmailDialog() {
		final EditText emailEdit = new EditText(context);
		emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.enter_email_address))
				.setView(emailEdit)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	
					public void onClick(DialogInterface dialog, int whichButton) {
						String email = emailEdit.getText().toString();
						onEnterEmail(email);
					}
	
				})
				.setNegativeButton(R.string.cancel, null);
	
		builder.create().show();
	}
	
	/**
	 * Three states. A null list starts getGroups, whose success callback calls this method again.
	 * An empty list shows the no-group alert. Otherwise a single-choice list of group names is
	 * shown in list order, so selectedIndex maps straight back into groups.
	 */
	private void showGroupDialog() {
		if (groups == null) {
			getGroups();
		}
		else if (groups.size() == 0) {
			alert(context.getString(R.string.no_group));
		}
		else {
            String[] names = new String[groups.size()];
            for (int i = 0; i < names.length; i++) {
                    Group group = groups.get(i);
                    names[i] = group.getName();
            }
            
            // Same reset as in share: row 0 is pre-checked, so the index must start at 0 to match
            // it.
            selectedIndex = 0;

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.select_group)
					.setSingleChoiceItems(names, selectedIndex, itemListener)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		
						public void onClick(DialogInterface dialog, int which) {
							onSelectGroup(groups.get(selectedIndex));
						}
		
					})
					.setNegativeButton(R.string.cancel, null);
		
			builder.create().show();
		}
	}
	
	/**
	 * Works like showGroupDialog, but for care teams, fetching through getCareTeams when the list
	 * is null.
	 */
	private void showCareTeamDialog() {
		if (careTeams == null) {
			getCareTeams();
		}
		else if (careTeams.size() == 0) {
			alert(context.getString(R.string.no_care_team));
		}
		else {
            String[] names = new String[careTeams.size()];
            for (int i = 0; i < names.length; i++) {
                    CareTeam careTeam = careTeams.get(i);
                    names[i] = careTeam.getName();
            }

            selectedIndex = 0;

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.select_care_team))
					.setSingleChoiceItems(names, selectedIndex, itemListener)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		
						public void onClick(DialogInterface dialog, int which) {
							onSelectCareTeam(careTeams.get(selectedIndex));
						}
		
					})
					.setNegativeButton(R.string.cancel, null);
		
			builder.create().show();
		}
	}

	/**
	 * Works like showGroupDialog but allows several picks. Both setContacts and the fetch path run
	 * filterContacts first, so only contacts with an email are listed.
	 */
	private void showContactDialog() {
		if (contacts == null) {
			getContacts();
		}
		else if (contacts.size() == 0) {
			alert(context.getString(R.string.no_contact));
		}
		else {
            String[] names = new String[contacts.size()];
            for (int i = 0; i < names.length; i++) {
                    User contact = contacts.get(i);
                    names[i] = contact.getFullName();
            }
            selectedIndex = 0;

			// Collects the picked users. The boolean array starts all false, so no row is checked
			// when the dialog opens.
			final List<User> selectedContacts = new ArrayList<User>();
			boolean[] selected = new boolean[names.length];
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.select_contact))
					.setMultiChoiceItems(names, selected, new DialogInterface.OnMultiChoiceClickListener() {
		
							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								if (isChecked) {
									selectedContacts.add(contacts.get(which));
								}
								else {
									// Unchecking a row removes that user, so the list follows the
									// checked rows.
									selectedContacts.remove(contacts.get(which));
								}
							}
						})
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// OK with nothing checked shows an alert instead of sending.
							if (selectedContacts.size() == 0) {
								alert(context.getString(R.string.no_contact_selected));
							}
							else {
								onSelectContact(selectedContacts);
							}
						}
						
					})
					.setNegativeButton(R.string.cancel, null);
			
			builder.create().show();
		}
	}
	
	/**
	 * Any index other than 0, 1 or 2 falls through to the email dialog.
	 */
	private void onActionSelected(int which) {
		if (which == 0) {
			showContactDialog();
		}
		else if (which == 1) {
			showGroupDialog();
		}
		else if (which == 2) {
			showCareTeamDialog();
		}
		else {
			showEmailDialog();
		}
	}

	/**
	 * Shows a progress dialog the user cannot cancel, so every callback must dismiss it. Any error
	 * stores an empty list, so choosing Group again shows the no-group alert rather than retrying.
	 */
	private void getGroups() {
		final ProgressDialog progressDialog = ProgressDialog.show(context, context.getString(R.string.get_group), context.getString(R.string.getting_groups), true, false);
		
		API.getGroups(userId, new APIResponseHandler<GroupListResponse>() {

			@Override
			public void onSuccess(GroupListResponse response) {
				groups = response.getGroups();
				progressDialog.dismiss();
				showGroupDialog();
			}

			@Override
			public void onSuccessError(GroupListResponse response) {
				groups = new ArrayList<Group>();
				progressDialog.dismiss();
				alert(context.getString(R.string.get_group_error));
			}

			@Override
			public void onFailure(Throwable error, String response) {
				groups = new ArrayList<Group>();
				progressDialog.dismiss();
				alert(context.getString(R.string.get_group_error));
			}

			@Override
			protected Class<GroupListResponse> getResponseClass() {
				return GroupListResponse.class;
			}
			
		});
	}
	
	/**
	 * Same pattern as getGroups, applied to care teams.
	 */
	private void getCareTeams() {
		final ProgressDialog progressDialog = ProgressDialog.show(context, context.getString(R.string.get_care_team), context.getString(R.string.getting_care_teams), true, false);
		
		API.getCareTeams(userId, new APIResponseHandler<CareTeamListResponse>() {

			@Override
			public void onSuccess(CareTeamListResponse response) {
				careTeams = response.getCareTeams();
				progressDialog.dismiss();
				showCareTeamDialog();
			}

			@Override
			public void onSuccessError(CareTeamListResponse response) {
				careTeams = new ArrayList<CareTeam>();
				progressDialog.dismiss();
				alert(context.getString(R.string.get_care_team_error));
			}

			@Override
			public void onFailure(Throwable error, String response) {
				careTeams = new ArrayList<CareTeam>();
				progressDialog.dismiss();
				alert(context.getString(R.string.get_care_team_error));
			}

			@Override
			protected Class<CareTeamListResponse> getResponseClass() {
				return CareTeamListResponse.class;
			}
			
		});
	}
	
	/**
	 * Same pattern as getGroups. On success the list is filtered before showContactDialog runs, so
	 * contacts without an email are never listed.
	 */
	private void getContacts() {
		final ProgressDialog progressDialog = ProgressDialog.show(context, context.getString(R.string.get_contact), context.getString(R.string.getting_contacts), true, false);
		
		API.getContacts(userId, new APIResponseHandler<UserListResponse>() {

			@Override
			public void onSuccess(UserListResponse response) {
				contacts = response.getUsers();
				progressDialog.dismiss();
				filterContacts();
				showContactDialog();
			}

			@Override
			public void onSuccessError(UserListResponse response) {
				contacts = new ArrayList<User>();
				progressDialog.dismiss();
				alert(context.getString(R.string.get_contact_error));
			}

			@Override
			public void onFailure(Throwable error, String response) {
				contacts = new ArrayList<User>();
				progressDialog.dismiss();
				alert(context.getString(R.string.get_contact_error));
			}

			@Override
			protected Class<UserListResponse> getResponseClass() {
				return UserListResponse.class;
			}
			
		});
	}
	
	// Keeps only contacts that have an email address
	private void filterContacts() {
		// Builds a new list rather than removing entries in place. TextUtils.isEmpty treats both a
		// null and an empty email as missing.
		List<User> temp = new ArrayList<User>();
		for (User c : contacts) {
			if (!TextUtils.isEmpty(c.getEmail())) {
				temp.add(c);
			}
		}
		contacts = temp;
	}
	
	/**
	 * Each on-select method adds one key naming the target (email, group_id, care_team_id or
	 * contact_ids) and then calls send.
	 */
	private void onEnterEmail(String email) {
		params.put("email", email);
		send();
	}

	private void onSelectGroup(Group group) {
		params.put("group_id", group.getId());
		send();
	}
	
	private void onSelectCareTeam(CareTeam careTeam) {
		params.put("care_team_id", careTeam.getId());
		send();
	}
	
	private void onSelectContact(List<User> selectedContacts) {
		// The value is whatever CollectionUtils.getObjectIds returns for the picked users.
		params.put("contact_ids", CollectionUtils.getObjectIds(selectedContacts));
		send();
	}
	
	/**
	 * Adds type, user_id and the fixed server value to the parameters built so far, then posts
	 * them. The success path and both failure paths dismiss the progress dialog and report through
	 * alert.
	 */
	private void send() {
		params.put("type", type);
		params.put("user_id", userId);
		params.put("server", "true");
		
		final ProgressDialog progressDialog = ProgressDialog.show(context, context.getString(R.string.share), context.getString(R.string.generating_content), true, false);
		
		API.share(params, new APIResponseHandler<ShareResponse>() {

			@Override
			public void onSuccess(ShareResponse response) {
				progressDialog.dismiss();
				alert(context.getString(R.string.share_success));
			}

			@Override
			public void onSuccessError(ShareResponse response) {
				progressDialog.dismiss();
				alert(context.getString(R.string.share_failure));
			}

			@Override
			public void onFailure(Throwable error, String response) {
				progressDialog.dismiss();
				alert(context.getString(R.string.share_failure));
			}

			@Override
			protected Class<ShareResponse> getResponseClass() {
				return ShareResponse.class;
			}
			
		});
	}
	
	/**
	 * Routes the message to the alert method of whichever core type context is. With a null
	 * context neither branch runs and nothing is shown.
	 */
	private void alert(String message) {
		if (context instanceof CoreActivity) {
			context.alert(message);
		}
		else if ((Object) context instanceof CoreFragment) {
			((CoreFragment)(Object)context).alert(message);
		}
	}

    /**
     * Shared by the first chooser, the group dialog and the care-team dialog. It only records the
     * tapped row; the dialog stays open until OK or Cancel.
     */
    private DialogInterface.OnClickListener  itemListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialogInterface, int item) {
            selectedIndex = item;
        }
    };
}
