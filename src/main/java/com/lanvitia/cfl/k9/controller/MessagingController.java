package com.lanvitia.cfl.k9.controller;

import android.app.Application;
import android.util.Log;

import com.lanvitia.cfl.k9.Account;
import com.lanvitia.cfl.k9.mail.Message;
import com.lanvitia.cfl.k9.mail.internet.MimeMessage;

import java.net.URI;
import java.net.URLDecoder;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import jakarta.mail.Session;
import jakarta.mail.Transport;

/**
 * Sends mail through the SMTP server of the account's transport URI, one message at a time on its
 * own background thread, then tells the listener how it went.
 *
 * Settings (Java system properties) that point every account at another server, such as a local
 * test server: cfl.smtp.host, cfl.smtp.port, and cfl.smtp.ssl ("true" for SSL, "false" for plain
 * SMTP without SSL or STARTTLS).
 */
public class MessagingController {
    private static final String TAG = "CFL-K9";

    private static MessagingController instance;

    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "MessagingController");
            thread.setDaemon(true);
            return thread;
        }
    });

    private MessagingController() {
    }

    public static synchronized MessagingController getInstance(Application application) {
        if (instance == null) {
            instance = new MessagingController();
        }
        return instance;
    }

    public void sendMessage(final Account account, final Message message, final MessagingListener listener) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    send(account, ((MimeMessage) message).getMimeMessage());
                    if (listener != null) {
                        listener.sendPendingMessagesCompleted(account);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to send the message.", e);
                    if (listener != null) {
                        listener.sendPendingMessagesFailed(account);
                    }
                }
            }
        });
    }

    /** The user of the URI is plain text, the password URL-encoded. */
    private void send(Account account, jakarta.mail.internet.MimeMessage mimeMessage) throws Exception {
        URI uri = new URI(account.getTransportUri());
        String scheme = uri.getScheme();
        boolean ssl = scheme.startsWith("smtp+ssl");
        boolean tls = scheme.startsWith("smtp+tls");
        String host = uri.getHost();
        int port = uri.getPort();
        if (port == -1) {
            port = ssl ? 465 : tls ? 587 : 25;
        }
        String user = null;
        String password = null;
        if (uri.getUserInfo() != null) {
            String[] userInfo = uri.getUserInfo().split(":", 2);
            user = userInfo[0];
            password = userInfo.length > 1 ? URLDecoder.decode(userInfo[1], "UTF-8") : "";
        }

        String sslSetting = System.getProperty("cfl.smtp.ssl");
        if (sslSetting != null) {
            ssl = Boolean.parseBoolean(sslSetting);
            tls = false;
        }
        host = System.getProperty("cfl.smtp.host", host);
        port = Integer.parseInt(System.getProperty("cfl.smtp.port", String.valueOf(port)));

        Properties props = new Properties();
        props.put("mail.smtp.auth", String.valueOf(user != null));
        props.put("mail.smtp.ssl.enable", String.valueOf(ssl));
        props.put("mail.smtp.starttls.enable", String.valueOf(tls));
        Session session = Session.getInstance(props);

        mimeMessage.saveChanges();
        Transport transport = session.getTransport("smtp");
        try {
            transport.connect(host, port, user, password);
            transport.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
        } finally {
            transport.close();
        }
    }
}
