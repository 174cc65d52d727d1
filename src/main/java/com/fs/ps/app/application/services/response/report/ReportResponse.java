/*
 * Wraps a report result as free-form metadata entries plus one untyped data value, built through
 * the Lombok builder.
 */
package com.fs.ps.app.application.services.response.report;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.util.Map;

@Builder
@Getter
@Setter
public class ReportResponse {

    Map<String, Object> metaInfo;
    Object data;
    ReportResponse(Map<String, Object> metaInfo, Object data) {
        this.metaInfo = metaInfo;
        this.data = data;
    }
}
