package com.lanvitia.cfl.k9.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.k9.extra.AccountException;
import com.lanvitia.cfl.k9.extra.ContactPicker;
import com.lanvitia.cfl.k9.extra.EmailSender;

import java.util.ArrayList;
import java.util.List;

/**
 * Compose screen: recipients (comma separated, or added from ContactPicker), subject and text,
 * sent from the default mail account. Without an account it opens Accounts.
 */
public class MessageCompose extends Activity implements View.OnClickListener {

    public enum SimpleMessageFormat {
        TEXT, HTML
    }

    private EditText toEdit;
    private EditText subjectEdit;
    private EditText bodyEdit;

    public static void actionCompose2(Context context, String[] to, String subject, String body) {
        Intent intent = new Intent(context, MessageCompose.class);
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_compose);

        toEdit = (EditText) findViewById(R.id.edit_to);
        subjectEdit = (EditText) findViewById(R.id.edit_subject);
        bodyEdit = (EditText) findViewById(R.id.edit_body);
        findViewById(R.id.button_send).setOnClickListener(this);
        findViewById(R.id.button_pick_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MessageCompose.this, ContactPicker.class), 0);
            }
        });

        Intent intent = getIntent();
        String[] to = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
        if (to != null) {
            toEdit.setText(TextUtils.join(", ", to));
        }
        subjectEdit.setText(intent.getStringExtra(Intent.EXTRA_SUBJECT));
        bodyEdit.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            String to = toEdit.getText().toString().trim();
            toEdit.setText((to.length() > 0 ? to + ", " : "") + data.getStringExtra(ContactPicker.EMAIL));
        }
    }

    @Override
    public void onClick(View v) {
        List<String> recipients = new ArrayList<String>();
        for (String recipient : toEdit.getText().toString().split(",")) {
            if (recipient.trim().length() > 0) {
                recipients.add(recipient.trim());
            }
        }
        if (recipients.isEmpty()) {
            Toast.makeText(this, R.string.mail_enter_recipient, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            EmailSender.sendEmail(this, recipients.toArray(new String[recipients.size()]),
                    subjectEdit.getText().toString(), bodyEdit.getText().toString(), null);
            Toast.makeText(this, R.string.mail_sending, Toast.LENGTH_SHORT).show();
            finish();
        } catch (AccountException e) {
            Toast.makeText(this, R.string.mail_set_up_account, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, Accounts.class));
        }
    }
}
