package com.cyroria.fansvsfans;

import android.os.Handler;
import android.os.Looper;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Asks a network time server for the current time over SNTP. The server is the system property
 * sntp.host (default pool.ntp.org) on port sntp.port (default 123).
 */
public class SNTPClient {

    public interface Listener {
        void onTimeReceived(String rawDate);

        void onError(Exception ex);
    }

    /**
     * Off the main thread; the listener is called on the main thread with the time formatted
     * "dd.MM.yyyy, HH:mm:ss" in the given zone, or with the error when no good answer comes within
     * five seconds.
     */
    public static void getDate(final TimeZone timeZone, final Listener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                NTPUDPClient client = new NTPUDPClient();
                client.setDefaultTimeout(5000);
                try {
                    client.open();
                    TimeInfo info = client.getTime(InetAddress.getByName(System.getProperty("sntp.host", "pool.ntp.org")),
                            Integer.getInteger("sntp.port", 123));
                    NtpV3Packet message = info.getMessage();
                    if (message.getMode() != NtpV3Packet.MODE_SERVER || message.getTransmitTimeStamp().ntpValue() == 0) {
                        throw new IOException("Not a time server's answer");
                    }
                    SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy, HH:mm:ss", Locale.getDefault());
                    format.setTimeZone(timeZone);
                    final String rawDate = format.format(new Date(message.getTransmitTimeStamp().getTime()));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTimeReceived(rawDate);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                } finally {
                    client.close();
                }
            }
        }).start();
    }
}
