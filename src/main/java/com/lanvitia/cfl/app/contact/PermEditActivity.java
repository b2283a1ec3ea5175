/*
 * Lets the user set each permission code for one user to disabled, read-only or read-write, then
 * saves the result to the server. A list of PermHolder rows is built first: plain rows, plus
 * groups that hold child rows. The current permissions are then fetched and mapped onto each row's
 * status, and PermListAdapter draws the rows. Button listeners change the statuses in place, and
 * the action button sends every enabled code back. currentHolders is both the model and the
 * adapter's row list. Expanding a group inserts the same child objects into it, so a child can be
 * reached both as a flat row and through its group.
 */
package com.lanvitia.cfl.app.contact;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.PermListResponse;
import com.lanvitia.cfl.core.AbsBaseAdapter;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.model.UserPerm;

import java.util.ArrayList;
import java.util.List;

public class PermEditActivity extends CoreActivity {

    /**
     * Values stored in PermHolder.status. getStatus turns a server permission into READ_WRITE (2)
     * when isWrite is true and into READ_ONLY (1) otherwise. Any code with no server entry stays
     * DISABLE (0).
     */
    public static final int DISABLE = 0, READ_ONLY = 1, READ_WRITE = 2;

    private User user;
    private PermListAdapter listAdapter = new PermListAdapter();
    private LayoutInflater inflater;
    /**
     * Rows in display order. The adapter position of a row is its index here, and expanding a
     * group inserts its children directly after it.
     */
    private List<PermHolder> currentHolders;
    /**
     * One instance of each listener serves every row; the row comes from the clicked view's tag,
     * not from the listener.
     */
    private GroupExpandLister groupExpandLister = new GroupExpandLister();
    private GroupSelectLister groupSelectLister = new GroupSelectLister();
    private ItemCheckLister itemCheckLister = new ItemCheckLister();
    private ListView listView;

