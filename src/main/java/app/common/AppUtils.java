/*
 * Static helpers used across the app: a settings-change check, certificate status and owner text
 * read from the stored encoded certificate, a JSON POST over HTTP and a stream reader, string and
 * byte-array utilities, CRC32 and MD5 checksums, and a network check. No state is shared; each
 * method works on its arguments and on values it reads through AppSettings, LoginSettings or
 * Android services. checkCertificate and getCertOwner run the same decode chain
 * (decryptWithDefaultKey, then Base64) and then read different fixed byte offsets of the result.
 * encodeIntsBase64 builds on intsToBytes, and FinishMode is the option MessageDialog takes.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;
import android.util.Base64;

import app.adapter.AppSettings;
import app.adapter.LoginSettings;
import app.nfc.model.DateDifference;
import pridatix.NFC.Lib.MyDate;
import pridatix.NFC2.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public abstract class AppUtils {

    /**
     * Tells MessageDialog whether to finish its Activity after the dialog is closed or cancelled.
     */
    public enum FinishMode {
        DO_FINISH,
        DONOT_FINISH
    }

    /**
     * Result of checkCertificate, graded from the certificate's age in days.
     */
    public enum CertStatus {
        CERT_OK,
        CERT_ERROR,
        CERT_WARNING
    }


    /**
     * Casts the context to Activity, so it must be an Activity or a ClassCastException follows.
     * With a saved phone language, the tag languages are compared only when the phone language
     * still matches the default locale's language; e.g. saved "pl" with the device now on "en"
     * returns true at once.
     */
    public static Boolean isSettingsChanged(Context context) {
        String savedPhoneLang = AppSettings.getPhoneLang((Activity) context);
        String savedTagLng = LoginSettings.getTagLanguage((Activity) context);
        String currentTagLng = AppSettings.getCurrentTagLng((Activity) context);

        if (savedPhoneLang == null) {
            // nie byl ustawiony jezyk telefonu
            return false;
        } else {
            if (!savedPhoneLang.equals(Locale.getDefault().getLanguage())) {
                // zmieniony jezyk telefonu
                return true;
            } else {
                if (!savedTagLng.equals(currentTagLng)) {
                    // zmieniony jezyk taga
                    return true;
                } else return false;
            }
        }
    }

    /**
     * Joins msg_cert_wygasnie, the number and a unit string: hours of 1 or less (0 and negatives
     * too) take str_jednej_godziny, larger values take str_wielu_godzin; e.g. 5 gives the message
     * text, " 5 " and the str_wielu_godzin text.
     */
    public static String certExpiryHoursText(Context androidContext, int hours) {
        if (hours <= 1)
            return (
                    androidContext.getString(R.string.msg_cert_wygasnie) + " " + hours + " " +
                            androidContext.getString(R.string.str_jednej_godziny)
            );
        return (
                androidContext.getString(R.string.msg_cert_wygasnie) + " " + hours + " " +
                        androidContext.getString(R.string.str_wielu_godzin)
        );
    }

    /**
     * Same shape with minute units: 1 or less selects str_jednej_minuty, 2 and above
     * str_wielu_minut.
     */
    public static String certExpiryMinutesText(Context androidContext, int minutes) {
        if (minutes <= 1)
            return (
                    androidContext.getString(R.string.msg_cert_wygasnie) + " " + minutes + " " +
                            androidContext.getString(R.string.str_jednej_minuty)
            );
        return (
                androidContext.getString(R.string.msg_cert_wygasnie) + " " + minutes + " " +
                        androidContext.getString(R.string.str_wielu_minut)
        );
    }

    /**
     * A missing certificate or any failure in decryption, Base64 decoding, the 14-byte read or
     * date parsing returns CERT_ERROR before rt is touched. On success the caller's rt also
     * receives a DateDifference built from certDate plus 8 days and now.
     */
    public static CertStatus checkCertificate(Activity activity, RangeTracker rt) {
        String certText = AppSettings.getCertyfikat(activity);
        if (certText == null) {
            return CertStatus.CERT_ERROR;
        }
        String decoded;
        byte[] certBytes;
        Date certDate;

        try {
            decoded = new CertDecoder().decryptWithDefaultKey(certText);
            certBytes = Base64.decode(decoded, Base64.DEFAULT);
            // The timestamp is the first 14 bytes in the platform charset; a shorter payload
            // throws here and ends as CERT_ERROR.
            String time = new String(certBytes, 0, 14);
            // No locale or time zone is given, so the timestamp is parsed in the device's default
            // time zone.
            certDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(time);
        } catch (Exception e) {
            return CertStatus.CERT_ERROR;
        }


        // dtCert + 8 >= now
        // now <= dtCert + 8
        // now - dtCert <= 8

        Date now = new Date();
        RangeTracker rtCert = new RangeTracker();
        rtCert.add(new DateDifference(now, certDate));
        MyDate mdTmp = new MyDate(certDate);
        mdTmp.addDays(8);
        rt.add(new DateDifference(mdTmp.getDate(), now));

        // Both thresholds are strict: an inDays value of 7.5 gives CERT_WARNING, 8.1 gives
        // CERT_ERROR, and exactly 8.0 is still a warning.
        if (((DateDifference) rtCert.get()).inDays() > 8.0)
            return CertStatus.CERT_ERROR;
        else if (((DateDifference) rtCert.get()).inDays() > 7.0)
            return CertStatus.CERT_WARNING;
        else
            return CertStatus.CERT_OK;
    }

    /**
     * Returns the 50 bytes at offset 66, untrimmed and in the platform charset, followed by a type
     * marker chosen from the two bytes at offset 64. Returns "" when no certificate is stored or
     * any decode or read fails, including a payload shorter than 116 bytes.
     */
    public static String getCertOwner(Activity activity) {
        // tworzenie napisu identyfikujacego posiadacza certyfikatu i
        // rodzaj certyfikatu
        final String RFachow = "*R*";
        final String FachFis = "*F*";
        final String Akredyt = "*A*";
        final String Dystrybuc = "*D*";
        String certText = AppSettings.getCertyfikat(activity);
        if (certText == null) {
            return "";
        }
        String decoded;
        byte[] certBytes;

        try {
            decoded = new CertDecoder().decryptWithDefaultKey(certText);
            certBytes = Base64.decode(decoded, Base64.DEFAULT);

            // Wrapping the trimmed code in asterisks lets only a single-letter code equal a
            // three-character marker: "A " becomes "*A*" and matches, while an empty code gives
            // "**" and a two-letter code four characters, which no marker contains, leaving
            // certType empty.
            String x = "*" + new String(certBytes, 64, 2).trim() + "*";
            String certType = "";            //rodzaj certyfikatu

            if (Akredyt.contains(x))
                certType = Akredyt;
            if (FachFis.contains(x))
                certType = FachFis;
            if (RFachow.contains(x))
                certType = RFachow;
            if (Dystrybuc.contains(x))
                certType = Dystrybuc;
            return (new String(certBytes, 66, 50) + certType);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the whole stream line by line into a string, stops when the thread is interrupted
     */
    public static String readStream(InputStream in) throws IOException {
        // A null stream yields null, not an empty string.
        if (null == in) {
            return null;
        }
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        final StringBuilder sb = new StringBuilder();
        String line;

        // readLine strips line terminators, so lines are joined with no separator: lines "a" and
        // "b" come back as "ab".
        while ((line = reader.readLine()) != null) {
            // Thread.interrupted() clears the interrupt flag, and the text read so far is returned
            // as if complete.
            if (Thread.interrupted())
                break;
            sb.append(line);
        }
        in.close();
        return sb.toString();
    }

    /**
     * Returns -1 if the app's own package lookup fails.
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();
        int versionCode = -1;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionCode;
    }

    /**
     * Returns "" if the package lookup fails.
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();
        String versionName = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionName;
    }


    /**
     * Sends json as the POST body and hands the response stream to the caller, who must close it,
     * for example through readStream. getInputStream throws IOException for 4xx and 5xx status
     * codes, so such replies arrive as exceptions.
     */
    public static InputStream postJson(String method_name, String json) throws IOException {//read respond (HTTP STREAM)
        // method_name is appended with no separator, so any separator must come with it; the
        // api.url system property replaces the default base.
        URL u = new URL(System.getProperty("api.url", "https://srv.api.example/ApiSrv.svc") + method_name);
        HttpURLConnection c = (HttpURLConnection) u.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setConnectTimeout(30000);                         // milliseconds !!!
        // Redirects are not followed, so a 3xx reply is returned as is.
        c.setInstanceFollowRedirects(false);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("charset", "utf-8");
        // Content-Length counts json in the platform default charset, the same one the
        // OutputStreamWriter below writes with, so the count matches the bytes sent.
        c.setRequestProperty("Content-Length", "" + json.getBytes().length);
        c.setUseCaches(false);
        c.connect();
        OutputStreamWriter output = new OutputStreamWriter(c.getOutputStream());
        output.write(json);
        output.flush();
        output.close();
        return c.getInputStream();
    }

    /**
     * indexOf gives -1 when c is absent, substring(0, -1) throws, and the catch returns text
     * unchanged: ("abc.def", '.') gives "abc", ("abc", '.') gives "abc". A null text throws
     * NullPointerException, which is not caught.
     */
    public static String substringBefore(String text, char c) {
        try {
            return text.substring(0, text.indexOf(c));
        } catch (IndexOutOfBoundsException ignored) {
        }
        return text;
    }

    public static boolean equalsTrimmed(String str1, String str2) {
        /**
         @return true gdy (null,null), ("",null), (null,""), ("","")
         */
        if (str1 != null)
            str1 = str1.trim();
        if (str2 != null)
            str2 = str2.trim();
        // Whitespace-only strings count as empty after trimming, so ("  ", null) is true, as is ("
        // a ", "a").
        if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2))
            return true;
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2))
            return false;
        return str1.equals(str2);
    }

    /**
     * Each int becomes 4 big-endian bytes, 4 × data.length in all: {1, 256} gives 00 00 00 01 00
     * 00 01 00.
     */
    public static byte[] intsToBytes(int[] data) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream writer = new DataOutputStream(stream);
        for (int elem : data) {
            writer.writeInt(elem);
        }
        return stream.toByteArray();
    }

    public static String utf8String(byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Checksums the first paksize bytes of the backing array from index 0, ignoring position and
     * limit; a buffer with no accessible array, or paksize beyond the array length, throws.
     */
    public static long crc32Buffer(ByteBuffer buffer, int paksize) {
        Checksum crc32 = new CRC32();
        crc32.update(buffer.array(), 0, paksize);
        return crc32.getValue();
    }

    /**
     * CRC32 gives an unsigned 32-bit value; the int cast keeps those bits, so 0xFFFFFFFF becomes
     * -1.
     */
    public static int crc32String(String text) {
        byte[] bytes = text.getBytes();
        Checksum crc32 = new CRC32();
        crc32.update(bytes, 0, bytes.length);
        return (int) crc32.getValue();
    }

    /**
     * The result always has newLength bytes: 3 input bytes with newLength 5 give those bytes then
     * two zeros, longer input is cut, and a negative length throws NegativeArraySizeException.
     */
    public static byte[] copyPrefix(byte[] input, int newLength) {
        byte[] copy = new byte[newLength];
        System.arraycopy(input, 0, copy, 0,
                Math.min(input.length, newLength));
        return copy;
    }

    /**
     * Create new array with specified length
     *
     * @param input     Array to be copied
     * @param from      Inclusive
     * @param newLength Length of the result array
     */
    public static byte[] copyRange(byte[] input, int from, int newLength) {
        byte[] copy = new byte[newLength];
        // What remains of input from from, capped at newLength, is copied and the rest stays zero:
        // length 10, from 8, newLength 5 gives 2 bytes then 3 zeros; a from at or past the end
        // gives copySize ≤ 0 and an all-zero array.
        int copySize = Math.min(input.length - from, newLength);
        if (copySize > 0)
            System.arraycopy(input, from, copy, 0, copySize);
        return copy;
    }

    /**
     * True when the active network reports a Wi-Fi, cellular, Ethernet or Bluetooth transport;
     * whether it reaches the internet is not checked.
     */
    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        final Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }
        final NetworkCapabilities nc = cm.getNetworkCapabilities(network);
        return (nc != null) && (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                || nc.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));

    }

    /**
     * Reads the file through MD5 in 8 KiB chunks and returns 32 lowercase hex digits; any failure,
     * such as a missing file, returns the literal "md5bad", which callers must treat as an error
     * value, not a hash.
     */
    public static String md5File(String filepath) {
        int BUFFERSIZE = 8 * 1024;
        try (InputStream is = new BufferedInputStream(new FileInputStream(filepath))) {
            byte[] buffer = new byte[BUFFERSIZE];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numread = 0;
            while ((numread = is.read(buffer)) != -1) {
                digest.update(buffer, 0, numread);
            }
            byte[] md5bytes = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (byte b : md5bytes) {
                // & binds tighter than |, so each byte maps to 0x100–0x1FF, always three hex
                // digits; dropping the first keeps two with a leading zero, e.g. 0x0A gives "10a",
                // then "0a".
                hexString.append(Integer.toHexString(0xFF & b | 0x100).substring(1, 3));
            }
            return hexString.toString();

        } catch (Exception e) {
            return "md5bad";
        }
    }

    /**
     * Base64.DEFAULT breaks lines every 76 characters and trim removes only outer whitespace: 14
     * ints (56 bytes) give one 76-character line, 15 ints give two lines with a break inside.
     */
    public static String encodeIntsBase64(int[] data) throws IOException {
        return new String(Base64.encode(intsToBytes(data), Base64.DEFAULT), "UTF-8").trim();
    }
}
