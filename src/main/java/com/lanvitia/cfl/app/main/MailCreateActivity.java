/*
 * Collects a mailbox account and password, checks them in order, and on success hands the account
 * both to EmailSender and to the cached user before closing with RESULT_OK. onAction1 drives the
 * whole flow. Nothing is stored until every check passes, and a failing check only shows an alert
 * and leaves the screen open for another try.
 */
package com.lanvitia.cfl.app.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.k9.extra.EmailSender;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.UserMail;

/**
 * Sets up the hosted mailbox (name@mail.example) for the "hosted mail" messaging option: the
 * account goes into the embedded mail app and onto the cached user, then RESULT_OK.
 */
public class MailCreateActivity extends CoreActivity {
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_create);

        accountEdit = (EditText) findViewById(R.id.edit_account);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        confirmEdit = (EditText) findViewById(R.id.edit_password_confirm);
    }

    @Override
    public void onAction1() {
        // The account is trimmed but the password is not, so leading or trailing spaces count as
        // part of the password and must match the confirmation exactly.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();

        // Checks stop at the first failure. For example, an empty account is reported even when
        // the two passwords also differ.
        if (TextUtils.isEmpty(account)) {
            alert(getString(R.string.please_enter_mail_account));
        } else if (TextUtils.isEmpty(password)) {
            alert(getString(R.string.please_enter_new_password));
        } else if (!password.equals(confirmEdit.getText().toString())) {
            alert(getString(R.string.confirm_password_doesnt_match));
        } else {
            UserMail mail = new UserMail();
            mail.setAccount(account);
            mail.setPassword(password);
            // The mail account is given to EmailSender before the cached user is updated. The
            // caller learns of success only through RESULT_OK.
            EmailSender.setFHNMailAccount(this, mail);
            UserManager.getUser().setMail(mail);
            setResult(RESULT_OK);
            finish();
        }
    }
}
