/*
 * Sends or composes email by one of three routes chosen from the user's messaging option: the
 * app's server API, the system share chooser, or a mail Account from Preferences. For the account
 * route, a private instance built from the default account's first identity creates a
 * multipart/alternative MIME message on an AsyncTask, marks the recipients as contacted, and hands
 * the message to MessagingController with itself as the MessagingListener. Its sendPendingMessages
 * callbacks relay to its own EmailSenderListener. setFHNMailAccount can reuse or create and save
 * that default account; when none exists, the constructor throws AccountException.
 */
package com.lanvitia.cfl.k9.extra;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.k9.Account;
import com.lanvitia.cfl.k9.Identity;
import com.lanvitia.cfl.k9.K9;
import com.lanvitia.cfl.k9.Preferences;
import com.lanvitia.cfl.k9.activity.MessageCompose;
import com.lanvitia.cfl.k9.controller.MessagingController;
import com.lanvitia.cfl.k9.controller.MessagingListener;
import com.lanvitia.cfl.k9.helper.Contacts;
import com.lanvitia.cfl.k9.helper.HtmlConverter;
import com.lanvitia.cfl.k9.mail.Address;
import com.lanvitia.cfl.k9.mail.Message;
import com.lanvitia.cfl.k9.mail.MessagingException;
import com.lanvitia.cfl.k9.mail.internet.MimeBodyPart;
import com.lanvitia.cfl.k9.mail.internet.MimeMessage;
import com.lanvitia.cfl.k9.mail.internet.MimeMultipart;
import com.lanvitia.cfl.k9.mail.internet.TextBody;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.UserMail;
import com.lanvitia.cfl.model.UserOption;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;

public class EmailSender extends MessagingListener {

    private Context context;
    /**
     * Default account captured once in the constructor; later changes to the default do not affect
     * an existing instance.
     */
    private Account account;
    private Identity identity;                  // Account configured identity
    private Contacts contacts;
    private EmailSenderListener listener;       // Listener for the result

    /**
     * Only available from sendEmail
     *
     * @throws AccountException if no default account is configured
     */
    private EmailSender(Context context, EmailSenderListener listener) throws AccountException {
        this.context = context;
        this.listener = listener;

        // Prepare message sender
        account = Preferences.getPreferences(context).getDefaultAccount();
        // Without a default account nothing can be sent this way, so the checked AccountException
        // propagates out through the static sendEmail.
        if (account == null) {
            throw new AccountException();
        }

        // NOTE: Only support using identity #0 so no identity switching
        identity = account.getIdentity(0);

        // Prepare helper
        contacts = Contacts.getInstance(context);
    }

    /**
     * Builds the outgoing message: sender from the identity's email and name, TO addresses from
     * recipients, the current time as sent date, and a body holding the same content twice, first
     * as an HTML part and then as a plain-text part.
     */
    private MimeMessage createMessage(String[] recipients, String subject, String content) throws MessagingException {
        MimeMessage message = new MimeMessage();
        message.addSentDate(new Date());
        Address from = new Address(identity.getEmail(), identity.getName());
        message.setFrom(from);
        message.setRecipients(Message.RecipientType.TO, getAddresses(recipients));
        message.setSubject(subject);

        // Build the message body.
        message.setHeader("User-Agent", context.getString(R.string.message_header_mua));
        TextBody bodyHtml = buildText(content, MessageCompose.SimpleMessageFormat.HTML);
        TextBody bodyPlain = buildText(content, MessageCompose.SimpleMessageFormat.TEXT);
        MimeMultipart composedMimeMessage = new MimeMultipart();
        composedMimeMessage.setSubType("alternative");       // Let the receiver select either the text or the HTML part.
        composedMimeMessage.addBodyPart(new MimeBodyPart(bodyHtml, "text/html"));
        composedMimeMessage.addBodyPart(new MimeBodyPart(bodyPlain, "text/plain"));
        message.setBody(composedMimeMessage);

        return message;
    }

    private Address[] getAddresses(String[] recipients) {
        Address[] addresses = null;

        if (recipients == null || recipients.length == 0) {
            addresses = new Address[]{};
        } else {
            StringBuilder addressList = new StringBuilder();
            for (String recipient : recipients) {
                addressList.append(recipient);
                addressList.append(", ");
            }
            addresses = Address.parseUnencoded(addressList.toString());
        }

        return addresses;
    }

