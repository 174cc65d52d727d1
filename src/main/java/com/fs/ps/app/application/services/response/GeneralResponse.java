package com.fs.ps.app.application.services.response;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Builder
@Getter
@ToString
public class GeneralResponse {
    private boolean success;
}
