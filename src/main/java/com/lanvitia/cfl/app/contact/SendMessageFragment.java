/*
 * Composes a message to a list of users and sends it by email or SMS. The caller sets the users,
 * the hint and the type, and initializeView reads the hint and type to set the name hint and
 * title. On the action button the content is checked, recipients are chosen by type, and both
 * types are passed to EmailSender. A canned-message dialog can fill in the content; ride messages
 * open a second dialog that adds a destination and a date and time.
 */
package com.lanvitia.cfl.app.contact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.k9.extra.AccountException;
import com.lanvitia.cfl.k9.extra.EmailSender;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.util.UserUtils;
import com.lanvitia.cfl.view.tab.TabFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SendMessageFragment extends TabFragment {

    /**
     * Any type other than EMAIL is handled as SMS in both initializeView and onAction1.
     */
    public static final int EMAIL = 1, SMS = 2;

    private List<User> users;
    private String hintTitle;
    private EditText contentEdit;
    private int type;
    /**
     * Prefix that marks a canned message as a ride request; selecting any entry that begins with
     * this text opens the ride dialog.
     */
    private String rideMessage = CFLApp.getStr(R.string.i_need_a_ride_to);
    /**
     * Shown in this order in the single-choice dialog; the selected index indexes this array.
     */
    private String[] messages = new String[] {
            CFLApp.getStr(R.string.i_received_your_email_thanks),
            CFLApp.getStr(R.string.thanks_for_thinking_of_me),
            CFLApp.getStr(R.string.id_like_you_to_call_i_am_not_feeling_well),
            CFLApp.getStr(R.string.id_like_you_to_call),
            CFLApp.getStr(R.string.i_love_you),
            CFLApp.getStr(R.string.thinking_of_you),
            CFLApp.getStr(R.string.i_need_a_ride_to),
            CFLApp.getStr(R.string.i_need_a_ride_to_the_doctor),
            CFLApp.getStr(R.string.i_need_a_ride_to_the_church),
            CFLApp.getStr(R.string.i_need_a_ride_to_the_store),
    };

    @Override
    public void initializeView() {
        EditText nameEdit = (EditText) view.findViewById(R.id.edit_name);
        contentEdit = (EditText) view.findViewById(R.id.edit_content);
        Button messageListButton = (Button) view.findViewById(R.id.button_list);
        messageListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageListButtonClick();
            }
        });
        nameEdit.setHint(hintTitle);

        if(type == EMAIL) {
            setTitleText(getString(R.string.send_email_message));
        }
        else {
            setTitleText(getString(R.string.send_sms_message));
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_message;
    }

    /**
     * Call these setters before the view is initialized, since initializeView reads hintTitle and
     * type and onAction1 reads users.
     */
    public void setHintTitle(String hintTitle) {
        this.hintTitle = hintTitle;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Empty content only shows an alert. Otherwise the subject is built from the signed-in user's
     * full name.
     */
    @Override
    public void onAction1() {
        String content = contentEdit.getText().toString();
        if(TextUtils.isEmpty(content)) {
            alert(getString(R.string.please_enter_message_content));
        }
        else {
            String subject = getString(R.string.message_from) + " " + UserManager.getUser().getFullName();
            String[] recipients;
            if (type == EMAIL) {
                recipients = UserUtils.getEmailRecipients(users);
            }
            else {
                recipients = UserUtils.getSMSRecipients(users);
            }
            try {
                // Both email and SMS recipients go through EmailSender. An AccountException shows
                // an alert and keeps the fragment open with its content.
                EmailSender.sendEmail(getActivity(), recipients, subject, content, null);
                Toast.makeText(getActivity(), getString(R.string.sending_message), Toast.LENGTH_LONG).show();
                // Reached only when sendEmail returned without throwing.
                popBackStack();
            } catch (AccountException e) {
                alert(getResources().getString(R.string.email_account_not_exists));
            }
        }
    }

    private void onMessageListButtonClick() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A one-element array lets the anonymous listener change the choice. It starts at 0, so
        // pressing OK without picking anything uses the first message.
        final int[] selectedIndex = {0};
        builder.setTitle(getString(R.string.message_list))
                .setSingleChoiceItems(messages, selectedIndex[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex[0] = which;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        String selectedMessage = messages[selectedIndex[0]];
                        // A ride message is not placed directly in the content; the ride dialog
                        // builds the text instead.
                        if (selectedMessage.startsWith(rideMessage)) {
                            showRideDialog(selectedMessage);
                        } else {
                            contentEdit.setText(messages[selectedIndex[0]]);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
        ;

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    private void showRideDialog(final String message) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ride, null);
        final EditText detailEdit = (EditText) view.findViewById(R.id.edit_detail);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_ride);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_ride);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(message)
                .setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String dest = detailEdit.getText().toString();
                        // DatePicker.getMonth is zero-based, like the month argument of
                        // GregorianCalendar, so it is passed as it is.
                        Calendar cal= new GregorianCalendar(datePicker.getYear(),
                                datePicker.getMonth(),
                                datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(),
                                timePicker.getCurrentMinute());

                        Date date = cal.getTime();

                        // The content becomes the message, the destination, the localized "on"
                        // word and the formatted date, joined by spaces. An empty destination
                        // therefore leaves two spaces in a row.
                        contentEdit.setText(message +" " + dest + " " + getString(R.string.on) + " " + MyDateUtils.formatDate(date, "EEE, MMM d, yyyy h:mm a"));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
        ;

        AlertDialog dialog = builder.create();

        dialog.show();
    }
}
