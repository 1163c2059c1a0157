/*
 * Event cache whose upload step hands each batch of cached strings to ReportUtils.uploadReports,
 * which sends them as client reports.
 */
package app.push.core;

import android.content.Context;

import app.cache.EventCache;

import java.util.List;

public class ClientReportUploader extends EventCache {
    public ClientReportUploader(Context context) {
        super(context);
    }

    @Override
    public void upload(List<String> list) {
        ReportUtils.uploadReports(context, list);
    }
}
