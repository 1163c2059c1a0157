/*
 * Performance cache whose upload step hands each batch of cached strings to
 * ReportUtils.uploadReports, which sends them as client reports.
 */
package app.push.core;

import android.content.Context;

import app.cache.PerfCache;

import java.util.List;

public class ServiceReportUploader extends PerfCache {
    public ServiceReportUploader(Context context) {
        super(context);
    }

    @Override
    public void upload(List<String> list) {
        ReportUtils.uploadReports(context, list);
    }
}