    /**
     * For HTML the plain text is first converted with HtmlConverter.textToHtmlFragment, so the
     * composed length is measured after conversion and covers the whole body starting at offset 0.
     */
    private TextBody buildText(String text, MessageCompose.SimpleMessageFormat messageFormat) {
        if (messageFormat == MessageCompose.SimpleMessageFormat.HTML) {
            // Convert the plain text to HTML
            text = HtmlConverter.textToHtmlFragment(text);
        }

        /*
         * Build the body.
         */
        TextBody body = new TextBody(text);
        body.setComposedMessageLength(text.length());
        body.setComposedMessageOffset(0);

        return body;
    }

    /**
     * Send email according to the user's messaging option
     *
     * @throws AccountException if K9 mail is used and no default account is configured
     */
    public static void sendEmail(
            final Context context,
            final String[] recipients,
            String subject,
            String content,
            final EmailSenderListener emailSenderListener) throws AccountException {
        // Null or empty recipients end the call silently: no route runs and the listener is never
        // called.
        if (recipients == null || recipients.length == 0) {
            return;
        }

        // Check options
        int messageType = UserOption.MESSAGE_MY_EMAIL;
        // When the user has no option set, messageType keeps MESSAGE_MY_EMAIL, which falls through
        // to the final account-based branch.
        UserOption userOption = UserManager.getUser().getOption();
        if (userOption != null) {
            messageType = userOption.getMessaging();
        }

        // Handler by messaging option type
        if (messageType == UserOption.MESSAGE_SERVER) {
            // Send using service
            API.sendEmail(Arrays.asList(recipients), subject, content, new APIResponseHandler<APIResponse>() {
                @Override
                public void onSuccess(APIResponse apiResponse) {
                    // Only onSuccess reports success; both onSuccessError and onFailure report
                    // failure. The listener may be null on every route.
                    if (emailSenderListener != null) {
                        emailSenderListener.onSendEmailSuccess();
                    }
                }

                @Override
                public void onSuccessError(APIResponse apiResponse) {
                    if (emailSenderListener != null) {
                        emailSenderListener.onSendEmailFail();
                    }
                }

                @Override
                public void onFailure(Throwable error, String message) {
                    if (emailSenderListener != null) {
                        emailSenderListener.onSendEmailFail();
                    }
                }

                @Override
                protected Class<APIResponse> getResponseClass() {
                    return APIResponse.class;
                }
            });
        } else if (messageType == UserOption.MESSAGE_SYSTEM_EMAIL) {
            // Launch email intent
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The system route only opens a chooser and never calls the listener, since the send
            // outcome is not known here.
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, content);
            context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } else {
            // Send using k9-mail
            EmailSender emailSender = new EmailSender(context, null);
            // The instance is built with a null listener, so its own completion callbacks report
            // nothing; the caller hears success below as soon as the task is started, before the
            // message is built or sent.
            emailSender.sendEmail(recipients, subject, content);

            // Fire success immediately
            if (emailSenderListener != null) {
                emailSenderListener.onSendEmailSuccess();
            }
        }
    }

    /**
     * Compose email in the default email app or in K9 mail, depending on the messaging option
     *
     * @throws AccountException
     */
    public static void composeEmail(Context context, String[] recipients, String subject, String content) throws AccountException {
        // Check options
        int messageType = UserOption.MESSAGE_MY_EMAIL;
        // Same option lookup and default as sendEmail, but this method does not check for empty
        // recipients.
        UserOption userOption = UserManager.getUser().getOption();
        if (userOption != null) {
            messageType = userOption.getMessaging();
        }

        // Handler by messaging option type
        if (messageType == UserOption.MESSAGE_SYSTEM_EMAIL || messageType == UserOption.MESSAGE_SERVER) {
            // Launch default email app
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // Both the server and system options open the system chooser here; only
            // MESSAGE_MY_EMAIL and unknown values reach the account-based compose screen.
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, content);
            context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } else {
            // Compose k9 mail email
            MessageCompose.actionCompose2(context, recipients, subject, content);
        }
    }

    /**
     * The argument order must match the casts in SendMessageTask.doInBackground: recipients, then
     * subject, then content.
     */
    private void sendEmail(String[] recipients, String subject, String content) {
        new SendMessageTask().execute(recipients, subject, content);
    }

    @Override
    public void sendPendingMessagesCompleted(Account account) {
        // Called through MessagingListener once the account's pending messages have been sent;
        // forwards success to the listener given at construction.
        if (listener != null) {
            listener.onSendEmailSuccess();
        }
    }

    @Override
    public void sendPendingMessagesFailed(Account account) {
        if (listener != null) {
            listener.onSendEmailFail();
        }
    }

    /**
     * Runs message building and sending off the main thread, in three steps where only the first
     * is fatal.
     */
    private class SendMessageTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... paramsArray) {
            MimeMessage message;
            try {
                String[] recipients = (String[]) paramsArray[0];
                String subject = (String) paramsArray[1];
                String content = (String) paramsArray[2];
                message = createMessage(recipients, subject, content);
            } catch (Exception me) {
                // If the message cannot be built, the error is logged and rethrown unchecked on
                // the worker thread, so nothing is marked or sent.
                Log.e("CFL-K9", "Failed to create new message for send or save.", me);
                throw new RuntimeException("Failed to create a new message for send or save.", me);
            }

            // Let the contacts helper know of mark the contacts as contacted
            try {
                contacts.markAsContacted(message.getRecipients(Message.RecipientType.TO));
            } catch (Exception e) {
                // A failure to mark contacts is only logged; sending still proceeds.
                Log.e("CFL-K9", "Failed to mark contact as contacted.", e);
            }

            // Send the message
            MessagingController.getInstance(CFLApp.getApplication()).sendMessage(account, message, EmailSender.this);

            // The task returns nothing; send results arrive only through the MessagingListener
            // callbacks.
            return null;
        }
    }

    public static void setFHNMailAccount(Context context, UserMail userMail) {
        String accountEmail = userMail.getAccount() + "@mail.example";
        Preferences preferences = Preferences.getPreferences(context);

        // Check if account already exists
        for (Account checkExistingAccount : preferences.getAccounts()) {
            // Exact, case-sensitive match, so an address differing only in letter case creates a
            // second account.
            if (checkExistingAccount.getEmail().equals(accountEmail)) {
                // Exists so use this as default account
                preferences.setDefaultAccount(checkExistingAccount);
                K9.setServicesEnabled(context);
                return;
            }
        }

        // Create account URI template
        try {
            // The password is URL-encoded as UTF-8 and placed with the address in the user info of
            // both server URIs. If encoding or URI building fails, the exception is swallowed and
            // the method returns with no account created and the default unchanged.
            String encodedPassword = URLEncoder.encode(userMail.getPassword(), "UTF-8");
            URI storeUriTemplate = URI.create("imap+ssl+://secure.emailsrvr.com");
            // The template provides only scheme and host; its port is -1, so the built URI carries
            // no explicit port.
            URI storeUri = new URI(storeUriTemplate.getScheme(), accountEmail + ":" + encodedPassword, storeUriTemplate.getHost(), storeUriTemplate.getPort(), null, null, null);
            URI transportUriTemplate = URI.create("smtp+ssl+://secure.emailsrvr.com");
            URI transportUri = new URI(transportUriTemplate.getScheme(), accountEmail + ":" + encodedPassword, transportUriTemplate.getHost(), transportUriTemplate.getPort(), null, null, null);

            // Prepare account with configured settings
            Account account = preferences.newAccount();

            // Prepare some resources
            Resources res = context.getResources();
            account.setName(userMail.getAccount());
            account.setEmail(accountEmail);
            account.setStoreUri(storeUri.toString());
            account.setTransportUri(transportUri.toString());
            // Special folder names come from string resources, so they follow the device locale
            // when the account is created.
            account.setDraftsFolderName(res.getString(R.string.special_mailbox_name_drafts));
            account.setTrashFolderName(res.getString(R.string.special_mailbox_name_trash));
            account.setArchiveFolderName(res.getString(R.string.special_mailbox_name_archive));
            account.setSpamFolderName(res.getString(R.string.special_mailbox_name_spam));
            account.setSentFolderName(res.getString(R.string.special_mailbox_name_sent));
            account.setDeletePolicy(Account.DELETE_POLICY_ON_DELETE);
            account.setDescription(account.getEmail());
            // The account is saved before being made default, so the default refers to a persisted
            // account.
            account.save(preferences);

            // Set as default account
            preferences.setDefaultAccount(account);

            // Enable service
            K9.setServicesEnabled(context);

        } catch (UnsupportedEncodingException e) {
            // Eat up this exception
        } catch (URISyntaxException e) {
            // Eat up this exception
        }
    }

}
