/*
 * Shows today's medications for the current caree as a list, with text fields, report buttons, a
 * take-as-needed counter and a time slider per row. The slider has one handle per timing, green
 * when taken and red otherwise. getModels fetches the list into models, then initParams rebuilds
 * medParams index-for-index, and updateListView redraws the rows. initParams must run before the
 * redraw because setupSlider reads medParams by row position. Row buttons, sliders and images
 * carry their row position as a tag, which the click handlers use to look up models and medParams.
 * Handle clicks patch the handle, its HandleParam and the Timing in place after the server
 * succeeds; quick take and refresh reload the whole list instead.
 */
package com.lanvitia.cfl.app.caree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.UserMedicationListResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.common.BaseListActivity;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.app.medication.MedicationGuideActivity;
import com.lanvitia.cfl.app.medication.MedicationReportAdherenceActivity;
import com.lanvitia.cfl.app.medication.MedicationReportChartActivity;
import com.lanvitia.cfl.app.medication.MedicationReportReadingActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.dialog.MedicationDialog;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.Timing;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.model.UserMedication;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.util.StringUtils;
import com.lanvitia.cfl.view.HandleParam;
import com.lanvitia.cfl.view.HandleTag;
import com.lanvitia.cfl.view.TimeSlider;
import com.lanvitia.cfl.view.TimeSliderListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CareeMedicationActivity extends BaseListActivity<UserMedication>
        implements TimeSliderListener, View.OnClickListener {
    /**
     * Parallel to models: entry i belongs to models.get(i). It is null when that medication has no
     * timings, otherwise it is a set with one HandleParam per timing, carrying the time, a red or
     * green drawable and the timing id as extraId.
     */
    private List<Set<HandleParam>> medParams;

    /**
     * Shared by the reading, chart, adherence, special-instruction and note buttons of every row;
     * the row is known only through the position tag set in getView.
     */
    private View.OnClickListener reportClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The tag is read at click time, so the medication comes from the current models list,
            // not from the list as it was when the row was bound.
            int position = (Integer) v.getTag();
            UserMedication medication = models.get(position);
            if (id == R.id.button_reading) {
                // Each of the three report buttons stores the row's medication in ShareDataManager
                // under the same fixed key and then starts its report screen.
                ShareDataManager.pushData("com.lanvitia.cfl.USER_MEDICATION", medication);
                Intent intent = new Intent(CareeMedicationActivity.this,
                        MedicationReportReadingActivity.class);
                startActivity(intent);
            } else if (id == R.id.button_chart) {
                ShareDataManager.pushData("com.lanvitia.cfl.USER_MEDICATION", medication);
                Intent intent = new Intent(CareeMedicationActivity.this,
                        MedicationReportChartActivity.class);
                startActivity(intent);
            } else if (id == R.id.button_adherence) {
                ShareDataManager.pushData("com.lanvitia.cfl.USER_MEDICATION", medication);
                Intent intent = new Intent(CareeMedicationActivity.this,
                        MedicationReportAdherenceActivity.class);
                startActivity(intent);
            } else if (id == R.id.button_special_instruction) {
                // Instruction and note are shown in a plain alert after passing through
                // StringUtils.hominize, the same treatment the row's text fields get.
                alert(StringUtils.hominize(medication.getSpecialInstruction()));
            } else if (id == R.id.button_note) {
                alert(StringUtils.hominize(medication.getNote()));
            }
        }
    };

    /*
        When user click 'take' button, send the related information to server first.
        When server success, show the taken count.
     */
    private View.OnClickListener takeButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Button button = (Button) v;
            int position = (Integer) button.getTag();
            // Only take-as-needed rows give the take button a listener and position tag, so the
            // medication here is always one whose isTakeAsNeed was true at bind time.
            final UserMedication med = models.get(position);
            // Passes 0 as the timing id, because this button is not tied to a scheduled timing;
            // slider handles pass a real timing id instead.
            API.takeMedication(med.getId(), 0,
                    new APIResponseHandler<APIResponse>() {

                        @Override
                        public void onSuccess(APIResponse model) {
                            // The count is raised locally rather than reloaded, then the redraw
                            // shows it: a row showing 2 shows 3 after a successful take.
                            med.setTakeCount(med.getTakeCount() + 1);
                            updateListView();
                            alert(getString(R.string.take_success));
                        }

                        @Override
                        protected Class<APIResponse> getResponseClass() {
                            return APIResponse.class;
                        }
                    }
            );
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caree_medication);

        // Under ATEB the title becomes "my medications"; on mobile the block below replaces it,
        // and onResume may replace it again with the caree's name.
        if (BuildTarget.ATEB) {
            setTitleText(getString(R.string.my_medications));
        }

        Button create = (Button) findViewById(R.id.title_button_add);
        create.setOnClickListener(this);
        Button refresh = (Button) findViewById(R.id.button_refresh);
        // The refresh button is hidden unless ATEB_VERSION is set; its listener is attached only
        // when it stays visible.
        if (!BuildTarget.ATEB_VERSION) {
            refresh.setVisibility(View.GONE);
        } else {
            refresh.setOnClickListener(this);
        }

        Button quickTake = (Button) findViewById(R.id.title_button_take);
        quickTake.setOnClickListener(this);

        // On mobile the home button and title icon are removed and the short title is used; this
        // runs after the ATEB title, so the mobile title wins.
        if (CFLApp.isMobile()) {
            View menu = findViewById(R.id.title_button_home);
            menu.setVisibility(View.GONE);
            ImageView icon = (ImageView) findViewById(R.id.title_image_icon);
            icon.setVisibility(View.GONE);
            setTitleText(getString(R.string.my_meds));
        }

        // The adapter only binds rows; the data arrives later through getModels and
        // updateListView.
        listViewHost.setAdapter(new MedicationByNameListAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a caree switched elsewhere shows up here; with no
        // current caree the avatar and title are left as they are.
        User user = UserManager.getCurrentCaree();
        if (user != null) {
            ImageView avatar = (ImageView) findViewById(R.id.image_avatar);
            ImageLoader.getInstance().displayImage(user.getPictureUrl(), avatar);
            // The title becomes the caree's full name, except in an ATEB build when the caree is
            // the logged-in user. In that case the "my medications" title from onCreate stays.
            if (!BuildTarget.ATEB || user.getUserId() != UserManager.getUser().getUserId()) {
                setTitleText(user.getFullName());
            }
        }
    }

    @Override
    protected void getModels() {
        // An offset of 0 days gives today, so the request asks for today's medications. It
        // dereferences the current caree directly, so a caree must be selected before this runs.
        Date date = MyDateUtils.getOffsetDate(Calendar.DATE, 0);
        API.getCareeMedication(UserManager.getCurrentCaree().getUserId(),
                MyDateUtils.formatISO(date),
                new APIResponseHandler<UserMedicationListResponse>() {
                    @Override
                    public void onSuccess(UserMedicationListResponse response) {
                        // The list is replaced wholesale, and medParams is rebuilt before the
                        // redraw so each slider finds its params at the same index.
                        models = response.getUserMedications();
                        initParams();
                        updateListView();
                    }

                    @Override
                    public void onSuccessError(UserMedicationListResponse response) {
                        // On an error response, models becomes empty. medParams is rebuilt and the
                        // list is redrawn so no row from an earlier load remains.
                        models = new ArrayList<UserMedication>();
                        initParams();
                        updateListView();
                    }

                    @Override
                    protected Class<UserMedicationListResponse> getResponseClass() {
                        return UserMedicationListResponse.class;
                    }
                });
    }

    /**
     * Callback from every row's TimeSlider. An ATEB build toggles a timing between taken and
     * untaken, while other builds can only mark it taken.
     */
    @Override
    public void onHandleClick(TimeSlider slider, final Button handle) {
        if (BuildTarget.ATEB) {
            _onATEBHandleClick(slider, handle);
        } else {
            _onHandleClick(slider, handle);
        }
    }

    /*
       Toggles the clicked timing between taken and not taken.
    */
    private void _onATEBHandleClick(TimeSlider slider, Button handle) {
        // The slider's tag is the row position set in setupSlider; the handle's HandleTag.extraId
        // is the timing id that initParams put into the HandleParam.
        int position = (Integer) slider.getTag();
        final UserMedication med = models.get(position);;
        final Set<HandleParam> params = medParams.get(position);
        final int timingId = ((HandleTag) handle.getTag()).extraId;
        Timing timeObj = null;
        // Linear search over the medication's timings; the first timing whose id matches the
        // handle is used.
        for (Timing timing : med.getTimings()) {
            if (timing.getId() == timingId) {
                timeObj = timing;
                break;
            }
        }
        final Timing finalTiming = timeObj;
        // The current taken flag picks the request: a taken timing is untaken, and any other
        // timing is taken.
        if (timeObj.isTaken()) {
            API.untakeMedication(med.getId(), timeObj.getId(),
                    new APIResponseHandler<APIResponse>() {

                        @Override
                        public void onSuccess(APIResponse model) {
                            // On success the handle is recolored at once. The matching
                            // HandleParam's resId is updated so a later setupSlider keeps the
                            // color, and the Timing flag is flipped so the next click goes the
                            // other way.
                            handle.setBackgroundResource(R.drawable.slider_handle_red);
                            for (HandleParam param : params) {
                                if (param.extraId == timingId) {
                                    param.resId = R.drawable.slider_handle_red;
                                    finalTiming.setTaken(false);
                                }
                            }
                        }

                        @Override
                        public void onSuccessError(APIResponse model) {
                            // On an error response nothing local changes, so the handle keeps its
                            // old color and only an alert is shown.
                            alert(getString(R.string.untake_fail));
                        }

                        @Override
                        protected Class<APIResponse> getResponseClass() {
                            return APIResponse.class;
                        }
                    }
            );
        } else {
            API.takeMedication(med.getId(), timeObj.getId(),
                    new APIResponseHandler<APIResponse>() {
                        @Override
                        public void onSuccess(APIResponse model) {
                            // Mirror of the untake branch: green handle, green HandleParam and a
                            // taken Timing, so the next click sends an untake.
                            handle.setBackgroundResource(R.drawable.slider_handle_green);
                            for (HandleParam param : params) {
                                if (param.extraId == timingId) {
                                    param.resId = R.drawable.slider_handle_green;
                                    finalTiming.setTaken(true);
                                }
                            }
                        }
                        @Override
                        public void onSuccessError(APIResponse model) {
                            alert(getString(R.string.take_fail));
                        }

                        @Override
                        protected Class<APIResponse> getResponseClass() {
                            return APIResponse.class;
                        }
                    }
            );
        }
    }

    /**
     * Take-only variant: a timing can be marked taken but never untaken from here.
     */
    private void _onHandleClick(TimeSlider slider, Button handle) {
        int position = (Integer) slider.getTag();
        final UserMedication med = models.get(position);
        final Set<HandleParam> params = medParams.get(position);
        final int timingId = ((HandleTag) handle.getTag()).extraId;
        Timing timeObj = null;
        for (Timing timing : med.getTimings()) {
            if (timing.getId() == timingId) {
                timeObj = timing;
                break;
            }
        }
        // A handle whose id matches no timing of the medication sends no request and only shows
        // the take-failed alert.
        if (timeObj == null) {
            alert(getString(R.string.take_fail));
        } else if (timeObj.isTaken()) {
            // An already-taken timing is reported to the user instead of being sent to the server
            // again.
            alert(getString(R.string.you_already_have_taken_this_medication));
        } else {
            final Timing finalTiming = timeObj;
            API.takeMedication(med.getId(), timeObj.getId(),
                    new APIResponseHandler<APIResponse>() {
                        @Override
                        public void onSuccess(APIResponse model) {
                            // On success the handle is recolored, and the matching HandleParam and
                            // Timing are updated so a redraw keeps the taken state.
                            handle.setBackgroundResource(R.drawable.slider_handle_green);
                            for (HandleParam param : params) {
                                if (param.extraId == timingId) {
                                    param.resId = R.drawable.slider_handle_green;
                                    finalTiming.setTaken(true);
                                }
                            }
                        }

                        @Override
                        public void onSuccessError(APIResponse model) {
                            alert(getString(R.string.take_fail));
                        }

                        @Override
                        protected Class<APIResponse> getResponseClass() {
                            return APIResponse.class;
                        }
                    }
            );
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves the row images, the quick-take, add and refresh title buttons; the
        // view id selects the action.
        if (view.getId() == R.id.image_medication) {
            // The image's tag is its row position, set in getView.
            final UserMedication med = models.get((Integer) view.getTag());
            final MedicationDialog dialog = new MedicationDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setMedication(med);
            dialog.show();

        } else if (view.getId() == R.id.title_button_take) {
            // Four fixed labels plus a localized last entry; whichever label is chosen is
            // lowercased and sent, so choosing "Noon" sends "noon".
            final String[] times = new String[]{
                    "Morning", "Noon", "Evening", "Bedtime", getString(R.string.account_settings_remote_search_num_results_entries_all)};
            // A one-element array lets the anonymous listener record the choice. It starts at 0,
            // so pressing Take without touching the list takes "Morning".
            final int[] selectedIndex = {0};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.quick_take_medication).setSingleChoiceItems(times, selectedIndex[0], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedIndex[0] = which;
                }
            }).setPositiveButton(R.string.take, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSelectQuickTime(times[selectedIndex[0]]);
                    }
            }).setNegativeButton(R.string.cancel, null);
            AlertDialog p = builder.create();
            p.show();

        } else if (view.getId() == R.id.title_button_add) {
            Intent intent = new Intent(this, MedicationGuideActivity.class);
            // The medication guide receives the caree's user id under the USER_ID key, so the new
            // medication is added for the caree, not the logged-in user.
            intent.putExtra("com.lanvitia.cfl.USER_ID", UserManager.getCurrentCaree().getUserId());
            startActivity(intent);
        } else if (view.getId() == R.id.button_refresh) {
            refreshPrescriptions();
        }
    }

    private void refreshPrescriptions(){
        // On success the list is reloaded from the server; an error response leaves the list
        // unchanged and shows no message.
        API.refreshPrescriptions(UserManager.getCurrentCaree().getUserId(),
                new APIResponseHandler<APIResponse>() {
                    @Override
                    public void onSuccess(APIResponse model) {
                        getModels();
                    }

                    @Override
                    public void onSuccessError(APIResponse model) {
                    }

                    @Override
                    protected Class<APIResponse> getResponseClass() {
                        return APIResponse.class;
                    }
                }
        );
    }

    private void onSelectQuickTime(String time) {
        // Today's date (offset 0) goes with the caree id and the lowercased time label.
        Date date = MyDateUtils.getOffsetDate(Calendar.DATE, 0);
        API.takeMedicationByTime(UserManager.getCurrentCaree().getUserId(), time.toLowerCase(), date,
                new APIResponseHandler<APIResponse>() {
                    @Override
                    public void onSuccess(APIResponse model) {
                        // After a successful quick take the whole list is reloaded, not patched,
                        // so every row shows the server's taken state.
                        getModels();
                    }

                    @Override
                    public void onSuccessError(APIResponse model) {
                        alert(getString(R.string.take_fail));
                    }

                    @Override
                    protected Class<APIResponse> getResponseClass() {
                        return APIResponse.class;
                    }
                }
        );
    }

    private void initParams() {
        // A new list is built each time, with one entry per model in model order. For example,
        // models [A with two timings, B with none] give [set of two params, null].
        medParams = new ArrayList<Set<HandleParam>>();
        for (UserMedication med : models) {
            List<Timing> timings = med.getTimings();
            if (timings == null || timings.size() == 0) {
                // The null entry keeps indexes aligned with models; setupSlider hides the slider
                // for it.
                medParams.add(null);
            } else {
                Set<HandleParam> params = new HashSet<HandleParam>();
                for (Timing timing : timings) {
                    System.out.println("timing " + timing.getTime() + " " + timing.isTaken());
                    // Each handle gets the timing's time, a green drawable if taken or red
                    // otherwise, and the timing id as extraId, which the handle click uses to find
                    // the Timing again.
                    params.add(new HandleParam(timing.getTime(),
                            timing.isTaken() ? R.drawable.slider_handle_green : R.drawable.slider_handle_red,
                            timing.getId()));
                }
                medParams.add(params);
            }
        }
    }

    private void setupSlider(TimeSlider slider, int position) {
        // Handles stay fixed but can be clicked, and this activity receives the clicks; the
        // position tag is what onHandleClick reads.
        slider.setMoveable(false);
        slider.setClickable(true);
        slider.setListener(this);
        slider.setTag(position);
        Set<HandleParam> params = medParams.get(position);
        // Called on every bind of a possibly recycled row, so visibility is set in both branches
        // rather than only hidden.
        if (params == null) {
            slider.setVisibility(View.GONE);
        } else {
            slider.setVisibility(View.VISIBLE);
            slider.updateSteps(params);
        }
    }

    /**
     * Binds one UserMedication per row. There are no section headers (every header is null with id
     * 0) and no check button.
     */
    private class MedicationByNameListAdapter implements ListViewHost.ListHostAdapter<UserMedication> {

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, UserMedication model) {
            return null;
        }

        @Override
        public long getHeaderId(int position, UserMedication model) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, UserMedication medication) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag; a new row is inflated
            // without a parent, its children are looked up once, and the holder is stored.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item_caree_medication, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_medication);
                holder.nickNameText = (TextView) convertView.findViewById(R.id.text_nickname);
                holder.realNameText = (TextView) convertView.findViewById(R.id.text_realname);
                holder.directionText = (TextView) convertView.findViewById(R.id.text_direction);
                holder.lastTakenText = (TextView) convertView.findViewById(R.id.text_lasttaken);
                holder.chartButton = (Button) convertView.findViewById(R.id.button_chart);
                holder.readingButton = (Button) convertView.findViewById(R.id.button_reading);
                holder.adherenceButton = (Button) convertView.findViewById(R.id.button_adherence);
                holder.slider = (TimeSlider) convertView.findViewById(R.id.slider_time);
                holder.takeView = convertView.findViewById(R.id.view_take);
                holder.extraView = convertView.findViewById(R.id.view_extra);
                holder.takeCountText = (TextView) convertView.findViewById(R.id.text_take_count);
                holder.takeButton = (Button) convertView.findViewById(R.id.button_check);
                holder.infoButton = (Button) convertView.findViewById(R.id.button_special_instruction);
                holder.noteButton = (Button) convertView.findViewById(R.id.button_note);
                convertView.setTag(holder);
            }
            // Each text is a localized caption, a colon, then the value passed through
            // StringUtils.hominize.
            holder.nickNameText.setText(getString(R.string.nickname) + ": " + StringUtils.hominize(medication.getNickName()));
            holder.realNameText.setText(getString(R.string.real_name) + ": " + StringUtils.hominize(medication.getMedication().getProprietaryName()));
            holder.directionText.setText(getString(R.string.direction) + ": " + StringUtils.hominize(medication.getDirection()));
            // The last-taken time is formatted with the pattern "M/d/yyyy h:mm a" before hominize
            // is applied.
            holder.lastTakenText.setText(getString(R.string.last_taken) + ": " + StringUtils.hominize(MyDateUtils.formatDate(medication.getLastTaken(), "M/d/yyyy h:mm a")));
            // Tags are set again on every bind; a recycled row would otherwise send clicks to the
            // row it showed before.
            holder.readingButton.setTag(position);
            holder.chartButton.setTag(position);
            holder.adherenceButton.setTag(position);
            holder.infoButton.setTag(position);
            holder.noteButton.setTag(position);
            holder.readingButton.setOnClickListener(reportClickListener);
            holder.chartButton.setOnClickListener(reportClickListener);
            holder.adherenceButton.setOnClickListener(reportClickListener);
            holder.infoButton.setOnClickListener(reportClickListener);
            holder.noteButton.setOnClickListener(reportClickListener);
            // The extra area holding the report buttons is hidden on mobile and shown otherwise.
            holder.extraView.setVisibility(CFLApp.isMobile() ? View.GONE : View.VISIBLE);
            setupSlider(holder.slider, position);

            // Only take-as-needed medications show the counter and take button; for the others the
            // whole take area is hidden.
            if (medication.isTakeAsNeed()) {
                holder.takeView.setVisibility(View.VISIBLE);
                holder.takeCountText.setText("" + medication.getTakeCount());
                holder.takeButton.setTag(position);
                holder.takeButton.setOnClickListener(takeButtonListener);
            } else {
                holder.takeView.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(medication.getPictureUrl(), holder.imageView);
            // The image's position tag lets the activity's onClick open a MedicationDialog for
            // this row.
            holder.imageView.setTag(position);
            holder.imageView.setOnClickListener(CareeMedicationActivity.this);
            return convertView;
        }

        @Override
        public Button getCheckButton(int position, View v) {
            return null;
        }

        /**
         * Child views of one row, kept in the row's tag so recycled rows skip findViewById.
         */
        private class ViewHolder {
            ImageView imageView;
            TextView nickNameText;
            TextView realNameText;
            TextView directionText;
            TextView lastTakenText;

            Button chartButton;
            Button readingButton;
            Button adherenceButton;
            Button infoButton;
            Button noteButton;
            TimeSlider slider;
            View takeView;
            View extraView;
            TextView takeCountText;
            Button takeButton;
        }

    }
}
