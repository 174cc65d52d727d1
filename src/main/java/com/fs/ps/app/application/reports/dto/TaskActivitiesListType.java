package com.fs.ps.app.application.reports.dto;

// The lists that ReportingServiceManager.mapProjectsList makes from the task activities
public enum TaskActivitiesListType {
    ALL, UNIQUE, ADD_SAME_TASK, NON_BILLABLE_ALL, LEAVE_HOLIDAY_ALL
}
