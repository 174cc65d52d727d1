/*
 * Shared text labels for leave, holiday and the combined leave-or-holiday case.
 */
package com.fs.ps.app.application.reports.type;

public interface FamstackConstants {
    String LEAVE = "Leave";
    String HOLIDAY = "Holiday";
    String LEAVE_OR_HOLIDAY = "Leave Or Holiday";
}
