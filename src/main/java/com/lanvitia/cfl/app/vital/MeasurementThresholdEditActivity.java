/*
 * Lets the user edit the alert threshold for one vital measurement and save it through the API.
 * onCreate pops the measurement, the threshold and an optional listener from ShareDataManager,
 * starts an asynchronous fetch of the possible receivers, and fills the widgets from the
 * threshold. Dialogs and toggle buttons change the widget state in place, and nothing is written
 * back to the threshold while editing. onAction1 builds a fresh copy from the widgets with
 * getEditingThreshold and sends it. Only after the server answers is the result copied into
 * threshold and reported to the listener as an add or an update.
 */
package com.lanvitia.cfl.app.vital;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.CCCGResponse;
import com.lanvitia.cfl.api.response.MeasurementThresholdResponse;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.app.vital.measurement.Measurement;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.Circle;
import com.lanvitia.cfl.model.Group;
import com.lanvitia.cfl.model.Model;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.model.vital.MeasurementThreshold;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.ListUtils;
import com.lanvitia.cfl.view.FHExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * Threshold edit activity.
 * 
 */
public class MeasurementThresholdEditActivity extends CoreActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Optional callback taken from ShareDataManager; when it is null a successful save is only
     * shown to the user.
     */
    protected ModelListener<MeasurementThreshold> listener;
    protected Measurement measurement;
    protected MeasurementThreshold threshold;

    protected CheckBox evaluate1Check;
    protected CheckBox evaluate2Check;
    protected Button condition1Button;
    protected Button condition2Button;
    protected EditText value1Edit;
    protected EditText value2Edit;
    protected View day1Container;
    protected View day2Container;
    protected EditText day1Edit;
    protected EditText day2Edit;
    protected View field2Container;
    protected Button notificationButton;
    protected Button smsButton;
    protected Button emailButton;
    protected Button receiverTypeButton;
    protected Button zoneStatusButton;
    protected FHExpandableListView receiverList;

    protected CCCGResponse response;
    /**
     * The receivers currently shown: the circles, care teams, groups or contacts list from
     * response, picked by the receiver type button's text. The adapter casts each element to
     * Model.
     */
    protected List<?> receivers;
    /**
     * Ids of the checked receivers, kept as strings so they match the ids split from the
     * threshold's comma-separated receiverIds. The click handler and the adapter both read and
     * change this one list.
     */
    protected final List<String> selectedReceivers = new ArrayList<String>();

    protected int userId;
    protected String type;
    protected LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        measurement = (Measurement) ShareDataManager
                .popData("com.lanvitia.cfl.MEASUREMENT");
        threshold = (MeasurementThreshold) ShareDataManager
                .popData("com.lanvitia.cfl.MEASUREMENT_THRESHOLD");
        this.listener = (ModelListener<MeasurementThreshold>) ShareDataManager
                .popData("com.lanvitia.cfl.MODEL_LISTENER");
        // With no threshold handed over, the screen edits a new one, and onAction1 decides between
        // add and update by whether its id is 0.
        if (threshold == null) {
            threshold = new MeasurementThreshold();
        }
        // A stored value such as "3,7" becomes the entries "3" and "7", which the adapter uses to
        // pre-check those rows.
        if (threshold.getReceiverIds() != null) {
            this.selectedReceivers.addAll(Arrays.asList(threshold.getReceiverIds().split(",")));
        }
        // Falls back to 0 when the extra is missing; the id is passed unchanged to the save call.
        userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);
        type = getIntent().getStringExtra("com.lanvitia.cfl.USER_NOTIFICATION_TYPE");

        // The order matters: the layout must be set before onInitView looks up widgets, and
        // updateView needs those widgets. getReceivers only starts a request, so the receiver list
        // stays empty until its callback runs onReceiverTypeChanged.
        this.setContentView(this.getViewId());
        this.setTitleText(measurement.getTitle());
        setIconResId(measurement.getIconId());
        onInitView();
        getReceivers();
        updateView();
    }

    /**
     * A layout returned here must contain every id that onInitView and updateView look up, or
     * those lookups give null.
     */
    protected int getViewId() {
        return R.layout.activity_vital_threshold_edit;
    }

    /**
     * The per-row check buttons are not wired here; getGroupView attaches them to this activity as
     * rows are built.
     */
    protected void onInitView() {
        evaluate1Check = (CheckBox) findViewById(R.id.check_evaluate_1);
        evaluate2Check = (CheckBox) findViewById(R.id.check_evaluate_2);
        condition1Button = (Button) findViewById(R.id.button_condition_1);
        condition2Button = (Button) findViewById(R.id.button_condition_2);
        value1Edit = (EditText) findViewById(R.id.edit_value_1);
        value2Edit = (EditText) findViewById(R.id.edit_value_2);
        day1Container = findViewById(R.id.container_day_1);
        day2Container = findViewById(R.id.container_day_2);
        day1Edit = (EditText) findViewById(R.id.edit_day_1);
        day2Edit = (EditText) findViewById(R.id.edit_day_2);
        field2Container = findViewById(R.id.container_field_2);
        notificationButton = (Button) findViewById(R.id.button_notification);
        smsButton = (Button) findViewById(R.id.button_sms);
        emailButton = (Button) findViewById(R.id.button_email);
        receiverTypeButton = (Button) findViewById(R.id.button_receiver_type);
        zoneStatusButton = (Button) findViewById(R.id.button_zone_status);
        receiverList = (FHExpandableListView) findViewById(R.id.list_content);

        evaluate1Check.setOnCheckedChangeListener(this);
        evaluate2Check.setOnCheckedChangeListener(this);
        condition1Button.setOnClickListener(this);
        condition2Button.setOnClickListener(this);
        notificationButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        receiverTypeButton.setOnClickListener(this);
        zoneStatusButton.setOnClickListener(this);

        inflater = LayoutInflater.from(this);
        receiverList.setExpanded(true);
    }

    /**
     * Runs asynchronously: on success it stores the response and rebuilds the list for whatever
     * receiver type the button shows at that moment. No failure handler is given here, so a failed
     * fetch leaves the list empty.
     */
    private void getReceivers() {
        API.getCCCG(new APIResponseHandler<CCCGResponse>() {
            @Override
            public void onSuccess(CCCGResponse response) {
                MeasurementThresholdEditActivity.this.response = response;
                onReceiverTypeChanged();
            }

            @Override
            protected Class<CCCGResponse> getResponseClass() {
                return CCCGResponse.class;
            }

        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.button_condition_1:
            case R.id.button_condition_2: {
                final Button button = (Button) v;
                String value = button.getText().toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // A one-element array lets the anonymous listeners change the chosen index. If the
                // button text is not among G.CONDITIONS, the index is negative, no item starts
                // checked, and OK does nothing unless the user picks one.
                final int[] selectedIndex = {ArrayUtils.indexOf(G.CONDITIONS, value)};
                builder.setTitle(getString(R.string.condition))
                        .setSingleChoiceItems(G.CONDITIONS, selectedIndex[0],
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedIndex[0] = which;
                                    }
                                }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (selectedIndex[0] < 0) {
                                    return;
                                }
                                button.setText(G.CONDITIONS[selectedIndex[0]]);
                                // Shows or hides the day field that belongs to this condition
                                // button.
                                onConditionChanged(button);
                            }
                        }).setNegativeButton(R.string.cancel, null);
                builder.create().show();
                break;
            }
            case R.id.button_notification:
            case R.id.button_sms:
            case R.id.button_email: {
                // A button's selected state is the on/off flag for that channel;
                // getEditingThreshold reads it back with isSelected.
                v.setSelected(!v.isSelected());
                break;
            }
            case R.id.button_receiver_type: {
                final String[] values = {
                        getString(R.string.care_circle), getString(R.string.care_team),
                        getString(R.string.group), getString(R.string.contact)
                };
                final Button button = (Button) v;
                final String value = button.getText().toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Same pattern as the condition dialog, over the four receiver types shown in the
                // button text.
                final int[] selectedIndex = {ArrayUtils.indexOf(values, value)};
                builder.setTitle(getString(R.string.receiver_type))
                        .setSingleChoiceItems(values, selectedIndex[0],
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedIndex[0] = which;
                                    }
                                }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (selectedIndex[0] < 0) {
                                    return;
                                }
                                String newValue = values[selectedIndex[0]];
                                // Ids from one receiver type mean nothing in another, so switching
                                // type drops the selection. Confirming the same type keeps it.
                                if (!newValue.equals(value)) {
                                    selectedReceivers.clear();
                                }
                                button.setText(newValue);
                                onReceiverTypeChanged();
                            }
                        }).setNegativeButton(R.string.cancel, null);
                builder.create().show();
                break;
            }
            case R.id.button_check: {
                // Toggle the receiver's selection.
                Button button = (Button) v;
                button.setSelected(!button.isSelected());
                // The tag is the receiver's model id, set in getGroupView. For example, id 7 is
                // added or removed as "7".
                int id1 = (Integer) button.getTag();
                if (button.isSelected()) {
                    selectedReceivers.add(id1 + "");
                } else {
                    selectedReceivers.remove(id1 + "");
                }
                break;
            }
            case R.id.button_zone_status: {
                final String[] values = {
                        getString(R.string.green), getString(R.string.yellow), getString(R.string.red)
                };
                final Button button = (Button) v;
                final String value = button.getText().toString();
                // The zone dialog starts from the zone text already on the button, using the same
                // index pattern.
                final int[] selectedIndex = {ArrayUtils.indexOf(values, value)};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.zone_status))
                        .setSingleChoiceItems(values, selectedIndex[0],
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedIndex[0] = which;
                                    }
                                }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                button.setText(values[selectedIndex[0]]);
                            }
                        }).setNegativeButton(R.string.cancel, null);
                builder.create().show();
                break;
            }
        }

    }

    /**
     * Copies the threshold into the widgets. The first field is always shown; the second field's
     * widgets are filled only when the measurement has more than one field.
     */
    protected void updateView() {
        final List<Pair<String, String>> fields = measurement.getFields();

        evaluate1Check.setChecked(threshold.isEvaluate());
        evaluate1Check.setText(getString(R.string.evaluate) + " " + fields.get(0).second);
        // Called directly because setChecked notifies the listener only when the state actually
        // changes. Without this call, the condition and value widgets could stay enabled for an
        // unchecked box.
        onCheckedChanged(evaluate1Check, evaluate1Check.isChecked());

        condition1Button.setText(threshold.getCondition());
        value1Edit.setText(threshold.getValue());
        // The day is an int, so it is shown as its decimal text; getEditingThreshold parses it
        // back.
        day1Edit.setText(threshold.getDay() + "");
        onConditionChanged(condition1Button);

        // Single-field measurements hide the whole second row, so its checkbox stays as inflated
        // and its widgets are never filled.
        if (fields.size() == 1) {
            evaluate2Check.setVisibility(View.GONE);
            field2Container.setVisibility(View.GONE);
            day2Container.setVisibility(View.GONE);
        } else {
            evaluate2Check.setChecked(threshold.isEvaluate2());
            evaluate2Check.setText(getString(R.string.evaluate) + " " + fields.get(1).second);
            onCheckedChanged(evaluate2Check, evaluate2Check.isChecked());
            condition2Button.setText(threshold.getCondition2());
            value2Edit.setText(threshold.getValue2());
            day2Edit.setText(threshold.getDay2() + "");
            onConditionChanged(condition2Button);
        }

        smsButton.setSelected(threshold.isSms());
        notificationButton.setSelected(threshold.isNotification());
        emailButton.setSelected(threshold.isEmail());

        receiverTypeButton.setText(threshold.getReceiverType());
        // Zone codes 1, 2 and 3 map to green, yellow and red; any other code leaves the button's
        // text unchanged.
        if (threshold.getZoneStatus() == 1) {
            zoneStatusButton.setText(getString(R.string.green));
        } else if (threshold.getZoneStatus() == 2) {
            zoneStatusButton.setText(getString(R.string.yellow));
        } else if (threshold.getZoneStatus() == 3) {
            zoneStatusButton.setText(getString(R.string.red));
        }

        // Does nothing until the receiver response has arrived; after that it rebuilds the list
        // for the stored receiver type.
        onReceiverTypeChanged();
    }

    /**
     * Shows the day field only for the increase or decrease condition. For example, choosing
     * increase on condition 2 makes day2Container visible, while any other condition hides it.
     */
    private void onConditionChanged(Button button) {
        String value = button.getText().toString();
        View dayContainer = button == condition1Button ? day1Container : day2Container;
        dayContainer
                .setVisibility(getString(R.string.increase).equals(value)
                        || getString(R.string.decrease).equals(value) ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a new adapter on each call, so the rows pick up the current selectedReceivers. If the
     * button text matches no known type, receivers keeps its previous list.
     */
    protected void onReceiverTypeChanged() {
        String receiverType = receiverTypeButton.getText().toString();
        if (response != null) {
            if (getString(R.string.care_circle).equals(receiverType)) {
                receivers = response.getCircles();
            } else if (getString(R.string.care_team).equals(receiverType)) {
                receivers = response.getCareTeams();
            } else if (getString(R.string.group).equals(receiverType)) {
                receivers = response.getGroups();
            } else if (getString(R.string.contact).equals(receiverType)) {
                receivers = response.getContacts();
            }
            receiverList.setAdapter(new ReceiverListAdapter());
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any id other than the first checkbox is treated as the second. Only the condition button
        // and value field follow the checkbox; the day fields stay editable.
        if (buttonView.getId() == R.id.check_evaluate_1) {
            condition1Button.setEnabled(isChecked);
            value1Edit.setEnabled(isChecked);
        } else {
            condition2Button.setEnabled(isChecked);
            value2Edit.setEnabled(isChecked);
        }
    }

    /**
     * Builds an edited copy so that threshold keeps its last saved state until the server confirms
     * the save. If a day field does not parse as an integer, the copied day is kept. The second
     * field's values are written only when its checkbox is checked; otherwise the copied values
     * stay.
     */
    MeasurementThreshold getEditingThreshold() {
        final List<Pair<String, String>> fields = measurement.getFields();
        MeasurementThreshold newThreshold = new MeasurementThreshold();
        newThreshold.copyFrom(threshold);

        newThreshold.setEvaluate(evaluate1Check.isChecked());
        newThreshold.setField(fields.get(0).first);
        newThreshold.setCondition(condition1Button.getText().toString());
        newThreshold.setValue(value1Edit.getText().toString());
        try {
            newThreshold.setDay(Integer.parseInt(day1Edit.getText().toString()));
        } catch (Exception ignore) {
        }

        newThreshold.setEvaluate2(evaluate2Check.isChecked());
        if (evaluate2Check.isChecked()) {
            newThreshold.setField2(fields.get(1).first);
            newThreshold.setCondition2(condition2Button.getText().toString());
            newThreshold.setValue2(value2Edit.getText().toString());
            try {
                newThreshold.setDay2(Integer.parseInt(day2Edit.getText().toString()));
            } catch (Exception ignore) {
            }
        }

        newThreshold.setReceiverType(receiverTypeButton.getText().toString());
        // For example, a selection of "3" and "7" is stored as "3,7".
        newThreshold.setReceiverIds(ListUtils.join(selectedReceivers, ","));
        // If the zone text is not one of the three colour strings, the zone copied from threshold
        // is kept.
        String zone = zoneStatusButton.getText().toString();
        if (getString(R.string.green).equals(zone)) {
            newThreshold.setZoneStatus(1);
        } else if (getString(R.string.yellow).equals(zone)) {
            newThreshold.setZoneStatus(2);
        } else if (getString(R.string.red).equals(zone)) {
            newThreshold.setZoneStatus(3);
        }
        newThreshold.setSms(smsButton.isSelected());
        newThreshold.setNotification(notificationButton.isSelected());
        newThreshold.setEmail(emailButton.isSelected());
        return newThreshold;
    }

    @Override
    public void onAction1() {
        // The copy is sent with isOverall, userId and type, which the activity received from its
        // caller.
        final MeasurementThreshold newThreshold = getEditingThreshold();
        API.saveMeasurementThreshold(isOverall(), userId, type, newThreshold,
                new APIResponseHandler<MeasurementThresholdResponse>() {

                    @Override
                    public void onSuccess(MeasurementThresholdResponse response) {
                        // Read before copyFrom, because copying the server's threshold replaces
                        // the id.
                        boolean isAdd = threshold.getId() == 0;
                        threshold.copyFrom(response.getThreshold());
                        if (listener != null) {
                            if (isAdd) {
                                listener.onAddModel(threshold);
                            } else {
                                listener.onUpdateModel(threshold);
                            }
                        }
                        // Shows the success message and leaves the screen with alertAndBack.
                        alertAndBack(getString(R.string.save_success));
                    }

                    @Override
                    public void onSuccessError(MeasurementThresholdResponse response) {
                        alert(getString(R.string.save_fail));
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        alert(getString(R.string.save_fail));
                    };

                    @Override
                    protected Class<MeasurementThresholdResponse> getResponseClass() {
                        return MeasurementThresholdResponse.class;
                    }
                });
    }

    /**
     * Always false here; the value is sent as the first argument of saveMeasurementThreshold.
     */
    boolean isOverall() {
        return false;
    }

    /**
     * Shows receivers as a flat list of groups with no children. Each row has a check button
     * tagged with the receiver id, and its clicks go to the activity's button_check case.
     */
    private class ReceiverListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return receivers == null ? 0 : receivers.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            // A recycled row brings its holder in its tag, so the child views are looked up only
            // once per inflated row.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item_option_select, null);
                holder.checkButton = (Button) convertView.findViewById(R.id.button_check);
                holder.nameText = (TextView) convertView.findViewById(R.id.text_label);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each receiver is read as a Model for its id. The label uses the full name for a
            // User, and the name for a Group or Circle.
            Model object = (Model) receivers.get(groupPosition);

            holder.checkButton.setTag(object.getId());
            // The check state is rebuilt from selectedReceivers each time, so a recycled row never
            // keeps another receiver's state.
            holder.checkButton.setSelected(selectedReceivers.contains("" + object.getId()));
            holder.checkButton.setOnClickListener(MeasurementThresholdEditActivity.this);
            if (object instanceof User) {
                holder.nameText.setText(((User) object).getFullName());
            } else if (object instanceof Group) {
                holder.nameText.setText(((Group) object).getName());
            } else if (object instanceof Circle) {
                holder.nameText.setText(((Circle) object).getName());
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        private class ViewHolder {
            Button checkButton;

            TextView nameText;
        }
    }
}
