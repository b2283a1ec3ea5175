/*
 * Form for editing a health care proxy document. The base DocumentEditView handles the shared
 * document fields, and this class adds a relationship picker and a proxy-person picker, each a
 * single-choice dialog. Edits go to a separate proxy object created in setProxy; dialog choices
 * are written into it at once. getProxyInfo merges the base document input and the relationship
 * text into that object before returning it. setProxy has to be called before setCircleMembers,
 * which looks up the current proxy person to preselect them.
 */
package com.lanvitia.cfl.app.health;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.model.HealthCareProxy;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.ArrayUtils;

import java.util.List;

public class HealthCareProxyEditView extends DocumentEditView
{
	protected EditText relationshipEdit;
	protected Button relationshipDropdown;
	protected EditText userEdit;
	protected Button userDropdown;
	private List<User> circleMembers;
	/**
	 * Position in circleMembers that the person dialog opens on; it is updated when OK is pressed.
	 */
	private int selectedProxyIndex;
	protected HealthCareProxy proxy;

	public HealthCareProxyEditView(CoreActivity activity)
	{
		super(activity);
	}

	public List<User> getCircleMembers()
	{
		return circleMembers;
	}

	public void setCircleMembers(List<User> circleMembers)
	{
		this.circleMembers = circleMembers;
		// Reset to 0, so an unmatched or missing proxy person preselects the first member. For
		// example, a proxy user matching the member at position 2 gives 2.
		selectedProxyIndex = 0;
		User currentProxy = proxy.getProxyUser();

		if(currentProxy != null)
		{
			// When a proxy user exists, circleMembers must be non-null or size() throws.
			for (int i = 0; i < circleMembers.size(); i++)
			{
				if(circleMembers.get(i).getUserId() == currentProxy.getUserId())
				{
					selectedProxyIndex = i;
					break;
				}
			}
		}
	}

	@Override
	protected void findViews()
	{
		relationshipEdit = (EditText)activity.findViewById(R.id.edit_relationship);
		relationshipDropdown = (Button)activity.findViewById(R.id.dropdown_relationship);
		userEdit = (EditText)activity.findViewById(R.id.edit_user);
		userDropdown = (Button)activity.findViewById(R.id.dropdown_user);
		relationshipDropdown.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// A one-element array lets the inner listeners change the choice; it starts at the
				// current relationship's position in the list.
				final int[] selectedIndex = { ArrayUtils.indexOf(G.RELATIONSHIP_VALUES_BLANK, proxy.getRelationship()) };

				builder.setTitle(CFLApp.getStr(R.string.relationship)).setSingleChoiceItems(G.RELATIONSHIP_VALUES_BLANK, selectedIndex[0], new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int n)
					{
						selectedIndex[0] = n;
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						// A negative index means no item is chosen, so OK changes nothing.
						if (selectedIndex[0] < 0)
							return;
						// Both the proxy and the text box are set; getProxyInfo later reads the
						// relationship back from the text box.
						proxy.setRelationship(G.RELATIONSHIP_VALUES_BLANK[selectedIndex[0]]);
						relationshipEdit.setText(G.RELATIONSHIP_VALUES_BLANK[selectedIndex[0]]);
					}
				}).setNegativeButton(R.string.cancel, null);

				builder.create().show();
			}
		});

		userDropdown.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A list that is not yet loaded, or empty, shows an alert instead of a dialog.
				if(circleMembers != null && circleMembers.size() != 0)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					String[] names = new String[circleMembers.size()];
					
					for(int i = 0; i < names.length; i++)
						names[i] = circleMembers.get(i).getFullName();
					
					// Tapping an item changes only this local copy, so Cancel keeps the previous
					// selectedProxyIndex.
					final int[] selectedIndex = { selectedProxyIndex };
	
					builder.setTitle("Select Care Proxy").setSingleChoiceItems(names, selectedIndex[0], new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int n)
						{
							selectedIndex[0] = n;
						}
					}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface, int i)
						{
							// OK commits even without a tap. For example, with no prior proxy it
							// sets the first member, because the index starts at 0.
							selectedProxyIndex =  selectedIndex[0];
							User user = circleMembers.get(selectedProxyIndex);
							userEdit.setText(user.getFullName());
							proxy.setProxyUser(user);
						}
					}).setNegativeButton(R.string.cancel, null);
	
					builder.create().show();
				}
				else
					activity.alert("No user to select");	
			}
		});

		super.findViews();
	}

	@Override
	protected void updateView()
	{
		// The person's name is written only when a proxy user exists; otherwise the text box keeps
		// its earlier text.
		super.updateDocumentView();
		relationshipEdit.setText(proxy.getRelationship());
		if (proxy.getProxyUser() != null)
			userEdit.setText(proxy.getProxyUser().getFullName());
	}

	public HealthCareProxy getProxyInfo()
	{
		// Base document input is copied in first, then the relationship text overrides it. Each
		// call returns the same held object.
		proxy.copyFrom(super.getDocumentInfo());
		proxy.setRelationship(relationshipEdit.getText().toString());
		return proxy;
	}

	public void setProxy(HealthCareProxy proxy)
	{
		// setRelationship and setProxyUser then act on this new object, not on the one passed in,
		// while the base receives the original.
		this.proxy = new HealthCareProxy();
		this.proxy.copyFrom(proxy);
		super.setDocument(proxy);
	}
}