    /**
     * Last permission list returned by the server; it stays null until the first successful
     * response, and getStatus then treats every code as DISABLE.
     */
    private List<UserPerm> permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_perm);

        // The lines after this dereference the user, so a caller must store it under this key
        // before starting the activity.
        user = (User) ShareDataManager.popData("com.lanvitia.cfl.USER");

        setTitleText(getString(R.string.set_permission_for) + " " + this.user.getFullName());

        // Built before the adapter is attached because getCount reads currentHolders.size().
        currentHolders = getPermHolders();
        inflater = LayoutInflater.from(this);
        listView = (ListView) findViewById(R.id.list_content);
        listView.setDividerHeight(0);
        listView.setAdapter(listAdapter);
        // Contact users have no header row.
        if (user.isContact()) {
            findViewById(R.id.text_header_view).setVisibility(View.GONE);
        }
        // Until the response arrives every row shows DISABLE, the default int status.
        getPerms();
    }

    /**
     * A contact gets two flat rows. Any other user gets weekly_summary, six more flat rows and
     * three collapsed groups, which makes 10 top-level rows. Each code string must match the code
     * the server uses in UserPerm.
     */
    private List<PermHolder> getPermHolders() {
        List<PermHolder> holders;

        if (user.isContact()) {
            holders = new ArrayList<>();
            holders.add(new PermHolder("weekly_summary", getString(R.string.send_weekly_summary)));
            holders.add(new PermHolder("invite_to_circle", getString(R.string.invite_to_care_circle)));
        }
        else {
            holders = new ArrayList<>();

            List<PermHolder> vitals = new ArrayList<>();
            List<PermHolder> exercises = new ArrayList<>();
            List<PermHolder> phi = new ArrayList<>();

            vitals.add(new PermHolder("blood_pressure", getString(R.string.blood_pressure)));
            vitals.add(new PermHolder("blood_glucose", getString(R.string.blood_glucose)));
            vitals.add(new PermHolder("bmi", getString(R.string.weight)));
            vitals.add(new PermHolder("cholesterol", getString(R.string.cholesterol)));
            vitals.add(new PermHolder("peak_flow", getString(R.string.peak_flow)));
            vitals.add(new PermHolder("pulse_oximeter", getString(R.string.pulse_oximeter)));
            vitals.add(new PermHolder("temperature", getString(R.string.temperature)));
            vitals.add(new PermHolder("pain", getString(R.string.pain)));
            vitals.add(new PermHolder("respiratory_rate", getString(R.string.respiratory_rate)));

            exercises.add(new PermHolder("endurance", getString(R.string.endurance)));
            exercises.add(new PermHolder("balance", getString(R.string.balance)));
            exercises.add(new PermHolder("strength", getString(R.string.strength)));
            exercises.add(new PermHolder("flexibility", getString(R.string.flexibility)));
            exercises.add(new PermHolder("total", getString(R.string.total)));

            phi.add(new PermHolder("identification", getString(R.string.identification)));
            phi.add(new PermHolder("emergency_contact", getString(R.string.emergency_contacts)));
            phi.add(new PermHolder("health_insurance", getString(R.string.health_insurance)));
            phi.add(new PermHolder("health_care_proxy", getString(R.string.health_care_proxy)));
            phi.add(new PermHolder("living_will", getString(R.string.living_will)));
            phi.add(new PermHolder("power_of_attorney", getString(R.string.power_of_attorney)));
            phi.add(new PermHolder("drug_sensitivity", getString(R.string.allergiesdrug_sensitivities)));
            phi.add(new PermHolder("lifestyle", getString(R.string.current_lifestyle)));
            phi.add(new PermHolder("health_event_history", getString(R.string.health_event_history)));
            phi.add(new PermHolder("physician", getString(R.string.physicianshealth_contacts)));

            holders.add(new PermHolder("weekly_summary", getString(R.string.send_weekly_summary)));

            holders.add(new PermHolder("medication", getString(R.string.medications)));
            holders.add(new PermHolder("survey", getString(R.string.health_journal)));
            holders.add(new PermHolder("calendar", getString(R.string.calendarscheduler)));
            holders.add(new PermHolder("medical_condition", getString(R.string.medical_condition)));
            holders.add(new PermHolder("status", getString(R.string.status)));
            holders.add(new PermHolder("info", getString(R.string.info)));

            // Group rows use the two-argument constructor with a list, so their code stays null
            // and only their children carry statuses.
            holders.add(new PermHolder(getString(R.string.vitals), vitals));
            holders.add(new PermHolder(getString(R.string.exercise), exercises));
            holders.add(new PermHolder(getString(R.string.health_info), phi));
        }

        return holders;
    }

    private void getPerms() {
        // Loads this user's current permissions. Both a transport failure and an unsuccessful
        // response only show an alert, and the rows keep their DISABLE defaults.
        API.getPerms(user.getId(), new APIResponseHandler<PermListResponse>() {
            @Override
            public void onSuccess(PermListResponse data) {
                permissions = data.getPermissions();
                updatePermList();
            }

            @Override
            public void onFailure(Throwable t, String message) {
                alert(getString(R.string.could_not_get_permissions));
            }

            @Override
            public void onSuccessError(PermListResponse data) {
                alert(getString(R.string.could_not_get_permissions));
            }

            @Override
            protected Class<PermListResponse> getResponseClass() {
                return PermListResponse.class;
            }
        });
    }

    /**
     * Walks the top-level rows and sets each child's status through its group even when the group
     * is collapsed. When a group is expanded its children are also flat rows here, so they are set
     * twice to the same value.
     */
    private void updatePermList() {
        List<PermHolder> currentHolders = this.currentHolders;
        for (PermHolder permHolder : currentHolders) {
            if(permHolder.isGroup) {
                for (PermHolder holder : permHolder.children) {
                    holder.status = getStatus(holder.code);
                }
            }
            else {
                permHolder.status = getStatus(permHolder.code);
            }
        }


        // Redraws all rows so the buttons show the new statuses.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search in which the first entry with a matching code wins. For example, an entry with
     * code "bmi" and isWrite false gives READ_ONLY (1), and a code absent from the list gives
     * DISABLE.
     */
    private int getStatus(String code) {
        int status = DISABLE;
        if(permissions != null) {
            for (UserPerm perm : permissions) {
                if (code.equals(perm.getCode())) {
                    status = perm.isWrite() ? PermEditActivity.READ_WRITE : PermEditActivity.READ_ONLY;
                    break;
                }
            }

        }
        return status;
    }

    /**
     * Builds the list sent on save. DISABLE rows are left out, so the server receives only enabled
     * codes, with the write flag true for READ_WRITE.
     */
    private List<UserPerm> getSelectedPerms() {
        List<UserPerm> pers = new ArrayList<UserPerm>();

        List<PermHolder> holders = currentHolders;

        for (PermHolder holder : holders) {
            if(holder.isGroup) {
                if (holder.expanded) {
                    // Expanded children are already in currentHolders as flat rows.
                    continue;
                }
                for (PermHolder child : holder.children) {
                    if (child.status == READ_ONLY) {
                        pers.add(new UserPerm(child.code, false));
                    }
                    else if (child.status == READ_WRITE) {
                        pers.add(new UserPerm(child.code, true));
                    }
                }
            }
            else {
                if (holder.status == READ_ONLY) {
                    pers.add(new UserPerm(holder.code, false));
                }
                else if (holder.status == READ_WRITE) {
                    pers.add(new UserPerm(holder.code, true));
                }
            }
        }
        return pers;
    }

    /**
     * On success the rows are refreshed from the permissions returned by the server, and the
     * activity then shows a confirmation and goes back. On failure the edited statuses remain on
     * screen.
     */
    private void updatePerms() {
        List<UserPerm> selectedPerms = getSelectedPerms();

        API.updatePerms(user.getId(), selectedPerms, new APIResponseHandler<PermListResponse>() {
            @Override
            public void onSuccess(PermListResponse data) {
                permissions = data.getPermissions();
                updatePermList();
                alertAndBack(getString(R.string.save_permissions_success));
            }

            @Override
            public void onFailure(Throwable t, String message) {
                alert(getString(R.string.update_permissions_fail));
            }

            @Override
            public void onSuccessError(PermListResponse data) {
                alert(getString(R.string.update_permissions_fail));
            }

            @Override
            protected Class<PermListResponse> getResponseClass() {
                return PermListResponse.class;
            }
        });
    }

    @Override
    public void onAction1() {
       updatePerms();
    }

    /**
     * Row model. Items have a code and no children; groups have children, a null code and isGroup
     * set.
     */
    private class PermHolder {
        public String code;
        public String name;
        public boolean isGroup;
        public int status;
        public boolean expanded;
        public List<PermHolder> children;

        public PermHolder(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public PermHolder(String name, List<PermHolder> children) {
            this.name = name;
            this.children = children;
            this.isGroup = true;
        }
    }

    /**
     * getView inflates a new view on every call and ignores convertView, so tags, listeners and
     * selection state are always bound afresh for the current position.
     */
    private class PermListAdapter extends AbsBaseAdapter {

        @Override
        public int getCount() {
            return currentHolders.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            PermHolder holder = currentHolders.get(position);

            if(holder.isGroup) {
                view = inflater.inflate(R.layout.view_perm_group, null);
                View selectView = view.findViewById(R.id.view_select);
                // The group-wide select buttons are shown only while the group is expanded, which
                // is when its children are rows in currentHolders.
                selectView.setVisibility(holder.expanded ? View.VISIBLE : View.GONE);

                Button buttonExpandCollapse = (Button) view.findViewById(R.id.button_expand_collapse);
                final Button buttonAll = (Button) view.findViewById(R.id.button_check_yes);
                final Button buttonAllWrite = (Button) view.findViewById(R.id.button_check_yes_write);
                final Button buttonNone = (Button) view.findViewById(R.id.button_check_no);
                // Each tag is the adapter position, which the listeners use to index
                // currentHolders. Expanding or collapsing shifts positions, and the full redraw
                // that follows re-tags every row.
                buttonAll.setTag(position);
                buttonAllWrite.setTag(position);
                buttonNone.setTag(position);
                buttonExpandCollapse.setTag(position);
                buttonExpandCollapse.setSelected(holder.expanded);
                buttonAll.setOnClickListener(groupSelectLister);
                buttonAllWrite.setOnClickListener(groupSelectLister);
                buttonNone.setOnClickListener(groupSelectLister);
                buttonExpandCollapse.setOnClickListener(groupExpandLister);
            }
            else {
                view = inflater.inflate(R.layout.view_perm_item, null);
                Button buttonYes = (Button) view.findViewById(R.id.button_check_yes);
                Button buttonYesWrite = (Button) view.findViewById(R.id.button_check_yes_write);
                Button buttonNo = (Button) view.findViewById(R.id.button_check_no);

                buttonYes.setSelected(holder.status == READ_ONLY);
                buttonYesWrite.setSelected(holder.status == READ_WRITE);
                buttonNo.setSelected(holder.status == DISABLE);

                buttonYes.setTag(position);
                buttonNo.setTag(position);
                buttonYesWrite.setTag(position);

                buttonYes.setOnClickListener(itemCheckLister);
                buttonYesWrite.setOnClickListener(itemCheckLister);
                buttonNo.setOnClickListener(itemCheckLister);

                // Contacts have no read-only choice; only the write and no buttons remain.
                if(user.isContact()) {
                    buttonYes.setVisibility(View.GONE);
                }
            }

            TextView textName = (TextView) view.findViewById(R.id.text_name);
            textName.setText(holder.name);

            return view;
        }

    }

    /**
     * Looks up each child's current row with indexOf. PermHolder does not override equals, so this
     * matches the same object. The children are present only while the group is expanded, which is
     * the only time these buttons are visible.
     */
    private void setChildrenSelectAtLocation(int location, int status) {
        PermHolder permHolder = currentHolders.get(location);
        for (PermHolder holder : permHolder.children) {
            int index = currentHolders.indexOf(holder);
            setSelectAtLocation(index, status);
        }
    }

    /**
     * Changes the model and updates the row's buttons directly, with no full redraw. A row that is
     * off screen gets the new state from getView when it is next shown.
     */
    private void setSelectAtLocation(int location, int status) {
        PermHolder holder = currentHolders.get(location);
        holder.status = status;

        View view = getListItemView(location);
        if (view != null) {
            Button buttonYes = (Button) view.findViewById(R.id.button_check_yes);
            Button buttonYesWrite = (Button) view.findViewById(R.id.button_check_yes_write);
            Button buttonNo = (Button) view.findViewById(R.id.button_check_no);

            buttonYesWrite.setSelected(holder.status == READ_WRITE);
            // For contacts, the no button shows as selected for any status other than READ_WRITE,
            // which fits the hidden read-only button.
            if(user.isContact()) {
                buttonNo.setSelected(!(holder.status == READ_WRITE));
            }
            else {
                buttonYes.setSelected(holder.status == READ_ONLY);
                buttonNo.setSelected(holder.status == DISABLE);
            }
        }
    }

    /**
     * Toggles a group between collapsed and expanded. For example, a group at position 7 with 9
     * children puts them at 8 through 16 and moves every later row down by 9. Collapsing removes
     * them again.
     */
    private class GroupExpandLister implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int location =(Integer)v.getTag();
            PermHolder holder = currentHolders.get(location);

            if(holder.expanded) {
                currentHolders.removeAll(holder.children);
            }
            else {
                currentHolders.addAll(currentHolders.indexOf(holder) + 1, holder.children);
            }

            // The flag is flipped after the list changes, so the branch above used the old state.
            holder.expanded = !holder.expanded;
            v.setSelected(!v.isSelected());
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The clicked button's id picks the status applied to every child; any other id leaves it at
     * DISABLE.
     */
    private class GroupSelectLister implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int location =(Integer)v.getTag();
            int status = DISABLE;

            if (v.getId() == R.id.button_check_yes) {
                status = READ_ONLY;
            }
            if (v.getId() == R.id.button_check_yes_write) {
                status = READ_WRITE;
            }

            setChildrenSelectAtLocation(location, status);
        }
    }

    /**
     * Same id-to-status mapping as the group listener, applied to a single row.
     */
    private class ItemCheckLister implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int location =(Integer)v.getTag();
            int status = DISABLE;

            if (v.getId() == R.id.button_check_yes) {
                status = READ_ONLY;
            }
            if (v.getId() == R.id.button_check_yes_write) {
                status = READ_WRITE;
            }

            setSelectAtLocation(location, status);
        }
    }

    /**
     * Turns an adapter position into an index among the ListView's on-screen children. For
     * example, with the first visible position at 5 and no header views, position 7 maps to child
     * 2.
     */
    private View getListItemView(int desiredPosition) {
        // The first child listView visible to the user
        int firstListItemPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        // The index of the child within the extended array (for the
        // BaseAdaptar) that corresponds to the desired content descriptor
        int indexInAdaptar = desiredPosition - firstListItemPosition;
        // Either return the desired view if it is within current bounds, or
        // return null. It is worth noting that since listView only contains
        // visible items, it will be re-set each time the listView is scrolled.
        View container = null;

        // A position above or below the visible range has no view, and the caller then updates
        // only the model.
        if (indexInAdaptar < 0 || indexInAdaptar >= listView.getChildCount()) {
            Log.w("PERM", getString(R.string.unable_to_get_view_for_desired_position_because_its_not_being_displayed_on_screen));
        }
        else {
            container = listView.getChildAt(indexInAdaptar);
        }
        return container;
    }
}
