/*
 * Screen for checking a caree in or out, with its wording and option lists taken from
 * SystemOption. The caree arrives through ShareDataManager and the mode through the is_check_in
 * extra. Check-in first shows a yes/no panel; each answer either submits its label at once or,
 * when its show flag is the string "true", switches to the option list panel, while check-out goes
 * straight to that list. Option row buttons and panel buttons share onClick, which keeps one
 * chosen row in selectedCheckOptionIndex; submit joins that option with the typed text and
 * checkSubmit calls API.checkin or API.checkout, updating the caree's checked-in flag on success.
 */
package com.lanvitia.cfl.app.caree;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserStatusResponse;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.SystemOptionManager;
import com.lanvitia.cfl.model.SystemOption;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.template.TemplateRender;
import com.lanvitia.cfl.util.ListViewUtils;
import com.lanvitia.cfl.view.TACGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Check in and check out activity
 *
 */

public class CareeCheckActivity extends CoreActivity implements View.OnClickListener {

    /**
     * Fixed at creation from the intent; a missing extra defaults to false, which means check-out.
     */
    private boolean isCheckIn;
    private User caree;
    /**
     * Starts empty so the adapter created in onCreate has zero rows until options are loaded.
     */
    private String[] checkOptions = new String[0];
    /**
     * Index into checkOptions of the one chosen row, or -1 for none; reset to -1 whenever a new
     * option list is loaded.
     */
    private int selectedCheckOptionIndex;

    private ImageView careeAvatarImage;
    private TextView careeTitleText;

    private View checkInView;
    private View checkListView;

    private TACGridView checkOptionList;
    private TextView checkInHintText;
    private TextView checkListHintText;
    private TextView checkinYesText;
    private TextView checkinNoText;
    private EditText checkMessageEdit;

