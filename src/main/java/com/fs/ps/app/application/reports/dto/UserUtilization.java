package com.fs.ps.app.application.reports.dto;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
@ToString
public class UserUtilization {

    // The working day that a full utilization expects (the reports count a day as 8 hours)
    private static final int WORKING_DAY_MINS = 8 * 60;

    private int noOfWorkingDays;
    private Long userTeamId;
    private Date startDate;
    private String startDateString;
    private int billableMins;
    private int nonBillableMins;
    private int leaveMins;
    private int holidayMins;
    private int leaveOrHolidayMins;

    public void addBillableMins(int mins) {
        billableMins += mins;
    }

    public void addNonBillableMins(int mins) {
        nonBillableMins += mins;
    }

    public void addLeaveMins(int mins) {
        leaveMins += mins;
    }

    public void addHolidayMins(int mins) {
        holidayMins += mins;
    }

    // Recorded time (leaves and holidays fill their days too) differs from the working days' hours
    public boolean isUnderOrOverUtilized() {
        return billableMins + nonBillableMins + leaveMins + holidayMins + leaveOrHolidayMins != noOfWorkingDays * WORKING_DAY_MINS;
    }
}
