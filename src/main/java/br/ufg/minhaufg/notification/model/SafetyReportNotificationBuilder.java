/*
 * Fluent builder that collects a report id, title and content and passes them to the
 * package-private SafetyReportNotification constructor. Unset values stay null, and the
 * notification id is stamped when build is called.
 */
package br.ufg.minhaufg.notification.model;

public class SafetyReportNotificationBuilder {

    private Integer reportId;
    private String title;
    private String content;

    public SafetyReportNotificationBuilder setReportId(final Integer reportId) {

        this.reportId = reportId;

        return this;

    }

    public SafetyReportNotificationBuilder setTitle(final String title) {

        this.title = title;

        return this;

    }

    public SafetyReportNotificationBuilder setContent(final String content) {

        this.content = content;

        return this;

    }

    public SafetyReportNotification build() {

        return new SafetyReportNotification(reportId, title, content);

    }

}