    private LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caree_check);

        layoutInflater = LayoutInflater.from(this);

        // May be null if nothing was pushed; onResume guards for that, but the submit path uses it
        // directly.
        caree = (User) ShareDataManager.popData("com.lanvitia.cfl.USER");
        isCheckIn = getIntent().getBooleanExtra("is_check_in", false);

        careeAvatarImage = (ImageView) findViewById(R.id.image_avatar);
        careeTitleText = (TextView) findViewById(R.id.title_text_title);

        checkInView = findViewById(R.id.view_check_in);
        checkListView = findViewById(R.id.view_check_list);

        checkOptionList = (TACGridView) findViewById(R.id.grid_check_list);
        checkOptionList.setExpanded(true);
        // Set before any options are loaded, so this first adapter shows no rows; showCheckList
        // installs a fresh one later.
        checkOptionList.setAdapter(new CheckListAdapter());

        checkInHintText = (TextView) findViewById(R.id.text_checkin_hint);

        checkListHintText = (TextView) findViewById(R.id.text_check_list_hint);

        checkMessageEdit = (EditText) findViewById(R.id.edit_check_message);

        checkinYesText = (TextView) findViewById(R.id.text_checkin_yes);
        checkinNoText = (TextView) findViewById(R.id.text_checkin_no);

        Button checkinYesButton = (Button) findViewById(R.id.button_checkin_yes);
        Button checkinNoButton = (Button) findViewById(R.id.button_checkin_no);
        Button checkinCancelButton = (Button) findViewById(R.id.button_checkin_cancel);
        Button checkListSubmitButton = (Button) findViewById(R.id.button_check_list_submit);
        Button checkListCancelButton = (Button) findViewById(R.id.button_check_list_cancel);

        checkinYesButton.setOnClickListener(this);
        checkinNoButton.setOnClickListener(this);
        checkinCancelButton.setOnClickListener(this);
        checkListSubmitButton.setOnClickListener(this);
        checkListCancelButton.setOnClickListener(this);

        if (isCheckIn) {
            showCheckIn();
        } else {
            selectedCheckOptionIndex = -1;
            SystemOption systemOption = SystemOptionManager.getSystemOption();
            checkListHintText.setText(systemOption.getCheckoutHint());
            // Options are one per line, so "Home\nHospital" gives two rows; String.split drops
            // trailing empty entries, so a final newline adds no blank row.
            checkOptions = systemOption.getCheckoutOptions().split("\n");
            showCheckList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (caree != null) {
            ImageLoader.getInstance().displayImage(caree.getPictureUrl(), careeAvatarImage);
            careeTitleText.setText(caree.getFullName());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_checkin_yes) {
            selectedCheckOptionIndex = -1;
            SystemOption systemOption = SystemOptionManager.getSystemOption();
            // Only the exact string "true" shows the option list; any other value, including null,
            // submits the positive label as the message.
            if ("true".equals(systemOption.getCheckinPositiveShow())){
                checkOptions = systemOption.getCheckinPositiveOptions().split("\n");
                checkListHintText.setText(systemOption.getCheckinPositiveHint());
                showCheckList();
            } else {
                checkSubmit(systemOption.getCheckinPositiveLabel());
            }
        } else if (id == R.id.button_checkin_no) {
            selectedCheckOptionIndex = -1;
            SystemOption systemOption = SystemOptionManager.getSystemOption();
            // Same rule as the positive answer, using the negative options, hint and label.
            if ("true".equals(systemOption.getCheckinNegativeShow())){
                checkOptions = systemOption.getCheckinNegativeOptions().split("\n");
                checkListHintText.setText(systemOption.getCheckinNegativeHint());
                showCheckList();
            } else {
                checkSubmit(systemOption.getCheckinNegativeLabel());
            }
        } else if (id == R.id.button_check_list_cancel
                || id == R.id.button_checkin_cancel) {
            onBack();
        } else if (id == R.id.button_check_list_submit) {
            String message = checkMessageEdit.getText().toString();
            // With option "Feeling well" chosen and "tired" typed, the message becomes "Feeling
            // well,tired" with no space; with no option chosen, only the typed text is sent, which
            // may be empty.
            if (selectedCheckOptionIndex > -1) {
                if (message.length() > 0) {
                    message = checkOptions[selectedCheckOptionIndex] + "," + message;
                } else {
                    message = checkOptions[selectedCheckOptionIndex];
                }
            }

            checkSubmit(message);
        } else if (id == R.id.button_check) {
            // The tag is the row position stored by CheckListAdapter.getView.
            int index = (Integer) view.getTag();
            // All row buttons are cleared first, then only the tapped one is re-selected, so at
            // most one row looks chosen; tapping the chosen row again leaves none.
            ListViewUtils.deselectAll(checkOptionList);

            if (index == selectedCheckOptionIndex) {
                selectedCheckOptionIndex = -1;
            } else {
                selectedCheckOptionIndex = index;
                view.setSelected(true);
            }
        }
    }

    private void showCheckIn() {
        SystemOption systemOption = SystemOptionManager.getSystemOption();
        // The hint template is rendered against the caree before display.
        checkInHintText.setText(TemplateRender.render(systemOption.getCheckinHint(), caree));

        checkinYesText.setText(systemOption.getCheckinPositiveLabel());
        checkinNoText.setText(systemOption.getCheckinNegativeLabel());

        checkInView.setVisibility(View.VISIBLE);
        checkListView.setVisibility(View.GONE);
    }

    private void showCheckList() {
        // A new adapter makes the grid re-read the current checkOptions and the reset selection
        // index.
        checkOptionList.setAdapter(new CheckListAdapter());

        checkInView.setVisibility(View.GONE);
        checkListView.setVisibility(View.VISIBLE);
    }

    private void checkSubmit(String message) {
        // The endpoint follows the mode, not the answer: both yes and no in check-in mode call
        // API.checkin with the chosen message.
        if (isCheckIn) {
            API.checkin(caree.getUserId(), message, true, new APIResponseHandler<UserStatusResponse>() {
                @Override
                public void onSuccess(UserStatusResponse response) {
                    // Updates the local caree object so callers holding the same object see the
                    // new state, then alerts and goes back.
                    caree.setCheckedIn(true);
                    alertAndBack("Check In Success");
                }

                @Override
                public void onSuccessError(UserStatusResponse response) {
                    // On failure only a short toast is shown and the screen stays open for another
                    // try.
                    Toast.makeText(CareeCheckActivity.this, "Check In Failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                protected Class<UserStatusResponse> getResponseClass() {
                    return UserStatusResponse.class;
                }
            });
        } else {
            API.checkout(caree.getUserId(), message, true, new APIResponseHandler<UserStatusResponse>() {
                @Override
                public void onSuccess(UserStatusResponse response) {
                    caree.setCheckedIn(false);
                    alertAndBack("Check Out Success");
                }

                @Override
                public void onSuccessError(UserStatusResponse response) {
                    Toast.makeText(CareeCheckActivity.this, "Check Out Failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                protected Class<UserStatusResponse> getResponseClass() {
                    return UserStatusResponse.class;
                }
            });
        }
    }

    private class CheckListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows whichever option list was loaded last.
            return checkOptions.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; rows read checkOptions by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.list_item_checkin, null);

                holder = new ViewHolder();
                holder.checkButton = (Button) view.findViewById(R.id.button_check);
                holder.optionText = (TextView) view.findViewById(R.id.text_option);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.checkButton.setOnClickListener(CareeCheckActivity.this);
            // Selection comes from the stored index, so a recycled row never keeps another row's
            // tick.
            holder.checkButton.setSelected(position == selectedCheckOptionIndex);
            // onClick reads this position back to update selectedCheckOptionIndex.
            holder.checkButton.setTag(position);
            holder.optionText.setText(checkOptions[position]);

            return view;
        }

        private class ViewHolder {
            Button checkButton;
            TextView optionText;
        }
    }
}
