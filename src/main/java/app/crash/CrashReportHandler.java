/*
 * Records crashes whose stack traces touch classes under "com.facebook", and later uploads the
 * saved reports. As the uncaught exception handler, it walks the throwable's cause chain. On a
 * match it logs the throwable and saves it as a crash report file, and in every case it then hands
 * the throwable to the handler it wrapped. sendCachedReports runs on its own: it reads the valid
 * report files from the report directory, sorts them newest first and sends up to five. It deletes
 * the report files once the server answers with success.
 */
package app.crash;

import request.JsonResult;
import request.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import environment.Environment2;

import instrument.CrashFileFilter;
import instrument.CrashFiles;
import instrument.CrashLogger;
import instrument.CrashReportFile;

public class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = CrashReportHandler.class.getCanonicalName();

    public static CrashReportHandler instance;
    /**
     * May be null. In that case uncaughtException only saves the report and returns.
     */
    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashReportHandler(final Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        previousHandler = uncaughtExceptionHandler;
    }

    /**
     * Returns at once in a restricted environment. A missing directory, or a listing that fails
     * (listFiles returns null), leaves an empty array, so sendReports is still called, with an
     * empty JSON array.
     */
    public static void sendCachedReports() {
        if (Environment2.isRestricted()) {
            return;
        }

        File reportDirectory = CrashFiles.getReportDirectory();

        File[] reportFiles = new File[0];
        if (reportDirectory != null) {
            reportFiles = reportDirectory.listFiles(new CrashFileFilter());
            if (reportFiles == null) {
                reportFiles = new File[0];
            }
        }

        final List<CrashReportFile> reportFileList = new ArrayList<>();
        for (File f : reportFiles) {
            CrashReportFile report = new CrashReportFile(f);
            if (report.isValid()) {
                reportFileList.add(report);
            }
        }

        // newest first; reports without a timestamp go to the front
        Collections.sort(reportFileList, new Comparator<CrashReportFile>() {
            @Override
            public int compare(CrashReportFile report1, CrashReportFile report2) {
                // A null timestamp sorts first, and two nulls compare equal. Other timestamps
                // compare in reverse, so the later one comes first.
                if (report1.timestamp == null) {
                    return report2.timestamp == null ? 0 : -1;
                } else if (report2.timestamp == null) {
                    return 1;
                } else {
                    return report2.timestamp.compareTo(report1.timestamp);
                }
            }
        });

        final int MAX_REPORTS_TO_SEND = 5;

        JSONArray reportsToSend = new JSONArray();
        // The loop stops at whichever limit comes first. For example, 8 valid reports send list
        // positions 0 to 4; 3 reports send all 3.
        for (int i = 0; i < reportFileList.size() && i < MAX_REPORTS_TO_SEND; i++) {
            reportsToSend.put(reportFileList.get(i));
        }

        CrashFiles.sendReports(
                "crash_reports",
                reportsToSend,
                new RequestManager.Callback2() {
                    @Override
                    public void onCompleted(JsonResult response) {
                        try {
                            // getBoolean throws JSONException when "success" is missing or not a
                            // boolean. The catch below swallows it, and no file is deleted.
                            if (response.error == null && response.json.getBoolean("success")) {
                                for(int i = 0; reportFileList.size() > i; i++) {
                                    CrashFiles.deleteFile(reportFileList.get(i).fileName);
                                }
                            }
                        } catch(JSONException e) {
                            //do nothing
                        }
                    }
                });
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (isCrash(e)) {
            // The report file is written before delegation, so it exists even if the previous
            // handler ends the process.
            CrashLogger.log(e);
            (new CrashReportFile(e, CrashReportFile.ReportType.CrashReport)).save();
        }

        if(previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        }
    }

    private static boolean isCrash(Throwable e) {
        if (e == null) {
            return false;
        }

        Throwable t = e;
        Throwable previousThrowable = null;
        //walk the chain of causes
        while (t != null && t != previousThrowable) {
            for (StackTraceElement trace : t.getStackTrace()) {
                // Any single frame matching is enough. For example, an IllegalStateException whose
                // own frames are all app code, but whose cause was thrown in a com.facebook frame,
                // returns true on the second pass.
                if (trace.getClassName().startsWith("com.facebook")) {
                    return true;
                }
            }
            previousThrowable = t;
            t = t.getCause();
        }
        return false;

    }
}
