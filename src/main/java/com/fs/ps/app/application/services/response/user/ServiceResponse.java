/*
 * Common envelope for service results, holding an untyped payload, a list of errors and metadata
 * naming the user's team and employee.
 */
package com.fs.ps.app.application.services.response.user;

import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@Setter
@Builder
@ToString
public class ServiceResponse {

    private Object payload;
    private List<ErrorResponse> error;
    private MetaData metaData;

    ServiceResponse(Object payload, List<ErrorResponse> error, MetaData metaData) {
        this.payload = payload;
        this.error = error;
        this.metaData = metaData;
    }

    @Data
    @Builder
    public static class MetaData {
        private Long userTeamId;
        private Long employeeId;

        MetaData(Long userTeamId, Long employeeId) {
            this.userTeamId = userTeamId;
            this.employeeId = employeeId;
        }
    }

}
