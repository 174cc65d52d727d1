package com.fs.ps.app.application.reports.dto;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@ToString
public class UserSiteActivityStatus {

    private String dateString;
    private String status;
}
