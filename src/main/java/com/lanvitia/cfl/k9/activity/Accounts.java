package com.lanvitia.cfl.k9.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.k9.Account;
import com.lanvitia.cfl.k9.K9;
import com.lanvitia.cfl.k9.Preferences;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

/**
 * The mail accounts: the list marks the default one, a tap makes another the default, and the form
 * adds an account with its SMTP server.
 */
public class Accounts extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    private EditText nameEdit;
    private EditText emailEdit;
    private EditText passwordEdit;
    private EditText serverEdit;
    private EditText portEdit;
    private CheckBox sslCheck;

    private Account[] accounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts);

        listView = (ListView) findViewById(R.id.list_accounts);
        nameEdit = (EditText) findViewById(R.id.edit_account_name);
        emailEdit = (EditText) findViewById(R.id.edit_account_email);
        passwordEdit = (EditText) findViewById(R.id.edit_account_password);
        serverEdit = (EditText) findViewById(R.id.edit_account_server);
        portEdit = (EditText) findViewById(R.id.edit_account_port);
        sslCheck = (CheckBox) findViewById(R.id.check_account_ssl);

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        findViewById(R.id.button_account_add).setOnClickListener(this);

        refreshList();
    }

    private void refreshList() {
        Preferences preferences = Preferences.getPreferences(this);
        accounts = preferences.getAccounts();
        Account defaultAccount = preferences.getDefaultAccount();
        String[] descriptions = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            descriptions[i] = accounts[i].getDescription();
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, descriptions));
        for (int i = 0; i < accounts.length; i++) {
            listView.setItemChecked(i, accounts[i].getUuid().equals(defaultAccount.getUuid()));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Preferences.getPreferences(this).setDefaultAccount(accounts[position]);
    }

    /**
     * Adds the account of the form. Without SSL the connection is upgraded by STARTTLS where the
     * server offers it.
     */
    @Override
    public void onClick(View v) {
        String email = emailEdit.getText().toString().trim();
        String server = serverEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(server)) {
            Toast.makeText(this, R.string.mail_enter_email_and_server, Toast.LENGTH_SHORT).show();
            return;
        }
        int port = -1;
        try {
            port = Integer.parseInt(portEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Default port of the protocol
        }

        try {
            // As EmailSender builds it: the password is encoded, the URI quotes the rest.
            String userInfo = email + ":" + URLEncoder.encode(passwordEdit.getText().toString(), "UTF-8");
            String scheme = sslCheck.isChecked() ? "smtp+ssl+" : "smtp+tls+";
            URI transportUri = new URI(scheme, userInfo, server, port, null, null, null);

            Preferences preferences = Preferences.getPreferences(this);
            Account account = preferences.newAccount();
            String name = nameEdit.getText().toString().trim();
            account.setName(name.length() > 0 ? name : null);
            account.setEmail(email);
            account.setTransportUri(transportUri.toString());
            account.setDescription(email);
            account.save(preferences);
            K9.setServicesEnabled(this);
        } catch (UnsupportedEncodingException | URISyntaxException e) {
            Toast.makeText(this, R.string.mail_enter_email_and_server, Toast.LENGTH_SHORT).show();
            return;
        }

        nameEdit.setText("");
        emailEdit.setText("");
        passwordEdit.setText("");
        serverEdit.setText("");
        portEdit.setText("");
        refreshList();
    }
}
